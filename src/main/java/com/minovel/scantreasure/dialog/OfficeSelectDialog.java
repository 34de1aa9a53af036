/*
 * Shows a bottom-aligned, full-width dialog that offers three document types and a cancel entry.
 * Each option reports a fixed integer code through the OnCheckListener given to the constructor,
 * and every click ends by closing the dialog.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;

/**
 * Dialog Class
 * doc excel txt
 */

public class OfficeSelectDialog extends Dialog implements View.OnClickListener {

    private int screenWidth;
    private Context context;
    LinearLayout office_word, office_txt, office_excle;
    TextView dir_sort_cancle;
    private OnCheckListener onCheckListener;

    /**
     * Receives the code of the tapped option; it is not called on cancel.
     */
    public interface OnCheckListener {
        void onCallBack(int type);
    }

    public OfficeSelectDialog(Context context, int screenWidth, OnCheckListener onCheckListener) {
        super(context, R.style.MovePictureDialogStyle);
        this.screenWidth = screenWidth;
        this.context = context;
        this.onCheckListener = onCheckListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_office);
        initView();
        // The window is sized to screenWidth and pinned to the bottom center once the views have
        // been bound.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    private void initView() {
        dir_sort_cancle = (TextView) findViewById(R.id.office_cancle);
        office_excle = (LinearLayout) findViewById(R.id.office_excle);
        office_word = (LinearLayout) findViewById(R.id.office_word);
        office_txt = (LinearLayout) findViewById(R.id.office_txt);

        office_word.setOnClickListener(this);
        office_txt.setOnClickListener(this);
        office_excle.setOnClickListener(this);
        dir_sort_cancle.setOnClickListener(this);
    }

    /**
     * Reports the chosen type (0 word, 1 excel, 2 txt) and closes the dialog.
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Cancel sends no code. The dismiss after the switch runs for every view, so for an option
        // the listener is called before the dialog closes.
        switch (view.getId()) {
            case R.id.office_cancle:
                dismiss();
                break;
            case R.id.office_word:
                onCheckListener.onCallBack(0);
                break;
            case R.id.office_excle:
                onCheckListener.onCallBack(1);
                break;
            case R.id.office_txt:
                onCheckListener.onCallBack(2);
                break;
        }
        dismiss();
    }
}
