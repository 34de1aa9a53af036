package com.minovel.scantreasure.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.camera.CameraActivity;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.view.CropImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Steps of the capture, crop and compose jobs, next to {@link Jobs}. */
public final class JobSteps {

    /** A tap past AppUtils.isFastClick's 500 ms, once the bars' slide animations have ended. */
    public static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the activity starts, waiting for its background work. */
    public static Intent next(Activity activity) throws Exception {
        Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static ArrayList<DbPhotoInfo> list(Intent intent) {
        return (ArrayList<DbPhotoInfo>) intent.getSerializableExtra(ConstantUtil.PHOTO_LIST);
    }

    /** Image pixels per view pixel of a drawn crop view whose image scale is scale. */
    public static float viewToImage(CropImageView civ, float scale) {
        return scale / (float) ReflectionHelpers.getField(civ, "mScaleX");
    }

    /** Draws the crop view (which places the image in it), then drags corner i by d view pixels right and down. */
    public static void drag(CropImageView civ, int i, int d) {
        civ.draw(new Canvas(Bitmap.createBitmap(civ.getWidth(), civ.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = civ.getCropPoints()[i];
        float x = (int) ReflectionHelpers.getField(civ, "imgLeft") + p.x * (float) ReflectionHelpers.getField(civ, "mScaleX");
        float y = (int) ReflectionHelpers.getField(civ, "imgTop") + p.y * (float) ReflectionHelpers.getField(civ, "mScaleY");
        touch(civ, MotionEvent.ACTION_DOWN, x, y);
        touch(civ, MotionEvent.ACTION_MOVE, x + d / 2f, y + d / 2f);
        touch(civ, MotionEvent.ACTION_MOVE, x + d, y + d);
        touch(civ, MotionEvent.ACTION_UP, x + d, y + d);
    }

    public static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A folder made on Home; from its screen's camera button, shots of a page on a dark table, then 完成 on the camera, crop and compose screens: plain pages, each a crop and no show image. Returns its name. */
    public static String shotFolder(HomeActivity home, String prefix, int shots) throws Exception {
        String name = Jobs.newFolder(home, prefix);
        DirectoryManagerActivity folder = Jobs.openFolder(home, name, DirectoryManagerActivity.class);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(folder, R.id.ib_ad_fiml);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next(folder)).setup().get();
        CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, shoot(camera, shots)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(crop, R.id.ib_ape_done);
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, next(crop)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(compose, R.id.compose_ok);
        next(compose);
        return name;
    }

    /** One preview frame with a light page, the shutter (shots times), then "完成"; returns the intent to the crop screen. */
    public static Intent shoot(CameraActivity activity, int shots) throws Exception {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(pageFrame(640, 480));
        for (int i = 0; i < shots; i++) {
            click(activity, R.id.ib_camera_film);
            Jobs.waitFor(() -> !(boolean) ReflectionHelpers.getField(activity, "isTaking"));
        }
        click(activity, R.id.btn_camera_complete);
        return next(activity);
    }

    /** NV21: Y plane dark (30) with a light (220) rectangle in the middle, neutral chroma. */
    public static byte[] pageFrame(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean page = x > width / 5 && x < width * 4 / 5 && y > height / 6 && y < height * 5 / 6;
                nv21[y * width + x] = (byte) (page ? 220 : 30);
            }
        }
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
