/*
 * Builds and shows a two-button alert with the given message. The positive button calls
 * PermissionsUtil.ApplicationInfo with the activity and then dismisses; the negative button only
 * dismisses.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.minovel.scantreasure.utils.permission.PermissionsUtil;

public class SystemDialogHelp {
    public static void showPermissionDialog(final Activity context,String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        //引导用户到设置中去进行设置
        builder.setMessage(action);
        builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionsUtil.ApplicationInfo(context);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog mDialog = builder.create();
        mDialog.show();
        // The buttons are fetched after show, because AlertDialog creates them when it is first
        // shown and getButton returns null before that; both buttons get the same colour.
        Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#18C1D7"));
        Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#18C1D7"));
    }
}
