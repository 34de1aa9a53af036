/*
 * Shared Robolectric steps that drive the app the way a user would. They launch Home with consent
 * already stored, create and open folders, import generated gallery photos, and read the resulting
 * page and folder rows back from the ORMLite database. A screen is started by tapping a view and
 * then building the activity from the intent that the tap recorded. open keeps each controller in
 * CONTROLLERS so that back can pause and resume that screen later, and it leaves the latest intent
 * in lastIntent. Taps first go through pause to get past the fast-click guard, and waitFor idles
 * the main looper while polling a condition until background work has finished, for at most twenty
 * seconds.
 */
package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Steps a user takes from Home, shared by the job tests. */
public final class Jobs {

    /**
     * The Robolectric application, which holds the preferences, the cache directory and the
     * database that the helpers below read and write.
     */
    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Home, consent already given. */
    public static HomeActivity home() throws Exception {
        Context ctx = ctx();
        // Set before launch so Home starts past the consent dialog; WebActivityTest sets it false
        // to see that dialog.
        PreferenceUtil.putBoolean(ctx, "is_private_user", true);
        return (HomeActivity) HomeActivityTest.launch(ctx);
    }

    /** Past AppUtils.isFastClick's 500 ms guard. */
    public static void pause() throws InterruptedException {
        // 600 ms leaves 100 ms of margin over the guard; callers sleep right before a tap, not
        // after it.
        Thread.sleep(600);
    }

    public static String newFolder(HomeActivity home, String prefix) throws Exception {
        // The nanoTime suffix keeps folder names distinct across tests that share one database, so
        // folderRow and pages match only this folder.
        String name = prefix + System.nanoTime();
        HomeActivityTest.createFolder(home, name);
        return name;
    }

    /** Types the name into the app's folder-name dialog (the latest shown) and confirms. */
    public static void nameDialog(String name) {
        // Only the most recent dialog is read, so this must run right after the step that opened
        // the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.met_cdd_name)).setText(name);
        dialog.findViewById(R.id.btn_cdd_done).performClick();
        // Runs the work the confirm tap posted, so the caller sees the new folder.
        ShadowLooper.idleMainLooper();
    }

    public static RecyclerView laidOut(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // An exact 720 x 20000 px measure and layout makes the list attach its rows as children
        // before they are read; the tall height lets a long list fit without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The Home row (list or grid) showing this folder name. */
    public static View homeRow(HomeActivity home, String name) {
        // Only laid-out children are searched, so a row that falls below the 20000 px height is
        // reported as missing.
        RecyclerView list = laidOut(home, R.id.lv_main_dir);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Exact, whole-text match on tv_item_dir_name, whichever layout the list uses.
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_dir_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Keyed by activity instance so back() can drive the lifecycle of a screen built in open;
     * entries stay for the rest of the run.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** The user comes back to a screen opened by {@link #open} (it pauses and resumes). */
    public static void back(Activity screen) {
        // Only screens built by open are in the map; for any other activity the lookup returns
        // null and this call throws.
        CONTROLLERS.get(screen).pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The intent of the last screen started by {@link #open}. */
    public static Intent lastIntent;

    /** Taps the view and starts the screen it asks for. */
    public static <T extends Activity> T open(Activity from, View tapped, Class<T> expected) throws Exception {
        // The pause comes before the tap so the fast-click guard left by an earlier tap does not
        // swallow this one.
        pause();
        tapped.performClick();
        // Robolectric records the started intent instead of launching it; the test builds the
        // target from that same intent so its extras arrive as sent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        lastIntent = next;
        // setup takes the new screen through create, start and resume with the tapped intent, as
        // the system would.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        // Stored before the looper is idled, so back() works for this screen from here on.
        CONTROLLERS.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public static <T extends Activity> T openFolder(HomeActivity home, String name, Class<T> expected) throws Exception {
        // The tap target is the row's sll_main view, not the row itself; homeRow fails first if
        // the folder is not shown.
        return open(home, homeRow(home, name).findViewById(R.id.sll_main), expected);
    }

    /** A gallery photo, w x h, filled with one colour. */
    public static File galleryPhoto(int w, int h, int color) throws Exception {
        // Files go under the app's external cache in DCIM, and the nanoTime name keeps each call's
        // file distinct.
        File dir = new File(ctx().getExternalCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as a JPEG so the import reads a real image file through its Uri.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picker's answer: n photos, as the system gallery returns several (ClipData of Uris). */
    public static Intent picked(int n) throws Exception {
        Intent data = new Intent();
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            // The red channel steps by 40 per photo (0, 40, 80 for n = 3), so the pages differ;
            // each is 200 x 300, portrait.
            ClipData.Item item = new ClipData.Item(Uri.fromFile(galleryPhoto(200, 300, Color.rgb(40 * i, 120, 200))));
            // The first item creates the ClipData with the JPEG MIME type and later items are
            // appended; with n = 0 no clip is built and setClipData receives null.
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        data.setClipData(clip);
        return data;
    }

    /** ib_ad_import (permission held) and the picker's result handed back to the folder screen. */
    public static Intent importInto(Activity folder, Intent data) throws Exception {
        // Granted up front so the import tap goes straight to the picker instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pause();
        folder.findViewById(R.id.ib_ad_import).performClick();
        // The tap must start a chooser that wraps an ACTION_PICK intent; the asserts fail the test
        // if it starts anything else.
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands data back as the OK result of the chooser request, as the picker would after a
        // choice; the chooser intent identifies which request is being answered.
        shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, data);
        return chooser;
    }

    public static List<DbPhotoInfo> pages(String folder) throws Exception {
        // Matches on the foldername column, so with unique folder names only this folder's pages
        // come back, in no guaranteed order.
        return DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).queryForEq("foldername", folder);
    }

    public static DbFolderInfo folderRow(String folder) throws Exception {
        List<DbFolderInfo> rows = DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class).queryForEq("directoryname", folder);
        // Returns null when no folder row exists, and the first row if a name repeats.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A folder made on Home with n pages imported through its screen; returns the folder screen. */
    public static <T extends Activity> T folderWithPages(HomeActivity home, String name, int n, Class<T> folderScreen) throws Exception {
        // The folder is made on Home and the photos go in through the folder screen, not straight
        // into the database.
        HomeActivityTest.createFolder(home, name);
        T folder = openFolder(home, name, folderScreen);
        importInto(folder, picked(n));
        // The import finishes off the main thread; the folder row's pictureCount reaching n is the
        // sign that it is done.
        waitFor(() -> folderRow(name).pictureCount == n);
        return folder;
    }

    /** Bounded wait for the app's background threads, running the main looper between looks. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Deadline 20 s from the first look; the condition is checked before the deadline, so a
        // condition that is already true never times out.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                // Idled once more after success so UI work posted by the finished task has run
                // before the caller asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
            // Fails with "timed out" once the deadline has passed; otherwise sleeps 50 ms so
            // background threads get time between looks.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
