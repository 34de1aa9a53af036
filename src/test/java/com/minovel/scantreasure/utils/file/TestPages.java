package com.minovel.scantreasure.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test pictures: a light page turned by some degrees on a darker background, with a dark square
 * mark 15..45 px in from the page's top-left corner, so an upright result shows which way it faces.
 */
public final class TestPages {

    /** Writes the picture (w x h, page pw x ph centred) as JPEG; returns the page corners {x[4], y[4]}, TL TR BR BL. */
    public static int[][] write(String path, int w, int h, int pw, int ph, float degrees, int pageColor) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 60, 70));
        canvas.rotate(degrees, w / 2f, h / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(pageColor);
        RectF page = new RectF((w - pw) / 2f, (h - ph) / 2f, (w + pw) / 2f, (h + ph) / 2f);
        canvas.drawRect(page, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawRect(page.left + 15, page.top + 15, page.left + 45, page.top + 45, paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        double r = Math.toRadians(degrees);
        float[] dx = {-pw / 2f, pw / 2f, pw / 2f, -pw / 2f}, dy = {-ph / 2f, -ph / 2f, ph / 2f, ph / 2f};
        int[] x = new int[4], y = new int[4];
        for (int i = 0; i < 4; i++) {
            x[i] = (int) Math.round(w / 2.0 + dx[i] * Math.cos(r) - dy[i] * Math.sin(r));
            y[i] = (int) Math.round(h / 2.0 + dx[i] * Math.sin(r) + dy[i] * Math.cos(r));
        }
        return new int[][]{x, y};
    }

    public static Bitmap read(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static int lum(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    /**
     * True when, seen from the picture's centre, the mark is at (dx, dy) (dark) and not at the
     * three mirrored places (light): the page is upright and not mirrored.
     */
    public static boolean markAt(Bitmap b, int dx, int dy) {
        int cx = b.getWidth() / 2, cy = b.getHeight() / 2;
        return lum(b, cx + dx, cy + dy) < 100 && lum(b, cx - dx, cy + dy) > 150
                && lum(b, cx + dx, cy - dy) > 150 && lum(b, cx - dx, cy - dy) > 150;
    }
}
