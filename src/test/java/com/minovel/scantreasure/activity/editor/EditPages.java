package com.minovel.scantreasure.activity.editor;

import static com.minovel.scantreasure.activity.preview.Pages.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.preview.PicturePreviewActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.Warterdialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.EditPictureView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The way a user reaches the editor: a folder made in Home, pictures imported through the folder's
 * gallery button, a page tapped in the folder grid, then the preview's edit button.
 */
final class EditPages {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new folder with one imported picture per page colour, in that order; returns the folder screen. */
    static DirectoryManagerActivity folder(int... pageColors) throws Exception {
        PreferenceUtil.putBoolean(ctx(), "is_private_user", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String name = "edit" + System.nanoTime();
        tap(home.findViewById(R.id.ib_title_right));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.met_cdd_name)).setText(name);
        create.findViewById(R.id.btn_cdd_done).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.lv_main_dir);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_dir_name)).getText().toString())) {
                tap(row.findViewById(R.id.sll_main));
            }
        }
        DirectoryManagerActivity dir = Robolectric.buildActivity(DirectoryManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(dir.findViewById(R.id.ib_ad_import));
        ShadowActivity.IntentForResult pick = shadowOf(dir).getNextStartedActivityForResult();
        ClipData clip = null;
        for (int i = 0; i < pageColors.length; i++) {
            String path = ctx().getCacheDir() + "/gallery_" + System.nanoTime() + ".jpg";
            TestPages.write(path, 400, 300, 300, 200, 0f, pageColors[i]);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(new java.io.File(path)));
            if (clip == null) clip = new ClipData("pages", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(dir).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(() -> pages(name).size() == pageColors.length);
        ShadowLooper.idleMainLooper();
        return dir;
    }

    /** Taps the page at this grid position, then the preview's edit button; returns the laid-out editor. */
    static EditModePictureActivity edit(DirectoryManagerActivity dir, int position) throws Exception {
        RecyclerView grid = dir.findViewById(R.id.ad_rv_picture);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_iid));
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(dir).getNextStartedActivity()).setup().get();
        tap(preview.findViewById(R.id.ib_aip_edit));
        EditModePictureActivity edit = Robolectric.buildActivity(EditModePictureActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /** The picture view the editor works on (the pager's current page once laid out). */
    static EditPictureView view(Activity edit) {
        return ReflectionHelpers.getField(edit, "editPictureView");
    }

    /** A finger drawn across the view from (x0, y0) to (x1, y1). */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A quick tap at (x, y). */
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the view once, as the screen would, so its handles are placed. */
    static void draw(View v) {
        v.draw(new android.graphics.Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Picture (400 x 300) to view coordinates of the editor's current page. */
    static float[] at(EditPictureView v, float x, float y) {
        float r = v.getWidth() / 400f;
        return new float[]{x * r, y * r};
    }

    /** Filter mode, tap the filter, wait for it to be shown, keep it and wait for its code in the current page's row. */
    static void filter(EditModePictureActivity edit, int filterId, int code) throws InterruptedException {
        int id = ((DbPhotoInfo) ReflectionHelpers.getField(edit, "dbPhotoInfo")).id;
        tap(edit.findViewById(R.id.aep_ll_mark));
        EditPictureView v = view(edit);
        Bitmap before = v.getBaseBitmap();
        edit.findViewById(filterId).performClick();
        waitFor(() -> v.getBaseBitmap() != before);
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> row(id).optimize_type == code && view(edit).getEditMode() == 0);
    }

    /** Taps the mark's text in the picture, types it in the app's dialog and applies it. */
    static void writeMark(EditModePictureActivity edit, String text) {
        EditPictureView v = view(edit);
        draw(v);
        touch(v, v.mBitmapTransX + 10, v.mBitmapTransY - 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Warterdialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_water_text)).setText(text);
        dialog.findViewById(R.id.btn_apply_done).performClick();
    }

    /** A tap past the app's 500 ms fast-click guard. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        assertTrue(v.performClick());
    }

    static List<DbPhotoInfo> pages(String folder) {
        try {
            return DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).queryForEq("foldername", folder);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    static DbPhotoInfo row(int id) {
        try {
            Dao<DbPhotoInfo, Integer> dao = DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class);
            return dao.queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    static DbPhotoWaterInfo water(int id) {
        try {
            Dao<DbPhotoWaterInfo, Integer> dao = DBHelper.getInstance(ctx()).getDao(DbPhotoWaterInfo.class);
            return dao.queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Mean luminance difference per pixel of two pictures of one size. */
    static double diff(Bitmap a, Bitmap b) {
        double sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) sum += Math.abs(TestPages.lum(a, x, y) - TestPages.lum(b, x, y));
        }
        return sum / (a.getWidth() * a.getHeight());
    }

    private EditPages() {
    }
}
