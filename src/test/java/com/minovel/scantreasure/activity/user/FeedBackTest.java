/*
 * Runs the feedback job against StandIn, started once for the class. A fresh phone login means the
 * list starts empty; the form then picks two pictures and submits. The info screen must show both
 * pictures and set RESULT_OK. The results are passed back by hand from info to form to list, since
 * Robolectric does not chain them, and the list must then show the new entry on top. The static
 * helpers picture, pick and waitFor are shared with FeedBackRulesTest and other tests in the
 * package.
 */
package com.minovel.scantreasure.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test here, so both the login and the feedback calls reach it.
        StandIn.start();
    }

    /**
     * Home menu → feedback list → write one with two pictures (uploaded, then submitted) → its
     * info screen shows both pictures from the server, and the list gets the new entry on top.
     */
    @Test
    public void writeWithPicturesFromHomeMenuAndOpenIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // "13" plus nanoTime mod 10^9 padded to nine digits makes an 11-digit number: nanoTime
        // 12345 gives "13000012345". A fresh account each run keeps the list empty at the start.
        TestLogin.login(ctx, "13" + String.format("%09d", System.nanoTime() % 1000000000L));
        PreferenceUtil.putBoolean(ctx, "is_private_user", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(600);
        home.findViewById(R.id.ll_menu_feedback).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedBackListActivity.class.getName(), toList.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities(); // one queue for every activity
        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class, toList).setup().get();
        // The field is compared by identity: it is replaced when the account's list arrives, so a
        // different object means the load is done.
        List<?> before = ReflectionHelpers.getField(list, "list");
        waitFor(() -> ReflectionHelpers.getField(list, "list") != before); // the account's (empty) list has come
        assertEquals(View.VISIBLE, list.findViewById(R.id.feedback_empty).getVisibility());

        list.findViewById(R.id.feedback_list_btn_ok).performClick();
        ShadowActivity.IntentForResult toWrite = shadowOf(list).getNextStartedActivityForResult();
        FeedBackActivity write = Robolectric.buildActivity(FeedBackActivity.class, toWrite.intent).setup().get();
        // The nanoTime suffix makes the text unique, so the row checked at the end is this entry.
        String text = "扫描后页面发灰 " + System.nanoTime();
        ((EditText) write.findViewById(R.id.feedback_text_input)).setText(text);
        pick(write, picture(ctx, "fb1"), picture(ctx, "fb2"));
        // Cleared so the polling below sees only the intent the submit starts.
        shadowOf(write).clearNextStartedActivities();
        write.findViewById(R.id.feedback_btn_ok).performClick();
        ShadowActivity.IntentForResult[] toInfo = new ShadowActivity.IntentForResult[1];
        // The array keeps the first intent found; once it is set, the check short-circuits and no
        // further intent is taken from the queue.
        waitFor(() -> toInfo[0] != null || (toInfo[0] = shadowOf(write).getNextStartedActivityForResult()) != null);
        assertTrue(toInfo[0].intent.getBooleanExtra(ConstantUtil.FEED_SUBMIT_FROM, false));

        FeedBackInfoActivity info = Robolectric.buildActivity(FeedBackInfoActivity.class, toInfo[0].intent).setup().get();
        RecyclerView pictures = info.findViewById(R.id.feedinfo_image_list);
        // Polled until the server's pictures have arrived and the screen has set its result.
        waitFor(() -> pictures.getAdapter().getItemCount() == 2 && shadowOf(info).getResultCode() == Activity.RESULT_OK);
        assertEquals(text, ((TextView) info.findViewById(R.id.item_feedinfo_title)).getText().toString());
        // The counter reads the first of the two pictures.
        assertEquals("1/2", ((TextView) info.findViewById(R.id.feedinfo_cur_text)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // Back through the chain: the info result closes the form, whose result tops the list.
        shadowOf(write).receiveResult(toInfo[0].intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // The form closes on the info screen's OK result.
        assertTrue(write.isFinishing());
        // The form's result intent is what carries the new entry to the list.
        shadowOf(list).receiveResult(toWrite.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.feedback_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.feedback_empty).getVisibility());
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Lays out the list so that its first row's view exists to be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        assertEquals(text, ((TextView) rows.getChildAt(0).findViewById(R.id.item_feedlist_title)).getText().toString());
    }

    /** A page-like JPEG in the app's cache, as a gallery pick would hand over. */
    static File picture(Context ctx, String name) throws Exception {
        // The nanoTime in the name keeps files distinct even when the same name is passed twice.
        File f = new File(ctx.getCacheDir(), name + System.nanoTime() + ".jpg");
        TestPages.write(f.getPath(), 120, 160, 90, 120, 0, Color.WHITE);
        return f;
    }

    /** Taps the add tile and answers the system picker with these files. */
    static void pick(FeedBackActivity write, File... files) {
        // Granted before the tap, so the add tile opens the picker; the assertNotNull below
        // depends on this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView grid = write.findViewById(R.id.feedback_image_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        shadowOf(write).clearNextStartedActivities();
        // The last child is the add tile; this fails with a null pointer if the grid is full.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.feedback_add_layout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(write).getNextStartedActivityForResult();
        assertNotNull(chooser);
        // A multi-select answer goes in ClipData: the first Uri starts the clip and each further
        // file adds an item. An empty array throws here.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the answer as if the picker had returned RESULT_OK.
        shadowOf(write).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 100 ms for background threads and runs main-looper
     * tasks due within 100 ms, about 20 seconds in all. The final assert fails the test if the
     * condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }
}
