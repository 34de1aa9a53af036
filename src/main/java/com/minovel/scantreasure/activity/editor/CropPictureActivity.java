/*
 * Lets the user adjust four crop corners on a downscaled preview of a stored photo, then warps the
 * full-size original by those corners and saves the results into the photo's database record.
 * initData loads the DbPhotoInfo named by the intent, and showPagerBitmap decodes a sampled
 * preview, fixes imgScale and places the starting corners. On the done button, getChangeXY turns
 * the view corners into original-image pixels, then clickDone runs on a worker thread: it rotates,
 * warps, applies any optimize filter, updates the database, and finally returns a result or opens
 * ComposeActivity on the UI thread. For paizhao_type 1, CorrectHttp runs first, and its callbacks
 * decide whether clickDone reuses the corrected crop. photoInfo, targetPath, imgScale and
 * aarX/aarY are shared between these steps and threads.
 */
package com.minovel.scantreasure.activity.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.camera.CameraActivity;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.inteface.HttpCorrectListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.CorrectUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.file.CameraPictureUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.CropImageView;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Handles its own button clicks; every button wired in initView is routed to onClick.
 */
public class CropPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    ImageButton ibApeTitleBack;
    TextView tvApeTitleName;
    ImageButton ibApeAmplify;
    ImageButton ibApeLeftRotation;
    ImageButton ibApeRightRotation;
    ImageButton ibApeDone;

