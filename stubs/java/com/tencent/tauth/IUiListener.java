/*
 * Stand-in for the QQ Open SDK's IUiListener (com.tencent.tauth), which no reachable repository
 * serves; written from ShareJPGDialog's implementation. The stand-in Tencent reports through it.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
