/*
 * Checks that SettingFHDActivity's three choices reach the preferences once the screen is paused
 * and stopped, and that ComposeOverActivity then follows them. The PDF page keeps the picture's
 * shape at A4 width instead of a full A4 page. The gallery save lands in the external Pictures
 * folder under an Etop_ name. The @After method sets all three keys back to 2, so later tests
 * start from the same values.
 */
package com.minovel.scantreasure.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.ComposeOverActivity;
import com.minovel.scantreasure.activity.preview.Pages;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The settings screen's choices, seen in the next PDF and the next gallery save. */
@RunWith(RobolectricTestRunner.class)
public class SettingFHDActivityTest {

    /**
     * Shared by the test and by defaults(), so both read and write the same preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs even when an assertion fails, so a failed run does not leave its choices behind for
     * other tests.
     */
    @After
    public void defaults() {
        PreferenceUtil.putInt(ctx, "pdf_select_mode", 2);
        PreferenceUtil.putInt(ctx, "picture_select_mode", 2);
        PreferenceUtil.putInt(ctx, "resolution", 2);
    }

    /** Low resolution, original-size PDF, default gallery path; then the finish screen's PDF and save follow them. */
    @Test
    public void choicesSavedOnLeavingAndUsedNext() throws Exception {
        // Set before anything is saved, so the gallery save and the Pictures listing at the end
        // use the same external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SettingFHDActivity> controller = Robolectric.buildActivity(SettingFHDActivity.class).setup();
        SettingFHDActivity settings = controller.get();
        // A DOWN then UP at x = 1 is a tap at the left end of the slide bar; after leaving the
        // screen, "resolution" reads 0.
        touch(settings.findViewById(R.id.slideTab), MotionEvent.ACTION_DOWN);
        touch(settings.findViewById(R.id.slideTab), MotionEvent.ACTION_UP);
        settings.findViewById(R.id.pdf_yg_bt).performClick();
        // Picks the first save-path row; after leaving the screen, "picture_select_mode" reads 1.
        shadowOf((ListView) settings.findViewById(R.id.asf_lv_save_select)).performItemClick(0);
        // The preferences are checked only after pause and stop, the way a user leaves the screen.
        controller.pause().stop();
        // The default of -1 makes a missing key fail the check rather than pass by chance.
        assertEquals(0, PreferenceUtil.getInt(ctx, "resolution", -1));
        assertEquals(1, PreferenceUtil.getInt(ctx, "pdf_select_mode", -1));
        assertEquals(1, PreferenceUtil.getInt(ctx, "picture_select_mode", -1));

        DbPhotoInfo wide = new DbPhotoInfo();
        wide.paizhao_type = 1;
        // A 600x300 picture, twice as wide as tall, so a page shaped to it differs clearly from
        // A4.
        wide.show_path = Pages.page(ctx, "wide.jpg", 600, 300);
        ArrayList<DbPhotoInfo> batch = new ArrayList<>();
        batch.add(wide);
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class, new Intent(ctx, ComposeOverActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, batch).putExtra(ConstantUtil.DIRECTORY_NAME, "设置")).setup().get();
        Pages.click(over.findViewById(R.id.ll_compose_share_pdf));
        // The PDF path comes from the intent the share button starts; page 1 is the only page.
        Rectangle page = new PdfReader(shadowOf(over).getNextStartedActivity().getStringExtra("pdfpath")).getPageSize(1);
        // Width 595.3 with a tolerance of 0.5. At that width the 600x300 picture scales to about
        // 297.6 high, which is why the next line checks for less than 400.
        assertEquals(595.3, page.getWidth(), 0.5);
        assertTrue(page.getHeight() < 400); // 297.6 for the picture (+ the mark band), not A4's 842

        Pages.click(over.findViewById(R.id.ll_compose_share_save));
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").list();
        // Exactly one file, so the earlier steps saved nothing else there.
        assertEquals(1, saved.length);
        // The name must start with "Etop_" and end in "_1.jpg".
        assertTrue(saved[0].matches("Etop_.*_1\\.jpg"));
    }

    /** A tap on the slide bar's left end (the first of 低/中/高). */
    private static void touch(View tab, int action) {
        // The same uptime is used for both down time and event time; y is half the bar's height,
        // and x = 1 keeps the touch at the left end.
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, tab.getHeight() / 2f, 0));
    }
}
