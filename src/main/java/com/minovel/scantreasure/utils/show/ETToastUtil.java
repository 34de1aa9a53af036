/*
 * Shows long toasts through one shared Toast, updating its text while it exists; cancelToast drops
 * it so the next show creates a new one.
 */
package com.minovel.scantreasure.utils.show;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ETToastUtil {

    public static Toast mToast;

    public static void show(Context context, String msg) {

        // Null or empty messages are ignored, leaving the shared toast's last text unchanged.
        if(TextUtils.isEmpty(msg)){
            return;
        }

        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            if(!TextUtils.isEmpty(msg)){
                mToast.setText(msg);
            }
        }
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
