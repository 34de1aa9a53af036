/*
 * States the rules the editor's jobs depend on, each as one test against the real activity and
 * database. The rules are: a kept filter is shown as selected when the page is reopened; a filter
 * starts from the imported picture; undone strokes are not saved; a watermark survives later
 * edits; and editing follows the page order after a drag. The tests use the EditPages helpers to
 * open pages and to read rows and watermark rows by id. They compare pictures with diff and with
 * lum at chosen pixels. Several checks wait for the view's edit mode to return to 0, which is how
 * a kept or cancelled job is detected.
 */
package com.minovel.scantreasure.activity.editor;

import static com.minovel.scantreasure.activity.editor.EditPages.*;
import static com.minovel.scantreasure.activity.preview.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.EditPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the editor's jobs rest on: filter codes, undo/redo, a kept watermark, the sorted page position. */
@RunWith(RobolectricTestRunner.class)
public class EditModeRulesTest {

    private static final int PAGE = Color.rgb(200, 200, 195);

    /** A kept filter is marked when the page is edited again, keeping it unchanged writes nothing, and the next filter starts from the unfiltered picture. */
    @Test
    public void filterCodes() throws Exception {
        DirectoryManagerActivity dir = folder(PAGE);
        EditModePictureActivity first = edit(dir, 0);
        int id = first.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        // Kept through the first editor; a second editor is then opened on the same page.
        filter(first, R.id.ao_fl_enhance, 1009);
        String enhanced = row(id).show_path;

        EditModePictureActivity again = edit(dir, 0);
        tap(again.findViewById(R.id.aep_ll_mark));
        // On reopening, the enhance marker is visible and the original-picture marker is hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ao_view_enhance).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ao_view_yuantu).getVisibility());
        again.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> view(again).getEditMode() == 0);
        // Confirming with the filter unchanged must leave show_path as it was.
        assertEquals(enhanced, row(id).show_path);

