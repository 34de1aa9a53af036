/*
 * Wraps the native line-detection API for two jobs: resizing an image into a file, and finding
 * corner lines in NV21 camera preview frames. etopInputCompress and detectPreview share one lazily
 * created detectlineAPI and two fixed four-element coordinate arrays. etopCompress uses a fresh
 * instance of its own. setbDetect turns preview detection on or off.
 */
package com.minovel.scantreasure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.minovel.detectline.DetectConfig;
import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.inteface.PreviewDetectListener;
import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.nio.ByteBuffer;

public class DetectLineUtil {

    private static detectlineAPI detectAPI;
    /**
     * The same two array objects are handed to the listener on every frame. A listener that keeps
     * coordinates beyond its callback has to copy them.
     */
    private static final int[] line_x = new int[]{0, 0, 0, 0};
    private static final int[] line_y = new int[]{0, 0, 0, 0};
    private static boolean bDetect = true;

    public static void etopCompress(double yasuo_wh, byte[] data, String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        //计算压缩时间
        long timeMillis = System.currentTimeMillis();
        detectlineAPI detectAPI = new detectlineAPI();
        // The target size is the decoded size times yasuo_wh, truncated to int. For example,
        // 4000×3000 with 0.5 becomes 2000×1500.
        detectAPI.ZoomImageB(bitmap, path, quality, (int) (bitmap.getWidth() * yasuo_wh), (int) (bitmap.getHeight() * yasuo_wh), 40);
        ETLogUtil.logTimeUse("压缩时间：", timeMillis);
    }

    public static int etopInputCompress(double yasuo_wh, Bitmap bitmap, String path, int quality) {
        if (detectAPI == null){
            detectAPI = new detectlineAPI();
        }
        Log.e("detectAPI","etopInputCompress");
        int ret = detectAPI.ZoomImageB(bitmap, path, quality, (int) (bitmap.getWidth() * yasuo_wh), (int) (bitmap.getHeight() * yasuo_wh), 50);
        return ret;
    }

    public static void setbDetect(boolean b) {
        bDetect = b;
    }

    //对图像进行检测,相机预览的图片
    public static void detectPreview(byte[] data, int ww, int wh, PreviewDetectListener listener) {
        // An empty frame, or detection switched off, returns before the listener is called, so no
        // callback happens for that frame.
        if (data.length == 0 || !bDetect) {
            return;
        }
        // The frame is copied into a new array, so the native call works on its own buffer rather
        // than the caller's.
        byte[] data1 = new byte[data.length];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.get(data1);
        if (detectAPI == null) {
            detectAPI = new detectlineAPI();
        }
        detectAPI.detectCornersNV21(data1, ww, wh, DetectConfig.detectType, line_x, line_y, 0);
        listener.onDetectLine(line_x, line_y);
    }

}
