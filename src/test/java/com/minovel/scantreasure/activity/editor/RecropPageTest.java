/*
 * Seeds a page row and its folder straight into the database, then opens the page the way a user
 * does: Home, the folder grid, the preview's crop button, and CropPictureActivity. The crop screen
 * is checked on two things: what it shows, and what it writes back to the row, the files and the
 * preview. Corners travel as two comma-terminated strings, four X values and four Y values in scan
 * pixels. The crop view shows them divided by the activity's imgScale. recrop stores the preview
 * controller in a field so that a test can hand it the crop result later.
 */
package com.minovel.scantreasure.activity.editor;

import static com.minovel.scantreasure.activity.JobSteps.*;
import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.preview.PicturePreviewActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** A stored page re-cropped from the preview (PicturePreviewActivity -> CropPictureActivity) on its saved corners. */
@RunWith(RobolectricTestRunner.class)
public class RecropPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Dao<DbPhotoInfo, Integer> photos = DBHelper.getInstance(app).getDao(DbPhotoInfo.class);
    /**
     * Set by each recrop call, which replaces any earlier value. The first test uses it after the
     * crop finishes to deliver the result and restart the preview.
     */
    private ActivityController<PicturePreviewActivity> preview;

    /**
     * Writes a 640 x 480 test image holding a pw x ph page turned by deg degrees. It fills
     * corners[0] and corners[1] from the two rows TestPages.write returns. A row {10, 20, 30, 40}
     * becomes "10,20,30,40,", the string format the page row stores.
     */
    private String file(String tag, int pw, int ph, float deg, int color, String[] corners) throws Exception {
        // The nanoTime suffix gives every call its own file, so crops written later never collide
        // with earlier ones.
        String path = app.getFilesDir() + "/" + tag + System.nanoTime() + ".jpg";
        int[][] c = TestPages.write(path, 640, 480, pw, ph, deg, color);
        corners[0] = c[0][0] + "," + c[0][1] + "," + c[0][2] + "," + c[0][3] + ",";
        corners[1] = c[1][0] + "," + c[1][1] + "," + c[1][2] + "," + c[1][3] + ",";
        return path;
    }

    /** A folder made on Home with one saved page as ComposeActivity leaves it (row, count 1, cover). */
    private String folderWith(DbPhotoInfo page) throws Exception {
        HomeActivity home = home();
        // The folder name goes on the page before the row is created, so the row is filed under
        // the new folder from the start.
        page.foldername = newFolder(home, "重裁");
        photos.create(page);
        Dao<DbFolderInfo, Integer> folders = DBHelper.getInstance(app).getDao(DbFolderInfo.class);
        // The folder row is updated to count 1 with the crop as cover. Home and the folder screen
        // therefore see one page.
        DbFolderInfo folder = folderRow(page.foldername);
        folder.pictureCount = 1;
        folder.fristPictureName = page.crop_path_1;
        folders.update(folder);
        return page.foldername;
    }

    /** Opened from Home, the page tapped, the crop button pressed (for a card, its back side). */
    private CropPictureActivity recrop(String folder, boolean back) throws Exception {
        HomeActivity home = home();
        DirectoryManagerActivity dir = openFolder(home, folder, DirectoryManagerActivity.class);
        // pause() comes before tapping the page in the grid.
        pause();
        laidOut(dir, R.id.ad_rv_picture).getChildAt(0).findViewById(R.id.rl_iid).performClick();
        preview = Robolectric.buildActivity(PicturePreviewActivity.class, next(dir)).setup();
        click(preview.get(), R.id.ib_aip_editor);
        // For a card, the latest dialog's reverse row picks the back side. The crop screen then
        // edits the second set of corners.
        if (back) { // a card: SelectCardTypeDialog, the back side
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_pop_menu_reverse).performClick();
        }
        // The intent is taken before the preview is paused and stopped. This leaves the preview in
        // the background under the crop screen, and the later restart().resume() in the first test
        // relies on that lifecycle.
        Intent toCrop = next(preview.get());
        preview.pause().stop();
        return Robolectric.buildActivity(CropPictureActivity.class, toCrop).setup().visible().get();
    }

    /** The view's corners are the saved ones (original pixels) scaled to the shown bitmap. */
    private static void assertShowsCorners(CropPictureActivity crop, String xs, String ys) {
        // The shown corner is the stored value divided by imgScale, truncated by the int cast. For
        // example, 601 with a scale of 2.0 gives 300.
        CropImageView civ = crop.findViewById(R.id.iv_ape_show);
        float scale = ReflectionHelpers.getField(crop, "imgScale");
        String[] x = xs.split(","), y = ys.split(",");
        Point[] p = civ.getCropPoints();
        for (int i = 0; i < 4; i++) {
            assertEquals((int) (Integer.parseInt(x[i]) / scale), p[i].x);
            assertEquals((int) (Integer.parseInt(y[i]) / scale), p[i].y);
        }
    }

    @Test
    public void pageIsRecroppedOnMovedCornersAndShown() throws Exception {
        String[] c = new String[2];
        String scan = file("scan", 300, 200, 12f, Color.rgb(235, 235, 230), c);
        String oldCrop = file("crop", 300, 200, 0f, Color.rgb(235, 235, 230), new String[2]);
        DbPhotoInfo page = new DbPhotoInfo(null, scan, null, oldCrop, null, c[0], c[1], null, null,
                1008, 0, 1002, null, "", null, null, -1, null, null, -1, false);
        CropPictureActivity crop = recrop(folderWith(page), false);
        CropImageView civ = crop.findViewById(R.id.iv_ape_show);
        assertShowsCorners(crop, c[0], c[1]);

        // drag moves the corner at index 2 by 30 view pixels.
        drag(civ, 2, 30); // bottom-right corner, out onto the table
        click(crop, R.id.ib_ape_done);
        // Done finishes the activity only after the new crop is made, so the finish is polled
        // rather than checked at once.
        waitFor(crop::isFinishing);

        DbPhotoInfo row = photos.queryForId(page.id);
        int storedX = Integer.parseInt(c[0].split(",")[2]);
        float scale = ReflectionHelpers.getField(crop, "imgScale");
        // The new X for corner 2 should be the stored X plus 30 view pixels turned into image
        // pixels, within 3 view pixels' worth. For example, with a scale of 2 and a factor of 2, a
        // stored 500 expects 560 ± 6.
        assertEquals(storedX + 30 * viewToImage(civ, scale), Integer.parseInt(row.dotArrX_1.split(",")[2]), 3 * scale);
        // Corner 0 was not dragged, so its X string is unchanged.
        assertEquals(c[0].split(",")[0], row.dotArrX_1.split(",")[0]);
        // The row points at a new crop file, and the previous one is deleted from disk.
        assertNotEquals(oldCrop, row.crop_path_1);
        assertFalse(new File(oldCrop).exists());
        Bitmap cropped = TestPages.read(row.crop_path_1);
        // The new crop reaches past the page's corner: dark table there, page in the middle.
        int w = cropped.getWidth(), h = cropped.getHeight();
        // A corner luminance below 100 is the dark table. A centre above 150 is the light page.
        assertTrue(TestPages.lum(cropped, w - 4, h - 4) < 100 && TestPages.lum(cropped, w / 2, h / 2) > 150);

        // Back in the preview: the result is stored as the folder's cover and the page shows the new crop.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The preview gets the crop screen's result intent, then is restarted and resumed as if
        // the user came back. This shows whether the folder cover and the shown list were updated.
        shadowOf(preview.get()).receiveResult(new Intent(app, CropPictureActivity.class), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        preview.restart().resume();
        assertEquals(row.crop_path_1, folderRow(row.foldername).fristPictureName);
        assertEquals(row.crop_path_1, ((List<?>) ReflectionHelpers.getField(preview.get(), "showItemList")).get(0));
    }

    /** Untouched corners: done leaves without writing; a card's back side reuses and updates only its own corners. */
    @Test
    public void untouchedCornersWriteNothingAndTheBackSideKeepsItsOwnCorners() throws Exception {
        // f and b receive the front and back corner strings. The back card is turned the other way
        // from the front so that the two sets of corners differ.
        String[] f = new String[2], b = new String[2];
        String front = file("front", 342, 216, -8f, Color.rgb(250, 235, 150), f);
        String back = file("back", 342, 216, 10f, Color.rgb(170, 225, 250), b);
        String show = file("show", 300, 420, 0f, Color.WHITE, new String[2]);
        // The card row carries both scans, two crop files, both corner pairs and a separate
        // show_path. The test later checks whether that show_path is rebuilt.
        DbPhotoInfo card = new DbPhotoInfo(null, front, back, file("c1", 342, 216, 0f, Color.YELLOW, new String[2]),
                file("c2", 342, 216, 0f, Color.CYAN, new String[2]), f[0], f[1], b[0], b[1],
                1006, 0, 1002, null, show, null, null, -1, null, null, -1, false);
        String folder = folderWith(card);
        CropPictureActivity crop = recrop(folder, true);
        CropImageView civ = crop.findViewById(R.id.iv_ape_show);
        assertShowsCorners(crop, b[0], b[1]);
        click(crop, R.id.ib_ape_done);
        // With no corner moved, done finishes at once, with no polling. It sets no result intent
        // and leaves show_path as it was.
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
        assertEquals(show, photos.queryForId(card.id).show_path);

        crop = recrop(folder, true);
        civ = crop.findViewById(R.id.iv_ape_show);
        // drag moves corner 0 of the back side by 20 view pixels.
        drag(civ, 0, 20);
        click(crop, R.id.ib_ape_done);
        waitFor(crop::isFinishing);
        DbPhotoInfo row = photos.queryForId(card.id);
        // Only the back side's corners change, so the front X string stays equal to f[0].
        assertEquals(f[0], row.dotArrX_1);
        assertNotEquals(b[0], row.dotArrX_2);
        assertNotEquals(show, row.show_path);
        Bitmap both = TestPages.read(row.show_path);
        // The rebuilt two-sided page has A4 portrait proportions, 210 / 297 ≈ 0.707. For example,
        // 1240 x 1754 gives 0.7069, which is within 0.01.
        assertEquals(210.0 / 297, (double) both.getWidth() / both.getHeight(), 0.01);
    }
}
