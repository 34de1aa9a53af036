/*
 * Static helpers load, delete and update watermark records through an ORMLite Dao keyed on the
 * "id" column, draw watermark text onto a copy of a bitmap, and write bitmaps to JPEG files.
 * Drawing copies the source bitmap onto a new canvas and applies the record's ratioView scale. It
 * then hands the canvas to drawText for one placement or to drawMoreText for a tiled grid, as
 * singlestate chooses. The record's uWaterPath and LJ_YT_path name files on disk that the other
 * methods share: deleteWaterDatebase removes them, saveWaterBitmap and saveOptimize write them,
 * and getOptimize and getBitmap read them back.
 */
package com.minovel.scantreasure.utils.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class WaterMarkDBUtil {
    /**
     * Returns the first record whose "id" column equals id, or null when nothing matches or the
     * query throws SQLException; the exception is printed, not rethrown.
     */
    public static DbPhotoWaterInfo getWaterDatebase(Dao<DbPhotoWaterInfo, Integer> photoWaterDao, int id) {
        DbPhotoWaterInfo dbPhotoWaterInfo = null;
        List<DbPhotoWaterInfo> run = null;
        try {
            run = photoWaterDao.queryForEq("id", id);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // run stays null when the query failed, so both checks are needed before get(0).
        if (run != null && run.size() != 0) {
            dbPhotoWaterInfo = run.get(0);
        }
        return dbPhotoWaterInfo;
    }

    /**
     * 删除水印
     *
     * @param id
     * @param isDeleteOptimise
     */
    public static void deleteWaterDatebase(Dao<DbPhotoWaterInfo, Integer> photoWaterDao, int id, boolean isDeleteOptimise) {
        try {
            List<DbPhotoWaterInfo> run = photoWaterDao.queryForEq("id", id);
            // An id with no record is a no-op, and no file is touched.
            if (run.size() == 0) return;
            DbPhotoWaterInfo waterInfo = run.get(0);
            // The file at uWaterPath is removed on every call, but LJ_YT_path only when
            // isDeleteOptimise is true, so a caller that keeps the optimised image passes false.
            if (!TextUtils.isEmpty(waterInfo.uWaterPath))
                new File(waterInfo.uWaterPath).delete();
            if (isDeleteOptimise) {
                if (!TextUtils.isEmpty(waterInfo.LJ_YT_path))
                    new File(waterInfo.LJ_YT_path).delete();
            }
            // The row is deleted after its files, so a SQLException here leaves the row in place
            // with its files already removed.
            photoWaterDao.delete(waterInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取带水印图片bitmap
     *
     * @param bitmap
     * @param dbPhotoWaterInfo
     * @return
     */
    public static Bitmap setWaterBitmap(Bitmap bitmap, DbPhotoWaterInfo dbPhotoWaterInfo, int bitmapWidth, int bitmapHeight) {
        // The copy matches the input size but uses ARGB_4444, at 16 bits per pixel, half the
        // memory of the ARGB_8888 copy in saveWaterBitmap but with less colour precision;
        // bitmapWidth and bitmapHeight only bound drawMoreText's tiling and do not size the
        // result.
        Bitmap sourceBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_4444); // 背景图片
        Canvas canvas = new Canvas(sourceBitmap); // 新建画布

        canvas.drawBitmap(bitmap, 0, 0, null); // 画入背景图片

        // The scale is applied after the background is drawn, so it affects only the watermark
        // text, mapping the record's stored coordinates onto bitmap pixels; with ratioView 2, text
        // stored at x=100 lands at pixel 200.
        canvas.scale(dbPhotoWaterInfo.ratioView, dbPhotoWaterInfo.ratioView);


        if (dbPhotoWaterInfo.singlestate)
            drawText(dbPhotoWaterInfo, canvas);
        else
            drawMoreText(dbPhotoWaterInfo, canvas, bitmapWidth, bitmapHeight);

        canvas.save();
        return sourceBitmap;
    }


    /**
     * Draws the same way as setWaterBitmap and writes the result as JPEG at quality 100 to
     * savePath; write failures are printed and not reported to the caller.
     */
    public static void saveWaterBitmap(String savePath, Bitmap bitmap, DbPhotoWaterInfo dbPhotoWaterInfo, int realImageWidth, int realImageHeight, boolean saveOriginal) {
        Bitmap sourceBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888); // 背景图片
        Canvas canvas = new Canvas(sourceBitmap); // 新建画布

        canvas.drawBitmap(bitmap, 0, 0, null); // 画入背景图片

        canvas.scale(dbPhotoWaterInfo.ratioView, dbPhotoWaterInfo.ratioView);

        // realImageWidth and realImageHeight bound the tiled grid here.
        if (dbPhotoWaterInfo.singlestate)
            drawText(dbPhotoWaterInfo, canvas);
        else
            drawMoreText(dbPhotoWaterInfo, canvas, realImageWidth, realImageHeight);

        canvas.save();

        //保存带有水印的图片
        FileOutputStream fos = null;
        try {
            File outFile = new File(savePath);
            fos = new FileOutputStream(outFile);
            // JPEG has no alpha channel, so transparent pixels in the buffer are not kept in
            // the saved file.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fos) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Writes the un-watermarked input to the record's uWaterPath, the file getBitmap decodes
        // later to re-edit the watermark, so uWaterPath must already be set when saveOriginal is
        // true.
        if (saveOriginal) {
            saveBitmap(bitmap, dbPhotoWaterInfo.uWaterPath, 100);
        }
    }


    /**
     * 原图超低压缩
     *
     * @param dbPhotoWaterInfo
     * @param bitmap
     * @param context
     * @return
     */
    public static DbPhotoWaterInfo saveOptimize(DbPhotoWaterInfo dbPhotoWaterInfo, Dao<DbPhotoWaterInfo, Integer> photoWaterDao, Bitmap bitmap, Context context) {
        String optimize_path;
        // An existing LJ_YT_path is reused, so repeated calls overwrite one file; otherwise a new
        // name from StreamUtil.pictureName is placed in the app's files directory.
        if (TextUtils.isEmpty(dbPhotoWaterInfo.LJ_YT_path)) {
            optimize_path = context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.OP_YT_NAME);
        } else {
            optimize_path = dbPhotoWaterInfo.LJ_YT_path;
        }

        // When the write fails, the record is returned without the path and the Dao is not
        // touched.
        if (!saveBitmap(bitmap, optimize_path, 100)) {
            return dbPhotoWaterInfo;
        }
        // The returned record carries the path even if the update fails.
        dbPhotoWaterInfo.LJ_YT_path = optimize_path;

        try {
            photoWaterDao.update(dbPhotoWaterInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dbPhotoWaterInfo;
    }

    /**
     * 根据水印状态判断优化过的图片保存在哪里
     *
     * @param dbPhotoWaterInfo
     * @param dbPhotoInfo
     * @return
     */
    public static String getOptimize(DbPhotoWaterInfo dbPhotoWaterInfo, DbPhotoInfo dbPhotoInfo) {
        // The photo's own paths are tried in the order recover_show_path, show_path, crop_path_1,
        // then image_path_1, which is returned even if empty; dbPhotoInfo must not be null.
        String optimizePath;

        if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
            optimizePath = dbPhotoInfo.recover_show_path;
        } else if (!TextUtils.isEmpty(dbPhotoInfo.show_path)) {
            optimizePath = dbPhotoInfo.show_path;
        } else if (!TextUtils.isEmpty(dbPhotoInfo.crop_path_1)) {
            optimizePath = dbPhotoInfo.crop_path_1;
        } else {
            optimizePath = dbPhotoInfo.image_path_1;
        }

        // A watermark record overrides the photo's path: LJ_YT_path if set, otherwise uWaterPath
        // when optimize_type is 1002. For example, with show_path set, LJ_YT_path empty and
        // optimize_type 1002, the result is uWaterPath.
        if (dbPhotoWaterInfo != null) {
            if (!TextUtils.isEmpty(dbPhotoWaterInfo.LJ_YT_path)) {
                optimizePath = dbPhotoWaterInfo.LJ_YT_path;
            } else if (dbPhotoInfo.optimize_type == 1002) {
                optimizePath = dbPhotoWaterInfo.uWaterPath;
            }
        }
        return optimizePath;
    }


    /**
     * 获取当前需要操作的bitmap
     *
     * @param dbPhotoWaterInfo
     * @param dbPhotoInfo
     * @return
     */
    public static Bitmap getBitmap(DbPhotoWaterInfo dbPhotoWaterInfo, DbPhotoInfo dbPhotoInfo) throws OutOfMemoryError {
        //水印数据不为空时，取无水印图片的路径
        Bitmap bitmap = null;
        // With a record, uWaterPath is always the only source, with no fallback to the photo
        // paths; unlike getOptimize, recover_show_path is never read. BitmapFactory.decodeFile
        // returns null for a missing or undecodable file, and that null is returned.
        if (dbPhotoWaterInfo != null) {
            bitmap = BitmapFactory.decodeFile(dbPhotoWaterInfo.uWaterPath);
        } else {
            //依次取展示路径、裁剪路径、原图路径
            if (!TextUtils.isEmpty(dbPhotoInfo.show_path)) {
                bitmap = BitmapFactory.decodeFile(dbPhotoInfo.show_path);
            } else if (!TextUtils.isEmpty(dbPhotoInfo.crop_path_1)) {
                bitmap = BitmapFactory.decodeFile(dbPhotoInfo.crop_path_1);
            } else {
                bitmap = BitmapFactory.decodeFile(dbPhotoInfo.image_path_1);
            }
        }
        return bitmap;
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     * @param path
     * @param quality
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        FileOutputStream fos = null;
        // Any failure, including a null path, is printed and answered with false.
        try {
            File file = new File(path);
            fos = new FileOutputStream(file);
            // The result is compress's own success flag, so a file can exist on disk while false
            // is returned.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // Closing here and nulling fos stops the finally block from closing twice; a failure
            // in this close is caught below and gives false.
            fos.close();
            fos = null;
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void drawText(DbPhotoWaterInfo dataBean, Canvas canvas) {
        Rect rect = new Rect();
        Paint newPaint = new Paint();
        newPaint.setColor(dataBean.textColor);
        newPaint.setTextSize(dataBean.textSize);
        newPaint.setAntiAlias(true);
        newPaint.setTextAlign(Paint.Align.LEFT);
        newPaint.getTextBounds(dataBean.textContent, 0, dataBean.textContent.length(), rect);
        rect.offset(dataBean.bitmapTransX, dataBean.bitmapTransY);
        // save and restore bracket the scale and rotation so they apply only to this text; both
        // pivot on centerX and centerY and stack on top of the ratioView scale set by the caller.
        canvas.save();
        canvas.scale(dataBean.scaleNumber, dataBean.scaleNumber, dataBean.centerX, dataBean.centerY);
        canvas.rotate(dataBean.rotateAngle, dataBean.centerX, dataBean.centerY);
        // With LEFT alignment, bitmapTransX and bitmapTransY are the left end of the text
        // baseline.
        canvas.drawText(dataBean.textContent, dataBean.bitmapTransX, dataBean.bitmapTransY, newPaint);
        canvas.restore();
    }

    // 平铺绘制水印文字，行距固定为340，列距随文字长度变化
    private static void drawMoreText(DbPhotoWaterInfo dataBean, Canvas canvas, int bitmapWidth, int bitmapHeight) {
        Paint newPaint = new Paint();
        newPaint.setColor(dataBean.textColor);
        newPaint.setTextSize(dataBean.textSize);
        newPaint.setAntiAlias(true);
        newPaint.setTextAlign(Paint.Align.LEFT);
        // Unlike drawText, these transforms are not restored, so the whole grid is scaled and
        // tilted about the same pivot and the canvas keeps them after return.
        canvas.scale(dataBean.scaleNumber, dataBean.scaleNumber, dataBean.centerX, dataBean.centerY);
        canvas.rotate(dataBean.rotateAngle, dataBean.centerX, dataBean.centerY);
        int count = dataBean.textContent.length();
        int multiple;
        // Shorter text gets wider column spacing relative to its width: one character takes 5
        // widths, two take 4, three take 3, and four or more take 2.
        switch (count) {
            case 1:
                multiple = 5;
                break;
            case 2:
                multiple = 4;
                break;
            case 3:
                multiple = 3;
                break;
            default:
                multiple = 2;
                break;
        }
        int verticalY = dataBean.bitmapTransY;
        // These two loops draw the column at bitmapTransX from half an image height above the top
        // to half below the bottom. With bitmapHeight 1000 and bitmapTransY 300, upward draws
        // y=300, -40 and -380; downward draws 300, 640, 980 and 1320, then stops at 1660.
        while (verticalY > -bitmapHeight / 2) {
            canvas.drawText(dataBean.textContent, dataBean.bitmapTransX, verticalY, newPaint);
            verticalY -= 340;
        }
        verticalY = dataBean.bitmapTransY;
        while (verticalY < bitmapHeight * 1.5) {
            canvas.drawText(dataBean.textContent, dataBean.bitmapTransX, verticalY, newPaint);
            verticalY += 340;
        }
        // The column step is textWidth * multiple. For example, with textWidth 60 and a
        // two-character text, the step is 60 * 4 = 240. The column loops are skipped unless
        // textWidth is positive.
        for (int x = dataBean.bitmapTransX; dataBean.textWidth > 0 && x > -bitmapWidth / 2; x -= dataBean.textWidth * multiple) {
            for (int y = dataBean.bitmapTransY; y < bitmapHeight * 1.5; y += 340) {
                canvas.drawText(dataBean.textContent, x, y, newPaint);
            }
            for (int y = dataBean.bitmapTransY; y > -bitmapHeight / 2; y -= 340) {
                canvas.drawText(dataBean.textContent, x, y, newPaint);
            }
        }
        for (int x = dataBean.bitmapTransX; dataBean.textWidth > 0 && x < bitmapWidth * 1.5; x += dataBean.textWidth * multiple) {
            for (int y = dataBean.bitmapTransY; y < bitmapHeight * 1.5; y += 340) {
                canvas.drawText(dataBean.textContent, x, y, newPaint);
            }
            for (int y = dataBean.bitmapTransY; y > -bitmapHeight / 2; y -= 340) {
                canvas.drawText(dataBean.textContent, x, y, newPaint);
            }
        }
        canvas.drawText(dataBean.textContent, dataBean.bitmapTransX, dataBean.bitmapTransY, newPaint);
        newPaint.setColor(dataBean.textColor);
    }

    /**
     * Deletes any existing show_path file and returns a new path in the app's files directory from
     * pictureName(SHOW_NAME); dbPhotoInfo is not changed, so the caller must store the returned
     * path.
     */
    public static String getShow_Path(Context context, DbPhotoInfo dbPhotoInfo) {
        if (dbPhotoInfo != null && !TextUtils.isEmpty(dbPhotoInfo.show_path)) {
            File file = new File(dbPhotoInfo.show_path);
            file.delete();
        }
        return context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
    }
}
