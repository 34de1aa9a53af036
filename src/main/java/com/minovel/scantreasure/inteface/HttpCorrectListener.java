/*
 * Result callback that gives one string on success and has a no-argument failure call.
 */
package com.minovel.scantreasure.inteface;

public interface HttpCorrectListener {

    void CorrectCallBack(String path);

    void FailedCorrect();

}
