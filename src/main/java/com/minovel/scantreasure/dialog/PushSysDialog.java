/*
 * Shows a full-width sheet at the bottom of the screen with four push targets. Tapping a target
 * hands the file list and upload listener to PushUtils.PushFile with a target code from 0 to 3.
 * When the checkbox is ticked, that code is also stored as "push_default", and the dialog then
 * dismisses. Every dismissal, including the close button, runs onDismiss, which may show a
 * one-time sharing tip on MIUI. A tap that comes too soon after another is dropped before anything
 * else happens.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.FileBean;
import com.minovel.scantreasure.http.PushUtils;
import com.minovel.scantreasure.inteface.HttpUploadFileListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.permission.JumpPermissionManagement;

import java.util.List;

/**
 * 本文件功能：推送文件到 系统 弹出框
 */
public class PushSysDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {


    private Activity context;
    private TextView ll_dialog_share_tip;
    private int screenWidth;
    /**
     * The files to push, passed unchanged to PushUtils.PushFile for whichever target is chosen.
     */
    private List<FileBean> filePaths;
    private LinearLayout ll_dialog_push_financial, ll_dialog_push_bank, ll_dialog_push_recog, ll_dialog_push_training;
    private TextView tvPdf;
    private TextView tvJpg;
    private CheckBox pushsys_dialog_checked;
    /**
     * Passed along with each PushUtils.PushFile call; this dialog never calls it itself.
     */
    private HttpUploadFileListener httpUploadFileListener;

    public PushSysDialog(Activity activity, int screenWidth, List<FileBean> filePaths, HttpUploadFileListener httpUploadFileListener) {
        super(activity, R.style.MovePictureDialogStyle);
        context = activity;
        this.screenWidth = screenWidth;
        this.filePaths = filePaths;
        this.httpUploadFileListener = httpUploadFileListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_sys);
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The full given width plus bottom gravity makes the dialog sit as a sheet along the
        // bottom edge.
        layoutParams.width = screenWidth;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
        ll_dialog_push_financial = findViewById(R.id.ll_dialog_push_financial);
        ll_dialog_push_bank = findViewById(R.id.ll_dialog_push_bank);
        ll_dialog_push_recog = findViewById(R.id.ll_dialog_push_recog);
        ll_dialog_push_training = findViewById(R.id.ll_dialog_push_training);
        pushsys_dialog_checked = findViewById(R.id.pushsys_dialog_checked);
        ImageButton ibClose = (ImageButton) findViewById(R.id.ib_dialog_share_close);
        ll_dialog_push_financial.setOnClickListener(this);
        ll_dialog_push_bank.setOnClickListener(this);
        ll_dialog_push_recog.setOnClickListener(this);
        ll_dialog_push_training.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        // The dialog is its own dismiss listener, so the tip check runs however it is closed.
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        //提示如何分享
        showPDFShareTip();
    }

    @Override
    public void onClick(View view) {
        //判断是否是快速点击
        if (AppUtils.isFastClick()) {
            // Returning here skips the dismiss at the end, so a fast tap leaves the dialog open.
            return;
        }
        // The checkbox is read once per click; only the four target rows use it.
        boolean checked = pushsys_dialog_checked.isChecked();

        int id = view.getId();
        if (id == R.id.ib_dialog_share_close) {
            dismiss();
        } else if (id == R.id.ll_dialog_push_financial) {
            // The codes are 0 financial, 1 bank, 2 recognition, 3 training. For example, with the
            // box ticked, tapping the bank row calls PushFile with 1 and then stores push_default
            // = 1.
            PushUtils.PushFile(context, 0, filePaths, httpUploadFileListener);
            if (checked) {
                PreferenceUtil.putInt(context, "push_default", 0);
            }
        } else if (id == R.id.ll_dialog_push_bank) {
            PushUtils.PushFile(context, 1, filePaths, httpUploadFileListener);
            if (checked) {
                PreferenceUtil.putInt(context, "push_default", 1);
            }
        } else if (id == R.id.ll_dialog_push_recog) {
            PushUtils.PushFile(context, 2, filePaths, httpUploadFileListener);
            if (checked) {
                PreferenceUtil.putInt(context, "push_default", 2);
            }
        } else if (id == R.id.ll_dialog_push_training) {
            PushUtils.PushFile(context, 3, filePaths, httpUploadFileListener);
            if (checked) {
                PreferenceUtil.putInt(context, "push_default", 3);
            }
        }
        // Reached by the close button and by all four targets alike, so choosing a target always
        // closes the sheet.
        dismiss();
    }

    /***
     * MIUI 系统 适配打开文件方式
     */
    public void showPDFShareTip() {
        // All three conditions must hold: ConstantUtil.SHARE_TAG is set, the "share_pdf_tip"
        // preference is still true (it defaults to true when never stored), and the system is
        // MIUI.
        if (ConstantUtil.SHARE_TAG && PreferenceUtil.getBoolean(context, "share_pdf_tip", true) && JumpPermissionManagement.isMIUI()) {
            // The flag is cleared before the tip is shown, so the tip appears at most once while
            // the preference keeps that value.
            PreferenceUtil.putBoolean(context, "share_pdf_tip", false);
            new SharePDFTipdialog(context).show();
        }
    }

}
