/*
 * Shows a two-button confirmation dialog from the dialog_account layout and reports the choice to
 * an OnApplyListener. One button calls onApplyCancle and the other calls onApplyBack, and each
 * then dismisses the dialog. The back key is ignored, so pressing a button is the only way to
 * close it.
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

public class Accountdialog extends Dialog {
    private Context mContext;
    private Button mBtNoapply;
    private Button mBtapply;
    private OnApplyListener onApplyBack;
    private TextView mTvlimit;

    /**
     * Callback pair for the two buttons: each button press fires exactly one of these methods,
     * before the dialog is dismissed.
     */
    public interface OnApplyListener {
        void onApplyBack();
        void onApplyCancle();
    }
    protected Accountdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Only this constructor stores the listener, and the click handlers call it without a null
     * check, so it must be non-null here.
     */
    public Accountdialog(Context context, int theme, OnApplyListener onApplyBack) {
        super(context, theme);
        mContext = context;
        this.onApplyBack = onApplyBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account);
        mTvlimit = findViewById(R.id.limit_text);
        mBtNoapply = findViewById(R.id.btn_noapply_done);
        mBtapply = findViewById(R.id.btn_apply_done);
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyBack.onApplyCancle();
                dismiss();
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyBack.onApplyBack();
                dismiss();
            }
        });
    }
    /**
     * The empty override swallows the back key, so the dialog cannot be closed without choosing a
     * button.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
