/*
 * Second-step dialog that the decline button of Limitdialog opens. Declining again ends the whole
 * process with System.exit(0), while agreeing only closes this dialog. Outside taps and the back
 * key are ignored, so one of the two buttons must be pressed.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minovel.scantreasure.R;

public class LimitConfirmdialog extends Dialog {
    private Context mContext;
    private Button mBtNoapply;
    private Button mBtapply;
    private TextView mTvlimit;

    protected LimitConfirmdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LimitConfirmdialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_limit_confirm);
        setCanceledOnTouchOutside(false);
        mTvlimit = findViewById(R.id.limit_text);
        mBtNoapply = findViewById(R.id.btn_noapply_done);
        mBtapply = findViewById(R.id.btn_apply_done);
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the whole app process rather than just closing the dialog.
                System.exit(0);
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Only this dialog closes; the Limitdialog beneath it is still showing.
              dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
