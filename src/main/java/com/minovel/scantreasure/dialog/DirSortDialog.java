/*
 * Bottom sheet that lets the user pick one of four sort orders for the archive list and hands the
 * chosen code, 0 to 3, to an OnCheckListener. On creation it highlights the row that matches the
 * stored home_sort_type preference, or 3 when none is stored. Tapping a row re-highlights it,
 * notifies the listener and dismisses the sheet, while the cancel text only dismisses. The dialog
 * reads the preference but never writes it.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

/**
 * 归档排序dialog
 */
public class DirSortDialog extends Dialog implements View.OnClickListener {

    private final int screenWidth;
    private final Context context;
    private final OnCheckListener onCheckListener;
    TextView dir_sort_cancle;
    RelativeLayout az_sort;
    RelativeLayout za_sort;
    RelativeLayout time_sort;
    RelativeLayout emit_sort;

    public DirSortDialog(Context context, int screenWidth, OnCheckListener onCheckListener) {
        super(context, R.style.MovePictureDialogStyle);
        this.screenWidth = screenWidth;
        this.context = context;
        this.onCheckListener = onCheckListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dirsort);
        initView();
        // Window attributes are changed after setContentView so the sheet spans screenWidth pixels
        // and sits centred at the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        // With no saved value, the default of 3 selects emit_sort.
        int homeSort = PreferenceUtil.getInt(context, "home_sort_type", 3);
        clearSelected(homeSort);
    }

    private void initView() {
        dir_sort_cancle = findViewById(R.id.dir_sort_cancle);
        az_sort = findViewById(R.id.az_sort);
        za_sort = findViewById(R.id.za_sort);
        time_sort = findViewById(R.id.time_sort);
        emit_sort = findViewById(R.id.emit_sort);

        dir_sort_cancle.setOnClickListener(this);
        az_sort.setOnClickListener(this);
        za_sort.setOnClickListener(this);
        time_sort.setOnClickListener(this);
        emit_sort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dir_sort_cancle) {
            dismiss();
        } else if (id == R.id.az_sort) {
            clearSelected(0);
            onCheckListener.onCallBack(0);
        } else if (id == R.id.za_sort) {
            clearSelected(1);
            onCheckListener.onCallBack(1);
        } else if (id == R.id.time_sort) {
            clearSelected(2);
            onCheckListener.onCallBack(2);
        } else if (id == R.id.emit_sort) {
            clearSelected(3);
            onCheckListener.onCallBack(3);
        }
        // Every branch reaches this call, so a sort choice closes the dialog right after the
        // callback. For cancel it follows the earlier dismiss.
        dismiss();
    }

    /**
     * Deselects all four rows, then selects the one matching code. A code outside 0 to 3, such as
     * 5, leaves no row selected.
     */
    private void clearSelected(int code) {
        az_sort.setSelected(false);
        emit_sort.setSelected(false);
        time_sort.setSelected(false);
        za_sort.setSelected(false);
        switch (code) {
            case 0:
                az_sort.setSelected(true);
                break;
            case 1:
                za_sort.setSelected(true);
                break;
            case 2:
                time_sort.setSelected(true);
                break;
            case 3:
                emit_sort.setSelected(true);
                break;
            default:
                break;
        }
    }

    public interface OnCheckListener {
        //type
        // 0 a~z
        // 1 z~a
        // 2 时间
        // 3 默认
        void onCallBack(int code);
    }
}
