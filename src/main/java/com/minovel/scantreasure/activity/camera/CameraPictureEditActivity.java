/*
 * Lets the user adjust the four crop corners of one stored photo, then saves the crop. initData
 * takes the entry at the intent's position in the shared CameraDataListInfo list and picks the
 * source image path. showPagerBitmap decodes a downsampled bitmap and places the corners on the
 * CropImageView, either from saved coordinates or at the bitmap's edges. Done starts a worker
 * thread that scales the corners back by imgScale and stores them on the entry as comma strings.
 * That thread then runs rotateImg and the perspective warps through eiapi, caches the list under
 * "photolist", and returns RESULT_OK on the UI thread.
 */
package com.minovel.scantreasure.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.SelectAdapter;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.file.CameraPictureUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;
import com.minovel.scantreasure.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片裁切界面
 * */

public class CameraPictureEditActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton mIbTitleBack;
    TextView mTvTitleName;
    RelativeLayout mRlTitle;
    TextView mTvSelectMode;
    ImageView mIvSelectMode;
    LinearLayout mLlSelectMode;
    CropImageView mIvShow;
    ImageButton mIbAmplify;
    ImageButton mIbLeftRotation;
    ImageButton mIbRightRotation;
    ImageButton mIbDone;
    RelativeLayout mRlBottom;

    private DbPhotoInfo photoInfo;
    private ArrayList<DbPhotoInfo> photoInfos;
    /**
     * selectPosition indexes photoInfos; takePhotoType mirrors the entry's paizhao_type and is
     * passed to the warp calls.
     */
    private int selectPosition, takePhotoType;
    private detectlineAPI eiapi = new detectlineAPI();
    private Bitmap bitmap;
    /**
     * Path of the source image chosen in initData; clickDone passes it to both rotateImg and
     * warpPerspectiveImage.
     */
    private String targetPrimiPath = "";
    private PopupWindow popupSelectModeWindow;
    /**
     * Screen size in pixels, used by showPagerBitmap to choose the decode sample size.
     */
    private int screenWidth, screenHeight;
    /**
     * Tracks which icon mIbAmplify shows; both the amplify click and the view's reset listener
     * keep it in step with the icon.
     */
    private boolean isDefultDot = true;
    /**
     * Original width divided by decoded width: saved corners are divided by it on load and crop
     * points multiplied by it on save.
     */
    private int imgScale = 1;
    /**
     * Read from the intent only for img_type 1006; elsewhere it stays false, but clickDone checks
     * img_type before it.
     */
    private boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_picture_edit);

        // initView must run first because it sets screenWidth and screenHeight; left at 0 they
        // would make the divisions in showPagerBitmap throw.
        initView();
        initData();
    }

    private void initView() {
        mIbTitleBack = findViewById(R.id.acpe_ib_title_back);
        mTvTitleName = findViewById(R.id.acpe_tv_title_name);
        mRlTitle = findViewById(R.id.acpe_rl_title);
        mTvSelectMode = findViewById(R.id.acpe_tv_select_mode);
        mIvSelectMode = findViewById(R.id.acpe_iv_select_mode);
        mLlSelectMode = findViewById(R.id.acpe_ll_select_mode);
        mIvShow = findViewById(R.id.acpe_iv_show);
        mIbAmplify = findViewById(R.id.acpe_ib_amplify);
        mIbLeftRotation = findViewById(R.id.acpe_ib_left_rotation);
        mIbRightRotation = findViewById(R.id.acpe_ib_right_rotation);
        mIbDone = findViewById(R.id.acpe_ib_done);
        mRlBottom = findViewById(R.id.acpe_rl_bottom);

        mIbTitleBack.setOnClickListener(this);
        mIbAmplify.setOnClickListener(this);
        mIbLeftRotation.setOnClickListener(this);
        mIbRightRotation.setOnClickListener(this);
        mIbDone.setOnClickListener(this);
        mLlSelectMode.setOnClickListener(this);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Both rotation buttons get the same margin, one from the left and one from the right, so
        // they sit symmetrically. For example, on a 1080 px screen where dip2px returns 624 for
        // 208 and 186 for 62, margin = (1080 - 624) / 3 + 186 = 338.
        int margin = (int)((screenWidth - DensityUtil.dip2px(this, 208)) / 3.0
                + DensityUtil.dip2px(this, 62));
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mIbLeftRotation.getLayoutParams();
        lp1.leftMargin = margin;
        mIbLeftRotation.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mIbRightRotation.getLayoutParams();
        lp2.rightMargin = margin;
        mIbRightRotation.setLayoutParams(lp2);
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0; an index past the end of the shared list makes get throw.
        selectPosition = intent.getIntExtra("selectPosition", 0);
        photoInfos = CameraDataListInfo.getList();
        photoInfo = photoInfos.get(selectPosition);
        takePhotoType = photoInfo.paizhao_type;
        // 双面图像：按正反面选择原图
        if(photoInfo.img_type == 1006) {
            // Defaults to the front side when the extra is absent.
            isFront = intent.getBooleanExtra("isFront", true);
            if(isFront) {
                targetPrimiPath = photoInfo.image_path_1;
                showPagerBitmap(photoInfo.image_path_1, photoInfo.dotArrX_1, photoInfo.dotArrY_1);
            } else {
                targetPrimiPath = photoInfo.image_path_2;
                showPagerBitmap(photoInfo.image_path_2, photoInfo.dotArrX_2, photoInfo.dotArrY_2);
            }

        } else {
            targetPrimiPath = photoInfo.image_path_1;
            showPagerBitmap(photoInfo.image_path_1, photoInfo.dotArrX_1, photoInfo.dotArrY_1);
        }

        // The crop lines are shown from the start; the mode popup can hide them.
        mIvShow.setIsLineShow(true);
    }

    private void showPagerBitmap(String img, String dotXs, String dotYs) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img, opt);
        int primitiveWidth = opt.outWidth;
        int primitiveHeight = opt.outHeight;
        Log.e("primitiveWidth:" + primitiveWidth, "primitiveHeight:" + primitiveHeight);
        // Integer division. A 4000x3000 image on a 1080x2160 screen gives widthRatio 3 and
        // heightRatio 1, so 3 is requested. An image smaller than the screen gives 0 for both, so
        // inSampleSize keeps its default of 1.
        int widthRatio = opt.outWidth / screenWidth;
        int heightRatio = opt.outHeight / screenHeight;

        if (widthRatio > 0 && widthRatio >= heightRatio) {
            opt.inSampleSize = widthRatio;
        } else if (heightRatio > 0) {
            opt.inSampleSize = heightRatio;
        }
        opt.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null for a file it cannot read, and the next line would then throw.
        bitmap = BitmapFactory.decodeFile(img, opt);
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Log.e("bmpWidth:" + bmpWidth, "bmpHeight:" + bmpHeight);
        // Ratio from the actual decoded width rather than inSampleSize, since the decoder may use
        // a smaller power of two than asked; rounded to the nearest integer, e.g. 4001 / 2001 gives
        // 2; stays 1 when the image was not downsampled.
        imgScale = Math.round((float) primitiveWidth / bmpWidth);

        int[] cornersX1 = {0,0,0,0};
        int[] cornersY1 = {0,0,0,0};

        // Saved corners come from clickDone in original-image pixels with a trailing comma; split
        // drops the trailing empty item, leaving four values. For example, a saved 3000 with
        // imgScale 2 becomes 1500 in bitmap coordinates. More than four values would overrun the
        // arrays.
        if(!TextUtils.isEmpty(dotXs) && !TextUtils.isEmpty(dotYs)) {
            String[] dotsX = dotXs.split(",");
            String[] dotsY = dotYs.split(",");
            for(int i = 0; i < dotsX.length; i++) {
                cornersX1[i] = Integer.parseInt(dotsX[i]) / imgScale;
                cornersY1[i] = Integer.parseInt(dotsY[i]) / imgScale;
            }
        } else {
            // With no saved corners, they start at the bitmap's edges, clockwise from the top
            // left: (0,0), (w,0), (w,h), (0,h).
            cornersX1[0] = 0;
            cornersX1[1] = bmpWidth;
            cornersX1[2] = bmpWidth;
            cornersX1[3] = 0;
            cornersY1[0] = 0;
            cornersY1[1] = 0;
            cornersY1[2] = bmpHeight;
            cornersY1[3] = bmpHeight;
        }

        mIvShow.setLineXY(cornersX1, cornersY1);
        mIvShow.setImageToCrop(bitmap);
        // When the view resets the dots itself, this keeps the icon and isDefultDot in line: true
        // shows dot_full, false shows dot_reset.
        mIvShow.setOnResetDotListener(new CropImageView.OnResetDotInterface() {
            @Override
            public void setReset(boolean isReset) {
                mIbAmplify.setImageResource(isReset ? R.mipmap.dot_full : R.mipmap.dot_reset);
                isDefultDot = isReset;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if(AppUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.acpe_ib_title_back:
                finish();
                break;
            case R.id.acpe_ll_select_mode:
                showModePop();
                break;
            case R.id.acpe_ib_amplify:
                // The dot icon and the state flag are swapped together in every mode.
                mIvShow.setChangeDotState(!isDefultDot);
                mIbAmplify.setImageResource(isDefultDot ? R.mipmap.dot_reset : R.mipmap.dot_full);
                isDefultDot = !isDefultDot;
                break;
            case R.id.acpe_ib_left_rotation:
                mIvShow.setLeftRotation();
                break;
            case R.id.acpe_ib_right_rotation:
                mIvShow.setRightRotation();
                break;
            case R.id.acpe_ib_done:
                // Saving runs only when the view reports a valid crop; otherwise a toast is shown
                // and nothing is written.
                if(mIvShow.canRightCrop()) {
                    clickDone();
                } else {
                    ETToastUtil.show(getApplicationContext(), "无法裁切！");
                }
                break;
        }
    }

    private void showModePop() {
        View view = View.inflate(getApplicationContext(), R.layout.pop_edit_select_mode, null);
        ListView listView = view.findViewById(R.id.lv_edit_select_mode);

        // A new popup is built on each tap; being focusable with a background drawable, it closes
        // on an outside touch.
        popupSelectModeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupSelectModeWindow.setFocusable(true);
        popupSelectModeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupSelectModeWindow.showAsDropDown(mLlSelectMode,
                DensityUtil.dip2px(this, -20), 0, Gravity.BOTTOM);
        // The arrow points up while the popup is open and is turned back down in onDismiss.
        mIvSelectMode.setImageResource(R.mipmap.up_arrow);
        SelectAdapter adapter = new SelectAdapter(this, photoInfo.img_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mode = (String) parent.getItemAtPosition(position);
                mTvSelectMode.setText(mode);
                // Only "原图" hides the crop lines, and every other mode shows them; clickDone does
                // not read the chosen mode.
                if(mode.equals("原图")) {
                    mIvShow.setIsLineShow(false);
                } else {
                    mIvShow.setIsLineShow(true);
                }
                popupSelectModeWindow.dismiss();
            }
        });
        popupSelectModeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvSelectMode.setImageResource(R.mipmap.down_arrow);
            }
        });
    }

    private void clickDone() {
        final MyProgressDialog dialog = new MyProgressDialog(this);
        dialog.show();
        dialog.setTextMessage("正在保存图像...");
        // The resolution setting is read on the UI thread before the worker starts, with 2 as its
        // default.
        final int A4Type = PreferenceUtil.getInt(getApplicationContext(),
                "resolution", 2);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] A4X = {0,0,0,0};
                final int[] A4Y = {0,0,0,0};
                // The four crop points are in decoded-bitmap coordinates; multiplying by imgScale
                // maps them to original pixels, e.g. (1500, 800) with scale 2 becomes (3000,
                // 1600).
                Point[] anchorsP = mIvShow.getCropPoints();
                Point A4P1 = anchorsP[0];
                A4X[0] = A4P1.x * imgScale;
                A4Y[0] = A4P1.y * imgScale;
                Point A4P2 = anchorsP[1];
                A4X[1] = A4P2.x * imgScale;
                A4Y[1] = A4P2.y * imgScale;
                Point A4P3 = anchorsP[2];
                A4X[2] = A4P3.x * imgScale;
                A4Y[2] = A4P3.y * imgScale;
                Point A4P4 = anchorsP[3];
                A4X[3] = A4P4.x * imgScale;
                A4Y[3] = A4P4.y * imgScale;

                // Builds strings such as "0,4000,4000,0,", the exact format showPagerBitmap splits
                // on reload.
                String dotsArrX = "", dotsArrY = "";
                for(int i = 0; i < 4; i++) {
                    dotsArrX += A4X[i] + ",";
                    dotsArrY += A4Y[i] + ",";
                }

                // Only the back side of a 1006 entry goes to the _2 fields; every other case
                // overwrites the _1 fields.
                if(photoInfo.img_type == 1006 && !isFront) {
                    photoInfo.dotArrX_2 = dotsArrX;
                    photoInfo.dotArrY_2 = dotsArrY;
                } else {
                    photoInfo.dotArrX_1 = dotsArrX;
                    photoInfo.dotArrY_1 = dotsArrY;
                }
                takePhotoType = photoInfo.paizhao_type;
                // The orientation tag is reduced modulo 4 before it is passed to rotateImg. This
                // runs before the warps below, which read the same source path.
                int rotateNo = mIvShow.getOrientationTag() % 4;
                eiapi.rotateImg(targetPrimiPath, rotateNo);

                // For 1005, the old display file is deleted and a fresh name under getFilesDir
                // receives the warped image.
                if(photoInfo.img_type == 1005) {
                    File deleteFile = new File(photoInfo.show_path);
                    deleteFile.delete();
                    photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                    eiapi.warpPerspectiveImage(targetPrimiPath, photoInfo.show_path,
                            takePhotoType, A4Type, A4X, A4Y);

                    // Bounds-only decode of the new file, used to check whether it came out wider
                    // than tall.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoInfo.show_path, opt);
                    int width = opt.outWidth;
                    int height = opt.outHeight;

                    // When paizhao_type is 2 and the result is landscape, it is rotated once more
                    // before saveA4Picture runs.
                    if(photoInfo.paizhao_type == 2 && width > height) {
                        eiapi.rotateImg(photoInfo.show_path, 1);
                    }

                    StreamUtil.saveA4Picture(eiapi, photoInfo.show_path,
                            photoInfo.paizhao_type);
                } else if(photoInfo.img_type == 1006) {
                    File deleteFile = new File(photoInfo.show_path);
                    deleteFile.delete();
                    photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);

                    String cropPath = isFront ? photoInfo.crop_path_1 : photoInfo.crop_path_2;
                    eiapi.warpPerspectiveImage(targetPrimiPath, cropPath,
                            takePhotoType, A4Type, A4X, A4Y);

                    CameraPictureUtil.createBothPicture(photoInfo.show_path,
                            photoInfo.crop_path_1, photoInfo.crop_path_2, eiapi, A4Type);
                }
                photoInfo.paizhao_type = takePhotoType;
                // The edited entry is written back at its index, and the whole list is cached
                // under "photolist".
                photoInfos.set(selectPosition, photoInfo);
                ACache.get(CameraPictureEditActivity.this).put("photolist", photoInfos);

                // The dialog, the result and finish must run on the UI thread; the result Intent
                // carries no data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
