/*
 * Tests saving one page from the preview's action screen. save builds PicturePreviewActivity at
 * position 0 of a folder, taps the title's right button, builds HandleActivity from the intent
 * that tap started, lays out its list by hand and taps the first row. With picture_select_mode 2
 * the saved file must equal the page's crop byte for byte. With mode 1 nothing is written and a
 * toast is shown. The @After method puts the mode back to 2 whatever a test set.
 */
package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.JobSteps;
import com.minovel.scantreasure.activity.Jobs;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Save from the page preview: 操作 (HandleActivity) → 保存 copies the page (a camera page's crop) into /sdcard/<folder>/. */
@RunWith(RobolectricTestRunner.class)
public class HandleActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void defaults() {
        // Runs after every test, so a test that sets mode 1 does not leave it for the next one.
        PreferenceUtil.putInt(ctx, "picture_select_mode", 2);
    }

    @Test
    public void saveOnePageIntoFolderNamedPath() throws Exception {
        // Both tests mount storage, so they differ only in picture_select_mode.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putInt(ctx, "picture_select_mode", 2);
        String folder = JobSteps.shotFolder(Jobs.home(), "保存", 1);
        DbPhotoInfo page = Jobs.pages(folder).get(0);
        Activity handle = save(folder);
        assertTrue(handle.isFinishing());
        File[] saved = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        assertEquals(1, saved.length);
        // The name holds page.id + 1 and the page name: for id 4 and name p0 it must match
        // Etop_<time>_5_p0.jpg.
        assertTrue(saved[0].getName().matches("Etop_.*_" + (page.id + 1) + "_" + page.image_actual_name + "\\.jpg"));
        // The saved bytes must equal the crop file's bytes, not the original image's.
        assertArrayEquals(Files.readAllBytes(Paths.get(page.crop_path_1)), Files.readAllBytes(saved[0].toPath()));
    }

    /** With the default gallery path (mode 1) this screen has no place to save to and says so. */
    @Test
    public void defaultPathModeIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putInt(ctx, "picture_select_mode", 1);
        // A stored folder from Pages.folder is enough here, since no file is expected to be
        // written.
        String folder = Pages.folder(ctx, 1);
        save(folder);
        assertEquals("SD卡不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(Environment.getExternalStorageDirectory(), folder).exists());
    }

    /** Preview → ib_aip_title_right → HandleActivity → item 0 (保存). */
    private Activity save(String folder) throws Exception {
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, new Intent(ctx, PicturePreviewActivity.class)
                .putExtra("position", 0).putExtra(ConstantUtil.DIRECTORY_NAME, folder)).setup().get();
        Pages.click(preview.findViewById(R.id.ib_aip_title_right));
        Activity handle = Robolectric.buildActivity(HandleActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        RecyclerView items = handle.findViewById(R.id.handle_list);
        // Nothing lays this list out during the test, so it is measured 720 px wide and placed by
        // hand to create the child tapped next.
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        items.layout(0, 0, 720, 400);
        Pages.click(items.getChildAt(0).findViewById(R.id.item_handle_view));
        return handle;
    }
}
