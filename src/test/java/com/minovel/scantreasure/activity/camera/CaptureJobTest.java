/*
 * Robolectric tests that follow camera shots through the crop, compose and finish screens into the
 * database and the exported files. Each screen is built by hand from the intent the previous one
 * started. The crop, compose and finish steps are driven by taps, and waitFor polls private
 * fields, read through ReflectionHelpers, until background filtering and watermarking finish.
 * Other tests check which folder a batch lands in, the system and in-app refusal of the camera
 * permission, the page types of the A4 and double modes, and the filter an invoice shot gets on
 * save. MyApplication.isClickCameraComplete and the camera mode bar's choice are static and carry
 * between screens, so the invoice test sets the mode back at its end.
 */
package com.minovel.scantreasure.activity.camera;

import static com.minovel.scantreasure.activity.JobSteps.*;
import static com.minovel.scantreasure.activity.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.itextpdf.text.pdf.PdfReader;
import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.HomeActivity;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.activity.preview.ComposeOverActivity;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.preview.MuPDFActivity;
import com.minovel.scantreasure.activity.preview.Pages;
import com.minovel.scantreasure.adapter.ComposePagerAdapter;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.Permissdialog;
import com.minovel.scantreasure.dialog.Warterdialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.CropImageView;
import com.minovel.scantreasure.view.EditPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Through the camera: shoot, crop, filter, watermark and save, finish screen; the page types, the invoice filter and a refused permission. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobTest {

    /**
     * The shared Robolectric application, used to grant permissions and to reach preferences and
     * the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two shots from Home: the first is cropped by hand, filtered and marked, the second stays plain; both are saved and exported from the finish screen. */
    @Test
    public void shotsFromHomeAreCroppedFilteredMarkedSavedAndExported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Mounted storage so the finish screen's save writes into external storage, which is
        // checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putInt(app, "picture_select_mode", 2);
        Pages.forgetFileProviderRoots();
        HomeActivity home = home();
        click(home, R.id.ib_main_film);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Two shots, so the crop screen gets a batch of two pages.
        Intent toCrop = shoot(camera.get(), 2);
        DbPhotoInfo shot = list(toCrop).get(0);
        // The first X corner of the shot's detected page, kept to compare with the dragged one.
        int shotX = Integer.parseInt(shot.dotArrX_1.split(",")[0]);
        // Kept to show that cropping again writes a new file.
        String shotCrop = shot.crop_path_1;

        // The first page's top-left corner is dragged 40 px right and down, then the batch is cropped.
        CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, toCrop).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The crop view of the first page in the pager.
        CropImageView civ = (CropImageView) ((ViewPager) crop.findViewById(R.id.ip_crop_pager)).getChildAt(0).findViewById(R.id.iv_ape_show);
        drag(civ, 0, 40);
        click(crop, R.id.ib_ape_done);
        Intent toCompose = next(crop);
        assertEquals(ComposeActivity.class.getName(), toCompose.getComponent().getClassName());
        DbPhotoInfo page = list(toCompose).get(0), plain = list(toCompose).get(1);
        int movedX = Integer.parseInt(page.dotArrX_1.split(",")[0]);
        // The expected move is 40 view pixels times the view-to-image factor, e.g. 79 + 40 x 2.0 =
        // 159 for a factor of 2; the tolerance is 3 x the view's image scale.
        assertEquals(shotX + 40 * viewToImage(civ, civ.getImgScale()), movedX, 3 * civ.getImgScale());
        // Cropping writes a new crop file instead of overwriting the shot's file.
        assertNotEquals(shotCrop, page.crop_path_1);
        assertTrue(new File(page.crop_path_1).isFile());

        // Each page shows its crop; the first gets the black-and-white filter and a text watermark.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, toCompose).setup().visible().get();
        ShadowLooper.idleMainLooper();
        EditPictureView first = ReflectionHelpers.getField(compose, "editPictureView");
        // The compose view's base bitmap must equal the crop file pixel for pixel.
        assertTrue(first.getBaseBitmap().sameAs(TestPages.read(page.crop_path_1)));
        click(compose, R.id.compose_optimize);
        click(compose, R.id.ao_fl_heibai);
        // The black-and-white preview is made in the background; smallOpBitmap being set means it
        // is ready to confirm.
        waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(compose, "optimizeUtil"), "smallOpBitmap") != null);
        click(compose, R.id.ab_ib_confirm);
        // Confirming records optimize type 1001 and returns to edit mode 0, the state in which the
        // next tool can start.
        waitFor(() -> ((DbPhotoInfo) ReflectionHelpers.getField(compose, "dbPhotoInfo")).optimize_type == 1001
                && ((EditPictureView) ReflectionHelpers.getField(compose, "editPictureView")).getEditMode() == 0);
        click(compose, R.id.compose_safe);
        // Adds a text watermark; tapText then brings up its text dialog.
        click(compose, R.id.awm_tv_add);
        tapText(ReflectionHelpers.getField(compose, "editPictureView"));
        Warterdialog dialog = (Warterdialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_water_text)).setText("仅供审核");
        dialog.findViewById(R.id.btn_apply_done).performClick();
        click(compose, R.id.ab_ib_confirm);
        // The first page's watermark entry is set once the confirm has finished.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(compose, "waterInfos")).get(0) != null
                && ((EditPictureView) ReflectionHelpers.getField(compose, "editPictureView")).getEditMode() == 0);
        // The pager's second view shows the plain page.
        EditPictureView second = ((ComposePagerAdapter) ReflectionHelpers.getField(compose, "vpAdapter")).getEditeViewList().get(1);
        Bitmap placed = second.getBaseBitmap();
        assertTrue(placed.sameAs(TestPages.read(plain.crop_path_1)));
        // Turning the page replaces the second view's bitmap; the new one must still equal the
        // plain crop, so the first page's filter and watermark do not leak onto it.
        click(compose, R.id.page_right_bt);
        waitFor(() -> second.getBaseBitmap() != placed);
        assertTrue(second.getBaseBitmap().sameAs(TestPages.read(plain.crop_path_1)));
        // On a device the extras are parcelled when the next screen starts; here they are not, and
        // exitComposeOver empties CameraDataListInfo's list, which saveImgOptimize made the page list.
        CameraDataListInfo.setList(new ArrayList<>());
        click(compose, R.id.compose_ok);
        Intent toOver = next(compose);
        assertEquals(ComposeOverActivity.class.getName(), toOver.getComponent().getClassName());

        DBHelper db = DBHelper.getInstance(app);
        // The saved row is found by its new crop path, which is unique to this run.
        DbPhotoInfo row = ((Dao<DbPhotoInfo, Integer>) db.getDao(DbPhotoInfo.class)).queryForEq("crop_path_1", page.crop_path_1).get(0);
        DbFolderInfo folder = folderRow(row.foldername);
        // A camera batch from Home goes into a new folder whose name starts with
        // ConstantUtil.FOLDER_NAME.
        assertTrue(folder.directoryname.startsWith(ConstantUtil.FOLDER_NAME));
        // Both pages of the batch are counted.
        assertEquals(2, folder.pictureCount);
        // The dragged corners are stored as they left the crop screen.
        assertEquals(page.dotArrX_1, row.dotArrX_1);
        assertEquals(1001, row.optimize_type);
        // The watermark is a separate row, joined to the page by waterId.
        DbPhotoWaterInfo water = ((Dao<DbPhotoWaterInfo, Integer>) db.getDao(DbPhotoWaterInfo.class)).queryForId(row.waterId);
        assertEquals("仅供审核", water.textContent);
        // All three files that the saved rows point to must exist on disk.
        for (String path : new String[]{row.show_path, row.recover_show_path, water.uWaterPath}) {
            assertTrue(path, new File(path).isFile());
        }

        // PDF share and print give a readable PDF of both pages, JPG share a URI each, save a file each; then "完成".
        ComposeOverActivity over = Robolectric.buildActivity(ComposeOverActivity.class, toOver).setup().get();
        // PDF share and print both open the PDF viewer; the file named in pdfpath must parse with
        // iText and have 2 pages.
        for (int id : new int[]{R.id.ll_compose_share_pdf, R.id.ll_compose_share_print}) {
            click(over, id);
            Intent toPdf = shadowOf(over).getNextStartedActivity();
            assertEquals(MuPDFActivity.class.getName(), toPdf.getComponent().getClassName());
            assertEquals(2, new PdfReader(toPdf.getStringExtra("pdfpath")).getNumberOfPages());
        }
        click(over, R.id.ll_compose_share_jpg);
        // JPG share starts a chooser whose wrapped ACTION_SEND_MULTIPLE intent carries one URI per
        // page.
        Intent jpg = shadowOf(over).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        assertEquals(2, jpg.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        click(over, R.id.ll_compose_share_save);
        // Save writes into a folder of the same name under external storage, one non-empty file
        // per page.
        File[] saved = new File(Environment.getExternalStorageDirectory(), folder.directoryname).listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertTrue(file.length() > 0);
        }
        // Nothing before 完成 has finished the screen.
        assertFalse(over.isFinishing());
        click(over, R.id.compose_over_ok);
        // 完成 finishes the screen and sets the static completion flag.
        assertTrue(over.isFinishing() && MyApplication.isClickCameraComplete);
        // When the camera comes back with that flag set, it finishes too.
        camera.pause().resume();
        assertTrue(camera.get().isFinishing());
    }

    /** Shot from a folder screen, the batch lands in that folder; "新拍" then leaves the camera open for the next shot. */
    @Test
    public void shotFromAFolderIsSavedIntoIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = home();
        // The folder name is 发票 followed by nanoTime.
        String name = newFolder(home, "发票");
        DirectoryManagerActivity dir = openFolder(home, name, DirectoryManagerActivity.class);
        click(dir, R.id.ib_ad_fiml);
        Intent toCamera = next(dir);
        // The camera receives the folder name as DIRECTORY_NAME.
        assertEquals(name, toCamera.getStringExtra(ConstantUtil.DIRECTORY_NAME));
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
        CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, shoot(camera.get(), 1)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(crop, R.id.ib_ape_done);
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, next(crop)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(compose, R.id.compose_ok);
        ComposeOverActivity over = Robolectric.buildActivity(ComposeOverActivity.class, next(compose)).setup().get();

        List<DbPhotoInfo> rows = pages(name);
        assertEquals(1, rows.size());
        // The page shot in the camera's default mode is stored with image type 1008.
        assertEquals(1008, rows.get(0).img_type);
        DbFolderInfo folder = folderRow(name);
        assertEquals(1, folder.pictureCount);
        // A plain page has no show image: the cover is its crop.
        assertEquals(rows.get(0).crop_path_1, folder.fristPictureName);

        // 新拍 finishes only the finish screen and leaves the completion flag false.
        click(over, R.id.compose_over_carmera);
        assertTrue(over.isFinishing());
        assertFalse(MyApplication.isClickCameraComplete);
        // So the camera survives its resume and hides the previous batch's thumbnail.
        camera.pause().resume();
        assertFalse(camera.get().isFinishing());
        assertEquals(View.GONE, camera.get().findViewById(R.id.rl_camera_thumb).getVisibility());
    }

    /** A refused camera permission opens no camera: system refusal (Home, folder screen), then the app's own dialog cancelled. */
    @Test
    public void refusedCameraPermissionOpensNoCamera() throws Exception {
        // Camera refused at the system level and the in-app refusal flag cleared, so the first tap
        // shows the app's permission dialog.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PreferenceUtil.putBoolean(app, "is_user_permission", false);
        HomeActivity home = home();
        click(home, R.id.ib_main_film);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof Permissdialog);
        // Accepting the app's dialog makes the system permission request.
        ask.findViewById(R.id.btn_apply_done).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity(); // the system's permission screen
        // The request is answered as refused: no screen may start, and an alert gives the reason.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请允许开启权限，否则无法拍照", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        DirectoryManagerActivity dir = openFolder(home, newFolder(home, "证件"), DirectoryManagerActivity.class);
        click(dir, R.id.ib_ad_fiml);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_done).performClick();
        request = shadowOf(dir).getLastRequestedPermission();
        shadowOf(dir).getNextStartedActivity();
        dir.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(dir).getNextStartedActivity());
        // On the folder screen the same refusal is reported in a toast instead of an alert.
        assertEquals("请允许开启权限，否则无法拍照", ShadowToast.getTextOfLatestToast());

        // Cancelled in the app's dialog: no system request; from then on only a toast, no dialog.
        click(home, R.id.ib_main_film);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_noapply_done).performClick();
        // Cancelling the app's dialog stores is_user_permission as true.
        assertTrue(PreferenceUtil.getBoolean(app, "is_user_permission", false));
        click(home, R.id.ib_main_film);
        // No new dialog appears; the latest is still the cancelled one, and only a toast points to
        // the settings.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertEquals("请前往设置开启应用相应权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Reset so the flag does not carry into other tests that share the preferences.
        PreferenceUtil.putBoolean(app, "is_user_permission", false);
    }

    /** The camera's A4 and double modes give 1005 and 1006 pages, which the crop screen turns into an A4 page and two cards on one page. */
    @Test
    public void a4AndDoubleModesGiveTheirPageTypesThroughTheCrop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Each mode gets a fresh camera screen.
        for (int mode : new int[]{R.id.ib_camera_a4mode, R.id.ib_camera_both}) {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            click(camera, mode);
            // Double mode takes two shots that become one page; A4 mode takes one.
            Intent toCrop = shoot(camera, mode == R.id.ib_camera_both ? 2 : 1);
            // Either way, one page reaches the crop screen.
            assertEquals(1, list(toCrop).size());
            CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, toCrop).setup().visible().get();
            ShadowLooper.idleMainLooper();
            click(crop, R.id.ib_ape_done);
            DbPhotoInfo page = list(next(crop)).get(0);
            Bitmap show = TestPages.read(page.show_path);
            // Both modes give show images with A4 proportions, 210/297 ≈ 0.707, within 0.01.
            assertEquals(210.0 / 297, (double) show.getWidth() / show.getHeight(), 0.01);
            if (mode == R.id.ib_camera_a4mode) {
                assertEquals(1005, page.img_type);
                assertEquals(0, page.paizhao_type);
            } else {
                assertEquals(1006, page.img_type);
                // Both shots' crop files are kept on the one page.
                assertTrue(new File(page.crop_path_1).isFile() && new File(page.crop_path_2).isFile());
                assertEquals(page.dotArrX_1, page.dotArrX_2); // the same frame shot twice
            }
        }
    }

    /** Invoice mode (票据, take type 2): the saved batch gets the enhance filter (1009) without a tap. */
    @Test
    public void invoiceShotsAreEnhancedOnSave() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // This mode-bar choice gives the page take type 2, checked below.
        click(camera, R.id.rb_am_double);
        CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, shoot(camera, 1)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(crop, R.id.ib_ape_done);
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, next(crop)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The compose screen applies the filter on its own; the wait ends when the page's optimize
        // type reaches 1009.
        waitFor(() -> ((DbPhotoInfo) ReflectionHelpers.getField(compose, "dbPhotoInfo")).optimize_type == 1009);
        click(compose, R.id.compose_ok);
        next(compose);
        // The compose screen's current page; its id finds the saved row.
        DbPhotoInfo page = (DbPhotoInfo) ReflectionHelpers.getField(compose, "dbPhotoInfo");
        DbPhotoInfo row = ((Dao<DbPhotoInfo, Integer>) DBHelper.getInstance(app).getDao(DbPhotoInfo.class)).queryForId(page.id);
        assertEquals(2, row.paizhao_type);
        assertEquals(1009, row.optimize_type);
        assertTrue(new File(row.show_path).isFile() && new File(row.recover_show_path).isFile());
        click(Robolectric.buildActivity(CameraActivity.class).setup().get(), R.id.rb_am_card); // the mode bar's choice is kept statically
    }

    /** Draws the picture view (which places the watermark text), then taps the middle of the text. */
    static void tapText(EditPictureView view) {
        // Drawing once places the watermark's handle rectangles, which are read below.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF a = ReflectionHelpers.getField(view, "mDeleteDstRect"), b = ReflectionHelpers.getField(view, "leftRect");
        // x is midway between the delete and left handle centres, and y midway between the delete
        // and bottom handle centres, which falls inside the text box: e.g. delete centre
        // (300,100), left centre x 100 and bottom centre y 200 give a tap at (200,150).
        float x = (a.centerX() + b.centerX()) / 2, y = (a.centerY() + ((RectF) ReflectionHelpers.getField(view, "buttomRect")).centerY()) / 2;
        // A down and an up at the same point make a tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

}
