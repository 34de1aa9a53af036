/*
 * Stand-in for the QQ Open SDK's UiError (com.tencent.tauth), which no reachable repository serves;
 * written from ShareJPGDialog's use: the error code and message of a failed QQ request.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