//    先从本地加载图片，如果已有裁切点，则从数据库直接加载

    CropImageView civShow;
    LinearLayout rlApeBottom;
    private DBHelper dbHelper;
    private Dao<DbPhotoInfo, Integer> photoDao;
    private Dao daoMark;
    private int selectPosition;
    private PopupWindow popupSelectModeWindow;
    private int screenWidth;
    private int screenHeight;

    /**
     * Shared native helper that rotates, warps and saves the images; clickDone uses it on a worker
     * thread.
     */
    private detectlineAPI eiapi = new detectlineAPI();
    /**
     * Path handed back as the result; clickDone sets it for each image type, and editPicture
     * clears it to an empty string when a filter writes a separate file.
     */
    private String targetPath;
    private int takePhotoType;
    private DbPhotoInfo photoInfo = null;
    /**
     * Full-size source image the crop is computed from; initData sets it to the side being edited.
     */
    private String targetPrimiPath = "";
    /**
     * Ratio of original width to preview width, set in showPagerBitmap; view coordinates times
     * this give original-image pixels.
     */
    private float imgScale = 1.00f;
    /**
     * Tracks the amplify button state; onClick toggles it, and CropImageView's reset listener can
     * overwrite it.
     */
    private boolean isDefultDot = true;
    private MyProgressDialog dialog;
    private boolean isFront;
    /**
     * Corners as first shown, in preview coordinates; getChangeXY compares against them to detect
     * whether the user moved anything.
     */
    private int[] aarXBase = {0, 0, 0, 0};
    private int[] aarYBase = {0, 0, 0, 0};
    /**
     * Corners in original-image pixels, filled by getChangeXY and passed to every
     * warpPerspectiveImage call.
     */
    private int[] aarX = {0, 0, 0, 0};
    private int[] aarY = {0, 0, 0, 0};
    /**
     * True when opened from the camera; it decides where both the back button and a finished save
     * navigate.
     */
    private boolean bFormCamera = false;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_crop);
        initView();
        // The screen size must be read before initData, because showPagerBitmap divides the image
        // size by these values.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        initData();


    }

    private void initView() {
        ibApeTitleBack = (ImageButton) findViewById(R.id.ib_ape_title_back);
        tvApeTitleName = (TextView) findViewById(R.id.tv_ape_title_name);
        ibApeAmplify = (ImageButton) findViewById(R.id.ib_ape_amplify);
        ibApeLeftRotation = (ImageButton) findViewById(R.id.ib_ape_left_rotation);
        ibApeRightRotation = (ImageButton) findViewById(R.id.ib_ape_right_rotation);
        ibApeDone = (ImageButton) findViewById(R.id.ib_ape_done);
        civShow = (CropImageView) findViewById(R.id.iv_ape_show);
        rlApeBottom = (LinearLayout) findViewById(R.id.rl_ape_bottom);

        ibApeTitleBack.setOnClickListener(this);
        ibApeAmplify.setOnClickListener(this);
        ibApeLeftRotation.setOnClickListener(this);
        ibApeRightRotation.setOnClickListener(this);
        ibApeDone.setOnClickListener(this);

    }

    private void initData() {

        Intent intent = getIntent();
        // The picture id defaults to 0, and the first row matching it is used as the record being
        // edited.
        int pictureid = intent.getIntExtra(ConstantUtil.PICTUREID, 0);
        selectPosition = intent.getIntExtra(ConstantUtil.SELECT_POSTION, -1);
        bFormCamera = intent.getBooleanExtra(ConstantUtil.CAMERA_FROM, false);
        dbHelper = DBHelper.getInstance(getApplicationContext());
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        daoMark = dbHelper.getDao(DbPhotoWaterInfo.class);
        try {
            photoInfo = photoDao.queryForEq("id", pictureid).get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        takePhotoType = photoInfo.paizhao_type;

        // Every type except 1006 shows the first image with its saved corners. For 1006, the
        // isFront extra (default true) picks side 1 or side 2, and targetPath starts as that
        // side's crop file.
        if (photoInfo.img_type != 1006) {
            targetPrimiPath = photoInfo.image_path_1;
            showPagerBitmap(photoInfo.image_path_1, photoInfo.dotArrX_1, photoInfo.dotArrY_1);
        } else if (photoInfo.img_type == 1006) {//证件照
            isFront = intent.getBooleanExtra("isFront", true);//判断是正面还是反面

            if (isFront) {
                targetPath = photoInfo.crop_path_1;
                targetPrimiPath = photoInfo.image_path_1;
                showPagerBitmap(photoInfo.image_path_1, photoInfo.dotArrX_1, photoInfo.dotArrY_1);
            } else {
                targetPath = photoInfo.crop_path_2;
                targetPrimiPath = photoInfo.image_path_2;
                showPagerBitmap(photoInfo.image_path_2, photoInfo.dotArrX_2, photoInfo.dotArrY_2);
            }
        }
        // Turns on the crop lines once the image and corners are set.
        civShow.setIsLineShow(true);
    }


    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are dropped.
        if (AppUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ib_ape_title_back) {//返回
            if (bFormCamera)
                startActivity(new Intent(this, CameraActivity.class));
            finish();
        } else if (id == R.id.ib_ape_amplify) {//放大
            // Passes the opposite of the current state to the view, swaps the icon to match, then
            // flips the flag.
            civShow.setChangeDotState(!isDefultDot);
            ibApeAmplify.setImageResource(isDefultDot ? R.mipmap.dot_reset : R.mipmap.dot_full);
            isDefultDot = !isDefultDot;
        } else if (id == R.id.ib_ape_left_rotation) {//左旋转
            civShow.setLeftRotation();
        } else if (id == R.id.ib_ape_right_rotation) {//右旋转
            civShow.setRightRotation();
        } else if (id == R.id.ib_ape_done) {//确认
            // getChangeXY also fills aarX/aarY and writes the corner strings into photoInfo, so it
            // must run before any save. If nothing moved, the screen closes without saving or
            // setting a result.
            if (!getChangeXY()) {
                finish();
                return;
            }
            if (civShow.canRightCrop()) {
                dialog = new MyProgressDialog(this);
                dialog.show();
                dialog.setTextMessage("正在保存图像...");
                // paizhao_type 1 goes through correction first; the progress dialog shown here is
                // dismissed inside clickDone's UI-thread step.
                if (photoInfo.paizhao_type == 1) {
                    CorrectHttp();
                } else {
                    clickDone(false);
                }
            } else {
                ETToastUtil.show(getApplicationContext(), "无法裁切！");
            }
        }
    }

    //    是否纠正
    private void CorrectHttp() {
        // Correction runs off the UI thread. On success, crop_path_1 is replaced by the corrected
        // file and clickDone(true) copies it instead of warping again. On failure,
        // clickDone(false) warps locally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CorrectUtil.CorrectHttpImage(CropPictureActivity.this, true, targetPrimiPath, photoInfo,
                        photoInfo.crop_path_1, new HttpCorrectListener() {
                            @Override
                            public void CorrectCallBack(String saveAsFile) {
                                ETLogUtil.e("扭曲矫正结果:" + saveAsFile);
                                photoInfo.crop_path_1 = saveAsFile;

                                clickDone(true);
                            }

                            @Override
                            public void FailedCorrect() {
                                ETLogUtil.e("扭曲矫正失败");
                                clickDone(false);
                            }
                        });
            }
        }).start();
    }

    private void clickDone(final boolean isCorrect) {
        // The resolution preference, default 2, is passed to both the warp and createBothPicture.
        final int resolution = PreferenceUtil.getInt(getApplicationContext(), "resolution", 2);

//        保存图像
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The tag modulo 4 gives the quarter-turn count; for example, a tag of 5 gives 1.
                // Java keeps the sign, so -1 % 4 is -1. The original is rotated in place before
                // any warp reads it.
                int rorationTag = civShow.getOrientationTag() % 4;
                eiapi.rotateImg(targetPrimiPath, rorationTag);
                //            裁切图像
                if (photoInfo.img_type == 1005) {

                    new File(photoInfo.show_path).delete();
                    photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                    eiapi.warpPerspectiveImage(targetPrimiPath, photoInfo.show_path, takePhotoType,
                            resolution,
                            aarX, aarY);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoInfo.show_path, options);
                    int showWidth = options.outWidth;
                    int showHeight = options.outHeight;
                    // For example, a 3000x2000 result with paizhao_type 2 is rotated one step
                    // before the A4 copy is saved.
                    if (photoInfo.paizhao_type == 2 && showWidth > showHeight) {
                        eiapi.rotateImg(photoInfo.show_path, 1);
                    }

                    //            保存A4尺寸图像
                    StreamUtil.saveA4Picture(eiapi, photoInfo.show_path, takePhotoType);
                    targetPath = photoInfo.show_path;


                } else if (photoInfo.img_type == 1006) {//证件照

                    // For the ID-photo type, only the current side's crop file is rewritten, and
                    // show_path is then rebuilt from both crop files.
                    new File(photoInfo.show_path).delete();
                    photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                    String crop_path = "";
                    if (isFront) {
                        crop_path = photoInfo.crop_path_1;
                    } else {
                        crop_path = photoInfo.crop_path_2;
                    }

                    eiapi.warpPerspectiveImage(targetPrimiPath, crop_path, takePhotoType,
                            resolution,
                            aarX, aarY);
                    CameraPictureUtil.createBothPicture(photoInfo.show_path, photoInfo.crop_path_1,
                            photoInfo.crop_path_2, eiapi, resolution);
                    targetPath = photoInfo.show_path;


                } else {//保存其他类型图片

                    // For other types, any old show file is deleted and cleared. Without
                    // correction, the previous crop is deleted and a newly named crop is warped;
                    // with correction, the corrected crop is copied into a new show file.
                    if (!TextUtils.isEmpty(photoInfo.show_path)) {
                        new File(photoInfo.show_path).delete();
                        photoInfo.show_path = "";
                    }

                    if (!isCorrect) {
                        if (!TextUtils.isEmpty(photoInfo.crop_path_1)) {//之前已经裁切过图片
                            new File(photoInfo.crop_path_1).delete();
                        }
                        photoInfo.crop_path_1 = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.CROP_NAME);
                        eiapi.warpPerspectiveImage(targetPrimiPath, photoInfo.crop_path_1, takePhotoType,
                                resolution,
                                aarX, aarY);
                    } else {
                        photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                        StreamUtil.copyFileUsingFileStreams(new File(photoInfo.crop_path_1), new File(photoInfo.show_path));
                    }
                    targetPath = photoInfo.crop_path_1;

                }

                // The earlier unfiltered copy is removed unless it is the original image itself,
                // and the field is cleared; editPicture may set it again.
                if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
                    if (!photoInfo.recover_show_path.equals(photoInfo.image_path_1)) {
                        new File(photoInfo.recover_show_path).delete();
                    }
                    photoInfo.recover_show_path = "";
                }

                // Captured before editPicture, which can reset targetPath to an empty string.
                final String saveVisibale = targetPath;
                final String editPicturePath = editPicture();
                // The record is written with the new paths and the corner strings that getChangeXY
                // stored.
                photoInfo.paizhao_type = takePhotoType;
                DataBaseUtil.updateDataBase(photoDao, photoInfo);

                // When old_image_path is set, the unfiltered result is copied over it.
                if (!TextUtils.isEmpty(photoInfo.old_image_path)) {
                    StreamUtil.copyFileUsingFileStreams(new File(saveVisibale), new File(photoInfo.old_image_path));
                }
                // Removes the watermark entry linked to this photo's waterId.
                WaterMarkDBUtil.deleteWaterDatebase(daoMark, photoInfo.waterId, true);


                // Views and navigation must run on the main thread. From the camera,
                // ComposeActivity opens at position 0 for this picture. Otherwise the caller
                // receives imagePath (empty when a filter ran) and imagePath2 (the filter output,
                // or empty).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();//关闭进度条
                        if (bFormCamera) {
                            Intent intent = new Intent(context, ComposeActivity.class);
                            intent.putExtra(ConstantUtil.CAMERA_FROM, true);
                            intent.putExtra(ConstantUtil.DIRECTORY_NAME, photoInfo.foldername);
                            intent.putExtra(ConstantUtil.SELECT_POSTION, 0);
                            intent.putExtra(ConstantUtil.PICTUREID, photoInfo.id);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("imagePath", targetPath);
                            intent.putExtra("imagePath2", editPicturePath);
                            setResult(RESULT_OK, intent);//返回调用界面
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Multiplies each view corner by imgScale and truncates; for example, (250,400) at scale 2.0
     * becomes (500,800). It returns true only if the preview-coordinate corners differ from the
     * ones first shown.
     */
    private boolean getChangeXY() {
        boolean result = false;
        Point[] crop_points = civShow.getCropPoints();

        aarX[0] = (int) (crop_points[0].x * imgScale);
        aarY[0] = (int) (crop_points[0].y * imgScale);
        aarX[1] = (int) (crop_points[1].x * imgScale);
        aarY[1] = (int) (crop_points[1].y * imgScale);
        aarX[2] = (int) (crop_points[2].x * imgScale);
        aarY[2] = (int) (crop_points[2].y * imgScale);
        aarX[3] = (int) (crop_points[3].x * imgScale);
        aarY[3] = (int) (crop_points[3].y * imgScale);

        int[] real_show_X = new int[4];
        int[] real_show_Y = new int[4];
        // Copies as many points as the view returns into arrays of four.
        for (int i = 0; i < crop_points.length; i++) {
            real_show_X[i] = crop_points[i].x;
            real_show_Y[i] = crop_points[i].y;
        }

        if (!Arrays.equals(real_show_X, aarXBase) || !Arrays.equals(real_show_Y, aarYBase)) {
            result = true;
            String x_xy_real = "";
            String y_xy_real = "";
            // Builds strings like "500,0,0,500," with a trailing comma; showPagerBitmap's split
            // drops the trailing empty part.
            for (int i = 0; i < 4; i++) {
                x_xy_real += aarX[i] + ",";
                y_xy_real += aarY[i] + ",";
            }
            // The back side of a 1006 photo stores its corners in the second pair of fields; every
            // other case uses the first pair.
            if (photoInfo.img_type != 1006 || isFront) {
                photoInfo.dotArrX_1 = x_xy_real;
                photoInfo.dotArrY_1 = y_xy_real;
            } else {
                photoInfo.dotArrX_2 = x_xy_real;
                photoInfo.dotArrY_2 = y_xy_real;
            }
        }
        return result;
    }

    /**
     * Alert with a single button whose handler does nothing.
     */
    private void showSelecModeTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("尚未选择图片类型 无法裁切!");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button is fetched only after show(), since AlertDialog creates its buttons when
        // shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }

    /**
     * First pass reads only the image bounds, to size the preview against the screen.
     */
    private void showPagerBitmap(String imagePath, String dotX, String dotY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);
        int primitiveWidth = options.outWidth;
        int primitiveHeight = options.outHeight;

        ETLogUtil.e("primitiveWidth:" + primitiveWidth + "       primitiveHeight:" + primitiveHeight);

        // Integer ratios of image to screen; the larger non-zero one becomes inSampleSize. For
        // example, 4000x3000 on 1080x1920 gives widthRatio 3 and heightRatio 1, so 3 is used. If
        // both ratios are 0, the image decodes at full size.
        int widthRatio = options.outWidth / screenWidth;
        int heightRatio = options.outHeight / screenHeight;

        if (widthRatio > 0 && widthRatio >= heightRatio)
            options.inSampleSize = widthRatio;
        else if (heightRatio > 0)
            options.inSampleSize = heightRatio;

        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap proportionBitmap = BitmapFactory.decodeFile(imagePath, options);

        int bmpWidth = proportionBitmap.getWidth();
        int bmpHeight = proportionBitmap.getHeight();

        ETLogUtil.e("bmpWidth:" + bmpWidth + "     bmpHeight:" + bmpHeight);

        // Derived from the decoded width rather than the requested ratio, because the decoder
        // rounds inSampleSize down to a power of two. In the example, 3 becomes 2, giving a
        // 2000-wide preview and imgScale 2.0.
        imgScale = (float) primitiveWidth / bmpWidth;

        int[] dotXarr = {0, 0, 0, 0};
        int[] dotYarr = {0, 0, 0, 0};

        // Saved corners are in original pixels, so they are divided back to preview coordinates;
        // for example, 1000 at scale 2.0 becomes 500.
        if (!TextUtils.isEmpty(dotX) && !TextUtils.isEmpty(dotY)) {
            String[] dotX1arr = dotX.split(",");//点的X坐标
            String[] dotY1arr = dotY.split(",");//点的Y坐标
            for (int i = 0; i < dotX1arr.length; i++) {
                dotXarr[i] = (int) (Float.parseFloat(dotX1arr[i]) / imgScale);
                dotYarr[i] = (int) (Float.parseFloat(dotY1arr[i]) / imgScale);
            }
        } else {
            // With no saved corners, the whole preview is selected, running clockwise from the
            // top-left.
            dotXarr[0] = 0;
            dotXarr[1] = bmpWidth;
            dotXarr[2] = bmpWidth;
            dotXarr[3] = 0;

            dotYarr[0] = 0;
            dotYarr[1] = 0;
            dotYarr[2] = bmpHeight;
            dotYarr[3] = bmpHeight;
        }
        // Copies, so the baseline stays separate from the arrays handed to the view.
        aarXBase = Arrays.copyOf(dotXarr, 4);
        aarYBase = Arrays.copyOf(dotYarr, 4);

        civShow.setLineXY(dotXarr, dotYarr);
        civShow.setImageToCrop(proportionBitmap);
        // Keeps the flag and the icon in step when the view resets its dots.
        civShow.setOnResetDotListener(new CropImageView.OnResetDotInterface() {
            @Override
            public void setReset(boolean res) {
                ibApeAmplify.setImageResource(res ? R.mipmap.dot_full : R.mipmap.dot_reset);
                isDefultDot = res;
            }
        });

    }

    /**
     * Types 1001, 1003, 1004 and 1009 choose the binary, sharpen, bright or enhance filter. Each
     * one keeps the unfiltered result as recover_show_path, makes the filtered file the show_path,
     * clears targetPath and returns the new path. Any other type returns an empty string and
     * leaves the paths unchanged.
     */
    private String editPicture() {
        String editPath = "";
        if (photoInfo.optimize_type == 1001) {//黑白
            editPath = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            detectlineAPI eiapi1 = new detectlineAPI();
            eiapi1.binaryImage(photoInfo.recover_show_path, editPath);
            photoInfo.show_path = editPath;
            targetPath = "";
        } else if (photoInfo.optimize_type == 1003) {
            editPath = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            detectlineAPI eiapi1 = new detectlineAPI();
            eiapi1.sharpenImage(photoInfo.recover_show_path, editPath);
            photoInfo.show_path = editPath;
            targetPath = "";
        } else if (photoInfo.optimize_type == 1004) {
            editPath = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            detectlineAPI eiapi1 = new detectlineAPI();
            eiapi1.brightImage(photoInfo.recover_show_path, editPath);
            photoInfo.show_path = editPath;
            targetPath = "";
        } else if (photoInfo.optimize_type == 1009) {
            editPath = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            detectlineAPI eiapi1 = new detectlineAPI();
            eiapi1.enhanceImage(photoInfo.recover_show_path, editPath);
            photoInfo.show_path = editPath;
            targetPath = "";
        }
        return editPath;
    }

    /**
     * The system back button is ignored; the screen closes only through the title back button or
     * done.
     */
    @Override
    public void onBackPressed() {

    }
}
