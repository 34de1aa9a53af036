/*
 * Checks four filters of OptimizeUtil by image statistics rather than exact pixels. setUp draws a
 * 400 by 300 grey page with a left-to-right light gradient and rows of dark bars, saves it as JPEG
 * and measures it. Each test selects a filter by its code through setChoseIndex, runs
 * optimizeBitmap on the file and compares the output's measures against the source's, as ratios or
 * offsets.
 */
package com.minovel.scantreasure.utils.edit;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;

import com.minovel.scantreasure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** Each filter, chosen by its optimize code, writes an image changed the way its name says. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeUtilTest {

    private Activity activity;
    private OptimizeUtil util;
    private String source;
    private double[] before;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        util = new OptimizeUtil(activity, 320, 480, LayoutInflater.from(activity).inflate(R.layout.include_edit_optimize, null));
        // A grey page lit unevenly (140 to 200) with lines of dark grey "text".
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 400, 0, Color.rgb(140, 140, 140), Color.rgb(200, 200, 200), Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(90, 90, 90));
        // Bars 20 by 6 pixels, every 30 pixels across and every 20 down, from y 30 to 270.
        for (int y = 30; y < 280; y += 20) {
            for (int x = 20; x < 370; x += 30) canvas.drawRect(x, y, x + 20, y + 6, paint);
        }
        source = activity.getFilesDir() + "/page.jpg";
        try (FileOutputStream out = new FileOutputStream(source)) {
            page.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Measured once per test, since setUp runs again before each test.
        before = stats(source);
    }

    /** {mean, standard deviation, mean |horizontal step|, share of near-black/near-white pixels} of the luminance. */
    private static double[] stats(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        double sum = 0, sq = 0, step = 0, bw = 0;
        int prev = 0;
        for (int i = 0; i < px.length; i++) {
            // Integer luminance with weights 299, 587 and 114 per thousand; e.g. rgb(90, 90, 90)
            // gives 90.
            int l = (Color.red(px[i]) * 299 + Color.green(px[i]) * 587 + Color.blue(px[i]) * 114) / 1000;
            sum += l;
            sq += l * l;
            // The first pixel of each row is skipped, so the step never compares across a row
            // wrap.
            if (i % w != 0) step += Math.abs(l - prev);
            // On the source, the gradient (140 to 200) and the bars (90) all fall between 48 and
            // 207, so this share starts small.
            if (l < 48 || l > 207) bw++;
            prev = l;
        }
        double mean = sum / px.length;
        // The standard deviation comes from the mean of the squares minus the squared mean.
        return new double[]{mean, Math.sqrt(sq / px.length - mean * mean), step / px.length, bw / px.length};
    }

    private double[] filtered(int code) {
        util.setChoseIndex(code);
        String out = util.optimizeBitmap(activity, source);
        // The output must go to a new path, so the source file, and the before values taken from
        // it, stay intact.
        assertNotEquals(source, out);
        return stats(out);
    }

    @Test
    public void enhanceRaisesContrast() {
        // Enhance (1009) must raise the standard deviation by at least 30%.
        assertTrue(filtered(1009)[1] > before[1] * 1.3);
    }

    @Test
    public void sharpenStrengthensEdges() {
        // Sharpen (1003) must raise the mean step between neighbours by at least 30%.
        assertTrue(filtered(1003)[2] > before[2] * 1.3);
    }

    @Test
    public void binaryLeavesOnlyBlackAndWhite() {
        assertTrue(before[3] < 0.5);
        // Binary (1001) must turn over 95% of pixels near-black or near-white, from under half in
        // the source.
        assertTrue(filtered(1001)[3] > 0.95);
    }

    @Test
    public void brightRaisesTheMean() {
        // Bright (1004) must raise the mean luminance by more than 15 levels.
        assertTrue(filtered(1004)[0] > before[0] + 15);
    }
}
