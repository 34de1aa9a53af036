/*
 * Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth), which no reachable repository serves.
 * Written from PlatfromUtil's calls. QQ sign-in and sharing are services of the QQ app and its
 * servers and are not rebuilt here: every request ends in IUiListener.onError saying QQ is not
 * there.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** the SDK's error code for "QQ is not installed / not available" */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available"));
        }
    }
}
