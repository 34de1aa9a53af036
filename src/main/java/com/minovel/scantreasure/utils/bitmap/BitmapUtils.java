/*
 * Converts bitmaps to and from JPEG or PNG bytes and Base64 text through Base64Util, prepares
 * imported photos, and decodes files or resources at reduced size. compressImage turns an EXIF
 * orientation code into a rotation, caps the pixel count at the "phone_picturesize" preference,
 * and writes the result as JPEG. Both getSmallBitmap overloads follow one order: a bounds-only
 * decode, then calculateInSampleSize, then the real decode. No state is kept between calls.
 */
package com.minovel.scantreasure.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Base64 文本转 Bitmap，解码失败返回 null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Util.base64String2ByteFun(base64Data);
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Bitmap 按 JPEG 编码后转 Base64 文本（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return Base64Util.byte2Base64StringFun(bitToByte(bitmap));
    }

    /**
     * Bitmap 转 JPEG（质量 100）字节
     */
    public static byte[] bitToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 微信缩略图用：PNG 字节，needRecycle 为 true 时回收原图
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The recycle comes after compress has read the pixels; when needRecycle is true the
            // caller must not use bmp afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 导入相册图片：按 EXIF 方向旋转，像素数超过 "phone_picturesize"（默认 1400 万）时等比缩小，
     * 写成 JPEG 到 outFile。
     */
    public static void compressImage(String srcPath, File outFile, Bitmap bitmap, String orientation) {
        int degree = 0;
        // EXIF orientation codes 6, 3 and 8 mean the image must turn 90, 180 and 270 degrees; any
        // other value, null included, leaves it unrotated.
        if ("6".equals(orientation)) {
            degree = 90;
        } else if ("3".equals(orientation)) {
            degree = 180;
        } else if ("8".equals(orientation)) {
            degree = 270;
        }
        int maxPx = PreferenceUtil.getInt(MyApplication.getContext(), "phone_picturesize", 14000000);
        // Computed as long so a very large width times height cannot overflow int before the
        // comparison.
        long totalPx = (long) bitmap.getWidth() * bitmap.getHeight();
        float scale = 1f;
        // Example: 4000 x 5000 = 20,000,000 pixels against the default 14,000,000 gives scale =
        // sqrt(0.7), about 0.837, so roughly 3347 x 4183.
        if (totalPx > maxPx) {
            // Both sides shrink by the same factor, so the pixel count ends at about maxPx.
            scale = (float) Math.sqrt((double) maxPx / totalPx);
        }
        Bitmap result = bitmap;
        // With no rotation and no shrinking, the input bitmap is written directly without an extra
        // copy.
        if (degree != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Scaling is applied before rotation; createBitmap sizes the output to the transformed
            // bounds, so a 90 or 270 degree turn swaps width and height.
            matrix.postRotate(degree);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the copy made here is recycled; the bitmap passed in stays with the caller.
        if (result != bitmap) {
            result.recycle();
        }
    }

    /**
     * 按目标宽高采样读取图片文件
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 按目标宽高采样读取图片资源
     */
    public static Bitmap getSmallBitmap(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000 x 3000 image requested at 1000 x 750 gives halves 2000 x 1500; the loop
        // doubles to 2 and to 4, then stops because 2000 / 4 = 500 is below 1000, so 4 is returned
        // and the decode comes out 1000 x 750. An image no larger than requested keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 保存 JPEG 到 path（覆盖）
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
