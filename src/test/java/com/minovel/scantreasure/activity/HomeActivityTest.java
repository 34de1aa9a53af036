/*
 * Starts the app from its manifest launcher under Robolectric to check a first start: the consent
 * dialog, a model file present in app storage, and folder creation through Home's dialog. launch
 * and createFolder are package helpers that other tests call to start Home and make folders the
 * way a user would.
 */
package com.minovel.scantreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.Limitdialog;
import com.minovel.scantreasure.dialog.MyCreateDirDialog;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The launcher starts Home, consent is given, and a folder made in the app's dialog is listed and stored. */
    @Test
    public void startConsentAndCreateFolder() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ctx instanceof MyApplication);
        PreferenceUtil.putBoolean(ctx, "is_private_user", false); // a first start (the app caches its prefs statically)
        Activity home = launch(ctx);
        assertTrue(home instanceof HomeActivity);
        assertTrue(new File(ctx.getFilesDir(), "etcard_obj_moblie.mnn").isFile());

        // On a first start the latest dialog is expected to be the consent dialog. Tapping its
        // done button must store consent and dismiss it.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof Limitdialog && limit.isShowing());
        limit.findViewById(R.id.btn_apply_done).performClick();
        assertTrue(PreferenceUtil.getBoolean(ctx, "is_private_user", false));
        assertFalse(limit.isShowing());

        // nanoTime makes the name unique, since the database outlives single tests.
        String name = "合同" + System.nanoTime();
        createFolder(home, name);
        RecyclerView list = home.findViewById(R.id.lv_main_dir);
        // The list is measured and laid out by hand so that its child rows exist before they are
        // read. Only the rows within 720 by 1280 are checked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            shown |= name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_dir_name)).getText().toString());
        }
        assertTrue(shown);
        // Exactly one stored row with this name shows the dialog saved the folder once.
        assertEquals(1, DBHelper.getInstance(ctx).getDao(DbFolderInfo.class).queryForEq("directoryname", name).size());
    }

    static Activity launch(Context ctx) throws Exception {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The class comes from the manifest's launch intent, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Idling runs the work posted during start-up before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** ib_title_right, type the name, confirm (pausing past the app's fast-click guard). */
    static void createFolder(Activity home, String name) throws Exception {
        Thread.sleep(600);
        home.findViewById(R.id.ib_title_right).performClick();
        // The tap must show the create dialog synchronously, so the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyCreateDirDialog);
        ((EditText) dialog.findViewById(R.id.met_cdd_name)).setText(name);
        dialog.findViewById(R.id.btn_cdd_done).performClick();
        // Runs the work posted after confirming before the caller checks the list or the database.
        ShadowLooper.idleMainLooper();
    }
}
