/*
 * Runs the editor's jobs end to end through the EditPages helpers. Each test opens a page in
 * EditModePictureActivity with folder and edit, then drives a job with taps, strokes and clicks.
 * It confirms with ab_ib_confirm and waits until the page's database row changes and the view's
 * edit mode is back to 0. The saved pictures are then compared with the imported one by diff or by
 * lum at chosen pixels. The row's show_path, is_edit, waterId and optimize_type, and the watermark
 * row fetched by water, are the state these checks read.
 */
package com.minovel.scantreasure.activity.editor;

import static com.minovel.scantreasure.activity.editor.EditPages.*;
import static com.minovel.scantreasure.activity.preview.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.JobSteps;
import com.minovel.scantreasure.activity.Jobs;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.EditPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


/** The editor's jobs on a page imported into a folder from Home (filters, pen and mosaic, watermark) or shot into it (restore). */
@RunWith(RobolectricTestRunner.class)
public class EditModePictureActivityTest {

    /**
     * Page colour handed to folder, which imports one page of that colour.
     */
    private static final int PAGE = Color.rgb(200, 200, 195);

    @Test
    public void eachFilterIsAppliedAndKept() throws Exception {
        EditModePictureActivity edit = edit(folder(PAGE), 0);
        int id = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        Bitmap imported = TestPages.read(row(id).image_path_1);
        // Pairs of button id and filter code. Only code 1002 is expected to leave the picture
        // close to the imported one (diff < 1); every other code must move it by more than 2.
        int[][] filters = {{R.id.ao_fl_enhance, 1009}, {R.id.ao_fl_ruihua, 1003}, {R.id.ao_fl_heibai, 1001},
                {R.id.ao_fl_light, 1004}, {R.id.ao_fl_yuantu, 1002}};
        String lastShow = row(id).image_path_1;
        for (int[] f : filters) {
            filter(edit, f[0], f[1]);
            DbPhotoInfo page = row(id);
            // Every filter must write a new show_path, different from the one before it.
            assertNotEquals(lastShow, page.show_path);
            Bitmap shown = TestPages.read(page.show_path);
            double d = diff(shown, imported);
            assertTrue(f[1] + " " + d, f[1] == 1002 ? d < 1 : d > 2);
            // The view's base bitmap has to match what was saved, so the editor keeps showing the
            // kept picture.
            assertTrue(diff(view(edit).getBaseBitmap(), shown) < 1);
            lastShow = page.show_path;
        }
    }

    @Test
    public void penAndMosaicWithUndoAndRedoAreKept() throws Exception {
        PreferenceUtil.putInt(ctx(), "brush_paint_color_position", 5); // red
        EditModePictureActivity edit = edit(folder(PAGE), 0);
        int id = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);

