/*
 * Shows the permission-request layout as a forced choice: outside touches and the back key are
 * both ignored, so the dialog closes only through its two buttons. Each button first calls its
 * OnApplyListener method and then dismisses.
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

/**
 * 本文件功能：权限申请弹出框
 */
public class Permissdialog extends Dialog {


    protected Permissdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private Button mBtNoapply;
    private Button mBtapply;
    private OnApplyListener onApplyBack;
    private Context mContext;
    private TextView mTvlimit;

    /**
     * Stores the listener that both buttons call; the theme resource goes straight to Dialog.
     */
    public Permissdialog(Context context, int themeResId, OnApplyListener onApplyBack) {
        super(context, themeResId);
        this.mContext = context;
        this.onApplyBack = onApplyBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permisstion);
        // Together with the empty onBackPressed below, this keeps the user from leaving without
        // picking a button.
        setCanceledOnTouchOutside(false);

        mTvlimit = (TextView) findViewById(R.id.limit_text);
        mBtNoapply = (Button) findViewById(R.id.btn_noapply_done);
        mBtapply = (Button) findViewById(R.id.btn_apply_done);


        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline calls onApplyCancle before dismissing, so the listener runs while the
                // dialog is still on screen.
                onApplyBack.onApplyCancle();
                Permissdialog.this.dismiss();
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept calls onApplyBack, then dismisses in the same order as decline.
                onApplyBack.onApplyBack();
                Permissdialog.this.dismiss();
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Callback for the user's choice; each button press fires exactly one of the two methods.
     */
    public interface OnApplyListener {
        void onApplyBack();

        void onApplyCancle();
    }


}
