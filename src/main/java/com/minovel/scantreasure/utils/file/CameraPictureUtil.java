/*
 * Turns camera shots into corrected document images by driving a native detectlineAPI instance:
 * corners are detected, the photo is warped to those corners, and the cropped pixels are read back
 * and saved as JPEGs in the app's files directory. The api keeps its latest result internally, so
 * each warp, rotate, A4 or synthesis call has to be followed by getCropWH and getCropImg before
 * the next api call replaces that result. a4AndDoublePicture chains detection with either the
 * single A4 path or the two-sided path. The two-sided path crops both sides, rounds their corners
 * and merges them into one file. Failures come back as empty strings, null, -1 or an empty list.
 */
package com.minovel.scantreasure.utils.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.minovel.detectline.DetectConfig;
import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.bean.CropToolPictureInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.show.ETLogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPictureUtil {



    /**
     * 拍摄照片--A4纸张保存矫正后图片
     */
    public static String saveA4CameraPicture(Context context, byte[] data, detectlineAPI api, int nType, int[] X, int[] Y, int imgHeight, boolean isSetOrientation) {

        // The corrected image is written to this path twice: once after warping, then overwritten
        // with the A4-adapted result, which is the path returned.
        String showPath = context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
        long s = System.currentTimeMillis();
        int[] newY, newX;

        // With isSetOrientation each corner (x, y) becomes (y, imgHeight - x) and the corner order
        // shifts by one, so new corner 0 comes from old corner 1. For imgHeight 1000 and old
        // corner 1 at (200, 300), new corner 0 is (300, 800).
        if (isSetOrientation) {
            newY = new int[]{Y[1], imgHeight - X[1], Y[2], imgHeight - X[2], Y[3], imgHeight - X[3], Y[0], imgHeight - X[0]};
            newX = new int[]{newY[0], newY[2], newY[4], newY[6]};
            newY = new int[]{newY[1], newY[3], newY[5], newY[7]};
        } else {
            newY = Y;
            newX = X;
        }

        /**图片矫正*/
        if (api.warpPerspectivePhoto(data, nType, newX, newY) != 0) {
            return "";
        }

        /**拿到矫正之后的数据*/
        int[] wh1 = new int[2];
        // Reads the size of the image the warp just produced; the pixel buffer must hold exactly
        // w1 * h1 entries before getCropImg fills it.
        api.getCropWH(wh1);
        int w1 = wh1[0];
        int h1 = wh1[1];
        int[] rgb1 = new int[w1 * h1];
        api.getCropImg(rgb1, w1, h1);
        // The length is zero when the api reports a zero width or height.
        if (rgb1.length == 0) {
            return "";
        }
        try {
            Bitmap qcBitmap = Bitmap.createBitmap(rgb1, w1, h1, Bitmap.Config.RGB_565);
            // Type 0 results get white rounded corners before being saved.
            if (nType == 0)
                qcBitmap = toRoundCorner(qcBitmap);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(showPath));
            qcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            qcBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /**调整方向*/
        if (isSetOrientation && (w1 >= h1 || nType != 2)) {
            api.rotateImg(showPath, 1);
        }

        /**调整到A4纸张大小*/
        api.adaptA4(showPath, nType);

        /**拿到最终的数据*/
        int[] wh2 = new int[2];
        // adaptA4 replaces the api's current image, so its size is read again here, and the second
        // save overwrites the first at showPath.
        api.getCropWH(wh2);
        int w2 = wh2[0], h2 = wh2[1];
        int[] rgb2 = new int[w2 * h2];
        api.getCropImg(rgb2, w2, h2);
        if (rgb2.length == 0) {
            return "";
        }

        try {
            Bitmap tcBitmap = Bitmap.createBitmap(rgb2, w2, h2, Bitmap.Config.RGB_565);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(showPath));
            tcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            tcBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ETLogUtil.logTimeUse("a4完毕", s);

        return showPath;
    }

    /**
     * 拍摄照片--双面合成
     */
    public static int createBothPicture(String apFile, String fimgPath, String bimgPath, detectlineAPI api, int bothTcWay) {
        // Both input files are overwritten with rounded-corner copies, because
        // doubleSidedSynthesis reads the sides from those paths; the merged image goes to apFile.
        long s = System.currentTimeMillis();
        Bitmap fBitmap, bBitmap;
        Bitmap fSrc = BitmapFactory.decodeFile(fimgPath);
        Bitmap bSrc = BitmapFactory.decodeFile(bimgPath);
        if (fSrc == null || bSrc == null) {
            return -1;
        }
        fBitmap = toRoundCorner(fSrc);
        bBitmap = toRoundCorner(bSrc);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fimgPath));
            fBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            fBitmap.recycle();
            bos = new BufferedOutputStream(new FileOutputStream(bimgPath));
            bBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            bBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // bothTcWay is passed straight through to the synthesis call; the merged pixels are then
        // read back the same way as after a warp.
        api.doubleSidedSynthesis(fimgPath, bimgPath, bothTcWay);
        int[] wh = new int[2];
        api.getCropWH(wh);
        int w = wh[0];
        int h = wh[1];
        int[] imageDatas = new int[w * h];
        api.getCropImg(imageDatas, w, h);
        // Returns -1 when either side cannot be decoded or synthesis yields an empty image. A
        // failed JPEG write still returns 0.
        if (imageDatas.length == 0) {
            return -1;
        }
        Bitmap edBitmap = Bitmap.createBitmap(imageDatas, wh[0], wh[1], Bitmap.Config.RGB_565);
        File file = new File(apFile);
        // Any existing file at apFile is removed before the new JPEG is written.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            edBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            edBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ETLogUtil.logTimeUse("双面合成完毕", s);
        return 0;
    }

    /**
     * @Title: a4AndDoublePicture
     * @Description: a4和双面左右两种方式，获取四个顶点，获得矫正的图片
     */
    public static List<CropToolPictureInfo> a4AndDoublePicture(Context context,detectlineAPI api,CropToolPictureInfo firstPicture,CropToolPictureInfo secondPicture){
        // The list stays empty when firstPicture is null or a step fails; on success it holds one
        // entry for A4 or two for the two-sided case, and these are the same CropToolPictureInfo
        // objects that were passed in, updated in place.
        List<CropToolPictureInfo> pictureInfos = new ArrayList<>();
        if(firstPicture != null){
            if(firstPicture.isA4()){
                Bitmap originalImg = BitmapFactory.decodeFile(firstPicture.getBasePath());
                if(originalImg == null) return pictureInfos;
                int imgHeight = originalImg.getHeight();
                // Pixel bytes for the warp come from the decoded bitmap, while corner detection
                // reads the file itself.
                final byte[] data = BitmapUtils.bitToByte(originalImg);
                //自动识别
                CropToolPictureInfo picInfo = detectLinesImg(api,firstPicture,firstPicture.getBasePath());
                //生成对应图片
                String savePath = saveA4CameraPicture(context, data, api, picInfo.getnType(), picInfo.getM_lineX(), picInfo.getM_lineY(), imgHeight, false);
                if(TextUtils.isEmpty(savePath)) return pictureInfos;
                picInfo.setShowPath(savePath);
                pictureInfos.add(picInfo);
            }else{
                // In the two-sided case secondPicture must be non-null, since its base path is
                // read without a check.
                Bitmap originalImg1 = BitmapFactory.decodeFile(firstPicture.getBasePath());
                Bitmap originalImg2 = BitmapFactory.decodeFile(secondPicture.getBasePath());
                if(originalImg1 == null || originalImg2 == null) return pictureInfos;
                final byte[] frontData = BitmapUtils.bitToByte(originalImg1);
                final byte[] negativeData = BitmapUtils.bitToByte(originalImg2);
                CropToolPictureInfo frontInfo = detectLinesImg(api,firstPicture,firstPicture.getBasePath());
                CropToolPictureInfo negativeInfo = detectLinesImg(api,secondPicture,secondPicture.getBasePath());
                // Each side is cropped separately with no orientation change. An empty crop path
                // is passed on as is; createBothPicture then cannot decode it and returns -1.
                String fCropPath = CameraPictureUtil.saveCropPicture(context, api, frontData, frontInfo.getnType(), frontInfo.getM_lineX(), frontInfo.getM_lineY(),
                        originalImg1.getHeight(), false);
                String bCropPath = CameraPictureUtil.saveCropPicture(context, api, negativeData, negativeInfo.getnType(), negativeInfo.getM_lineX(), negativeInfo.getM_lineY(),
                        originalImg2.getHeight(), false);
                frontInfo.setCropPath(fCropPath);
                negativeInfo.setCropPath(bCropPath);
                // The merged image is saved to the front picture's show path, and the back
                // picture's resolution value selects the synthesis way.
                int bothCodeAll = CameraPictureUtil.createBothPicture(frontInfo.getShowPath(), fCropPath, bCropPath, api, negativeInfo.getResolution());
                if(bothCodeAll != 0)
                    return pictureInfos;
                pictureInfos.add(frontInfo);
                pictureInfos.add(negativeInfo);
            }
        }
        return pictureInfos;
    }

    private static CropToolPictureInfo detectLinesImg(detectlineAPI api,CropToolPictureInfo pictureInfo, String baseImg) {
        // The same object that came in is returned, with the detected corners and the detection
        // code stored on it; a null pictureInfo is returned unchanged.
        if(pictureInfo != null){
            pictureInfo.getnType();
            // detectCorners fills these four-element arrays in place, so they start zeroed and are
            // handed to the picture info afterwards.
            int[] x = {0, 0, 0, 0}, y = {0, 0, 0, 0};
            int detectCode = api.detectCorners(baseImg, DetectConfig.detectType, x, y);
            pictureInfo.setDetectCode(detectCode);
            Log.e("detectCode",""+detectCode);
            pictureInfo.setM_lineX(x);
            pictureInfo.setM_lineY(y);
        }
        return pictureInfo;
    }

    /**
     * 设置左右两个图片的四角和尺寸
     *
     * @param bitmap
     * @return Bitmap
     * @Title: toRoundCorner
     * @Description: 设置图片的圆角和尺寸
     */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        // Builds an ARGB copy in which only a rounded rectangle of the source survives, then
        // flattens it onto white so the cut corners become white rather than transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        // The radius is 318 / 5398 of the width, so a 1080-pixel-wide image gets a radius of about
        // 63.6 pixels.
        float roundPx = 318.0f * bitmap.getWidth() / 5398.0f;
        canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the white rounded rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        // The final bitmap uses the source's config, and JPEG output has no alpha, so painting
        // white first decides the corner color.
        final Bitmap output1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas1 = new Canvas(output1);
        canvas1.drawRect(0, 0, output1.getWidth(), output1.getHeight(), paint1);
        canvas1.drawBitmap(output, 0f, 0f, paint1);
        // Only the intermediate bitmap is recycled; the caller still owns the input and must
        // release it.
        output.recycle();
        return output1;
    }

    /**
     * 对保存的图片显示路径进行裁剪
     *
     * @return
     */
    public static String saveCropPicture(Context context, detectlineAPI api, byte[] data, int type, int[] x, int[] y, int imgHeight, boolean setOriginalOrientation) {
        // Writes to a new crop file name in the files directory and returns its path, or the empty
        // string when the warp fails or any step throws.
        File file = new File(context.getFilesDir(), StreamUtil.pictureName(ConstantUtil.CROP_NAME));
        int[] newX, newY;
        // Same corner rotation as in saveA4CameraPicture: each (x, y) becomes (y, imgHeight - x),
        // with the corner order shifted by one.
        if (setOriginalOrientation) {
            newY = new int[]{y[1], imgHeight - x[1], y[2], imgHeight - x[2], y[3], imgHeight - x[3], y[0], imgHeight - x[0]};
            newX = new int[]{newY[0], newY[2], newY[4], newY[6]};
            newY = new int[]{newY[1], newY[3], newY[5], newY[7]};
        } else {
            newX = x;
            newY = y;
        }
        if (api.warpPerspectivePhoto(data, type, newX, newY) != 0) {
            return "";
        }
        try {
            int[] wh = new int[2];
            api.getCropWH(wh);
            int w = wh[0];
            int h = wh[1];
            int[] imageDatas = new int[w * h];
            api.getCropImg(imageDatas, w, h);
            // A zero width or height makes createBitmap throw, and the catch below turns that into
            // an empty result.
            Bitmap bitmap = Bitmap.createBitmap(imageDatas, wh[0], wh[1], Bitmap.Config.RGB_565);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            bitmap.recycle();
        } catch (Exception e) {
            System.out.println("图像写入失败！");
            return "";
        }
        return file.toString();
    }

    /**
     * Cuts cropRect out of the image at path and returns that piece as Base64-encoded JPEG, or
     * null when decoding or any later step fails.
     */
    public static String cropPathRect(Context context,String path, Rect cropRect) {
        try{
            Bitmap originalImg = BitmapFactory.decodeFile(path);
            if (originalImg == null) {
                return null;
            }
            int width = cropRect.right - cropRect.left;
            int height = cropRect.bottom - cropRect.top;

            // A rect larger than the image is shrunk to one less than the image size: for an
            // 800-pixel-wide image and a 1000-wide rect, the width becomes 799. The left and top
            // offsets are not changed, so a rect that reaches past the image still makes
            // createBitmap throw, and null is returned.
            if (originalImg.getWidth() < width)
                width = originalImg.getWidth() - 1;
            if (originalImg.getHeight() < height)
                height = originalImg.getHeight() - 1;

            Bitmap backBitmap = Bitmap.createBitmap(originalImg, cropRect.left, cropRect.top,
                    width, height);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            backBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] data = stream.toByteArray();

            // The piece is also saved as CropTest.jpg in the files directory.
            BitmapUtils.saveBitmap(backBitmap,context.getFilesDir()+"/CropTest.jpg",100);

            stream.close();

            if (!originalImg.isRecycled())
                originalImg.recycle();
            if (!backBitmap.isRecycled())
                backBitmap.recycle();

            // Flag 0 is Base64.DEFAULT, so the output contains line breaks.
            return Base64.encodeToString(data, 0);

        }catch (Exception e){
            return null;
        }

    }

    public static String saveCropSingle(Context context, detectlineAPI api, String imgPath, int nType, int[] lineX, int[] lineY, int imgHeight) {
        // Unlike saveCropPicture, the api reads imgPath and writes cropPath itself, with no pixel
        // buffer passing through Java; a nonzero code yields the empty string.
        String cropPath = context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.CROP_NAME);
        //直接调用接口，对图片实时裁剪
        int cropCode = api.warpPerspectiveImage(imgPath, cropPath, nType, imgHeight, lineX, lineY);
        Log.e("cropCode", "" + cropCode);
        if (cropCode != 0) {
            return "";
        }
        return cropPath;
    }




    /**
     * 对裁剪的照片进行保存
     */
    public static void setSavePictures(final Activity context, final detectlineAPI api, final int moShi, final ArrayList<DbPhotoInfo> dbStartSaveList, final boolean isMore, final OnCropSaveListener listener) {
        // Copies files on a background thread and reports back on the UI thread only after every
        // bean has been handled.
        new Thread() {
            @Override
            public void run() {
                final String filesDir = context.getFilesDir() + "/";
                for (DbPhotoInfo bean : dbStartSaveList) {
                    // Beans that already have a show_path are left alone. For the rest, the copy
                    // source is crop_path_1 when isMore is set, image_path_1 when img_type is not
                    // 1008 or paizhao_type is 5, and crop_path_1 for the remaining img_type 1008
                    // beans.
                    if (isMore || bean.img_type != 1008 || bean.paizhao_type == 5) {
                        if (isMore) {
                            if (TextUtils.isEmpty(bean.show_path)) {
                                // The beans are changed on this worker thread, so readers should
                                // wait for onSuccess before using show_path.
                                bean.show_path = filesDir + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                                StreamUtil.copyFileUsingFileStreams(new File(bean.crop_path_1), new File(bean.show_path));
                            }
                        } else {
                            if (TextUtils.isEmpty(bean.show_path)) {
                                bean.show_path = filesDir + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                                StreamUtil.copyFileUsingFileStreams(new File(bean.image_path_1), new File(bean.show_path));
                            }
                        }
                    } else if (TextUtils.isEmpty(bean.show_path)) {
                        bean.show_path = filesDir + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                        StreamUtil.copyFileUsingFileStreams(new File(bean.crop_path_1), new File(bean.show_path));
                    }
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // listener must be non-null, or this call fails on the UI thread.
                        listener.onSuccess();
                    }
                });
            }
        }.start();
    }

    /**
     * setSavePictures calls only onSuccess; onProgress and onMax are not called anywhere in this
     * class.
     */
    public interface OnCropSaveListener {
        void onProgress(int complete);

        void onMax(int max);

        void onSuccess();
    }

}
