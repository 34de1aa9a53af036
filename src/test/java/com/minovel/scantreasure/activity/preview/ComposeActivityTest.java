/*
 * Builds ComposeActivity from an intent carrying five camera pages and steps to the last one. It
 * opens CropPictureActivity2 through the edit button and feeds that screen's result back, then
 * deletes the page through the confirm dialog. The checks are that the crop request names index 4,
 * that returning leaves every page's image_path_1 in place, and that after the delete the fourth
 * page is current out of four. The camera's shared page list is cleared at the end so that it does
 * not carry over to other tests.
 */
package com.minovel.scantreasure.activity.preview;

import static com.minovel.scantreasure.activity.JobSteps.click;
import static com.minovel.scantreasure.activity.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.file.TestPages;
import com.minovel.scantreasure.view.EditPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import standin.StandIn;

/** The last page of a batch is re-cropped from its own crop screen and corrected, then deleted; the other pages stay. */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {

    @Test
    public void lastPageIsRecroppedThenDeletedAndTheOthersStay() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<DbPhotoInfo> pages = new ArrayList<>();
        String[] shots = new String[5];
        // Each page's crop is its own scan, and its corners span the whole 640 x 480 image, so all
        // five start uncropped.
        for (int i = 0; i < 5; i++) {
            DbPhotoInfo page = new DbPhotoInfo();
            page.image_path_1 = shots[i] = context.getFilesDir() + "/batch_src" + i + ".jpg";
            TestPages.write(page.image_path_1, 640, 480, 300, 200, 0f, Color.rgb(235, 235, 230));
            page.crop_path_1 = page.image_path_1;
            page.dotArrX_1 = "0,640,640,0,";
            page.dotArrY_1 = "0,0,480,480,";
            page.show_path = "";
            page.img_type = 1008;
            page.paizhao_type = 1;
            pages.add(page);
        }
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, new Intent(context, ComposeActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, pages).putExtra(ConstantUtil.CAMERA_FROM, true)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Four taps on the right button move from page 1 to page 5.
        for (int i = 0; i < 4; i++) {
            click(compose, R.id.page_right_bt);
        }
        click(compose, R.id.compose_edit);
        Intent toCrop = shadowOf(compose).getNextStartedActivity();
        // The index is zero-based, so 4 is the fifth page.
        assertEquals(4, toCrop.getIntExtra(ConstantUtil.SELECT_POSTION, -1));

        // The crop screen opened on page 5 has made views for pages 1, 2, 4 and 5 only.
        CropPictureActivity2 crop = Robolectric.buildActivity(CropPictureActivity2.class, toCrop).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(crop, R.id.ib_ape_done);
        // Done sets its result intent later, so the result is polled before it is handed back to
        // ComposeActivity.
        waitFor(() -> shadowOf(crop).getResultIntent() != null);
        shadowOf(compose).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        ArrayList<DbPhotoInfo> shown = ReflectionHelpers.getField(compose, "dbPhotoInfos");
        // The corrected page (300 x 200) is shown once it has been stored in the list.
        waitFor(() -> {
            Bitmap page = ((EditPictureView) ReflectionHelpers.getField(compose, "editPictureView")).getBaseBitmap();
            return page != null && page.getWidth() == 300;
        });
        // The correction must not replace any page's scan path, including the other four pages'.
        for (int i = 0; i < 5; i++) {
            assertEquals(shots[i], shown.get(i).image_path_1);
        }

        click(compose, R.id.compose_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Four pages remain, and the last of them is current.
        assertEquals("4/4", ((TextView) compose.findViewById(R.id.page_cur_text)).getText().toString());
        // The current page is now the former fourth page.
        assertEquals(shots[3], ((DbPhotoInfo) ReflectionHelpers.getField(compose, "dbPhotoInfo")).image_path_1);
        // The delete made the four pages the camera's batch; the next test's camera starts empty.
        CameraDataListInfo.getList().clear();
    }
}
