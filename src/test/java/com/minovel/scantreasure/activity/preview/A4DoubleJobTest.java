/*
 * Builds a folder through Home and imports generated photos through its import flow. The test then
 * selects photos in the grid and taps a row of the bottom menu, producing either an A4 page or a
 * two-card page. The tests check the page list handed to ComposeActivity. For A4, they also check
 * what confirming in ComposeActivity stores in the folder. Login state is written directly into
 * preferences, and each test sets it back to logged out at its end.
 */
package com.minovel.scantreasure.activity.preview;

import static com.minovel.scantreasure.activity.JobSteps.*;
import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** An A4 page or a double-sided card built from photos selected in a folder ("选择" -> FolderBottomMenuDialog). */
@RunWith(RobolectricTestRunner.class)
public class A4DoubleJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as the phone login leaves it (VerCodeActivity's three prefs), not through the login screens. */
    private void login(boolean in) {
        // The login flag, user id and token are all written together. Logging out writes false and
        // empty strings, so a later test starts logged out.
        PreferenceUtil.putBoolean(app, "user_login_tag", in);
        PreferenceUtil.putString(app, "user_id_tag", in ? "u1" : "");
        PreferenceUtil.putString(app, "user_token_tag", in ? "t1" : "");
    }

    /** A folder made on Home with photos imported through its screen: a page (WHITE) or 85.6 x 54 mm cards of the given colours. */
    private DirectoryManagerActivity folder(String prefix, int... colors) throws Exception {
        HomeActivity home = home();
        String name = newFolder(home, prefix);
        DirectoryManagerActivity dir = openFolder(home, name, DirectoryManagerActivity.class);
        ClipData clip = null;
        for (int color : colors) {
            String path = app.getExternalCacheDir() + "/IMG_" + System.nanoTime() + ".jpg";
            // WHITE selects a 300 x 200 page turned 12 degrees. Any other colour draws a 342 x 216
            // card turned -8 degrees. 342 / 216 ≈ 1.583, the same ratio as 85.6 / 54 ≈ 1.585.
            if (color == Color.WHITE) TestPages.write(path, 640, 480, 300, 200, 12f, Color.rgb(235, 235, 230));
            else TestPages.write(path, 640, 480, 342, 216, -8f, color);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(new File(path)));
            // The first photo creates the ClipData, and each later one is added as another item,
            // giving one multi-select result.
            if (clip == null) clip = new ClipData("images", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        importInto(dir, picked);
        // The import is awaited through the folder row's picture count reaching the number of
        // photos, not assumed finished when importInto returns.
        waitFor(() -> folderRow(name).pictureCount == colors.length);
        return dir;
    }

    /** "选择", tap the first n photos, then the bottom menu's row. */
    private static void selectAndTap(DirectoryManagerActivity dir, int n, int menuRow) throws Exception {
        // Switches the grid into selection mode before any photo is tapped.
        click(dir, R.id.btn_title_select);
        for (int i = 0; i < n; i++) {
            // The grid is laid out again before each tap, so child i exists as a view at that
            // moment.
            RecyclerView grid = laidOut(dir, R.id.ad_rv_picture);
            pause();
            grid.getChildAt(i).findViewById(R.id.rl_iid).performClick();
        }
        laidOut(dir, R.id.ad_rv_picture);
        // Selecting photos shows the bottom menu as a popup window, and the latest one is taken as
        // that menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pause();
        menu.getContentView().findViewById(menuRow).performClick();
    }

    @Test
    public void a4PageFromASelectedPhotoIsSavedIntoTheFolder() throws Exception {
        login(true);
        DirectoryManagerActivity dir = folder("A4", Color.WHITE);
        String name = dir.getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        selectAndTap(dir, 1, R.id.ll_dialog_menu_a4);
        Intent toCompose = next(dir);
        // The default is true, so the check fails both when the extra is absent and when it is set
        // to true.
        assertFalse(toCompose.getBooleanExtra(ConstantUtil.CAMERA_FROM, true));
        DbPhotoInfo page = list(toCompose).get(0);
        assertEquals(1005, page.img_type);
        Bitmap a4 = TestPages.read(page.show_path);
        // The A4 bitmap must have 210 / 297 proportions within 0.01.
        assertEquals(210.0 / 297, (double) a4.getWidth() / a4.getHeight(), 0.01);

        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, toCompose).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(compose, R.id.compose_ok);
        // Confirming starts another activity; next() takes it so the saved rows can be read.
        next(compose);
        List<DbPhotoInfo> rows = pages(name);
        // The folder now holds two rows: the imported photo and the new A4 page.
        assertEquals(2, rows.size());
        DbFolderInfo folder = folderRow(name);
        assertEquals(2, folder.pictureCount);
        // The new A4 page's show_path becomes the folder cover.
        assertEquals(page.show_path, folder.fristPictureName);
        assertTrue(new File(rows.get(1).old_image_path).isFile());
        login(false);
    }

    /** Double needs a login (else the login screen, not from the user menu); logged in, two cards make one 1006 page. */
    @Test
    public void doubleNeedsLoginAndPutsTwoCardsOnOnePage() throws Exception {
        login(false);
        DirectoryManagerActivity dir = folder("双面", Color.rgb(250, 235, 150), Color.rgb(170, 225, 250));
        // The flag is set before the tap, and the test then checks it was cleared on the way to
        // the login screen.
        ConstantUtil.LOGING_FROM_USER = true;
        // Logged out, choosing double opens LoginActivity instead of building the page.
        selectAndTap(dir, 2, R.id.ll_dialog_menu_double);
        assertEquals(LoginActivity.class.getName(), next(dir).getComponent().getClassName());
        assertFalse(ConstantUtil.LOGING_FROM_USER);

        login(true);
        selectAndTap(dir, 2, R.id.ll_dialog_menu_double);
        DbPhotoInfo page = list(next(dir)).get(0);
        assertEquals(1006, page.img_type);
        assertTrue(new File(page.crop_path_1).isFile() && new File(page.crop_path_2).isFile());
        // A comma-terminated string such as "a,b,c,d," splits into 4 parts, because Java drops
        // trailing empty strings. This shows the back card has four X corners.
        assertEquals(4, page.dotArrX_2.split(",").length);
        Bitmap both = TestPages.read(page.show_path);
        int w = both.getWidth(), h = both.getHeight();
        // Samples the middle of the top and bottom quarters. For the front, yellow (250, 235, 150)
        // gives red 250 > blue 150 + 50. For the back, blue (170, 225, 250) gives blue 250 > red
        // 170 + 50.
        int top = both.getPixel(w / 2, h / 4), bottom = both.getPixel(w / 2, h * 3 / 4);
        assertTrue("front above", Color.red(top) > Color.blue(top) + 50);
        assertTrue("back below", Color.blue(bottom) > Color.red(bottom) + 50);
        login(false);
    }
}
