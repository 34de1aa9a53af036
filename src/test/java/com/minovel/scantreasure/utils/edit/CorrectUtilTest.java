/*
 * Checks server-side page correction from two entry points; each test starts StandIn and writes a
 * 640 by 480 picture holding a 300 by 200 page through TestPages. In the first, a DbPhotoInfo row
 * is stored and CropPictureActivity opens on its id; the crop is widened to the whole picture and
 * applied. The test then expects a 200 answer from /api/ocr/correct and a show_path image of about
 * the page's size. In the second, ComposeActivity gets the page back as the crop screen's result,
 * and its own dbPhotoInfo field must gain a corrected show_path of the same size. Both require
 * crop_path_1 to stay as it was.
 */
package com.minovel.scantreasure.utils.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.editor.CropPictureActivity;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import standin.StandIn;

/** A document page re-cropped on the crop screen is corrected by the server (CorrectUtil); its image replaces the page. */
@RunWith(RobolectricTestRunner.class)
public class CorrectUtilTest {

    @Test
    public void documentPageCroppedToWholePictureComesBackAsThePageOnly() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Dao<DbPhotoInfo, Integer> dao = DBHelper.getInstance(context).getDao(DbPhotoInfo.class);
        DbPhotoInfo info = new DbPhotoInfo();
        info.image_path_1 = context.getFilesDir() + "/correct_src.jpg";
        // c[0] and c[1] become the X and Y corner lists, four values each.
        int[][] c = TestPages.write(info.image_path_1, 640, 480, 300, 200, 0f, Color.rgb(235, 235, 230));
        // Corners are stored comma-separated with a trailing comma, the same form as
        // "0,640,640,0," in the second test.
        info.dotArrX_1 = c[0][0] + "," + c[0][1] + "," + c[0][2] + "," + c[0][3] + ",";
        info.dotArrY_1 = c[1][0] + "," + c[1][1] + "," + c[1][2] + "," + c[1][3] + ",";
        info.crop_path_1 = context.getFilesDir() + "/correct_crop.jpg";
        // Left empty so that the path read back later can only have been written by the
        // correction.
        info.show_path = "";
        info.img_type = 1008;
        info.paizhao_type = 1; // document: the crop screen asks for the correction
        info.foldername = "correct";
        // create fills in info.id, which the intent below passes to the crop screen.
        dao.create(info);
        Activity activity = Robolectric.buildActivity(CropPictureActivity.class,
                new Intent(context, CropPictureActivity.class).putExtra(ConstantUtil.PICTUREID, info.id)).setup().get();

        // Crop points to the whole picture: a local warp would keep 640 x 480, the server finds the page.
        Thread.sleep(600);
        activity.findViewById(R.id.ib_ape_amplify).performClick();
        Thread.sleep(600);
        activity.findViewById(R.id.ib_ape_done).performClick();
        // Pumps the main looper up to 400 times with 50 ms pauses, about 20 s, so the server's
        // answer can be handled and the screen can finish.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());

        // On failure the message lists every request StandIn saw.
        assertTrue(String.join("\n", StandIn.requests()), StandIn.requests().toString().contains("/api/ocr/correct 200"));
        DbPhotoInfo done = dao.queryForId(info.id);
        assertEquals(info.crop_path_1, done.crop_path_1);
        Bitmap page = TestPages.read(done.show_path);
        // A tolerance of 6 pixels either way around the 300 by 200 page.
        assertEquals(300, page.getWidth(), 6);
        assertEquals(200, page.getHeight(), 6);
        assertTrue(TestPages.markAt(page, -120, -70));
    }

    @Test
    public void composeScreenCorrectsThePageBackFromTheCropScreen() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        DbPhotoInfo page = new DbPhotoInfo();
        page.image_path_1 = context.getFilesDir() + "/compose_src.jpg";
        TestPages.write(page.image_path_1, 640, 480, 300, 200, 0f, Color.rgb(235, 235, 230));
        page.dotArrX_1 = "0,640,640,0,"; // the crop screen left the corners on the whole picture
        page.dotArrY_1 = "0,0,480,480,";
        page.crop_path_1 = context.getFilesDir() + "/compose_crop.jpg";
        // Unlike the first test, crop_path_1 here also holds a real picture, the same as the
        // source.
        TestPages.write(page.crop_path_1, 640, 480, 300, 200, 0f, Color.rgb(235, 235, 230));
        page.show_path = "";
        page.img_type = 1008;
        page.paizhao_type = 1;
        ArrayList<DbPhotoInfo> pages = new ArrayList<>();
        pages.add(page);
        Activity compose = Robolectric.buildActivity(ComposeActivity.class, new Intent(context, ComposeActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, pages).putExtra(ConstantUtil.CAMERA_FROM, true)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        compose.findViewById(R.id.compose_edit).performClick();
        // The edit tap only records the intent to the crop screen; the test answers it itself with
        // RESULT_OK and the same list.
        Intent toCrop = shadowOf(compose).getNextStartedActivity();

        shadowOf(compose).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra(ConstantUtil.PHOTO_LIST, pages));
        DbPhotoInfo[] shown = new DbPhotoInfo[1];
        // Reads the private "dbPhotoInfo" field by reflection each round until its show_path is
        // non-empty or 400 rounds pass; the array keeps the last value read for the checks after
        // the loop.
        for (int i = 0; i < 400 && (shown[0] = ReflectionHelpers.getField(compose, "dbPhotoInfo")).show_path.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Bitmap corrected = TestPages.read(shown[0].show_path);
        assertEquals(300, corrected.getWidth(), 6);
        assertEquals(200, corrected.getHeight(), 6);
        assertEquals(page.crop_path_1, shown[0].crop_path_1);
    }
}
