/*
 * Shows an editable multi-line text prefilled with textValue and hands the edited text to an
 * OnCloseListener when the dialog stops. Pressing Enter dismisses it, and onStop runs on dismissal
 * however it is triggered, so the listener gets the text on each close.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.minovel.scantreasure.R;

public class Rmarkdialog extends Dialog {
    private Context mContext;
    private String textValue;
    private EditText inputText;
    private OnCloseListener onCloseListener;

    protected Rmarkdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Rmarkdialog(Context context, int themeResId, String textValue, OnCloseListener onClickListener) {
        super(context, themeResId);
        this.mContext = context;
        this.onCloseListener = onClickListener;
        this.textValue = textValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rmark);
        inputText = findViewById(R.id.text);
        inputText.setText(textValue);
        // Turning off horizontal scrolling lets long text wrap, and the maximum of ten lines
        // limits the visible height.
        inputText.setHorizontallyScrolling(false);
        inputText.setMaxLines(10);
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputText.setCursorVisible(true);
            }
        });
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Dismisses only on the key's ACTION_UP, so one press closes once; returning false
                // still lets the EditText handle the key itself.
                if (keyCode == 66) {//如果是回车事件
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The text is read at stop time, so the listener gets whatever the field holds on closing,
        // edited or not.
        onCloseListener.onCallBack(inputText.getText().toString());
    }

    public interface OnCloseListener {
        void onCallBack(String value);
    }
}
