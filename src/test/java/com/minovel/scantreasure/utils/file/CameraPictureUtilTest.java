/*
 * Runs CameraPictureUtil.a4AndDoublePicture on JPEGs drawn by TestPages, where a light page is
 * turned on a dark 640 x 480 frame and its true corners are known. picture() writes such a file,
 * hands the computed corners back to the caller and builds the CropToolPictureInfo that points at
 * it. The single-page test checks that the detected corners land within 6 px of the true ones and
 * that the shown image is an upright A4 page. The two-card test checks that each crop keeps the
 * card's ratio and that one A4 image holds the front above the back.
 */
package com.minovel.scantreasure.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.bean.CropToolPictureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Corner detection, perspective crop, A4 page and double-sided page, as a4AndDoublePicture runs them. */
@RunWith(RobolectricTestRunner.class)
public class CameraPictureUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final detectlineAPI api = new detectlineAPI();

    /**
     * corners is an out-parameter, because the method already returns the info: slot 0 gets the
     * four x values and slot 1 the four y values, in the order TL TR BR BL.
     */
    private CropToolPictureInfo picture(String name, int pw, int ph, float degrees, int color, int[][] corners) throws Exception {
        String path = context.getFilesDir() + "/" + name;
        int[][] c = TestPages.write(path, 640, 480, pw, ph, degrees, color);
        corners[0] = c[0];
        corners[1] = c[1];
        CropToolPictureInfo info = new CropToolPictureInfo();
        info.setBasePath(path);
        // Every picture shares this show path, and the double-sided test reads the combined page
        // from the front's copy.
        info.setShowPath(context.getFilesDir() + "/show_test.jpg");
        info.setResolution(2);
        return info;
    }

    @Test
    public void a4PageIsFoundStraightenedAndLaidOnA4() throws Exception {
        int[][] page = new int[2][];
        CropToolPictureInfo info = picture("a4.jpg", 300, 200, 12f, Color.rgb(235, 235, 230), page);
        info.setA4(true);
        info.setnType(3);

        List<CropToolPictureInfo> result = CameraPictureUtil.a4AndDoublePicture(context, api, info, null);

        assertEquals(1, result.size());
        assertEquals(0, info.getDetectCode());
        for (int i = 0; i < 4; i++) {
            // Comparing index by index means detection must return the corners in the same TL TR
            // BR BL order, not just the same set of points.
            assertEquals("x" + i, page[0][i], info.getM_lineX()[i], 6);
            assertEquals("y" + i, page[1][i], info.getM_lineY()[i], 6);
        }
        Bitmap a4 = TestPages.read(info.getShowPath());
        // 210 / 297 ≈ 0.707, so the result must be A4 in portrait.
        assertEquals(210.0 / 297, (double) a4.getWidth() / a4.getHeight(), 0.01);
        // The 300 x 200 page sits upright in the middle at its own scale, mark at its top-left.
        assertEquals(301, a4.getWidth(), 3);
        // The page's top-left corner sits 150 left and 100 above the centre, and the mark's middle
        // is 30 px in, which gives (-120, -70).
        assertTrue(TestPages.markAt(a4, -120, -70));
    }

    @Test
    public void twoCardsAreCroppedAndPutOnOnePage() throws Exception {
        int[][] c1 = new int[2][], c2 = new int[2][];
        // Cards of 85.6 x 54 mm, front yellowish, back bluish.
        CropToolPictureInfo front = picture("front.jpg", 342, 216, -8f, Color.rgb(250, 235, 150), c1);
        CropToolPictureInfo back = picture("back.jpg", 342, 216, 10f, Color.rgb(170, 225, 250), c2);

        List<CropToolPictureInfo> result = CameraPictureUtil.a4AndDoublePicture(context, api, front, back);

        assertEquals(2, result.size());
        for (CropToolPictureInfo side : result) {
            Bitmap crop = TestPages.read(side.getCropPath());
            assertEquals(342.0 / 216, (double) crop.getWidth() / crop.getHeight(), 0.03);
        }
        Bitmap both = TestPages.read(front.getShowPath());
        assertEquals(210.0 / 297, (double) both.getWidth() / both.getHeight(), 0.01);
        int w = both.getWidth(), h = both.getHeight();
        int top = both.getPixel(w / 2, h / 4), bottom = both.getPixel(w / 2, h * 3 / 4);
        // The front colour (250, 235, 150) has red beating blue by 100; the back (170, 225, 250)
        // has blue beating red by 80.
        assertTrue("front above", Color.red(top) > Color.blue(top) + 50);
        assertTrue("back below", Color.blue(bottom) > Color.red(bottom) + 50);
        // The OR sets the low four bits of each colour channel, so the check passes only for an
        // opaque pixel whose channels are all 240..255.
        assertEquals(Color.WHITE, both.getPixel(w / 2, h / 2) | 0x0F0F0F);
    }
}
