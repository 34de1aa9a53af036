/*
 * Asks for a line of text in a dialog prefilled with a default value. Apply passes the current
 * text to the OnApplyListener and closes the dialog; the other button just closes it. Outside
 * touches and the back key are both ignored, so only the two buttons close it. On each start the
 * cursor moves to the end of the text and the soft keyboard is requested.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.minovel.scantreasure.R;

public class Warterdialog extends Dialog {
    private Context mContext;
    private Button mBtNoapply;
    private EditText mInputText;
    private Button mBtapply;
    private OnApplyListener onApplyBack;
    private String dafultText;

    protected Warterdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * defText must not be null, since onCreate calls isEmpty on it; onBack is invoked on every
     * Apply tap.
     */
    public Warterdialog(Context context, int themeResId, String defText,OnApplyListener onBack) {
        super(context, themeResId);
        mContext = context;
        dafultText = defText ;
        onApplyBack = onBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inputwater);
        setCanceledOnTouchOutside(false);
        mInputText = findViewById(R.id.input_water_text);
        mBtNoapply = findViewById(R.id.btn_noapply_done);
        mBtapply = findViewById(R.id.btn_apply_done);

        // An empty default leaves the field with the text it has from the layout.
        if(!dafultText.isEmpty()){
            mInputText.setText(dafultText);
        }

        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyBack.onApplyBack(mInputText.getText().toString());
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted with a 100 ms delay on the field's message queue, so it runs after onStart has
        // returned; flag 1 equals InputMethodManager.SHOW_IMPLICIT.
        mInputText.postDelayed(() -> {
            mInputText.setSelection(mInputText.getText().toString().length());
            mInputText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInputText, 1);
        }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {

    }
    /***
     * 创建一个用于回调的接口类
     */
    public interface OnApplyListener{
        void onApplyBack(String str);
    }
}
