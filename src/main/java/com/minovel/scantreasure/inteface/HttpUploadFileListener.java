/*
 * Two no-argument callbacks that report whether a file upload succeeded or failed.
 */
package com.minovel.scantreasure.inteface;

public interface HttpUploadFileListener {

    void UploadSuccess();

    void UploadFailed();

}
