/*
 * Shows a short toast with a custom TextView near the top of the screen, using one of two styles
 * chosen by isCareMe. The static mToast is cancelled and cleared before each show, so a new Toast
 * is built on every call and the previous tip is dismissed.
 */
package com.minovel.scantreasure.utils.show;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.view.DensityUtil;

public class CameraTipToast {

    public static Toast mToast;

    public static void show(Context context, String msg, boolean isCareMe) {
        cancelToast();

        TextView textView = new TextView(context);
        textView.setPadding(10, 5, 10, 5);
        if (isCareMe) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.cursor_dialog_color);
        } else {
            textView.setBackgroundResource(R.drawable.white_color);
            textView.setTextColor(Color.parseColor("#3D3D3D"));
        }

        textView.setText(msg);

        // Always null here because cancelToast has just run; makeText's own text is replaced by
        // the custom view.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        mToast.setView(textView);
        // Places the toast 55 dp below the top, converted to pixels for the screen's density.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(context, 55));
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
