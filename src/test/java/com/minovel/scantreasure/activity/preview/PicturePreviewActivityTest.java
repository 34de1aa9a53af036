/*
 * Covers the viewer opened from a folder: paging and renaming, a remark and a label set through
 * HandleActivity, and deleting the only page. Screens come from the shared Jobs steps. The remark
 * test reads lastIntent right after open and passes it, with HandleActivity's result code and
 * data, to the preview's receiveResult. Checks go to the DbPhotoInfo and DbPhotoLabelInfo rows,
 * and to the folder grid after back(folder).
 */
package com.minovel.scantreasure.activity.preview;

import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoLabelInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.Rmarkdialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    /**
     * StandIn.start() runs once before any test of this class.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** A page tapped in the folder opens at its place; typing a title renames it; the grid shows it. */
    @Test
    public void viewAndRenamePage() throws Exception {
        HomeActivity home = home();
        String name = "预览" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 2, DirectoryManagerActivity.class);
        // Tapping position 1 shows 2 of /2, so the counter is one-based.
        PicturePreviewActivity preview = tapPage(folder, 1);
        assertEquals("2", text(preview, R.id.tv_aip_current));
        assertEquals("/2", text(preview, R.id.tv_aip_sum));

        EditText title = preview.findViewById(R.id.tv_aip_title);
        // The title box starts with the stored page name.
        assertEquals(pages(name).get(1).image_actual_name, title.getText().toString());
        title.setText(""); // the old name cleared, the new one typed key by key
        for (char c : "合同页".toCharArray()) {
            title.append(String.valueOf(c));
        }
        // There is no save tap: right after the appends the row is expected to hold 合同页.
        DbPhotoInfo second = pages(name).get(1);
        assertEquals("合同页", second.image_actual_name);

        preview.finish();
        back(folder); // back in the folder
        RecyclerView grid = laidOut(folder, R.id.ad_rv_picture);
        // After going back, the grid cell at position 1 must show the new name.
        assertEquals("合同页", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_iid_all_name)).getText().toString());
    }

    /** Remark (HandleActivity "备注" then Rmarkdialog) and a label (HandleActivity "标签" then LabelActivity). */
    @Test
    public void remarkAndLabelOnPage() throws Exception {
        HomeActivity home = home();
        String name = "备注" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 1, DirectoryManagerActivity.class);
        PicturePreviewActivity preview = tapPage(folder, 0);

        HandleActivity handle = open(preview, preview.findViewById(R.id.ib_aip_title_right), HandleActivity.class);
        // The intent open started is kept so the result can be delivered to the preview under it.
        Intent asked = lastIntent;
        handleItem(handle, 1);
        // Item 1 must finish HandleActivity; its result then goes to the preview, which is
        // expected to show an Rmarkdialog.
        assertTrue(handle.isFinishing());
        shadowOf(preview).receiveResult(asked, shadowOf(handle).getResultCode(), shadowOf(handle).getResultIntent());
        Dialog remark = ShadowDialog.getLatestDialog();
        assertTrue(remark instanceof Rmarkdialog);
        ((EditText) remark.findViewById(R.id.text)).setText("报销用 三月");
        // Dismissing the dialog, not a button, is what the test relies on to store the text; the
        // row is read after the looper idles.
        remark.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("报销用 三月", pages(name).get(0).rmark_value);

        handle = open(preview, preview.findViewById(R.id.ib_aip_title_right), HandleActivity.class);
        // Item 2 starts LabelActivity, which is built from the intent HandleActivity started.
        handleItem(handle, 2);
        Intent toLabel = shadowOf(handle).getNextStartedActivity();
        ActivityController<LabelActivity> label = Robolectric.buildActivity(LabelActivity.class, toLabel).setup();
        // The nanoTime suffix lets the lb_value query below count only this test's label.
        String word = "发票" + System.nanoTime();
        ViewGroup chips = label.get().findViewById(R.id.id_flowlayout);
        // The last child of the flow layout is the text box for a new label.
        EditText input = (EditText) chips.getChildAt(chips.getChildCount() - 1);
        input.setText(word);
        // An Enter key-up adds the typed word; the label_list check runs after pause and stop.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        label.pause().stop();
        assertEquals(word, pages(name).get(0).label_list);
        assertEquals(1, DBHelper.getInstance(ctx()).getDao(DbPhotoLabelInfo.class).queryForEq("lb_value", word).size());

        back(folder);
        View cell = laidOut(folder, R.id.ad_rv_picture).findViewHolderForAdapterPosition(0).itemView;
        // Back in the grid, both the remark marker and the label text of the cell must be visible.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.remark_bt).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_iid_all_label).getVisibility());
    }

    /** Deleting the only page in the viewer removes row and file and closes the viewer. */
    @Test
    public void deletingLastPageClosesViewer() throws Exception {
        HomeActivity home = home();
        String name = "单删" + System.nanoTime();
        DirectoryManagerActivity folder = folderWithPages(home, name, 1, DirectoryManagerActivity.class);
        // The file path is kept before the delete, since the row will be gone afterwards.
        String file = pages(name).get(0).image_path_1;
        PicturePreviewActivity preview = tapPage(folder, 0);
        pause();
        preview.findViewById(R.id.ib_aip_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The viewer must finish on its own once its last page is gone.
        waitFor(preview::isFinishing);
        assertTrue(pages(name).isEmpty());
        assertTrue(!new File(file).exists());
        assertEquals(0, folderRow(name).pictureCount);
        // With no pages left, the folder count is 0 and the cover is the empty string.
        assertEquals("", folderRow(name).fristPictureName);
    }

    /**
     * Lays out the folder grid and opens the viewer by tapping the cell at position.
     */
    static PicturePreviewActivity tapPage(DirectoryManagerActivity folder, int position) throws Exception {
        View cell = laidOut(folder, R.id.ad_rv_picture).findViewHolderForAdapterPosition(position).itemView;
        return open(folder, cell.findViewById(R.id.rl_iid), PicturePreviewActivity.class);
    }

    /**
     * pause() comes before the list is laid out and the row at item is tapped, the same order the
     * other screen steps use.
     */
    static void handleItem(HandleActivity handle, int item) throws Exception {
        pause();
        RecyclerView list = laidOut(handle, R.id.handle_list);
        list.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.item_handle_view).performClick();
    }

    /**
     * Reads the visible text of the TextView with this id on the screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
