/*
 * Shows the finished batch of scanned pages passed in the intent and offers follow-up actions on
 * them. initData turns the DbPhotoInfo list into three lists built in one loop and kept in the
 * same order: display paths for the ViewPager, PhotoInfo objects for PDF sharing, and FileBean
 * entries for pushing. onCreate must call initView before initData, because initData writes to
 * views that initView looks up. Each tap goes through onClick, which dispatches by view id to
 * sharing, printing, saving to the gallery, pushing or closing the screen. The ways out differ in
 * whether MyApplication.isClickCameraComplete is set.
 */
package com.minovel.scantreasure.activity.preview;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.ImagePagerAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.FileBean;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.dialog.SharePictureDialog;
import com.minovel.scantreasure.http.PushUtils;
import com.minovel.scantreasure.inteface.HttpUploadFileListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.file.PdfCreateUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComposeOverActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout compose_share_pdf;
    LinearLayout compose_share_jpg;
    LinearLayout compose_share_print;
    LinearLayout compose_share_save;
    LinearLayout compose_push_pdf;
    LinearLayout compose_push_jpg;

    ViewPager compose_over_image;
    Button compose_over_ok;
    Button compose_over_carmera;
    TextView compose_over_size;
    View titleView;
    ImageView compose_over_anim;

    private List<PhotoInfo> photoInfos;//新拍的图片列表，多文件使用
    /**
     * One FileBean per page, in the same order as pathList; handed to PushUtils by the push-jpg
     * action.
     */
    private List<FileBean> pushList;

    private String imagePath;//新拍的图片地址
    private boolean isFromCamera = false;//是否拍照过来的合成
    private List<String> pathList = new ArrayList<>();//显示的图片ul
    private String directoryName;//文件夹

    private ArrayList<DbPhotoInfo> dbPhotoInfos;//拍照的图片列表

    private SharePictureDialog.OnShareJpgClickInterface jpgListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_over);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the swipe hint replays each time the screen comes back to the
        // foreground, but only when there is more than one page to swipe.
        if (pathList.size()>1) showSwipeHint();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Gives the flag the same value the Done button sets, so back and Done leave the shared
        // state alike, while the new-photo button leaves it untouched.
        MyApplication.isClickCameraComplete = true;
    }

    private void initData() {
        photoInfos = new ArrayList<>();
        pushList = new ArrayList<>();
        // The order of this list fixes the page order for the pager, the share list and the push
        // list.
        dbPhotoInfos = (ArrayList<DbPhotoInfo>) getIntent().getSerializableExtra(ConstantUtil.PHOTO_LIST);
        isFromCamera = getIntent().getBooleanExtra(ConstantUtil.CAMERA_FROM, false);
        imagePath = getIntent().getStringExtra(ConstantUtil.IMAGE_PATH);
        directoryName = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        int select_position = getIntent().getIntExtra("take_photo_type", -1);
        // finish() does not return from this method, so with an empty list the loop below runs
        // zero times and the counter is set to "0" before the screen closes.
        if (dbPhotoInfos.isEmpty()) finish();
        for (int i = 0; i < dbPhotoInfos.size(); i++) {
            DbPhotoInfo dbPhotoInfo = dbPhotoInfos.get(i);
            // The same show path feeds pathList and showImagePath, so pager page i and share item
            // i refer to the same file.
            pathList.add(DataBaseUtil.getShowPath(dbPhotoInfo, true));

            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.paizhao_type = dbPhotoInfo.paizhao_type;
            photoInfo.showImagePath = DataBaseUtil.getShowPath(dbPhotoInfo, true);
            photoInfos.add(photoInfo);//分享使用的数据

            FileBean bean = new FileBean();
            bean.setFilePath(photoInfo.showImagePath);
            bean.setFileName(photoInfo.imgName + ".jpg");
            pushList.add(bean);//推送使用是数据
        }
        ImagePagerAdapter imgAdapter = new ImagePagerAdapter(this, pathList);
        compose_over_image.setAdapter(imgAdapter);
        // With several pages the counter starts as "1/n", e.g. "1/3" for three photos; with one
        // page it shows just "1". onPageSelected later keeps the "i/n" form.
        if (pathList.size() > 1) {
            compose_over_size.setText("1/" + pathList.size());
        } else {
            compose_over_size.setText(pathList.size() + "");
        }

        if (!isFromCamera) compose_over_carmera.setVisibility(View.GONE);//非拍照进入不显示新拍按钮

        title_name.setText(directoryName);
    }

    private void initView() {
        compose_share_pdf = findViewById(R.id.ll_compose_share_pdf);//分享pdf
        compose_share_jpg = findViewById(R.id.ll_compose_share_jpg);//分享jpg
        compose_share_print = findViewById(R.id.ll_compose_share_print);//打印
        compose_share_save = findViewById(R.id.ll_compose_share_save);//保存
        compose_push_pdf = findViewById(R.id.compose_push_pdf);//推送pdf
        compose_push_jpg = findViewById(R.id.compose_push_jpg);//推送jpg
        compose_over_image = findViewById(R.id.compose_over_image);
        compose_over_ok = findViewById(R.id.compose_over_ok);
        compose_over_carmera = findViewById(R.id.compose_over_carmera);
        compose_over_size = findViewById(R.id.compose_over_size);
        titleView = findViewById(R.id.compose_over_title_layout);
        compose_over_anim = findViewById(R.id.compose_over_anim);

        compose_share_pdf.setOnClickListener(this);
        compose_share_jpg.setOnClickListener(this);
        compose_share_print.setOnClickListener(this);
        compose_share_save.setOnClickListener(this);
        compose_over_ok.setOnClickListener(this);
        compose_over_carmera.setOnClickListener(this);
        compose_push_pdf.setOnClickListener(this);
        compose_push_jpg.setOnClickListener(this);
        initTitle(titleView);
        img_back.setVisibility(View.GONE);
        compose_over_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager index is zero-based, so selecting index 2 of three pages shows "3/3".
                compose_over_size.setText((i + 1) + "/" + pathList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppUtils.isFastClick() reports true, dropping the tap before any
        // action runs.
        if (AppUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ll_compose_share_pdf) {//分享pdf
            PdfCreateUtil.doPDFShare(ComposeOverActivity.this, photoInfos, 0);
        } else if (id == R.id.ll_compose_share_jpg) {//分享jpg
            MyShareUtil util = new MyShareUtil();
            util.showMorePictureShare(ComposeOverActivity.this, pathList);
        } else if (id == R.id.ll_compose_share_print) {//打印
            // Only a single page is printed as a bitmap. With more pages the print button makes
            // the same PdfCreateUtil.doPDFShare call, with mode 0, as the share-pdf button.
            if (pathList.size() == 1) {
                doPrintPictures();
            } else {
                PdfCreateUtil.doPDFShare(ComposeOverActivity.this, photoInfos, 0);
            }
        } else if (id == R.id.ll_compose_share_save) {//保存系统相册
            saveSystemPictureLibrary(pathList,directoryName);
        } else if (id == R.id.compose_over_carmera) {//新拍
            // Closes without setting MyApplication.isClickCameraComplete, unlike Done and back.
            finish();
        } else if (id == R.id.compose_over_ok) {//完成
            MyApplication.isClickCameraComplete = true;
            finish();
        } else if (id == R.id.compose_push_pdf) {//推送pdf
            // Same pages and helper as share-pdf, but with mode 2 instead of 0.
            PdfCreateUtil.doPDFShare(ComposeOverActivity.this, photoInfos, 2);
        } else if (id == R.id.compose_push_jpg) {//推送jpg
            // Both upload callbacks are empty, so this screen shows nothing and changes nothing
            // when the push ends.
            PushUtils.showPushSys(ComposeOverActivity.this, screenWidth, pushList, new HttpUploadFileListener() {
                @Override
                public void UploadSuccess() {

                }

                @Override
                public void UploadFailed() {

                }
            });
        }
    }

    /**
     * Called from onResume only when pathList has more than one entry.
     */
    public void showSwipeHint() {
        compose_over_anim.setVisibility(View.VISIBLE);
        // Moves the hint 20 px left and back, one cycle per 1000 ms, repeating until the view
        // itself is hidden after 5000 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(compose_over_anim, "translationX", 0f, -20f, 0f);
        animator.setDuration(1000);//属性动画的持续时间
        animator.setRepeatCount(ObjectAnimator.INFINITE);//动画重复的次数
        animator.setRepeatMode(ObjectAnimator.RESTART);//重复的动画类型
        animator.start();

        // The runnable is posted on the hint view itself and cancels the infinitely repeating
        // animator; without the cancel the animation would never stop.
        compose_over_anim.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.cancel();
                compose_over_anim.setVisibility(View.GONE);
            }
        },5000);
    }
    /**
     * 保存到系统相册
     */
    private void saveSystemPictureLibrary(List<String> pathList,String directoryName) {
        // Picks a target folder, copies every page into it under a name unique within the batch,
        // and asks the media scanner to index each copy.
        String dectory = "";
        //获取SD卡状态
        String state = Environment.getExternalStorageState();
        //判断SD卡是否存在
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The default target is Pictures under external storage when it is mounted, otherwise
            // Pictures under the data directory.
            dectory = Environment.getExternalStorageDirectory() + "/Pictures/";
        } else {
            dectory = Environment.getDataDirectory() + "/Pictures/";
        }
        //创建文件夹
        File file = new File(dectory);
        if (!file.exists() && !file.isDirectory()) file.mkdirs();

        // With picture_select_mode at 2, which is also its default, and external storage mounted,
        // the target becomes a folder named after directoryName at the external storage root. For
        // directoryName MyDocs that is <external>/MyDocs/.
        if (PreferenceUtil.getInt(this, "picture_select_mode", 2) == 2)
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                dectory = Environment.getExternalStorageDirectory() + "/" + directoryName + "/";
        // Creates whichever folder was finally chosen, including the directoryName replacement
        // that the first mkdirs did not cover.
        new File(dectory).mkdirs();

        if (!TextUtils.isEmpty(dectory)) {
            // One timestamp is shared by the whole batch and index starts at 1, so three pages
            // saved together become Etop_<time>_1.jpg, Etop_<time>_2.jpg and Etop_<time>_3.jpg.
            String systemTime = DateUtil.getSystemTime();
            int index = 0;//同一批保存的图片序号
            for (String p : pathList){
                index++;
                String filePath = dectory + "Etop_" + systemTime + "_" + index + ".jpg";
                File f = new File(filePath);
                // An existing file is not overwritten: that page is skipped with a toast and the
                // loop goes on with the next page.
                if (!f.exists()){
                    StreamUtil.copyFileUsingFileStreams(new File(p), new File(filePath));
                    // The scan broadcast lets the system gallery index the new copy.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                } else {
                    ETToastUtil.show(this,"图像已存在！");
                }
            }
            // Shown after the loop even when some pages were skipped.
            ETToastUtil.show(this,"已保存到手机相册");
        } else {
            ETToastUtil.show(this,"SD卡不存在！");
        }
    }

    /**
     * 打印图片
     */
    private void doPrintPictures(){
        PrintHelper printHelper = new PrintHelper(this);
        // SCALE_MODE_FIT scales each bitmap to fit the page without cropping.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        if (pathList!=null && !pathList.isEmpty()){
            for (int i = 0; i < pathList.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(i));
                // Each bitmap is sent as its own print job, named with its index. From onClick
                // this runs only for a single page, so the job name ends in print0.
                printHelper.printBitmap("etop_image.jpg - print" + i,bitmap);
            }
        }else {
            ETToastUtil.show(this,"图片数据异常，请重新拍摄");
        }

    }

    /**
     * 图片分享回调
     */
    public void setOnShareJpgClickListener(SharePictureDialog.OnShareJpgClickInterface listener){
        this.jpgListener = listener;
    }

}
