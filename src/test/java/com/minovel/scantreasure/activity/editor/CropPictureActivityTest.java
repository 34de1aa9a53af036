/*
 * Checks the two crop screens on synthetic pictures. Each test writes a tilted 300 x 200 page into
 * a 640 x 480 picture with TestPages and stores its corners in a DbPhotoInfo. It then drives an
 * activity by clicks and pumps the main looper until the work is done. Last, it reads the saved
 * bitmap back to check its aspect ratio and where the page's mark landed. The single-page screen
 * is handed a database id and writes show_path. The pager screen is handed the page list and
 * passes the cropped list on to the activity it starts.
 */
package com.minovel.scantreasure.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.file.TestPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The crop screens straighten the page between the stored corners (rotateImg, warpPerspectiveImage, adaptA4). */
@RunWith(RobolectricTestRunner.class)
public class CropPictureActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A 300 x 200 page at the given degrees in a 640 x 480 picture, its corners stored as the scan left them. */
    private DbPhotoInfo photo(int imgType, float degrees) throws Exception {
        DbPhotoInfo info = new DbPhotoInfo();
        // Each imgType gets its own file in the app's files directory, so the two kinds of test
        // never read each other's picture.
        info.image_path_1 = context.getFilesDir() + "/" + "scan_" + imgType + ".jpg";
        // TestPages.write returns the corners as c[0] = the four x values and c[1] = the four y
        // values. They are stored comma-terminated, e.g. "12,40,300,280,".
        int[][] c = TestPages.write(info.image_path_1, 640, 480, 300, 200, degrees, Color.rgb(235, 235, 230));
        info.dotArrX_1 = c[0][0] + "," + c[0][1] + "," + c[0][2] + "," + c[0][3] + ",";
        info.dotArrY_1 = c[1][0] + "," + c[1][1] + "," + c[1][2] + "," + c[1][3] + ",";
        info.img_type = imgType;
        // show_path starts empty, so the path the A4 test reads afterwards can only be one the
        // activity wrote.
        info.show_path = "";
        info.foldername = "crop";
        return info;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600); // AppUtils.isFastClick drops taps closer than 500 ms
        activity.findViewById(id).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s. Each round idles the main looper so that results
        // posted from background work can run. If the condition still fails after that, the assert
        // below fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void a4PageTurnedRightIsStraightenedOntoA4() throws Exception {
        // The row must be created before the activity starts, because the activity receives only
        // its generated id.
        Dao<DbPhotoInfo, Integer> dao = DBHelper.getInstance(context).getDao(DbPhotoInfo.class);
        DbPhotoInfo info = photo(1005, 12f);
        dao.create(info);
        Activity activity = Robolectric.buildActivity(CropPictureActivity.class,
                new Intent(context, CropPictureActivity.class).putExtra(ConstantUtil.PICTUREID, info.id)).setup().get();

        // Rotate first, then done: the quarter turn has to be applied before the page is saved.
        click(activity, R.id.ib_ape_right_rotation);
        click(activity, R.id.ib_ape_done);
        waitFor(activity::isFinishing);

        Bitmap a4 = TestPages.read(dao.queryForId(info.id).show_path);
        // 210 / 297 ≈ 0.707 is the A4 width-to-height ratio, checked within 0.01.
        assertEquals(210.0 / 297, (double) a4.getWidth() / a4.getHeight(), 0.01);
        // Turned a quarter clockwise: the page stands 200 x 300, its top-left mark now top-right.
        assertTrue(TestPages.markAt(a4, 70, -120));
    }

    @Test
    public void pagerCropFromCameraGivesUprightPage() throws Exception {
        Bitmap crop = pagerCrop(12f);
        // At 12 degrees the crop keeps the page's own 300 x 200 shape, 300 / 200 = 1.5, within
        // 0.03, and is not turned.
        assertEquals(1.5, (double) crop.getWidth() / crop.getHeight(), 0.03);
        assertTrue(TestPages.markAt(crop, -120, -70));
    }

    /** At 40 degrees two corners lie on one side of the page's centre: the crop still holds the whole page, a quarter turned. */
    @Test
    public void pagerCropKeepsAllFourCornersOfAPageAt40Degrees() throws Exception {
        Bitmap crop = pagerCrop(40f);
        // The ratio is the inverse of the 12-degree case, 200 / 300. The mark sits at the same
        // offset as in the turned A4 test.
        assertEquals(2 / 3.0, (double) crop.getWidth() / crop.getHeight(), 0.03);
        assertTrue(TestPages.markAt(crop, 70, -120));
    }

    /** The page taken from the camera, cropped on its stored corners (CropPictureActivity2 -> done). */
    private Bitmap pagerCrop(float degrees) throws Exception {
        ArrayList<DbPhotoInfo> list = new ArrayList<>();
        list.add(photo(1001, degrees));
        Intent intent = new Intent(context, CropPictureActivity2.class)
                .putExtra(ConstantUtil.PHOTO_LIST, list)
                .putExtra(ConstantUtil.SELECT_POSTION, 0)
                .putExtra(ConstantUtil.CAMERA_FROM, true);
        // setup() then visible() attaches the activity's window; idling the looper runs what was
        // posted while it started.
        Activity activity = Robolectric.buildActivity(CropPictureActivity2.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();

        click(activity, R.id.ib_ape_done);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The cropped page is entry 0 of the list handed to the next activity, and its picture is
        // at crop_path_1.
        DbPhotoInfo done = ((ArrayList<DbPhotoInfo>) next.getSerializableExtra(ConstantUtil.PHOTO_LIST)).get(0);
        Bitmap crop = TestPages.read(done.crop_path_1);
        assertNotNull(crop);
        return crop;
    }
}
