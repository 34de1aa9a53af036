package com.minovel.scantreasure.activity.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.itextpdf.text.pdf.PdfReader;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** J4: the finish screen's exports of a new batch (PDF share and push have their own tests). */
@RunWith(RobolectricTestRunner.class)
public class ComposeOverActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Two pages: JPG share to the chooser, print through a PDF of both pages (mode 0, as the code says), save into /sdcard/<folder>/ (gallery mode 2). */
    @Test
    public void exportTwoPagesAsJpgPrintAndSave() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtil.putInt(ctx, "picture_select_mode", 2);
        Pages.forgetFileProviderRoots();
        String folder = "合同" + System.nanoTime();
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class, new Intent(ctx, ComposeOverActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, Pages.batch(ctx, 2)).putExtra(ConstantUtil.DIRECTORY_NAME, folder)).setup().get();

        Pages.click(over.findViewById(R.id.ll_compose_share_jpg));
        Intent chooser = shadowOf(over).getNextStartedActivity();
        Intent jpg = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        assertEquals(2, jpg.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        Pages.click(over.findViewById(R.id.ll_compose_share_print));
        Intent toPdf = shadowOf(over).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), toPdf.getComponent().getClassName());
        assertEquals(2, new PdfReader(toPdf.getStringExtra("pdfpath")).getNumberOfPages());

        Pages.click(over.findViewById(R.id.ll_compose_share_save));
        String[] saved = new File(Environment.getExternalStorageDirectory(), folder).list();
        assertEquals(2, saved.length);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().contains(folder)).count());
    }

    /** One page goes straight to the system print service as a picture. */
    @Test
    public void printOnePage() throws Exception {
        Activity over = Robolectric.buildActivity(ComposeOverActivity.class, new Intent(ctx, ComposeOverActivity.class)
                .putExtra(ConstantUtil.PHOTO_LIST, Pages.batch(ctx, 1))).setup().get();
        List<String> jobs = Pages.printJobs(over);
        Pages.click(over.findViewById(R.id.ll_compose_share_print));
        assertEquals(Arrays.asList("etop_image.jpg - print0"), jobs);
    }
}
