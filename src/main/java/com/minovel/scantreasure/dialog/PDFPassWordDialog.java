/*
 * Shows a password prompt about three quarters of the screen wide and reports the entered text
 * through OnItemDirectoryListener. onCreate inflates the layout, sizes the window and wires the
 * buttons. Cancel reports an empty string, while done reports only non-empty trimmed input, so a
 * listener can tell the two apart by emptiness. The close button dismisses without notifying
 * anyone. setTitle and setValue touch views that are looked up in onCreate, so they need the
 * dialog to be created first, for example after show().
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.view.MyEditText;

/**
 * 本文件功能：PDF 密码输入弹出框
 * */
public class PDFPassWordDialog extends Dialog implements View.OnClickListener {


    private int screenWidth;
    private ImageButton ibClose;
    private Button btnCanale;
    private MyEditText metName;
    private Button btnDone;
    private TextView dialog_title;


    public PDFPassWordDialog(Context context, int screenWidth) {
        super(context, R.style.MyCreateDirDialogStyle);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pdf_password);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 75.3% of the given screen width, truncated to an int; for 1080 px this
        // gives 813 px.
        layoutParams.width = (int) (screenWidth * 0.753);
        window.setAttributes(layoutParams);
        ibClose = (ImageButton) findViewById(R.id.ib_cdd_close);
        btnCanale = (Button) findViewById(R.id.btn_cdd_cancle);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        metName = (MyEditText) findViewById(R.id.met_cdd_name);
        btnDone = (Button) findViewById(R.id.btn_cdd_done);
        btnCanale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still notifies the listener, passing an empty string as the "no password"
                // result, and only then dismisses.
                onItemListener.onDoneClick("");
                dismiss();
            }
        });
        //完成
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The input is trimmed, so text of only spaces counts as empty; the click then
                // does nothing and the dialog stays open.
                String name = metName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    onItemListener.onDoneClick(name);
                    dismiss();
                }
            }
        });
        //背景变换
        metName.getOnEditStateChanged(new MyEditText.OnEditStateChangedListener() {
            @Override
            public void onEditClick(boolean hasFocus) {
                // The done button's background follows the field's focus state, switching
                // drawables as focus comes and goes.
                btnDone.setBackgroundResource(hasFocus ? R.drawable.home_dir_btn_bg_shape : R.drawable.home_dir_btn_not_bg_shape);
            }
        });
        metName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the field's drawable is refreshed on each keystroke
                // and on setValue.
                metName.setEditTextDrawable();
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Views in this dialog do not use this handler; each button gets its own anonymous listener in
     * onCreate.
     */
    @Override
    public void onClick(View view) {

    }


    public void setTitle(String title) {
        dialog_title.setText(title);
    }

    public void setValue(String value) {
        metName.setText(value);
        // Selecting the prefilled value lets the first keystroke replace it entirely.
        metName.selectAll();
    }

    public void setOnItemNameListener(OnItemDirectoryListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Set only through setOnItemNameListener; the cancel and done handlers call it without a null
     * check, so it has to be set before either button is pressed.
     */
    private OnItemDirectoryListener onItemListener;

    public interface OnItemDirectoryListener {
        void onDoneClick(String name);
    }

}
