/*
 * Lets the user adjust a four-corner crop shape on each photo in a swipeable pager, then rotates
 * and perspective-warps each changed photo into new files on a worker thread. Intent extras supply
 * the photo list, the start page, the front or back side and whether the camera opened this
 * screen. Page changes, drags and button taps all run through changePagerData and changeData.
 * These keep civShow, photoInfo and imgScale on the current page and copy its corners into the
 * shared aarX/aarY arrays. clickDone then processes each built page and either opens
 * ComposeActivity or returns the list as the result.
 */
package com.minovel.scantreasure.activity.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.preview.ComposeActivity;
import com.minovel.scantreasure.adapter.CropPagerAdapter;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.inteface.CropPagerListener;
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
import com.minovel.scantreasure.view.LockableViewPager;
import com.minovel.scantreasure.view.ZoomOutPageTransformer;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

//裁切页面
public class CropPictureActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Title-bar and bottom-bar controls, bound in initView; all clicks go to onClick.
     */
    ImageButton ibApeTitleBack;
    TextView tvApeTitleName;
    ImageButton ibApeAmplify;
    ImageButton ibApeLeftRotation;
    ImageButton ibApeRightRotation;
    ImageButton ibApeDone;
    LinearLayout rlApeBottom;

    /**
     * Points at the selected page's view; reassigned by changePagerData and again for each page
     * inside clickDone's loop, and null until the first layout callback runs.
     */
    CropImageView civShow;                                   //编辑图像显示布局

    /**
     * Locked while a crop handle is dragged so the drag does not also swipe to another page.
     */
    LockableViewPager viewPager;                             // 裁剪层
    private TextView page_cur_txt;
    private ImageView page_left_bt;
    private ImageView page_right_bt;

    private Context context = this;
    /**
     * One native API instance shared by rotation, warping and A4 saving in clickDone.
     */
    private detectlineAPI eiapi = new detectlineAPI();
    private CropPagerAdapter vpAdapter;
    private ArrayList<DbPhotoInfo> dataList;
    /**
     * Record of the page being edited, always set together with civShow.
     */
    private DbPhotoInfo photoInfo = null;
    /**
     * Last output file written by clickDone; returned as "imagePath" when not in the camera flow.
     */
    private String targetPath;
    /**
     * Source image that is rotated in place and then warped; it is image_path_1 or image_path_2,
     * chosen by isFront.
     */
    private String targetPrimiPath = "";
    /**
     * Multiplies view coordinates into image pixels, read per page from the adapter's scaling
     * array.
     */
    private float imgScale = 1f;
    /**
     * Corner coordinates in image pixels, one entry per corner, filled by getChangeXY and read by
     * warpPerspectiveImage.
     */
    private int[] aarX = {0, 0, 0, 0};
    private int[] aarY = {0, 0, 0, 0};
    /**
     * When true, the back button deletes the image files, unchanged pages are still processed, and
     * Done opens ComposeActivity.
     */
    private boolean bFormCamera = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Index of the current page; the intent default is -1.
     */
    private int selectPosition;
    /**
     * Selects the side-1 or side-2 paths of each record; defaults to true.
     */
    private boolean isFront;

    private DBHelper dbHelper;
    /**
     * Watermark records; a page's watermark entry is deleted once it has been cropped.
     */
    private Dao daoMark;
    private PopupWindow popupSelectModeWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures_crop);

        // Screen size in pixels, handed to the adapter to size its page views.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 得到一个手机屏幕宽度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 得到一个手机屏幕高度

        // Order matters: initPager needs the views from initView and the list from initData.
        initView();
        initData();
        initPager();
    }

    /**
     * Selection of the start page is deferred to the global layout listener, because
     * changePagerData needs the page views that the adapter creates during layout.
     */
    private void initPager() {
        vpAdapter = new CropPagerAdapter(this, dataList, screenWidth, screenHeight);
        viewPager.setAdapter(vpAdapter);
        vpAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        vpAdapter.setFront(isFront);

        // Label is 1-based: with selectPosition 0 and three photos it reads "1/3".
        page_cur_txt.setText((selectPosition + 1) + "/" + dataList.size());
    }

    private void initView() {

        ibApeTitleBack = (ImageButton) findViewById(R.id.ib_ape_title_back);
        tvApeTitleName = (TextView) findViewById(R.id.tv_ape_title_name);
        ibApeAmplify = (ImageButton) findViewById(R.id.ib_ape_amplify);
        ibApeLeftRotation = (ImageButton) findViewById(R.id.ib_ape_left_rotation);
        ibApeRightRotation = (ImageButton) findViewById(R.id.ib_ape_right_rotation);
        ibApeDone = (ImageButton) findViewById(R.id.ib_ape_done);
        rlApeBottom = (LinearLayout) findViewById(R.id.rl_ape_bottom);

        // 分页滑动
        page_left_bt = (ImageView) findViewById(R.id.page_left_bt);
        page_right_bt = (ImageView) findViewById(R.id.page_right_bt);
        page_cur_txt = (TextView) findViewById(R.id.page_cur_text);
        viewPager = (LockableViewPager) findViewById(R.id.ip_crop_pager);

        // 分页滑动
        page_left_bt.setOnClickListener(this);
        page_right_bt.setOnClickListener(this);
        page_cur_txt.setOnClickListener(this);

        ibApeTitleBack.setOnClickListener(this);
        ibApeAmplify.setOnClickListener(this);
        ibApeLeftRotation.setOnClickListener(this);
        ibApeRightRotation.setOnClickListener(this);
        ibApeDone.setOnClickListener(this);
    }

    private void initData() {
        Intent ii = getIntent();
        ii.getIntExtra(ConstantUtil.PICTUREID, 0);
        selectPosition = ii.getIntExtra(ConstantUtil.SELECT_POSTION, -1);
        bFormCamera = ii.getBooleanExtra(ConstantUtil.CAMERA_FROM, false);
        isFront = ii.getBooleanExtra("isFront", true);

        dbHelper = DBHelper.getInstance(getApplicationContext());
        daoMark = dbHelper.getDao(DbPhotoWaterInfo.class);

        // All edits go into this deserialized list, which is later passed on or returned.
        dataList = (ArrayList<DbPhotoInfo>) getIntent().getSerializableExtra(ConstantUtil.PHOTO_LIST);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the debounce window are ignored.
        if (AppUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ib_ape_title_back) {

            // In the camera flow, leaving deletes the images captured for every record in the
            // list.
            if (bFormCamera) {
                for (int i = 0; i < dataList.size(); i++) {
                    DataBaseUtil.deleteImageFile(dataList.get(i), null);
                }
            }
            finish();

        } else if (id == R.id.ib_ape_amplify) {
            // The icon is chosen from the state before the toggle, so it ends up showing the state
            // after setChangeDotState.
            ibApeAmplify.setImageResource(
                    civShow.isDefultDot() ?
                            R.mipmap.dot_reset :
                            R.mipmap.dot_full);
            civShow.setChangeDotState();
            // Each edit is recorded right away so that paging away keeps the new corners and
            // orientation.
            changeData();
        } else if (id == R.id.ib_ape_left_rotation) {

            civShow.setLeftRotation();

            changeData();
        } else if (id == R.id.ib_ape_right_rotation) {
            civShow.setRightRotation();
            changeData();
        } else if (id == R.id.ib_ape_done) {
            clickDone();

        } else if (id == R.id.page_left_bt) {
            // ViewPager clamps out-of-range indices, so pressing left on the first page leaves it
            // there.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (id == R.id.page_right_bt) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ETLogUtil.e("onPageSelected:" + position);
            // Rebinds civShow, photoInfo and the listeners to the page just shown.
            changePagerData(position);
            page_cur_txt.setText((position + 1) + "/" + dataList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            ETLogUtil.e("onPageScrollStateChanged:" + state);

        }
    };

    /**
     * Returns early, keeping the previous civShow, when the adapter has built no views yet or none
     * for this index. Listeners are attached on each selection so that only the visible page
     * drives the pager lock and the zoom icon.
     */
    private void changePagerData(int position) {
        this.selectPosition = position;
        SparseArray<CropImageView> editeViewList = vpAdapter.getEditeViewList();
        if (editeViewList.size() == 0) return;
        civShow = editeViewList.get(selectPosition);
        if (civShow == null) return;
        photoInfo = dataList.get(selectPosition);
        // Scale stays with the page because each image was fitted to the view by a different
        // factor.
        this.imgScale = (Float) vpAdapter.getScalingArray().get(selectPosition);
        ibApeAmplify.setImageResource(
                civShow.isDefultDot() ?
                        R.mipmap.dot_full :
                        R.mipmap.dot_reset);

        civShow.setDragStateListener(cropPagerListener);
        civShow.setOnResetDotListener(new CropImageView.OnResetDotInterface() {
            @Override
            public void setReset(boolean defultDot) {
                ibApeAmplify.setImageResource(
                        defultDot ?
                                R.mipmap.dot_full :
                                R.mipmap.dot_reset);
                // Keeps the view's dot state in step with the icon just set.
                civShow.setDefultDot(defultDot);
            }
        });
    }

    //拖拽监听器
    private final CropPagerListener cropPagerListener = new CropPagerListener() {
        /**
         * 锁定 可滑动 解锁
         *
         * @param isLock
         */
        @Override
        public void onDragCrop(boolean isLock) {
            // true during a drag locks swiping; false unlocks it.
            viewPager.setLocked(isLock);
        }

        @Override
        public void onDragEnd() {
            // Stores the corners where the drag finished.
            changeData();
        }
    };


    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the start page is applied only once; later layout passes would
            // otherwise jump back to it.
            viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ETLogUtil.e("viewpager初始化完成");
            // setCurrentItem to the page already current fires no onPageSelected, so
            // changePagerData is also called directly.
            viewPager.setCurrentItem(selectPosition);
            changePagerData(selectPosition);
        }
    };

    /**
     * The boolean from getChangeXY is not used here. The orientation tag is reduced with % 4 (a
     * tag of 5 becomes 1), the same value clickDone later passes to rotateImg.
     */
    private void changeData() {
        getChangeXY();
        dataList.set(selectPosition, photoInfo);
        vpAdapter.getDirectionArray().put(selectPosition, civShow.getOrientationTag() % 4);

    }

    private void clickDone() {
        SparseArray editViews = vpAdapter.getEditeViewList();
        // Output resolution setting, default 2, passed to every warp call.
        int resolution = PreferenceUtil.getInt(getApplicationContext(), "resolution", 2);
        MyProgressDialog dialog = new MyProgressDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set once any page is actually processed.
                boolean cropped = false;
                // Walks only pages whose views the adapter has created; keyAt gives the data index
                // of each.
                for (int k = 0; k < editViews.size(); k++) {
                    int i = editViews.keyAt(k);
                    civShow = (CropImageView) editViews.get(i);
                    photoInfo = dataList.get(i);

                    // When a page has no scale entry, the scale of the previous page is kept.
                    if (vpAdapter.getScalingArray().get(i) != null)
                        imgScale = (Float) vpAdapter.getScalingArray().get(i);
                    // getChangeXY returns false for untouched corners outside the camera flow, so
                    // those pages are skipped.
                    if (!getChangeXY()) continue;
                    if (!civShow.canRightCrop()) {
                        ETToastUtil.show(getApplicationContext(), "无法裁切！");
                        continue;
                    }
                    // The dialog must be touched on the UI thread; the isShowing check shows it
                    // once, for the first processed page.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!dialog.isShowing()) {
                                dialog.show();
                                dialog.setTextMessage("正在保存图像...");
                            }

                        }
                    });
                    if (isFront) {
                        targetPath = photoInfo.crop_path_1;
                        targetPrimiPath = photoInfo.image_path_1;
                    } else {
                        targetPath = photoInfo.crop_path_2;
                        targetPrimiPath = photoInfo.image_path_2;
                    }
                    cropped = true;

                    int rotate = civShow.getOrientationTag() % 4;

                    // The source is rotated in place before warping, since the warp reads the same
                    // file.
                    eiapi.rotateImg(targetPrimiPath, rotate);


                    // Type 1005: warps into a freshly named show_path, fixes orientation by size,
                    // then saves an A4 version.
                    if (photoInfo.img_type == 1005) {

                        new File(photoInfo.show_path).delete();
                        photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                        //透视
                        int ret = eiapi.warpPerspectiveImage(targetPrimiPath, photoInfo.show_path, photoInfo.paizhao_type, resolution, aarX, aarY);
                        ETLogUtil.e("warpPerspectiveImage ret：" + ret);
                        // inJustDecodeBounds reads only the width and height, without decoding
                        // pixels.
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        bitmapOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photoInfo.show_path, bitmapOptions);
                        int width = bitmapOptions.outWidth;
                        int height = bitmapOptions.outHeight;
                        // Example: take type 2 with a 3000x2000 result is rotated once; a
                        // 2000x3000 result instead has its take type reset to 0.
                        if (photoInfo.paizhao_type == 2 && width > height) {      // 横屏图片需要旋转
                            eiapi.rotateImg(photoInfo.show_path, 1);
                        } else {
                            photoInfo.paizhao_type = 0;
                        }
                        StreamUtil.saveA4Picture(eiapi, photoInfo.show_path, photoInfo.paizhao_type);
                        targetPath = photoInfo.show_path;
                    } else if (photoInfo.img_type == 1006) {
                        new File(photoInfo.show_path).delete();
                        photoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);

                        String outPath = isFront ? photoInfo.crop_path_1 : photoInfo.crop_path_2;
                        photoInfo.paizhao_type = 0;
                        //透视
                        eiapi.warpPerspectiveImage(targetPrimiPath, outPath, photoInfo.paizhao_type, resolution, aarX, aarY);
                        CameraPictureUtil.createBothPicture(photoInfo.show_path, photoInfo.crop_path_1, photoInfo.crop_path_2, eiapi, resolution);
                        targetPath = photoInfo.show_path;
                    } else {
                        if (!TextUtils.isEmpty(photoInfo.crop_path_1)) {
                            new File(photoInfo.crop_path_1).delete();
                        }
                        photoInfo.crop_path_1 = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.CROP_NAME);
                        if (!TextUtils.isEmpty(photoInfo.show_path)) {
                            new File(photoInfo.show_path).delete();
                            photoInfo.show_path = "";
                        }

                        //透视
                        eiapi.warpPerspectiveImage(targetPrimiPath, photoInfo.crop_path_1, photoInfo.paizhao_type, resolution, aarX, aarY);
                        targetPath = photoInfo.crop_path_1;

                    }

                    // The recover file is deleted unless it is the original image_path_1, and the
                    // field is cleared either way.
                    if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
                        if (!photoInfo.recover_show_path.equals(photoInfo.image_path_1)) {
                            new File(photoInfo.recover_show_path).delete();
                        }
                        photoInfo.recover_show_path = "";
                    }

                    String outTargetPath = targetPath;
                    // When the record has an old_image_path, the new output is copied over that
                    // file.
                    if (!TextUtils.isEmpty(photoInfo.old_image_path)) {
                        File file = new File(outTargetPath);

                        StreamUtil.copyFileUsingFileStreams(file, new File(photoInfo.old_image_path));
                    }
                    /**
                     * 删除水印数据
                     */
                    WaterMarkDBUtil.deleteWaterDatebase(daoMark, photoInfo.waterId, true);
                    // Writes the updated record back at the index it came from.
                    dataList.set(i, photoInfo);

                }

                if (!cropped) finish();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Camera flow: go to ComposeActivity with the updated list and the take
                        // type, which it reads as cameraType (2, invoice, gets the 1009 filter).
                        // Otherwise the updated list is returned to the caller.
                        if (bFormCamera) {
                            // photoInfo here is the last record the loop reached, so its folder,
                            // take type and id go with the hand-off.
                            Intent intent = new Intent(context, ComposeActivity.class);
                            intent.putExtra(ConstantUtil.CAMERA_FROM, true);
                            intent.putExtra(ConstantUtil.DIRECTORY_NAME, photoInfo.foldername);
                            intent.putExtra(ConstantUtil.SELECT_POSTION, photoInfo.paizhao_type);
                            intent.putExtra(ConstantUtil.PICTUREID, photoInfo.id);
                            intent.putExtra(ConstantUtil.PHOTO_LIST, dataList);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("imagePath", targetPath);
                            intent.putExtra(ConstantUtil.PHOTO_LIST, dataList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        }).start();

    }


    /**
     * 扭曲矫正
     */
    private void CorrectHttp() {
        //扭曲矫正
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < vpAdapter.getCount(); i++) {
                    photoInfo = dataList.get(i);
                    CorrectUtil.CorrectHttpImage(CropPictureActivity2.this, true, photoInfo.image_path_1, photoInfo, photoInfo.crop_path_1, new HttpCorrectListener() {
                        @Override
                        public void CorrectCallBack(String path) {
                            ETLogUtil.e("扭曲矫正结果:" + path);
                            photoInfo.crop_path_1 = path;
                        }

                        @Override
                        public void FailedCorrect() {
                            ETLogUtil.e("扭曲矫正失败");
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Reads the four corners from civShow and returns false only when they equal the view's base
     * points and the camera flow is off. Otherwise it scales them into aarX/aarY, truncating: a
     * corner at (100, 250) with imgScale 2.5 becomes (250, 625). It also stores each axis as a
     * string such as "250,10,300,40," with a trailing comma.
     */
    private boolean getChangeXY() {

        Point[] pts = civShow.getCropPoints();
        int[] aarX1 = new int[4];
        int[] aarY1 = new int[4];
        for (int i = 0; i < pts.length; i++) {
            aarX1[i] = pts[i].x;
            aarY1[i] = pts[i].y;
        }

        if (Arrays.equals(aarX1, civShow.getAarXBase()) &&
                Arrays.equals(aarY1, civShow.getAarYBase()) &&      //未操作  直接退出
                !bFormCamera) return false;

        aarX[0] = (int) (pts[0].x * imgScale);
        aarY[0] = (int) (pts[0].y * imgScale);
        aarX[1] = (int) (pts[1].x * imgScale);
        aarY[1] = (int) (pts[1].y * imgScale);

        aarX[2] = (int) (pts[2].x * imgScale);
        aarY[2] = (int) (pts[2].y * imgScale);
        aarX[3] = (int) (pts[3].x * imgScale);
        aarY[3] = (int) (pts[3].y * imgScale);

        String strXs = "", strYs = "";
        for (int i = 0; i < 4; i++) {
            strXs += (aarX[i] + ",");
            strYs += (aarY[i] + ",");
        }
        // Only the back side of a type-1006 record uses the side-2 fields; everything else writes
        // side 1.
        if (photoInfo.img_type == 1006 && !isFront) {
            photoInfo.dotArrX_2 = strXs;
            photoInfo.dotArrY_2 = strYs;
        } else {
            photoInfo.dotArrX_1 = strXs;
            photoInfo.dotArrY_1 = strYs;
        }
        return true;
    }


    /**
     * The system back key does nothing; leaving goes through the title back button, which also
     * removes camera files.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 图片特效的处理
     */
    private String editPicture() {
        String path = "";
        if (photoInfo.optimize_type == 1001) {         //二值化
            path = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            new detectlineAPI().binaryImage(photoInfo.recover_show_path, path);
            photoInfo.show_path = path;
            targetPath = "";
        } else if (photoInfo.optimize_type == 1003) {  //锐化
            path = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            new detectlineAPI().sharpenImage(photoInfo.recover_show_path, path);
            photoInfo.show_path = path;
            targetPath = "";
        } else if (photoInfo.optimize_type == 1004) {      //增亮
            path = getFilesDir() + "/" + StreamUtil.pictureName("Edit");
            photoInfo.recover_show_path = targetPath;
            new detectlineAPI().brightImage(photoInfo.recover_show_path, path);
            photoInfo.show_path = path;
            targetPath = "";
        }
        return path;
    }


}
