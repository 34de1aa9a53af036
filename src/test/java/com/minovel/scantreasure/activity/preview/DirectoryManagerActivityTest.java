/*
 * Drives the folder screen under Robolectric, starting from a Home screen opened by the shared
 * Jobs steps. It covers importing gallery photos, moving and copying pages, drag reordering,
 * deleting pages and then the folder, renaming, and refused imports. Most tests name their folder
 * with System.nanoTime(), so queries by name match only that test's rows in the shared database.
 * Each test then checks the screen, the DbPhotoInfo and DbFolderInfo rows and the files on disk.
 * The static helpers at the end act on the activity's popup menu and dialogs; menu asserts the
 * popup is showing, and every caller here runs select first.
 */
package com.minovel.scantreasure.activity.preview;

import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.JobSteps;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.MovePictureDialog;
import com.minovel.scantreasure.model.ConstantUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryManagerActivityTest {

    /**
     * StandIn.start() runs once before any test of the class; the delete and rename tests later
     * wait for StandIn.requests() to name the folder call.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** A folder made on Home, two gallery photos imported: rows, files, count, cover, grid. */
    @Test
    public void importPhotosFromGallery() throws Exception {
        HomeActivity home = home();
        // The nanoTime suffix keeps pages(name) and folderRow(name) from seeing folders left by
        // earlier tests.
        String name = "导入" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 2, DirectoryManagerActivity.class);

        List<DbPhotoInfo> pages = pages(name);
        assertEquals(2, pages.size());
        for (DbPhotoInfo page : pages) {
            // Every imported page is expected with these three fixed type codes.
            assertEquals(1008, page.img_type);
            assertEquals(-1, page.paizhao_type);
            assertEquals(1002, page.optimize_type);
            // The stored path must lie under getFilesDir() and the file there must be non-empty.
            assertTrue(page.image_path_1.startsWith(ctx().getFilesDir().getPath()));
            assertTrue(new File(page.image_path_1).length() > 0);
        }
        DbFolderInfo row = folderRow(name);
        assertEquals(2, row.pictureCount);
        // With two imports the cover is expected to be the path of pages.get(1), the second row
        // pages(name) returns.
        assertEquals(pages.get(1).image_path_1, row.fristPictureName);
        assertEquals(2, laidOut(folder, R.id.ad_rv_picture).getAdapter().getItemCount());
    }

    /** One page moved to a folder made on Home, the other copied into a new folder. */
    @Test
    public void moveAndCopyPages() throws Exception {
        HomeActivity home = home();
        String target = newFolder(home, "目标");
        String name = "移动" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 2, DirectoryManagerActivity.class);
        List<DbPhotoInfo> before = pages(name);

        // Page 0 is selected, then 更多 item 0 (move) opens the MovePictureDialog, where the target
        // row is tapped before confirming.
        select(folder, 0);
        more(folder, 0);
        MovePictureDialog move = (MovePictureDialog) ShadowDialog.getLatestDialog();
        pickFolder(move, target);
        move.findViewById(R.id.btn_dmp_determine).performClick();
        // Idling the main looper lets posted work and the toast run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("移动完成", ShadowToast.getTextOfLatestToast());
        // The moved page keeps its id in the target, and both folders end with one page, the
        // source going from 2 to 1.
        assertEquals(before.get(0).id, pages(target).get(0).id);
        assertEquals(1, folderRow(target).pictureCount);
        assertEquals(1, folderRow(name).pictureCount);

        // After the move only before.get(1) is left, so position 0 is now that page; item 1 of the
        // more dialog is copy.
        select(folder, 0);
        more(folder, 1);
        Dialog copy = ShadowDialog.getLatestDialog();
        // btn_dmp_create copies into a new folder instead of a picked one; its name is checked to
        // start with ConstantUtil.FOLDER_NAME.
        copy.findViewById(R.id.btn_dmp_create).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before.get(1).id, pages(name).get(0).id);
        // The copy is found as the DbPhotoInfo row with the highest id, the newest insert.
        DbPhotoInfo dup = DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).queryBuilder().orderBy("id", false).queryForFirst();
        assertTrue(dup.foldername.startsWith(ConstantUtil.FOLDER_NAME));
        assertEquals(1, pages(dup.foldername).size());
        assertEquals(1, folderRow(dup.foldername).pictureCount);
        // The copy must have its own id and its own file, with the same byte length as the source
        // file.
        assertFalse(dup.id == before.get(1).id);
        assertFalse(dup.image_path_1.equals(before.get(1).image_path_1));
        assertEquals(new File(before.get(1).image_path_1).length(), new File(dup.image_path_1).length());
    }

    /** Of three camera pages, the first dragged onto the third; the order and the cover (its crop) are stored. */
    @Test
    public void reorderPagesByDragging() throws Exception {
        HomeActivity home = home();
        // Three camera pages, which the cover check below expects to have crop paths.
        String name = JobSteps.shotFolder(home, "排序", 3);
        List<DbPhotoInfo> before = pages(name);
        for (int i = 0; i < 3; i++) { // names, to see the order on screen
            before.get(i).image_actual_name = "p" + i;
            DBHelper.getInstance(ctx()).getDao(DbPhotoInfo.class).update(before.get(i));
        }
        // The folder is opened only after the updates, so the grid is built from the renamed rows.
        DirectoryManagerActivity folder = openFolder(home, name, DirectoryManagerActivity.class);

        RecyclerView grid = laidOut(folder, R.id.ad_rv_picture);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // A long press on the cell starts drag mode, shown by the toast checked next.
        first.itemView.findViewById(R.id.rl_iid).performLongClick();
        assertEquals("开启拖动排序", ShadowToast.getTextOfLatestToast());
        ItemTouchHelper helper = null;
        // The ItemTouchHelper is found among the grid's item decorations; if more than one
        // matched, the last would be used.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
            }
        }
        // mCallback is read by reflection so onMove can be called directly instead of feeding a
        // real drag gesture.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
        // Moving holder 0 onto position 2 should leave p1, p2, p0; the ACTION_UP that follows ends
        // the drag.
        callback.onMove(grid, first, grid.findViewHolderForAdapterPosition(2));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)); // finger lifted

        // order holds page ids by expected position: for ids a, b, c (p0, p1, p2), move_id must be
        // 0 for b, 1 for c and 2 for a.
        int[] order = {before.get(1).id, before.get(2).id, before.get(0).id};
        for (DbPhotoInfo page : pages(name)) {
            assertEquals(page.id == order[0] ? 0 : page.id == order[1] ? 1 : 2, page.move_id);
        }
        // The stored cover is the crop path of p0, the dragged page, not its image_path_1.
        assertEquals(before.get(0).crop_path_1, folderRow(name).fristPictureName);
        // A second screen proves the order is read back from storage and not just kept in the
        // first adapter.
        RecyclerView again = laidOut(openFolder(home, name, DirectoryManagerActivity.class), R.id.ad_rv_picture);
        String shown = "";
        for (int i = 0; i < 3; i++) {
            shown += ((TextView) again.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_iid_all_name)).getText();
        }
        assertEquals("p1p2p0", shown);
    }

    /** Selected pages deleted in the folder, then the folder deleted on Home: rows, files, cloud. */
    @Test
    public void deletePagesAndFolder() throws Exception {
        HomeActivity home = home();
        String name = "删除" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 3, DirectoryManagerActivity.class);
        List<DbPhotoInfo> before = pages(name);

        // Pages 0 and 1 of three are selected, then the popup's delete item and the confirm button
        // are tapped.
        select(folder, 0, 1);
        menu(folder).getContentView().findViewById(R.id.ll_dialog_menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is awaited instead of checked at once; the condition needs both one row left
        // and a folder count of 1.
        waitFor(() -> pages(name).size() == 1 && folderRow(name).pictureCount == 1);
        assertFalse(new File(before.get(0).image_path_1).exists());
        assertFalse(new File(before.get(1).image_path_1).exists());
        assertEquals(1, folderRow(name).pictureCount);
        // The cover moves to the surviving page, before.get(2).
        assertEquals(before.get(2).image_path_1, folderRow(name).fristPictureName);
        assertEquals(1, laidOut(folder, R.id.ad_rv_picture).getAdapter().getItemCount());

        // The folder screen is closed and Home opened again so its row for this folder can be
        // tapped.
        folder.finish();
        home = home();
        pause();
        homeRow(home, name).findViewById(R.id.ib_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait needs both the folder row gone and a deleteFolder request in
        // StandIn.requests(); the last page row and its file are checked after that.
        waitFor(() -> folderRow(name) == null && StandIn.requests().toString().contains("deleteFolder"));
        assertTrue(pages(name).isEmpty());
        assertFalse(new File(before.get(2).image_path_1).exists());
    }

    /** Section 13: renaming the folder from its own screen (the cloud call on the UI thread). */
    @Test
    public void renameFolderFromItsScreen() throws Exception {
        HomeActivity home = home();
        String name = "原名" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 1, DirectoryManagerActivity.class);
        String renamed = "新名" + System.nanoTime();
        pause();
        // Tapping the title starts the rename, and nameDialog then enters the new name.
        folder.findViewById(R.id.tv_ad_title_name).performClick();
        nameDialog(renamed);
        // The old row must be gone and the page must now be listed under the new name, which the
        // title also shows.
        waitFor(() -> folderRow(renamed) != null);
        assertNull(folderRow(name));
        assertEquals(1, pages(renamed).size());
        assertEquals(renamed, ((TextView) folder.findViewById(R.id.tv_ad_title_name)).getText().toString());
        // The updateFolder request is awaited last, after the local checks have passed.
        waitFor(() -> StandIn.requests().toString().contains("updateFolder"));
    }

    /** The picker's answers the import refuses: more than 9 photos, and a photo that cannot be read. */
    @Test
    public void importRefusesTenPhotosAndUnreadablePhoto() throws Exception {
        HomeActivity home = home();
        String name = newFolder(home, "上限");
        DirectoryManagerActivity folder = openFolder(home, name, DirectoryManagerActivity.class);
        // picked(10) asks for ten photos, one over the limit of nine in the toast, so nothing may
        // be stored.
        importInto(folder, picked(10));
        ShadowLooper.idleMainLooper();
        assertEquals("选择图片超过最大限制,最多选取9张图像", ShadowToast.getTextOfLatestToast());
        assertTrue(pages(name).isEmpty());

        // The URI points at gone.jpg, which is never written, so reading it fails.
        importInto(folder, new Intent().setData(Uri.fromFile(new File(ctx().getCacheDir(), "gone.jpg"))));
        waitFor(() -> "图片读取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pages(name).isEmpty());
        // The refused import must leave the folder count at 0.
        assertEquals(0, folderRow(name).pictureCount);
    }

    // ---- steps on the folder screen ----

    static PopupWindow menu(DirectoryManagerActivity folder) throws Exception {
        // The private popMenuWindow is read by reflection; the assert makes a call fail here when
        // the popup is not showing.
        Field f = DirectoryManagerActivity.class.getDeclaredField("popMenuWindow");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(folder);
        assertTrue(menu.isShowing());
        return menu;
    }

    /** "选择", then a tap on each page. */
    static void select(DirectoryManagerActivity folder, int... positions) throws Exception {
        // pause() comes before the select button and before each tap, and the grid is laid out
        // again for every tap so the holder at that position exists.
        pause();
        folder.findViewById(R.id.btn_title_select).performClick();
        for (int p : positions) {
            pause();
            laidOut(folder, R.id.ad_rv_picture).findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.rl_iid).performClick();
        }
        laidOut(folder, R.id.ad_rv_picture);
    }

    /** Bottom menu "更多", then the item (0 move, 1 copy, 2 save, 3 print). */
    static void more(DirectoryManagerActivity folder, int item) throws Exception {
        // The more dialog's rows are reached by child index, so item must be 0 to 3 as the doc
        // comment lists; idling afterwards lets the chosen action run.
        menu(folder).getContentView().findViewById(R.id.ll_dialog_menu_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pause();
        ((ViewGroup) dialog.findViewById(R.id.select_dialog_list)).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void pickFolder(Dialog dialog, String name) {
        ListView list = dialog.findViewById(R.id.lv_dmp_folder);
        // Each row is built with getView to read its name; performItemClick uses i as both
        // position and id, and an unknown name ends in an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_imp_folder_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }
}
