/*
 * Callbacks through which HttpCloud reports compare, upload, download and refresh results to its
 * caller.
 */
package com.minovel.cloud;

public interface CloudHttpListener {
    void onDownloadSuccess(int state);

    void onDownloadFail();

    void onUpdateSuccess();

    void onUpdateFail();

    void onCompareFail(int code);

    void onRefresh(boolean isCompare);
}
