/*
 * Lets the user confirm a file name and a remark before a push. onCreate looks up the views, then
 * initData fills in defaults and initListener wires the buttons. initData has to run first because
 * the confirm check uses the extension it computes. Confirm validates both fields, hides the
 * keyboard, passes name and remark to OnApplyListener when one was given, and dismisses. Cancel
 * only hides the keyboard and dismisses, and the back key is ignored.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;

/**
 * 推送前先保存相关信息
 */
public class PushMsgdialog extends Dialog {

    protected PushMsgdialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private EditText push_input_filename;
    private EditText push_input_remark;
    /**
     * Starts as the name passed in and is replaced by the edited name once that name passes the
     * empty and extension checks.
     */
    private String fileName;
    private Button mBtNoapply;
    private Button mBtapply;
    private OnApplyListener onApplyBack;
    private Activity mContext;
    /**
     * Picks the default remark prefix: 0 financial statements, 1 bank statements, 2 recognition
     * platform, 3 training platform. This is the same order as the four targets in PushSysDialog.
     */
    private int type;
    /**
     * The original file's extension with a leading dot; computed in initData and required to
     * appear in the edited name.
     */
    private String fileExtension;


    public PushMsgdialog(Activity context, int themeResId, String fileName, int type, OnApplyListener onApplyBack) {
        super(context, themeResId);
        this.mContext = context;
        this.onApplyBack = onApplyBack;
        this.fileName = fileName;
        this.type = type;
    }

    /**
     * Builds the dialog without a listener; onApplyBack stays null, so confirm validates and
     * dismisses without reporting anything.
     */
    public PushMsgdialog(Activity context, int themeResId, String fileName, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_msg);
        push_input_filename = (EditText) findViewById(R.id.push_input_filename);
        push_input_remark = (EditText) findViewById(R.id.push_input_remark);
        mBtNoapply = (Button) findViewById(R.id.btn_noapply_done);
        mBtapply = (Button) findViewById(R.id.btn_apply_done);
        initData();
        initListener();

    }

    private void initListener() {
        mBtNoapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark field supplies the window token; any view in this dialog would give
                // the same window.
                hideKeyboard(mContext, push_input_remark);
                PushMsgdialog.this.dismiss();
            }
        });
        mBtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = push_input_filename.getText().toString();
                // The checks run in order: name not empty, name contains the original extension,
                // remark not empty. The first failure shows a toast and returns, leaving the
                // dialog open.
                if (TextUtils.isEmpty(push_input_filename.getText().toString())) {
                    ETToastUtil.show(mContext, "请填写文件名称");
                    return;
                } else if (!s.contains(fileExtension)) {
                    ETToastUtil.show(mContext, "请输入正确的文件后缀");
                    return;
                }
                fileName = push_input_filename.getText().toString();
                if (TextUtils.isEmpty(push_input_remark.getText().toString())) {
                    ETToastUtil.show(mContext, "请填写备注");
                    return;
                }
                hideKeyboard(mContext, push_input_remark);
                // The null check is what lets the listener-less constructor be used.
                if (onApplyBack != null)
                    onApplyBack.onApplyBack(fileName, push_input_remark.getText().toString());
                PushMsgdialog.this.dismiss();
            }
        });
    }


    /**
     * 隐藏键盘
     *
     * @param mContext
     * @param view
     */
    public static void hideKeyboard(Context mContext, View view) {
        // Returns quietly when either argument is missing instead of asking the system for the
        // input service.
        if (mContext == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initData() {
        fileExtension = StreamUtil.getFileExtension(fileName);
        // The dot is added only to a non-empty result; for example, an extension of "pdf" becomes
        // ".pdf".
        if (!TextUtils.isEmpty(fileExtension)) {
            fileExtension = "." + fileExtension;
        }
        push_input_filename.setText(fileName);
        String remarkStr = "";
        // The remark is the type's prefix followed by the current system time. Any type other than
        // 0 to 3 leaves the remark empty, so the user must type one before confirm succeeds.
        switch (type) {
            case 0:
                remarkStr = "财务报表" + DateUtil.getSystemTime();
                break;
            case 1:
                remarkStr = "银行流水" + DateUtil.getSystemTime();
                break;
            case 2:
                remarkStr = "识别平台" + DateUtil.getSystemTime();
                break;
            case 3:
                remarkStr = "训练平台" + DateUtil.getSystemTime();
                break;
        }
        push_input_remark = (EditText) findViewById(R.id.push_input_remark);
        push_input_remark.setText(remarkStr);
    }


    @Override
    protected void onStart() {
        super.onStart();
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
     * Receives the validated file name and remark, both taken from the text fields.
     */
    public interface OnApplyListener {
        void onApplyBack(String fileName, String remark);
    }


}