        tap(edit.findViewById(R.id.aep_ll_lock));
        EditPictureView v = view(edit);
        // A stroke from (100, 200) to (300, 200) in picture pixels, mapped to view coordinates by
        // at.
        float[] a = at(v, 100, 200), b = at(v, 300, 200);
        stroke(v, a[0], a[1], b[0], b[1]);
        // Undo then redo should leave the stroke in place before it is kept.
        edit.findViewById(R.id.ab_ib_undo).performClick();
        edit.findViewById(R.id.ab_ib_reundo).performClick();
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> row(id).is_edit && view(edit).getEditMode() == 0);
        Bitmap pen = TestPages.read(row(id).show_path);
        // The middle of the stroke, (200, 200), is dark; 30 px below it, (200, 230), the page
        // stays light.
        assertTrue(TestPages.lum(pen, 200, 200) < 120 && TestPages.lum(pen, 200, 230) > 150);

        tap(edit.findViewById(R.id.aep_ll_setting));
        // The mosaic stroke runs from (60, 100) to (140, 100), well clear of the pen line.
        a = at(v, 60, 100);
        b = at(v, 140, 100);
        stroke(v, a[0], a[1], b[0], b[1]);
        edit.findViewById(R.id.am_ib_undo).performClick();
        edit.findViewById(R.id.am_ib_reundo).performClick();
        // The pen's show_path is recorded so the wait below can tell when the mosaic save has
        // written a new one.
        String penShow = row(id).show_path;
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> !penShow.equals(row(id).show_path) && view(edit).getEditMode() == 0);
        Bitmap mosaic = TestPages.read(row(id).show_path);
        // The 35 px block at (70, 70) takes the dark mark's colour over the light page around it.
        assertTrue(TestPages.lum(pen, 100, 100) > 150 && TestPages.lum(mosaic, 100, 100) < 100);
        // The pen line survives the mosaic save.
        assertTrue(TestPages.lum(mosaic, 200, 200) < 120);
    }

    @Test
    public void watermarkIsAddedEditedAndRemoved() throws Exception {
        EditModePictureActivity edit = edit(folder(PAGE), 0);
        int id = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        Bitmap imported = TestPages.read(row(id).image_path_1);

        tap(edit.findViewById(R.id.aep_ll_share));
        edit.findViewById(R.id.awm_tv_add).performClick();
        writeMark(edit, "内部资料");
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        // A kept watermark gives the row a nonzero waterId.
        waitFor(() -> row(id).waterId != 0 && view(edit).getEditMode() == 0);
        int waterId = row(id).waterId;
        assertEquals("内部资料", water(waterId).textContent);
        assertTrue(diff(TestPages.read(row(id).show_path), imported) > 1);

        // Reopening the watermark and changing its text updates the same watermark row; waterId
        // must not change.
        tap(edit.findViewById(R.id.aep_ll_share));
        writeMark(edit, "机密");
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> "机密".equals(water(waterId).textContent) && view(edit).getEditMode() == 0);
        assertEquals(waterId, row(id).waterId);

        tap(edit.findViewById(R.id.aep_ll_share));
        EditPictureView v = view(edit);
        // draw runs before mDeleteDstRect is read, and the delete area is then tapped at its
        // centre.
        draw(v);
        RectF delete = ReflectionHelpers.getField(v, "mDeleteDstRect");
        touch(v, delete.centerX(), delete.centerY());
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        // Removing the mark deletes its row and brings the shown picture back within diff 1 of the
        // imported one.
        waitFor(() -> water(waterId) == null && view(edit).getEditMode() == 0);
        assertTrue(diff(TestPages.read(row(id).show_path), imported) < 1);
    }

    /** Two camera pages: the second, reached with 下页, shows its crop; after a filter and a watermark, restore brings the crop back exactly. */
    @Test
    public void restoreBringsBackTheOriginal() throws Exception {
        HomeActivity home = Jobs.home();
        // Shoots two pages into a new folder and returns the folder's name.
        String name = JobSteps.shotFolder(home, "相机", 2);
        EditModePictureActivity edit = edit(Jobs.openFolder(home, name, DirectoryManagerActivity.class), 0);
        int first = edit.getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        tap(edit.findViewById(R.id.page_right_bt));
        // The new page is loaded once the view's base bitmap is the same object as the activity's
        // baseBitmap field.
        waitFor(() -> view(edit).getBaseBitmap() == ReflectionHelpers.getField(edit, "baseBitmap"));
        int id = ((DbPhotoInfo) ReflectionHelpers.getField(edit, "dbPhotoInfo")).id;
        assertNotEquals(first, id);
        Bitmap crop = TestPages.read(row(id).crop_path_1);
        // sameAs requires a pixel-for-pixel match with the saved crop.
        assertTrue(view(edit).getBaseBitmap().sameAs(crop));
        filter(edit, R.id.ao_fl_light, 1004);
        tap(edit.findViewById(R.id.aep_ll_share));
        edit.findViewById(R.id.awm_tv_add).performClick();
        writeMark(edit, "样本");
        edit.findViewById(R.id.ab_ib_confirm).performClick();
        waitFor(() -> row(id).waterId != 0 && view(edit).getEditMode() == 0);
        int waterId = row(id).waterId;

        // Restore asks for confirmation; the latest dialog's positive button accepts it.
        tap(edit.findViewById(R.id.tb_title_right));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Restore is done when the watermark row is gone and the shown picture equals the crop
        // exactly.
        waitFor(() -> water(waterId) == null && crop.sameAs(TestPages.read(row(id).show_path)));
        DbPhotoInfo page = row(id);
        // After restore the row has filter code 1002 again and is no longer marked edited.
        assertEquals(1002, page.optimize_type);
        assertFalse(page.is_edit);
    }
}
