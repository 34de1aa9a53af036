package com.minovel.scantreasure.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.minovel.scantreasure.activity.preview.Pages;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules every PDF of the app follows: page mode from the settings, and the mark when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PdfCreateUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        PreferenceUtil.putBoolean(ctx, "user_login_tag", false);
        PreferenceUtil.putInt(ctx, "pdf_select_mode", 2);
    }

    /** Mode 1 (original): A4 wide, as tall as the picture's ratio; mode 2 (A4): every page A4. */
    @Test
    public void pageModeOriginalFollowsThePictureA4IsFixed() throws Exception {
        PreferenceUtil.putBoolean(ctx, "user_login_tag", true);
        PreferenceUtil.putInt(ctx, "pdf_select_mode", 1);
        Rectangle original = pdf(1, 1200, 600).getPageSize(1);
        assertEquals(595.3, original.getWidth(), 0.5);
        assertEquals(297.6, original.getHeight(), 0.5);

        PreferenceUtil.putInt(ctx, "pdf_select_mode", 2);
        Rectangle a4 = pdf(1, 1200, 600).getPageSize(1);
        assertEquals(595, a4.getWidth(), 0.5);
        assertEquals(842, a4.getHeight(), 0.5);
    }

    /** Not logged in: the logo and the mark text are on the page; logged in: only the picture. */
    @Test
    public void markOnlyWhenNotLoggedIn() throws Exception {
        PdfReader marked = pdf(1, 300, 400);
        assertEquals(2, images(marked));
        assertTrue(PdfTextExtractor.getTextFromPage(marked, 1).contains("扫描宝生成"));

        PreferenceUtil.putBoolean(ctx, "user_login_tag", true);
        PdfReader plain = pdf(1, 300, 400);
        assertEquals(1, images(plain));
        assertFalse(PdfTextExtractor.getTextFromPage(plain, 1).contains("扫描宝生成"));
    }

    /** On A4 pages a scanned page (type 0), wide or as tall as a phone's frame, lies whole on the page, mark or not. */
    @Test
    public void scannedPagesLieWholeOnTheA4Page() throws Exception {
        for (boolean loggedIn : new boolean[]{false, true}) {
            PreferenceUtil.putBoolean(ctx, "user_login_tag", loggedIn);
            for (int[] size : new int[][]{{1772, 1120}, {1080, 1920}}) {
                PdfReader reader = pdf(0, size[0], size[1]);
                new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
                    public void renderImage(ImageRenderInfo info) {
                        Matrix m = info.getImageCTM();
                        String at = size[0] + "x" + size[1] + " at " + m;
                        assertTrue(at, m.get(Matrix.I31) >= 0 && m.get(Matrix.I32) >= 0);
                        assertTrue(at, m.get(Matrix.I31) + m.get(Matrix.I11) <= 595.5f);
                        assertTrue(at, m.get(Matrix.I32) + m.get(Matrix.I22) <= 842.5f);
                    }
                    public void beginTextBlock() { }
                    public void renderText(TextRenderInfo info) { }
                    public void endTextBlock() { }
                });
            }
        }
    }

    /** A one-page PDF made the way the finish screen makes it (doPDFShare), read back from the path it hands on. */
    private PdfReader pdf(int type, int w, int h) throws Exception {
        PhotoInfo info = new PhotoInfo();
        info.paizhao_type = type;
        info.showImagePath = Pages.page(ctx, "pdfpage.jpg", w, h);
        List<PhotoInfo> list = new ArrayList<>();
        list.add(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PdfCreateUtil.doPDFShare(activity, list, 0);
        return new PdfReader(shadowOf(activity).getNextStartedActivity().getStringExtra("pdfpath"));
    }

    private static int images(PdfReader reader) {
        return reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size();
    }
}
