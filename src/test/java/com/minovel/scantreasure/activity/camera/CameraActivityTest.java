/*
 * Robolectric tests of the camera screen. A shot started from Home goes to the crop screen with
 * one page whose corner points and three image files come from a synthetic preview frame. The
 * resolution menu's rows set the picture size they name, and the top control row fits a 360dp-wide
 * screen. Camera permission is granted before each screen is built, and the first test sleeps 600
 * ms before each tap to get past the fast-click guard. The camera's background work is waited for
 * by idling the main looper up to 200 times at 100 ms intervals.
 */
package com.minovel.scantreasure.activity.camera;

import static com.minovel.scantreasure.activity.JobSteps.click;
import static com.minovel.scantreasure.activity.JobSteps.pageFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void shotFromHomeGoesToCropWithItsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.putBoolean(app, "is_private_user", true);
        // Granted before the camera tap so Home starts the camera screen directly instead of
        // asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(600);
        home.findViewById(R.id.ib_main_film).performClick();
        Intent toCamera = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // The activity's private camera field is read so the test can feed it a preview frame.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // The shadow camera's 640x480 preview: a light page on a dark table.
        shadowOf(camera).invokePreviewCallback(pageFrame(640, 480));
        Thread.sleep(600);
        activity.findViewById(R.id.ib_camera_film).performClick();
        // Waits up to 200 x 100 ms = 20 s for the thumbnail to appear, which marks the shot as
        // taken; the looper is idled each round so posted UI work runs.
        for (int i = 0; i < 200 && activity.findViewById(R.id.rl_camera_thumb).getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(600);
        activity.findViewById(R.id.btn_camera_complete).performClick();
        Intent toCrop = null;
        // Polls for the crop intent the same way, since it may be started only after later looper
        // work.
        for (int i = 0; i < 200 && (toCrop = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(toCrop);
        assertEquals(CropPictureActivity2.class.getName(), toCrop.getComponent().getClassName());
        // The extras carry the camera flag and the serialized page list.
        assertTrue(toCrop.getBooleanExtra(ConstantUtil.CAMERA_FROM, false));
        ArrayList<DbPhotoInfo> list = (ArrayList<DbPhotoInfo>) toCrop.getSerializableExtra(ConstantUtil.PHOTO_LIST);
        assertEquals(1, list.size());
        DbPhotoInfo shot = list.get(0);
        // The page found in the frame, turned upright (480x640): x 80..400, y 128..512.
        assertEquals("79,399,399,79,", shot.dotArrX_1);
        assertEquals("128,128,512,512,", shot.dotArrY_1);
        // The original, crop and show files must all exist on disk.
        assertTrue(new File(shot.image_path_1).isFile());
        assertTrue(new File(shot.crop_path_1).isFile());
        assertTrue(new File(shot.show_path).isFile());
    }

    /** The size menu: the row that the camera's resolution checks shows the largest size, and each row sets the size it shows. */
    @Test
    public void sizeMenuRowsSetTheSizesTheyShow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // visible() attaches the window so the popup menu can be shown.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        click(activity, R.id.ib_camera_hd);
        // The popup window is a private field of the private resolutionPopup field, so both are
        // read reflectively.
        PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "resolutionPopup"), "popupWindow");
        View menu = popup.getContentView();
        assertTrue(((RadioButton) menu.findViewById(R.id.radio_ultra_hd)).isChecked());
        assertTrue(((TextView) menu.findViewById(R.id.option_ultra_hd_tx)).getText().toString().contains("超清"));
        int[][] rows = {{R.id.option_ultra_hd, R.id.option_ultra_hd_tx}, {R.id.option_hd, R.id.option_hd_tx}, {R.id.option_sd, R.id.option_sd_tx}};
        for (int[] row : rows) {
            // Clicking a row sets the camera's picture size; its label must end with that size,
            // e.g. "(1280x960)" for a 1280 x 960 size.
            menu.findViewById(row[0]).performClick();
            Camera.Size size = ((Camera) ReflectionHelpers.getField(activity, "camera")).getParameters().getPictureSize();
            String text = ((TextView) menu.findViewById(row[1])).getText().toString();
            assertTrue(text, text.endsWith("(" + size.width + "x" + size.height + ")"));
        }
    }

    /** At 360dp wide each button of the top row has its own room: none covers another. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void topRowButtonsDoNotOverlap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ViewGroup row = activity.findViewById(R.id.camera_contrl_layout);
        // right is the right edge of the last visible child; each visible child must start at or
        // after it and have some width, so the visible buttons are in order and do not overlap.
        // Hidden children are skipped.
        int right = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                assertTrue(child.getLeft() >= right && child.getWidth() > 0);
                right = child.getRight();
            }
        }
        // The last visible button must end inside the row.
        assertTrue(right <= row.getWidth());
    }
}
