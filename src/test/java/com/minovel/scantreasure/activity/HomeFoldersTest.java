/*
 * Tests folder handling on Home: rename, pin and unpin, the four sort orders, the switch from list
 * to grid, and the refusal of duplicate names. The unqualified helpers such as home, ctx, pause,
 * waitFor, homeRow and folderRow come from the static import of Jobs. The server started once per
 * class receives the cloud calls. After each test, sort type and list style are put back so the
 * next test starts from the same order and layout.
 */
package com.minovel.scantreasure.activity;

import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Folders on Home (create itself is in HomeActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeFoldersTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void defaults() {
        // Type 3 is newest first (see the sort test) and style 0 is the style before the toggle to
        // grid. Without this reset a later test would inherit the last sort chosen.
        PreferenceUtil.putInt(ctx(), "home_sort_type", 3);
        PreferenceUtil.putInt(ctx(), "dir_sort_style", 0);
    }

    /** Rename (rows and pages follow, cloud told), pin, sort Z-A and A-Z, then the grid. */
    @Test
    public void renamePinSortAndSwitchToGrid() throws Exception {
        HomeActivity home = home();
        // t is a per-run prefix, so names left by earlier runs in the shared database do not
        // collide.
        String t = "k" + System.nanoTime();
        HomeActivityTest.createFolder(home, t + "a");
        HomeActivityTest.createFolder(home, t + "b");
        // A page row in folder b, so the test can check that the rename carries its pages to the
        // new name.
        DbPhotoInfo page = new DbPhotoInfo(t + "b", "/p.jpg", null, null, null, null, null, null, null, 1008, -1, 1002,
                null, null, null, null, -1, null, null, -1, false);
        DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).create(page);

        pause();
        homeRow(home, t + "b").findViewById(R.id.btn_item_rename).performClick();
        nameDialog(t + "c");
        // The rename may finish after the click returns. This waits until the list shows the new
        // name and the page row has moved to it.
        waitFor(() -> names(home).contains(t + "c") && pages(t + "c").size() == 1);
        assertNull(folderRow(t + "b"));
        assertEquals(1, pages(t + "c").size());
        // The rename must also reach the server as an updateFolder request.
        waitFor(() -> StandIn.requests().toString().contains("updateFolder"));

        sortBy(home, R.id.za_sort);
        assertEquals(1, PreferenceUtil.getInt(ctx(), "home_sort_type", 3));
        // Only the relative order of this test's folders is checked, because other tests' folders
        // are in the same list.
        assertTrue(names(home).indexOf(t + "c") < names(home).indexOf(t + "a"));
        sortBy(home, R.id.az_sort);
        assertTrue(names(home).indexOf(t + "a") < names(home).indexOf(t + "c"));

        pause();
        homeRow(home, t + "c").findViewById(R.id.ib_item_top).performClick();
        assertTrue(folderRow(t + "c").istop);
        // Pinning puts the folder first regardless of the sort, and the row button's label turns
        // to the unpin text.
        assertEquals(t + "c", names(home).get(0));
        assertEquals("取消置顶", ((TextView) homeRow(home, t + "c").findViewById(R.id.ib_item_top)).getText().toString());

        pause();
        home.findViewById(R.id.home_sort_style).performClick();
        // The style button toggles dir_sort_style from 0 to 1, which puts a GridLayoutManager on
        // the list.
        assertEquals(1, PreferenceUtil.getInt(ctx(), "dir_sort_style", 0));
        RecyclerView list = laidOut(home, R.id.lv_main_dir);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(t + "c", names(home).get(0));
        homeRow(home, t + "c").findViewById(R.id.sll_main).performLongClick(); // the grid's menu
        // The grid's long-press menu is held in a private PopupWindow field. It is read by
        // reflection to reach the unpin item.
        Field f = HomeActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        TextView unpin = ((PopupWindow) f.get(home)).getContentView().findViewById(R.id.folder_menu_top);
        assertEquals("取消置顶", unpin.getText().toString());
        unpin.performClick();
        assertFalse(folderRow(t + "c").istop);
        // Unpinning clears the flag and also sets the stored pin time to an empty string.
        assertEquals("", folderRow(t + "c").top_time);
        // Tapping a grid cell must still open the folder screen.
        open(home, homeRow(home, t + "a").findViewById(R.id.sll_main), DirectoryManagerActivity.class);
    }

    /** Sort orders: 0 A-Z, 1 Z-A, 2 oldest first, 3 newest first; pinned folders above, last pinned first. */
    @Test
    public void sortOrdersAndPinnedOnTop() throws Exception {
        String t = "s" + System.nanoTime();
        // names against times: 1 is the newest, 2 the oldest
        folder(t + "1", "2003-01-01 00:00:00", null);
        folder(t + "2", "2001-01-01 00:00:00", null);
        folder(t + "3", "2002-01-01 00:00:00", null);
        HomeActivity home = home();
        // Trace for type 2 (oldest first): the times 2001, 2002 and 2003 belong to 2, 3 and 1,
        // giving "231". Type 3 reverses that to "132".
        String[][] expected = {{"1", "2", "3"}, {"3", "2", "1"}, {"2", "3", "1"}, {"1", "3", "2"}};
        int[] rows = {R.id.az_sort, R.id.za_sort, R.id.time_sort, R.id.emit_sort};
        for (int type = 0; type < 4; type++) {
            sortBy(home, rows[type]);
            // The stored type is read with default -1, so a missing value fails the check.
            assertEquals(type, PreferenceUtil.getInt(ctx(), "home_sort_type", -1));
            assertEquals("type " + type, String.join("", expected[type]), mine(names(home), t));
        }

        // Folder 5, pinned in 2011, should sit above folder 4, pinned in 2010. The unpinned ones
        // follow in the newest-first order left by the loop, giving "54132".
        folder(t + "4", "2004-01-01 00:00:00", "2010-01-01 00:00:00");
        folder(t + "5", "2005-01-01 00:00:00", "2011-01-01 00:00:00");
        // A new Home instance, so the rows just inserted are read.
        home = home();
        List<String> names = names(home);
        assertEquals("54132", mine(names, t));
        for (String n : names) { // every pinned folder is above every unpinned one
            if (!folderRow(n).istop) {
                assertTrue(names.indexOf(n) > names.indexOf(t + "4"));
            }
        }
    }

    /** A name already taken is refused on create and on rename; nothing changes. */
    @Test
    public void takenNameIsRefused() throws Exception {
        HomeActivity home = home();
        String a = newFolder(home, "重名");
        String b = newFolder(home, "重名");
        // The row count before creating the same name again; a refusal must leave it unchanged.
        int before = DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class).queryForEq("directoryname", a).size();
        HomeActivityTest.createFolder(home, a);
        assertEquals("文件夹已存在！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class).queryForEq("directoryname", a).size());

        // Clearing the toast record keeps the rename check from passing on the toast left by the
        // create.
        ShadowToast.reset();
        pause();
        homeRow(home, b).findViewById(R.id.btn_item_rename).performClick();
        nameDialog(a);
        assertEquals("文件夹已存在！", ShadowToast.getTextOfLatestToast());
        // b still exists under its old name after the refused rename.
        assertEquals(1, DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class).queryForEq("directoryname", b).size());
    }

    static void folder(String name, String created, String pinnedAt) throws Exception {
        DBHelper.getInstance(ctx()).getDao(DbFolderInfo.class)
                .create(new DbFolderInfo(name, created, null, 0, pinnedAt != null, pinnedAt));
    }

    static void sortBy(HomeActivity home, int row) throws Exception {
        pause();
        home.findViewById(R.id.home_sort_type).performClick();
        // The given row id picks the order in the sort dialog.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Folder names in the order Home shows them. */
    static List<String> names(HomeActivity home) {
        // Only the child views the list has created are read.
        RecyclerView list = laidOut(home, R.id.lv_main_dir);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_item_dir_name)).getText().toString());
        }
        return names;
    }

    /** The suffixes of this test's folders (prefix t), in shown order. */
    static String mine(List<String> names, String t) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            // Example: with t = "s5", the names s52, x and s53 give "23".
            if (n.startsWith(t)) {
                sb.append(n.substring(t.length()));
            }
        }
        return sb.toString();
    }
}
