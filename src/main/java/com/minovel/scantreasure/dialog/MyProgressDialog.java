package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.minovel.scantreasure.R;

/**
 * 本文件功能：等待框，转圈加一行提示文字
 */
public class MyProgressDialog extends Dialog {

    private TextView tv_load_dialog;

    public MyProgressDialog(Context context) {
        super(context, R.style.custom_dialog2);
        // The view is set here rather than in onCreate, so setTextMessage works before and after
        // show().
        setContentView(R.layout.app_customdialog);
        tv_load_dialog = (TextView) findViewById(R.id.tv_load_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字
     */
    public void setTextMessage(String message) {
        tv_load_dialog.setText(message);
    }
}
