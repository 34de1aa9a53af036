/*
 * Checks the first-run tips on Home and on a folder screen under Robolectric. It sets the five
 * first-visit preference flags, taps through each chain of tips, then opens both screens again and
 * expects every tip hidden. Home start-up and page rows come from HomeSyncTest, and folder
 * creation through the app's dialog comes from HomeActivityTest.
 */
package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTipsTest {

    /** Home's tips and a folder's tips each show on the first visit, lead one to the next, and not again. */
    @Test
    public void tipsShowOnceEach() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Setting these flags to true marks each tip as not yet seen. The test then starts from a
        // first visit, whatever earlier tests stored.
        for (String key : new String[]{"is_first_home", "is_first_upload", "is_first_pprew", "isfirstsort", "is_first_chose"}) {
            PreferenceUtil.putBoolean(ctx, key, true);
        }
        Activity home = HomeSyncTest.home(ctx);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_camera_layout).getVisibility());
        tap(home, R.id.tip_camera_layout);
        assertEquals(View.GONE, home.findViewById(R.id.tip_camera_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.upload_layout).getVisibility());
        tap(home, R.id.upload_layout);
        assertEquals(View.GONE, home.findViewById(R.id.tip_layout).getVisibility());

        // The nanoTime suffix keeps the folder name unique in the database that other tests share.
        String name = "提示" + System.nanoTime();
        HomeActivityTest.createFolder(home, name);
        HomeSyncTest.addPage(ctx, name, "tip-a");
        HomeSyncTest.addPage(ctx, name, "tip-b");
        Activity folder = open(ctx, name);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tip_name_layout).getVisibility());
        tap(folder, R.id.tip_name_layout);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tip_layout).getVisibility()); // sort tip (2 pages)
        tap(folder, R.id.tip_layout);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tip_chose_layout).getVisibility());

        // New activity instances read the stored state again. Hidden tips here show that the
        // dismissals outlast the activities that made them.
        Activity homeAgain = HomeSyncTest.home(ctx);
        assertEquals(View.GONE, homeAgain.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(View.GONE, homeAgain.findViewById(R.id.tip_camera_layout).getVisibility());
        Activity folderAgain = open(ctx, name);
        for (int id : new int[]{R.id.tip_name_layout, R.id.tip_layout, R.id.tip_chose_layout}) {
            assertEquals(View.GONE, folderAgain.findViewById(id).getVisibility());
        }
    }

    private static Activity open(Context ctx, String folder) {
        // Passes the folder name in the extra the folder screen reads. setup runs the activity
        // through its start-up lifecycle.
        return Robolectric.buildActivity(DirectoryManagerActivity.class,
                new Intent(ctx, DirectoryManagerActivity.class).putExtra("directoryname", folder)).setup().get();
    }

    private static void tap(Activity a, int id) throws Exception {
        // 600 ms is past the app's 500 ms fast-click guard, so a tap that comes right after
        // another one is not dropped.
        Thread.sleep(600);
        a.findViewById(id).performClick();
    }
}
