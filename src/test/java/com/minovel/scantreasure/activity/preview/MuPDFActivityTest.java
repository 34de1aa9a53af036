/*
 * Checks that sharing a two-page batch as PDF from the finish screen writes a PDF with two pages,
 * and that MuPDFActivity then shows one view per page. The batch lives only in the intent's
 * PHOTO_LIST extra, with white 300 x 400 JPEGs written by page. The PDF is read with iText's
 * PdfReader from the pdfpath extra of the intent the finish screen started, and that same intent
 * then builds the preview.
 */
package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MuPDFActivityTest {

    @Test
    public void pdfSharedFromFinishScreenIsPreviewedPageByPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<DbPhotoInfo> batch = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DbPhotoInfo info = new DbPhotoInfo();
            // Each page has paizhao_type 1 and its JPEG as show_path.
            info.paizhao_type = 1;
            info.show_path = page(app, "page" + i + ".jpg");
            batch.add(info);
        }
        Intent intent = new Intent(app, ComposeOverActivity.class);
        intent.putExtra(ConstantUtil.PHOTO_LIST, batch);
        ComposeOverActivity over = Robolectric.buildActivity(ComposeOverActivity.class, intent).setup().get();
        // The wait is longer than the 500 ms fast-click guard, so the share tap that follows is
        // not dropped.
        Thread.sleep(600);
        over.findViewById(R.id.ll_compose_share_pdf).performClick();

        Intent toPdf = shadowOf(over).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), toPdf.getComponent().getClassName());
        // The PDF on disk must have one page per batch entry.
        assertEquals(2, new PdfReader(toPdf.getStringExtra("pdfpath")).getNumberOfPages());
        MuPDFActivity pdf = Robolectric.buildActivity(MuPDFActivity.class, toPdf).setup().get();
        // pdfprew_layout must hold one child per PDF page.
        assertEquals(2, ((ViewGroup) pdf.findViewById(R.id.pdfprew_layout)).getChildCount());
    }

    private static String page(Application app, String name) throws Exception {
        // The white JPEG is written at quality 90; try-with-resources closes the stream before the
        // path is returned.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
