/*
 * Checks a set of runtime permissions for one activity and, when any is missing, shows an
 * explanation dialog. Confirming the dialog triggers the system permission request, and cancelling
 * records a refusal in preferences. Once that "is_user_permission" flag is set, later calls only
 * show a toast pointing to settings and return false. ApplicationInfo opens the app's system
 * settings page. The request code given to the constructor is the one the activity receives in its
 * permission result callback.
 */
package com.minovel.scantreasure.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.dialog.Permissdialog;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

public class PermissionsUtil {

    private Activity activity;
    private int PERMISSION_CODE = 0;

    private boolean isPerOn = false;

    public PermissionsUtil(Activity activity, int requestPermissionCode) {
        this.activity = activity;
        this.PERMISSION_CODE = requestPermissionCode;
    }

    public boolean getPermission(final String[] Permissions) {

        boolean isUper = PreferenceUtil.getBoolean(activity, "is_user_permission", false);
        // After the user has cancelled the dialog once, neither the dialog nor the system prompt
        // appears again while any permission is still missing.
        if (isUper && !(checkPermissionAllGranted(activity, Permissions))) {

            Toast.makeText(activity,"请前往设置开启应用相应权限",Toast.LENGTH_LONG).show();
            return false;
        }

        // Reset on each call so a result from an earlier call on this instance does not carry
        // over.
        isPerOn = false;
        if (!checkPermissionAllGranted(this.activity, Permissions)) {
            Permissdialog permissdialog = new Permissdialog(activity, R.style.rmark_dialog, new Permissdialog.OnApplyListener() {
                @Override
                public void onApplyBack() {
                    // The outcome of this request arrives later in the activity's callback, by
                    // which time getPermission has already returned false.
                    ActivityCompat.requestPermissions(PermissionsUtil.this.activity, Permissions, PERMISSION_CODE);
                }

                @Override
                public void onApplyCancle() {
                    PreferenceUtil.putBoolean(activity, "is_user_permission", true);

                }
            });
            permissdialog.show();
        }else {
            isPerOn = true;
        }
        // True only when every permission was already granted at call time.
        return isPerOn;
    }

    private boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // An empty array never enters the loop and counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    public static void ApplicationInfo(Activity activity)
    {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" URI selects this app's own details screen in system settings.
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }
}
