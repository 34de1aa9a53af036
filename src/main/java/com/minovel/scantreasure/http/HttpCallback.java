/*
 * Callback pair through which the HTTP helpers report a received response or a failure.
 */
package com.minovel.scantreasure.http;

import okhttp3.Response;

public abstract class HttpCallback {
    public abstract  void onSuccess(Response response);
    public abstract  void onFail();
}