        filter(again, R.id.ao_fl_ruihua, 1003);
        String sharpOfImported = ctx().getCacheDir() + "/sharp_" + id + ".jpg";
        // Sharpening the imported picture directly gives the reference. A match within 1.5 shows
        // the sharpen filter started from image_path_1, not from the enhanced picture.
        new detectlineAPI().sharpenImage(row(id).image_path_1, sharpOfImported);
        assertTrue(diff(TestPages.read(row(id).show_path), TestPages.read(sharpOfImported)) < 1.5);
    }

    /** Undo takes back the last stroke and redo puts it back; with every stroke undone, keeping writes nothing. */
    @Test
    public void undoAndRedo() throws Exception {
        PreferenceUtil.putInt(ctx(), "brush_paint_color_position", 5); // red
        EditModePictureActivity edit = edit(folder(PAGE), 0);
        int id = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        tap(edit.findViewById(R.id.aep_ll_lock));
        EditPictureView v = view(edit);
        // Two strokes at y = 150 and y = 220, each from x = 100 to 300.
        float[] a = at(v, 100, 150), b = at(v, 300, 150), c = at(v, 100, 220), d = at(v, 300, 220);
        stroke(v, a[0], a[1], b[0], b[1]);
        stroke(v, c[0], c[1], d[0], d[1]);
        edit.findViewById(R.id.ab_ib_undo).performClick();
        // One undo removes only the later stroke (y = 220).
        assertTrue(TestPages.lum(v.getCanvasBitmap(), 200, 150) < 120 && TestPages.lum(v.getCanvasBitmap(), 200, 220) > 150);
        edit.findViewById(R.id.ab_ib_undo).performClick();
        // A second undo removes the first stroke as well.
        assertTrue(TestPages.lum(v.getCanvasBitmap(), 200, 150) > 150);
        edit.findViewById(R.id.ab_ib_reundo).performClick();
        // Redo brings back only the first stroke.
        assertTrue(TestPages.lum(v.getCanvasBitmap(), 200, 150) < 120 && TestPages.lum(v.getCanvasBitmap(), 200, 220) > 150);
        // With every stroke undone, confirm should save nothing.
        edit.findViewById(R.id.ab_ib_undo).performClick();
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> view(edit).getEditMode() == 0);

        tap(edit.findViewById(R.id.aep_ll_setting));
        a = at(v, 60, 100);
        b = at(v, 140, 100);
        stroke(v, a[0], a[1], b[0], b[1]);
        edit.findViewById(R.id.am_ib_undo).performClick();
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> view(edit).getEditMode() == 0);
        // Gives a write that should not happen time to land, so the checks below would catch it.
        Thread.sleep(300);
        DbPhotoInfo page = row(id);
        assertFalse(page.is_edit);
        // A null show_path means no edited picture was ever written for this page.
        assertEquals(null, page.show_path);
    }

    /** A pen stroke, then a filter, kept on a watermarked page: the mark stays in the shown picture and its row, the unmarked copy follows the edits. */
    @Test
    public void watermarkKeptAcrossSecondEdit() throws Exception {
        PreferenceUtil.putInt(ctx(), "brush_paint_color_position", 5);
        EditModePictureActivity edit = edit(folder(PAGE), 0);
        int id = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        tap(edit.findViewById(R.id.aep_ll_share));
        edit.findViewById(R.id.awm_tv_add).performClick();
        writeMark(edit, "内部资料");
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> row(id).waterId != 0 && view(edit).getEditMode() == 0);
        int waterId = row(id).waterId;

        tap(edit.findViewById(R.id.aep_ll_lock));
        EditPictureView v = view(edit);
        // The pen stroke at y = 230 is drawn after the watermark has been kept.
        float[] a = at(v, 100, 230), b = at(v, 300, 230);
        stroke(v, a[0], a[1], b[0], b[1]);
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> row(id).is_edit && view(edit).getEditMode() == 0);

        assertEquals("内部资料", water(waterId).textContent);
        // uWaterPath holds the picture without the mark, kept in the watermark row.
        Bitmap shown = TestPages.read(row(id).show_path), unmarked = TestPages.read(water(waterId).uWaterPath);
        assertTrue(TestPages.lum(shown, 200, 230) < 120 && TestPages.lum(unmarked, 200, 230) < 120);
        // Both copies carry the stroke, but only the shown one carries the mark, so they differ.
        assertTrue(diff(shown, unmarked) > 1);

        filter(edit, R.id.ao_fl_enhance, 1009);
        shown = TestPages.read(row(id).show_path);
        assertEquals("内部资料", water(waterId).textContent);
        // After a filter the mark is still drawn only on the shown picture.
        assertTrue(diff(shown, TestPages.read(water(waterId).uWaterPath)) > 1);
        assertTrue(TestPages.lum(shown, 200, 230) < 120);

        tap(edit.findViewById(R.id.aep_ll_share));
        // Reopening the watermark tool shows the kept mark as text to edit.
        assertTrue(view(edit).isDrawText);
    }

    /** Two pages imported A, B and dragged to B, A: editing the first shown page (B) changes B's row and not A's. */
    @Test
    public void sortedPositionEditsTheShownPage() throws Exception {
        // Two pages of different colours, imported in that order.
        DirectoryManagerActivity dir = folder(PAGE, Color.rgb(170, 200, 230));
        // Drags the second page to the front; stopMove ends the drag before the editor is opened
        // at position 0.
        dir.onMove(1, 0);
        dir.stopMove();
        EditModePictureActivity edit = edit(dir, 0);
        int shownId = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        String folder = row(shownId).foldername;
        List<DbPhotoInfo> pages = pages(folder);
        // The folder holds two pages; other is whichever of them is not shown.
        int other = pages.get(0).id == shownId ? pages.get(1).id : pages.get(0).id;
        assertTrue(other < shownId); // the shown page is the one imported second
        // The page counter shows the first of two.
        assertEquals("1/2", ((android.widget.TextView) edit.findViewById(R.id.page_cur_text)).getText().toString());

        filter(edit, R.id.ao_fl_heibai, 1001);
        assertNotNull(row(shownId).show_path);
        // The page that was not shown keeps filter code 1002 and has no edited picture.
        assertEquals(1002, row(other).optimize_type);
        assertEquals(null, row(other).show_path);
    }
}
