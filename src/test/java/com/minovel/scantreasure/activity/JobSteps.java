package com.minovel.scantreasure.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.view.CropImageView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Steps of the capture, crop and compose jobs (J1-J4, J6, J7), next to {@link Jobs}. */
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
}
