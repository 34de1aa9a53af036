/*
 * Shows all photos of one folder, read from the ORMLite photo table, as a full-size swipeable
 * pager with a horizontal thumbnail strip. From the current photo the user can rename, crop,
 * watermark, edit, run recognition on, share or delete it. selectPosition is the shared cursor:
 * the pager listener, the thumbnail clicks and the delete flow move it, and every action reads
 * mDbAllPhotoList and showItemList at that index, so both lists must keep the same order and
 * length. initData rebuilds the lists, page views and adapters on every onStart and on an
 * "onRefresh" EventBus string. Crop and watermark screens report back through onActivityResult,
 * one request code each.
 */
package com.minovel.scantreasure.activity.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.editor.CropPictureActivity;
import com.minovel.scantreasure.activity.editor.EditModePictureActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.Rmarkdialog;
import com.minovel.scantreasure.dialog.SelectCardTypeDialog;
import com.minovel.scantreasure.dialog.SelectDialog;
import com.minovel.scantreasure.dialog.ShareJPGDialog;
import com.minovel.scantreasure.dialog.SharePictureDialog;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.ocr.activity.OcrResultActivity;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.data.PhotoComparator;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.file.GetImageUtil;
import com.minovel.scantreasure.utils.show.ETTipUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicturePreviewActivity extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {
    ImageButton ibTitleMenu;
    EditText tvTitle;
    ImageButton ibTitleRight;
    LinearLayout rlAipBottom;
    TextView ibAipDelete;
    TextView ibAipEditor;
    TextView ibAipOcr;
    TextView ibAipShare;
    ViewPager vpAipBrowse;
    RecyclerView rlAipBrowse;
    TextView tvAipCurrent;
    TextView tvAipSum;
    TextView tvAipFolderName;
    RelativeLayout rootLayout;
    RelativeLayout tip_name_layout;
    TextView tip_text;
    RelativeLayout tip_edit_layout;
    TextView tip_edit_text;
    RelativeLayout tip_ocr_layout;
    TextView tip_rmark_text;
    TextView tip_other_text;
    TextView ibAipEdit;
    /**
     * Toggled by a tap on any page. It shows or hides only the thumbnail strip, and it starts true
     * so the strip is visible.
     */
    private boolean isShowBottomPilot = true;
    /**
     * One PhotoView per entry of showItemList, at the same index. The pager hands out these views
     * rather than creating new ones, so this list must be rebuilt or shrunk whenever showItemList
     * changes.
     */
    private ArrayList<PhotoView> pvList;

    /**
     * Photo records of the folder, sorted by PhotoComparator. Index i here and index i in
     * showItemList describe the same photo.
     */
    private List<DbPhotoInfo> mDbAllPhotoList;
    /**
     * Display paths made from mDbAllPhotoList by GetImageUtil.getShowImagePath, in the same order.
     */
    private ArrayList<String> showItemList;
    /**
     * Index of the current photo. It is -1 only until onCreate reads the "position" extra.
     */
    private int selectPosition = -1;
    private String folderName;
    private MyRecyclerAdapter rvAdapter;
    private MyPagerAdapter vpAdapter;
    private int screenHeight, screenWidth;
    /**
     * Keyboard threshold, set in initView to a third of the screen height. For a 1920-pixel screen
     * it is 640, so only a change of more than 640 pixels in the root layout's bottom counts as
     * the keyboard opening or closing.
     */
    private int keyHeight = 0;
    private Typeface typeface;


    private boolean isFile = false;

    private DBHelper dbHelper;
    private Dao<DbPhotoInfo, Integer> photoDao;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    private final int PICTURE_CODE = 101;
    private final int PICTURE_MARK_CODE = 102;

    private Dao waterDao;

    private Context context = this;
    private View activityRootView;

    /**
     * Starts true so the first afterTextChanged call is skipped and the flag is cleared. The
     * watcher is attached in onCreate and initData runs in onStart, so the title that initData
     * puts into the field is not written back. Later programmatic setText calls, such as on a page
     * change, do pass through and save the shown name to the record at selectPosition, which is
     * updated before setText.
     */
    private boolean isChangeText = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Screen size in pixels, used for the pager height, the keyboard threshold and the width
        // of every dialog.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dbHelper = DBHelper.getInstance(getApplicationContext());
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        waterDao = dbHelper.getDao(DbPhotoWaterInfo.class);

        // Defaults to 0. It must be a valid index into the folder's photos, because initData reads
        // mDbAllPhotoList at this index.
        selectPosition = getIntent().getIntExtra("position", 0);
        folderName = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);

        initView();

        // Registered here and unregistered in onDestroy, so onMoonEvent also receives events while
        // the activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded in onStart rather than onCreate, so returning from a child screen, for example
        // EditModePictureActivity, which is started without a result, reloads everything from the
        // database.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ibTitleMenu = findViewById(R.id.ib_aip_title_menu);
        tvTitle = findViewById(R.id.tv_aip_title);
        ibTitleRight = findViewById(R.id.ib_aip_title_right);
        rlAipBottom = findViewById(R.id.rl_aip_bottom);
        ibAipDelete = findViewById(R.id.ib_aip_delete);
        ibAipEditor = findViewById(R.id.ib_aip_editor);
        ibAipOcr = findViewById(R.id.ib_aip_ocr);
        ibAipShare = findViewById(R.id.ib_aip_share);
        ibAipEdit = findViewById(R.id.ib_aip_edit);
        vpAipBrowse = findViewById(R.id.vp_aip_browse);
        rlAipBrowse = findViewById(R.id.rl_aip_browse);
        tvAipCurrent = findViewById(R.id.tv_aip_current);
        tvAipSum = findViewById(R.id.tv_aip_sum);
        tvAipFolderName = findViewById(R.id.tv_aip_folder_name);
        rootLayout = findViewById(R.id.root_layout);
        tip_name_layout = findViewById(R.id.tip_name_layout);
        tip_text = findViewById(R.id.tip_text);
        tip_edit_layout = findViewById(R.id.tip_edit_layout);
        tip_edit_text = findViewById(R.id.tip_edit_text);
        tip_ocr_layout = findViewById(R.id.tip_ocr_layout);
        tip_rmark_text = findViewById(R.id.tip_ocr_text);
        tip_other_text = findViewById(R.id.tip_other_text);

        ibTitleMenu.setOnClickListener(this);
        ibAipEditor.setOnClickListener(this);
        ibAipDelete.setOnClickListener(this);
        ibTitleRight.setOnClickListener(this);
        ibAipOcr.setOnClickListener(this);
        ibAipShare.setOnClickListener(this);
        tip_name_layout.setOnClickListener(this);
        tip_edit_layout.setOnClickListener(this);
        tip_ocr_layout.setOnClickListener(this);
        ibAipEdit.setOnClickListener(this);

        RelativeLayout.LayoutParams vpLayoutParams = (RelativeLayout.LayoutParams) vpAipBrowse.getLayoutParams();
        // The pager takes three quarters of the screen height; for 1920 pixels that is 1440.
        vpLayoutParams.height = (int) (0.75 * screenHeight);
        vpAipBrowse.setLayoutParams(vpLayoutParams);

        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this);
        rvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlAipBrowse.setLayoutManager(rvLayoutManager);
        activityRootView = findViewById(R.id.root_layout);
        keyHeight = screenHeight / 3;
        activityRootView.addOnLayoutChangeListener(this);


        // The OCR tip is tried only when the call for the name tip returns false. Clicking the
        // name tip chains on to the edit tip and then the OCR tip in onClick.
        if (!ETTipUtil.showTipView(PicturePreviewActivity.this, "is_first_picname", tip_name_layout, tip_text)) {
            ETTipUtil.showTipView(PicturePreviewActivity.this, "is_first_ocr", tip_ocr_layout, tip_rmark_text, tip_other_text);
        }

        initListener();
    }

    private void initData() {
        // Both adapters read these fields directly, so replacing the lists and creating new
        // adapters below keeps the pager and the strip in step with the data.
        mDbAllPhotoList = new ArrayList<>();
        showItemList = new ArrayList<>();
        pvList = new ArrayList<>();
        try {
            // Filters on the "foldername" column. If an SQLException is thrown, the empty list
            // created above is kept.
            mDbAllPhotoList = photoDao.queryForEq("foldername", folderName);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Sorted before the paths are derived, so showItemList comes out in the same order.
        Collections.sort(mDbAllPhotoList, new PhotoComparator());
        showItemList = GetImageUtil.getShowImagePath(mDbAllPhotoList);

        for (int i = 0; i < showItemList.size(); i++) {
            PhotoView photoView = new PhotoView(this);
            // With disk caching off, each page is decoded from its file rather than from Glide's
            // disk cache.
            Glide.with(this).load(showItemList.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
            pvList.add(photoView);
        }

        Log.e("update_time", mDbAllPhotoList.get(selectPosition).updatetime);
        String name = mDbAllPhotoList.get(selectPosition).image_actual_name;

        if (name != null) {
            tvTitle.setText(name);
            // Puts the cursor after the last character of the name.
            tvTitle.setSelection(name.length());
        }

        // The cursor stays hidden until onLayoutChange sees the keyboard open.
        tvTitle.setCursorVisible(false);

        // With tvAipCurrent this reads as, for example, "3" and "/10".
        tvAipSum.setText("/" + showItemList.size());

        rvAdapter = new MyRecyclerAdapter();
        rlAipBrowse.setAdapter(rvAdapter);

        vpAdapter = new MyPagerAdapter();
        vpAipBrowse.setAdapter(vpAdapter);

        // With selectPosition 2, the pager opens page 2, thumbnail 2 is highlighted and the
        // counter shows "3".
        vpAipBrowse.setCurrentItem(selectPosition);
        rvAdapter.setSelectPisotion(selectPosition);
        tvAipCurrent.setText(String.valueOf(selectPosition + 1));
        // initData runs on every onStart and refresh, so old listeners are cleared first or each
        // reload would add another one.
        vpAipBrowse.clearOnPageChangeListeners();
        vpAipBrowse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // Keeps the strip, the counter, the highlight and the title in step with a swipe.
                rlAipBrowse.smoothScrollToPosition(position);
                tvAipCurrent.setText(String.valueOf(position + 1));
                rvAdapter.setSelectPisotion(position);

                String name = mDbAllPhotoList.get(position).image_actual_name;

                if (name != null) {
                    tvTitle.setText(name);
                } else {
                    tvTitle.setText("");
                }

                // Rebinds every thumbnail so the highlight moves to the new position.
                rvAdapter.notifyDataSetChanged();
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
    }

    /**
     * 监听输入框的内容改变
     */
    private void initListener() {

        tvTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (isChangeText) {
                    isChangeText = false;
                    return;
                }

                // Each edit is saved at once: the whole field text becomes the name of the record
                // at selectPosition.
                DbPhotoInfo dbPhotoInfoDB = mDbAllPhotoList.get(selectPosition);
                String title = tvTitle.getText().toString();
                dbPhotoInfoDB.image_actual_name = title;
                DataBaseUtil.updateDataBase(photoDao, dbPhotoInfoDB);
                try {
                    // Only mDbAllPhotoList is reloaded and re-sorted, so the in-memory records
                    // match the database; showItemList and pvList are left as they are.
                    mDbAllPhotoList.clear();
                    mDbAllPhotoList = photoDao.queryForEq("foldername", folderName);
                    Collections.sort(mDbAllPhotoList, new PhotoComparator());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread. Only the exact string "onRefresh" rebuilds the screen; other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(String event) {
        //在ui线程执行
        if (event.equals("onRefresh")) {
            initData();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, which skips the first layout pass. Example with keyHeight
        // 640: the bottom going from 1920 to 1100 is a drop of 820, so the keyboard counts as open
        // and the title turns white with a visible cursor; the reverse change hides the cursor and
        // greys the text.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            //软键盘弹起
            tvTitle.setCursorVisible(true);
            tvTitle.setTextColor(Color.WHITE);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            //软键盘收起
            tvTitle.setCursorVisible(false);
            tvTitle.setTextColor(0xff8e8e8e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent is ignored for both request codes.
        if (data != null) {
            switch (requestCode) {
                case PICTURE_CODE:
                    String resultPath = data.getStringExtra("imagePath");
                    String resultOriginal = data.getStringExtra("imagePath2");

                    // Prefers "imagePath" and falls back to "imagePath2" when the first is null or
                    // empty.
                    String path = TextUtils.isEmpty(resultPath) ? resultOriginal : resultPath;
                    // Stores the returned path as the shown image of the photo at selectPosition
                    // in this folder.
                    DataBaseUtil.updateShowImg(selectPosition, dbHelper, folderName, path);
                    break;
                case PICTURE_MARK_CODE:
                    // The record at selectPosition is captured. The dialog opens prefilled with
                    // its rmark_value, and its callback saves the new text and rebuilds the screen
                    // through initData.
                    DbPhotoInfo dbPhotoInfo = mDbAllPhotoList.get(selectPosition);
                    Rmarkdialog rmarkdialog = new Rmarkdialog(context, R.style.rmark_dialog, dbPhotoInfo.rmark_value, new Rmarkdialog.OnCloseListener() {
                        @Override
                        public void onCallBack(String rmarkContent) {
                            dbPhotoInfo.rmark_value = rmarkContent;
                            DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);

                            initData();
                        }
                    });
                    rmarkdialog.show();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click for which AppUtils.isFastClick returns true is dropped before any branch runs.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_aip_title_menu:
                finish();
                break;
            case R.id.ib_aip_title_right:
                // Opens HandleActivity with PICTURE_MARK_CODE, so its result opens the remark
                // dialog in onActivityResult.
                Intent intentWatermark = new Intent(PicturePreviewActivity.this, HandleActivity.class);
                intentWatermark.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                intentWatermark.putExtra(ConstantUtil.DIRECTORY_NAME, folderName);
                intentWatermark.putExtra(ConstantUtil.IMG_TYPE, mDbAllPhotoList.get(selectPosition).img_type);
                intentWatermark.putExtra(ConstantUtil.PICTUREID, mDbAllPhotoList.get(selectPosition).id);
                intentWatermark.putExtra(ConstantUtil.IMAGE_PATH, showItemList.get(selectPosition));
                startActivityForResult(intentWatermark, PICTURE_MARK_CODE);
                break;
            case R.id.ib_aip_edit:
                Intent intentEdit = new Intent(context, EditModePictureActivity.class);
                intentEdit.putExtra(ConstantUtil.PICTUREID, mDbAllPhotoList.get(selectPosition).id);
                intentEdit.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                intentEdit.putExtra(ConstantUtil.IMG_TYPE, mDbAllPhotoList.get(selectPosition).img_type);
                intentEdit.putExtra(ConstantUtil.IMAGE_PATH, showItemList.get(selectPosition));
                intentEdit.putExtra(ConstantUtil.DIRECTORY_NAME, folderName);
                startActivity(intentEdit);
                break;
            case R.id.ib_aip_editor:
                // Photos with img_type 1006 first go through SelectCardTypeDialog, whose
                // oscListener adds "isFront" before opening the crop screen; other types crop
                // directly. Both paths use PICTURE_CODE.
                if (mDbAllPhotoList.get(selectPosition).img_type == 1006) {
                    SelectCardTypeDialog selectCardTypeDialog = new SelectCardTypeDialog(PicturePreviewActivity.this, screenWidth);
                    selectCardTypeDialog.show();
                    selectCardTypeDialog.setOnSelectClickListener(oscListener);
                } else {
                    Intent intentCurtain = new Intent(PicturePreviewActivity.this, CropPictureActivity.class);
                    intentCurtain.putExtra(ConstantUtil.PICTUREID, mDbAllPhotoList.get(selectPosition).id);
                    intentCurtain.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                    startActivityForResult(intentCurtain, PICTURE_CODE);
                }
                break;
            case R.id.ib_aip_delete:
                showDeleteDialog();
                break;
            case R.id.ib_aip_ocr:
                // Without a login, the recognition choice is not shown: LOGING_FROM_USER is
                // cleared and LoginActivity is opened instead.
                if (UserUtils.isLoging(context)) {
                    selectOCR();
                } else {
                    ConstantUtil.LOGING_FROM_USER = false;
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ib_aip_share:
                final List<PhotoInfo> photoInfoList = new ArrayList<>();
                int imgWordType = mDbAllPhotoList.get(selectPosition).paizhao_type;
                int img_type = mDbAllPhotoList.get(selectPosition).img_type;
                String imgName = mDbAllPhotoList.get(selectPosition).image_actual_name;
                String showPath = showItemList.get(selectPosition);
                // Wraps only the current photo, with its display path, name, paizhao_type and
                // img_type, in a one-element list for the share dialog.
                PhotoInfo photoInfo = new PhotoInfo(0, showPath, 0, imgName, false, 0, imgWordType, null, null, -1, img_type);

                photoInfoList.add(photoInfo);

                SharePictureDialog sharePictureDialog = new SharePictureDialog(PicturePreviewActivity.this, screenWidth, photoInfoList);
                // The PDF name is whatever the title field holds at this moment.
                sharePictureDialog.setPdfName(tvTitle.getText().toString());

                sharePictureDialog.show();
                sharePictureDialog.setOnShareJpgClickListener(new SharePictureDialog.OnShareJpgClickInterface() {
                    @Override
                    public void setShareJpgClick(List<String> shareJpgPath) {
                        // Only the first path that the share dialog passes back is shown.
                        new ShareJPGDialog(PicturePreviewActivity.this, screenWidth, shareJpgPath.get(0)).show();
                    }
                });
                sharePictureDialog.setOnSharePdfClickListener(new SharePictureDialog.OnSharePdfClickInterface() {
                    @Override
                    public void setSharePdfClick(String sharePdfPath) {
                        new MyShareUtil().sharePdfFile(PicturePreviewActivity.this, sharePdfPath);
                    }
                });
                break;
            case R.id.tip_name_layout:
                // The first-use tips chain: name tip, then edit tip, then OCR tip. Each one hides
                // itself when tapped.
                tip_name_layout.setVisibility(View.GONE);
                ETTipUtil.showTipView(PicturePreviewActivity.this, "is_first_edit", tip_edit_layout, tip_edit_text);
                break;
            case R.id.tip_edit_layout:
                tip_edit_layout.setVisibility(View.GONE);
                ETTipUtil.showTipView(PicturePreviewActivity.this, "is_first_ocr", tip_ocr_layout, tip_rmark_text,tip_other_text);
                break;
            case R.id.tip_ocr_layout:
                tip_ocr_layout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 选择要跳转的识别功能
     */
    private void selectOCR() {
        SelectDialog selectOCRTypeDialog = new SelectDialog(context, screenWidth, ConstantUtil.OCR_DIALOG_TEXT, ConstantUtil.OCR_DIALOG_ICON);
        selectOCRTypeDialog.setOnSelectClickListener(new SelectDialog.OnSelectClickInterface() {
            @Override
            public void setSelectClick(int position) {
                // Choices 0 and 2 both lead to product type 4002 and choice 1 to 4003; any other
                // position does nothing.
                switch (position) {
                    case 0:
                        productJump(4002);
                        break;
                    case 1:
                        productJump(4003);
                        break;
                    case 2:
                        productJump(4002);
                        break;
                }
            }
        });
        selectOCRTypeDialog.show();
    }

    /**
     * 产品功能跳转
     */
    private void productJump(int productType) {
        List<PhotoInfo> list = new ArrayList<>();
        int imgWordType = mDbAllPhotoList.get(selectPosition).paizhao_type;
        int img_type = mDbAllPhotoList.get(selectPosition).img_type;

        String showPath = showItemList.get(selectPosition);
        // Same shape as the share item, but with an empty name.
        PhotoInfo photoInfo = new PhotoInfo(0, showPath, 0, "", false, 0, imgWordType, null, null, -1, img_type);
        list.add(photoInfo);

        // Login is checked again here, because this runs from the dialog callback.
        if (UserUtils.isLoging(context)) {
            Intent intentOCRResult = new Intent(context, OcrResultActivity.class);
            intentOCRResult.putExtra(ConstantUtil.OCR_ID, productType);
            // ArrayList is Serializable, so the extra is written as a whole; its PhotoInfo
            // elements must also be serializable when the intent is parcelled.
            intentOCRResult.putExtra(ConstantUtil.SELECT_LIST, (Serializable) list);
            startActivity(intentOCRResult);
        } else {
            ConstantUtil.LOGING_FROM_USER = false;
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Fired by SelectCardTypeDialog. It forwards the chosen side as the "isFront" extra and reuses
     * PICTURE_CODE, so the crop result is handled like any other crop.
     */
    SelectCardTypeDialog.OnSelectClickInterface oscListener = new SelectCardTypeDialog.OnSelectClickInterface() {
        @Override
        public void setSelectClick(boolean isFrontOrBack) {
            Intent intentCurtain = new Intent(PicturePreviewActivity.this, CropPictureActivity.class);
            intentCurtain.putExtra(ConstantUtil.PICTUREID, mDbAllPhotoList.get(selectPosition).id);
            intentCurtain.putExtra("isFront", isFrontOrBack);
            intentCurtain.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
            startActivityForResult(intentCurtain, PICTURE_CODE);
        }
    };

    /**
     * 删除当前图片
     */
    private void showDeleteDialog() {
        AlertDialog noticeDialog = new AlertDialog.Builder(PicturePreviewActivity.this).setTitle("提示")
                .setMessage("确认删除当前图片").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Captured before the thread starts, so a later swipe cannot change which
                        // photo is deleted.
                        final int position = selectPosition;
                        // Database work runs off the main thread. The list and adapter changes are
                        // posted back through runOnUiThread, because views may only be touched on
                        // the UI thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    DbPhotoInfo dbPhotoInfo = mDbAllPhotoList.get(position);
                                    String folderName = dbPhotoInfo.foldername;
                                    // The path is left out of a copy, so the cover can be chosen
                                    // from the photos that remain.
                                    ArrayList<String> remainList = new ArrayList<>(showItemList);
                                    // Removal by index. Example: paths [a, b, c] with position 2
                                    // leave [a, b], and b becomes the cover; deleting the only
                                    // photo leaves the cover as "".
                                    remainList.remove(position);

                                    //剩余的最后一张图片作为目录封面
                                    String dPath = "";
                                    if (remainList.size() > 0) {
                                        dPath = remainList.get(remainList.size() - 1);
                                    }
                                    // The record is deleted together with its watermark row,
                                    // looked up by waterId. It leaves the in-memory lists later,
                                    // on the UI thread, so dbPhotoInfo stays usable for both deletes.
                                    DataBaseUtil.deleteImgDB(context, photoDao, dbPhotoInfo);
                                    WaterMarkDBUtil.deleteWaterDatebase(waterDao, dbPhotoInfo.waterId, true);

                                    //更新目录
                                    Dao<DbFolderInfo, Integer> folderDao = dbHelper.getDao(DbFolderInfo.class);
                                    // Assumes a folder row exists for this name; get(0) throws on
                                    // an empty result. The picture count is the list size less
                                    // the deleted photo.
                                    DbFolderInfo dbFolderInfo = folderDao.queryForEq("directoryname", folderName).get(0);
                                    dbFolderInfo.fristPictureName = dPath;
                                    dbFolderInfo.pictureCount = mDbAllPhotoList.size() - 1;
                                    folderDao.update(dbFolderInfo);

                                } catch (SQLException e) {
                                    // The UI step below runs whether or not the database steps
                                    // succeeded.
                                    e.printStackTrace();
                                }
                                //更新ui
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // All three lists shrink at the same index, so they stay
                                        // aligned with each other and with the pager.
                                        showItemList.remove(position);
                                        mDbAllPhotoList.remove(position);
                                        pvList.remove(position);

                                        tvAipSum.setText("/" + showItemList.size());

                                        // When no photo is left the activity finishes; the notify
                                        // calls below still run on the emptied lists.
                                        if (mDbAllPhotoList.size() == 0 || showItemList.size() == 0) {
                                            finish();
                                        }
                                        rvAdapter.notifyDataSetChanged();
                                        // Because getItemPosition returns POSITION_NONE, this
                                        // makes the pager drop and re-create every page from the
                                        // shrunk pvList.
                                        vpAdapter.notifyDataSetChanged();

                                    }
                                });
                            }
                        }).start();
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        noticeDialog.show();
        // Button colours are set after show(), because AlertDialog creates its buttons only when
        // it is shown and getButton returns null before that.
        noticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        noticeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }

    /**
     * Pages are the prebuilt PhotoViews in pvList, one per display path.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return showItemList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The click listener is attached again every time the page is instantiated. It toggles
            // isShowBottomPilot and the strip's visibility.
            PhotoView photoView = pvList.get(position);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowBottomPilot = !isShowBottomPilot;
                    rlAipBrowse.setVisibility(isShowBottomPilot ? View.VISIBLE : View.GONE);
                }
            });
            // The same PhotoView object is reused, and it may still be attached after a
            // POSITION_NONE refresh. Adding a view that already has a parent throws
            // IllegalStateException, so it is added only when detached.
            if (photoView.getParent() == null) {
                container.addView(photoView);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged rebuilds all pages. This lets
            // a deletion shift the later pages down by one.
            return POSITION_NONE;
        }
    }

    /**
     * The thumbnail strip. It reads showItemList for the images and mDbAllPhotoList for the names.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ListHoldewer> {

        /**
         * Index of the highlighted thumbnail. initData sets it through setSelectPisotion before
         * the strip is shown.
         */
        private int pos = 1;
        private MyOnItemClickListener listener;

        @Override
        public ListHoldewer onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PicturePreviewActivity.this, R.layout.item_recyclerview, null);
            ListHoldewer listviewHoder = new ListHoldewer(view);
            return listviewHoder;
        }

        @Override
        public void onBindViewHolder(final ListHoldewer holder, final int position) {
            Glide.with(PicturePreviewActivity.this).load(showItemList.get(position)).into(holder.imageview);
            // Only the thumbnail at pos gets the item_re_shape background; all the others get
            // item_white_shape.
            if (position == pos) {
                holder.imageview.setBackgroundResource(R.drawable.item_re_shape);
            } else {
                holder.imageview.setBackgroundResource(R.drawable.item_white_shape);
            }

            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail that is already current does nothing.
                    if (selectPosition == position) {
                        return;
                    }

                    selectPosition = position;
                    rlAipBrowse.smoothScrollToPosition(position);
                    rvAdapter.setSelectPisotion(position);
                    tvAipCurrent.setText(String.valueOf(position + 1));
                    String name = mDbAllPhotoList.get(position).image_actual_name;
                    if (name != null) {
                        tvTitle.setText(name);
                    } else {
                        tvTitle.setText("");
                    }
                    // Mirrors onPageSelected. Because setCurrentItem moves to a different page, it
                    // also fires onPageSelected, which repeats these updates.
                    vpAdapter.notifyDataSetChanged();
                    vpAipBrowse.setCurrentItem(position);
                    rvAdapter.notifyDataSetChanged();
                }
            });

        }

        /**
         * Only stores the index; the caller must call notifyDataSetChanged before the highlight
         * repaints.
         */
        void setSelectPisotion(int pos) {
            this.pos = pos;
        }

        @Override
        public int getItemCount() {
            return showItemList.size();
        }

        class ListHoldewer extends RecyclerView.ViewHolder {
            ImageView imageview;

            ListHoldewer(View view) {
                super(view);
                imageview = view.findViewById(R.id.iv_show);

            }
        }

        //设置回调监听
        public void setMyOnItemClickListener(MyOnItemClickListener listener) {
            this.listener = listener;
        }


    }

    /**
     * Callback type that receives a clicked position; the adapter keeps one instance set through
     * setMyOnItemClickListener.
     */
    public interface MyOnItemClickListener {
        void OnItemClick(int position);
    }
}
