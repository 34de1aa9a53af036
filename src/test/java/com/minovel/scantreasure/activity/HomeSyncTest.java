package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.user.TestLogin;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Device A pulls on Home: its two folders and their camera pages go up, each as its crop. Device
     * B (same account and token, its app data cleared) holds only one of the folders, empty and open:
     * a pull brings the other folder and both pages down, and the open folder screen shows its page.
     */
    @Test
    public void pullUploadsAndASecondDeviceDownloads() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String phone = phone();
        TestLogin.login(ctx, phone);
        clearDevice(ctx);
        HomeActivity home = (HomeActivity) home(ctx);
        String kept = JobSteps.shotFolder(home, "同步", 1), fresh = JobSteps.shotFolder(home, "新", 1);
        String pageA = Jobs.pages(kept).get(0).image_actual_name;
        DbPhotoInfo shot = Jobs.pages(fresh).get(0);
        Bitmap crop = TestPages.read(shot.crop_path_1);
        pull(home);
        waitFor(() -> StandIn.cloudFiles(phone).equals(expected(kept, pageA, fresh, shot.image_actual_name)));
        waitFor(() -> ((RefreshLayout) home.findViewById(R.id.refreshLayout)).getState() == RefreshState.None);

        // Device B: no pages, no folders but an empty one of the same name, opened.
        clearDevice(ctx);
        Dao<DbFolderInfo, Integer> dirDao = DBHelper.getInstance(ctx).getDao(DbFolderInfo.class);
        Dao<DbPhotoInfo, Integer> photoDao = DBHelper.getInstance(ctx).getDao(DbPhotoInfo.class);
        Activity home2 = home(ctx);
        HomeActivityTest.createFolder(home2, kept);
        DirectoryManagerActivity folder = Robolectric.buildActivity(DirectoryManagerActivity.class,
                new Intent(ctx, DirectoryManagerActivity.class).putExtra("directoryname", kept)).setup().get();
        RecyclerView grid = folder.findViewById(R.id.ad_rv_picture);
        assertEquals(0, grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount());

        pull(home2);
        waitFor(() -> photoDao.queryForAll().size() == 2 && dirDao.queryForEq("directoryname", fresh).size() == 1
                && !TextUtils.isEmpty(dirDao.queryForEq("directoryname", fresh).get(0).fristPictureName)
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1
                && ((RefreshLayout) home2.findViewById(R.id.refreshLayout)).getState() == RefreshState.None);
        ShadowLooper.idleMainLooper();
        DbPhotoInfo down = photoDao.queryForEq("foldername", fresh).get(0);
        assertEquals(shot.image_actual_name, down.image_actual_name);
        assertEquals(1008, down.img_type);
        Bitmap page = TestPages.read(down.image_path_1);
        assertEquals(crop.getWidth() + "x" + crop.getHeight(), page.getWidth() + "x" + page.getHeight());
        assertTrue(TestPages.lum(page, page.getWidth() / 2, page.getHeight() / 2) > 200);
        DbFolderInfo freshRow = dirDao.queryForEq("directoryname", fresh).get(0);
        assertEquals(down.image_path_1, freshRow.fristPictureName);
        assertEquals(1, freshRow.pictureCount);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    static String phone() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** The app's pages and folders gone, as on a fresh install (other tests' rows stay in the shared DB). */
    static void clearDevice(Context ctx) throws Exception {
        Dao<DbPhotoInfo, Integer> photoDao = DBHelper.getInstance(ctx).getDao(DbPhotoInfo.class);
        for (DbPhotoInfo p : photoDao.queryForAll()) {
            for (String f : new String[]{p.show_path, p.image_path_1}) {
                if (f != null) {
                    new File(f).delete();
                }
            }
        }
        photoDao.deleteBuilder().delete();
        DBHelper.getInstance(ctx).getDao(DbFolderInfo.class).deleteBuilder().delete();
    }

    /** Logged in (prefs) and past the consent: Home as the launcher starts it. */
    static Activity home(Context ctx) throws Exception {
        PreferenceUtil.putBoolean(ctx, "is_private_user", true);
        return HomeActivityTest.launch(ctx);
    }

    /** A page row as a shot leaves it: show image in filesDir, named for the cloud. */
    static DbPhotoInfo addPage(Context ctx, String folder, String name) throws Exception {
        String path = new File(ctx.getFilesDir(), name + System.nanoTime() + ".jpg").getPath();
        TestPages.write(path, 400, 600, 300, 450, 0, Color.WHITE);
        DbPhotoInfo p = new DbPhotoInfo(folder, path, null, null, null, null, null, null, null,
                1008, -1, 1002, name, path, null, null, -1, null, null, -1, false);
        DBHelper.getInstance(ctx).getDao(DbPhotoInfo.class).create(p);
        return p;
    }

    /** The pull-down gesture's effect on Home's SmartRefreshLayout. */
    static void pull(Activity home) {
        ((RefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the layout's finish animation is timed
        }
        assertTrue(done.call());
    }

    private static Object expected(String kept, String pageA, String fresh, String pageB) {
        java.util.Map<String, List<String>> m = new java.util.LinkedHashMap<>();
        m.put(kept, Collections.singletonList(pageA));
        m.put(fresh, Collections.singletonList(pageB));
        return m;
    }
}
