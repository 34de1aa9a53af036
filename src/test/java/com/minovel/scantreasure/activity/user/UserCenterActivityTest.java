/*
 * Walks a logged-in user through the user center: the masked phone and zero balance shown, a
 * nickname change in RenameActivity, an avatar picked from the gallery and cropped, and logout.
 * The test builds each screen the app starts from the intent it was started with. It hands each
 * result back with receiveResult, because activities built this way are not linked as in a running
 * app. The profile stored in the preferences after the upload proves both changes reached the
 * server.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /** The user center shows the account; nickname and avatar are changed on the server; log out. */
    @Test
    public void profileIsShownChangedAndLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account.login("13812345678");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView nick = center.findViewById(R.id.user_center_nickname);
        // A new account's nickname shows as the masked phone, filled in once the profile reply
        // arrives.
        assertTrue(PhoneLogin.waitFor(() -> "138****5678".contentEquals(nick.getText())));
        // No recharge has been made, so the balance reads 0.
        assertEquals("0", ((TextView) center.findViewById(R.id.user_center_balance)).getText().toString());

        Account.tap(center.findViewById(R.id.user_center_my));
        Intent toSetting = Account.started(UserSettingActivity.class);
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class, toSetting).setup().get();
        Account.tap(setting.findViewById(R.id.my_nick));
        Intent toRename = Account.started(RenameActivity.class);
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, toRename).setup().get();
        ((EditText) rename.findViewById(R.id.rename_name)).setText("小明");
        rename.findViewById(R.id.base_title_right).performClick();
        // The rename screen finishes only after saving, so waiting on isFinishing waits for the
        // server's reply.
        assertTrue(PhoneLogin.waitFor(rename::isFinishing));
        // Delivers the rename's result to the settings screen, as the platform would on return.
        shadowOf(setting).receiveResult(toRename, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        // The avatar: the gallery picks a picture and the crop app hands back 200x200 (the host's part).
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The avatar tap opens a dialog listing picture sources.
        Account.tap(setting.findViewById(R.id.my_head));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dmsm_listview);
        // Item 1 leads to the gallery, as the ACTION_PICK check below shows.
        items.performItemClick(null, 1, 1);
        Intent pick = Account.started(null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real JPEG is written, because the app reads the picked file.
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        File picked = new File(app.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Account.started(null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file. The test writes the cropped picture there and
        // also returns it as the "data" extra.
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cut.getPath())) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));

        // The profile read back from the server after the upload carries both changes.
        assertTrue(PhoneLogin.waitFor(() -> PreferenceUtil.getString(app, "user_info_tag", "").contains("/api/weixin/avatar/")));
        // The nickname was saved before the upload, so it is already in the stored profile once
        // the avatar path appears.
        assertTrue(PreferenceUtil.getString(app, "user_info_tag", "").contains("\"nickName\":\"小明\""));
        setting.finish();
        // Handing the settings screen's result to the user center updates the nickname there at
        // once, as the direct check below shows.
        shadowOf(center).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals("小明", nick.getText().toString());

        Account.tap(center.findViewById(R.id.user_center_exit));
        // Logout is confirmed in a dialog. Confirming it logs the user out and closes the user
        // center.
        Account.confirm();
        assertFalse(UserUtils.isLoging(app));
        assertTrue(center.isFinishing());
    }
}
