/*
 * Drives the About screens as a user would and checks where each row leads. Home's menu starts
 * About, and About's list is laid out by hand so that its row views exist to be clicked. The
 * second row must start WebActivity with the privacy page path. The first row starts
 * AboutCoActivity, where saving the QR code writes a JPEG to the external Pictures folder,
 * broadcasts a media scan for that file and shows a toast. A second save only shows a different
 * toast. Each started intent is taken from the shadow's queue and built into the next activity by
 * hand.
 */
package com.minovel.scantreasure.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.WebActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.file.TestPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Home menu → About: the privacy row opens its page; the company row's QR code is saved to the gallery once. */
    @Test
    public void aboutOpensPrivacyAndSavesQrCode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Stored before Home is built, so Home's setup reads it; FeedBackTest and
        // FeedBackRulesTest set the same key before building Home.
        PreferenceUtil.putBoolean(ctx, "is_private_user", true);
        ETToastUtil.mToast = null; // the app's one toast outlives a test
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits past the 500 ms window in which AppUtils.isFastClick drops taps (see Account.tap),
        // so the menu click is not ignored.
        Thread.sleep(600);
        home.findViewById(R.id.ll_menu_about).performClick();
        // Robolectric records the intent but starts nothing, so About is built from this intent to
        // get the same extras.
        Intent toAbout = shadowOf(home).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        ListView rows = about.findViewById(R.id.about_listview);
        // A ListView has no child views until it is measured and laid out; without this,
        // getChildAt(0) and getChildAt(1) return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);

        Thread.sleep(600);
        // Row index 1 is the privacy row: its intent names WebActivity and carries the page file
        // under "web_path".
        rows.getChildAt(1).performClick();
        Intent toPrivacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), toPrivacy.getComponent().getClassName());
        assertEquals("private_text.html", toPrivacy.getStringExtra("web_path"));

        Thread.sleep(600);
        rows.getChildAt(0).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // (else it writes under /data)
        AboutCoActivity co = Robolectric.buildActivity(AboutCoActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // Granted after setup but before the click, so the save finds both storage permissions
        // when it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The expected file; the external storage state set above is what puts it under the
        // external directory.
        File qr = new File(Environment.getExternalStorageDirectory(), "Pictures/ETOP_QR.jpg");
        co.findViewById(R.id.save_QR).performClick();
        assertEquals("已保存到手机相册", ShadowToast.getTextOfLatestToast());
        Bitmap saved = TestPages.read(qr.getPath());
        // A decoded bitmap with a positive width shows that a real image was written, not an empty
        // file.
        assertTrue(saved != null && saved.getWidth() > 0);
        // The scan broadcast must carry exactly this file's Uri, so the gallery is told about this
        // very file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && android.net.Uri.fromFile(qr).equals(i.getData())));

        // The same button again: the expected toast differs from the first, and no second save is
        // checked for.
        co.findViewById(R.id.save_QR).performClick();
        assertEquals("您已经保存过二维码啦", ShadowToast.getTextOfLatestToast());
    }
}
