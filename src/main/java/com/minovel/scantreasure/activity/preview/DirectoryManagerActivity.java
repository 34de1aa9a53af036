/*
 * Shows the photos of one folder as a two-column grid and runs the folder's actions: camera
 * capture, gallery import, preview, rename, a selection mode with a bottom menu, sharing, A4 or
 * two-page composition, move or copy, saving to the gallery, printing and deleting. Two parallel
 * lists are loaded from the photo table in PhotoComparator order: mAllItemList feeds the adapter
 * and mDbAllPhotoList holds the records, and most handlers assume that one index names the same
 * photo in both. initData builds a new adapter on every call, so onResume and the "onRefresh"
 * event attach the item click listener after it runs. Import, composition and deletion run on
 * plain threads and return to the main thread through runOnUiThread before they touch the lists or
 * views. Selection mode is tracked by the select button's text ("取消", Cancel) and by whether the
 * bottom menu is showing.
 */
package com.minovel.scantreasure.activity.preview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.cloud.HttpCloud;
import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.camera.CameraActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.adapter.DirectoryManagerAdapter;
import com.minovel.scantreasure.adapter.GridAdapter;
import com.minovel.scantreasure.bean.CropToolPictureInfo;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.callback.ImgTouchHelper;
import com.minovel.scantreasure.callback.TouchCallback;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.FolderBottomMenuDialog;
import com.minovel.scantreasure.dialog.MovePictureDialog;
import com.minovel.scantreasure.dialog.MyCreateDirDialog;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.dialog.Rmarkdialog;
import com.minovel.scantreasure.dialog.SelectDialog;
import com.minovel.scantreasure.dialog.ShareJPGDialog;
import com.minovel.scantreasure.dialog.SharePictureDialog;
import com.minovel.scantreasure.inteface.IDragListener;
import com.minovel.scantreasure.inteface.OnItemTouchCallbackListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.MyShareUtil;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.PhotoComparator;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.file.CameraPictureUtil;
import com.minovel.scantreasure.utils.file.GetImageUtil;
import com.minovel.scantreasure.utils.file.MediaUtils;
import com.minovel.scantreasure.utils.file.PdfCreateUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.permission.PermissionsUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETTipUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;
import com.minovel.scantreasure.view.SpacesItemDecoration;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打开一个文件夹，文件夹展示
 */

public class DirectoryManagerActivity extends AppCompatActivity implements View.OnClickListener, OnItemTouchCallbackListener, IDragListener, FolderBottomMenuDialog.FolderButtomMenuClickListener {
    /**
     * Activity reference for dialogs, toasts and preferences inside anonymous callbacks, where
     * this would mean the callback object instead.
     */
    private Context context = this;
    /**
     * Request codes: the three PERMISSION_ codes come back in onRequestPermissionsResult and pick
     * camera, import or save, while IMPORT_PICTURE_CODE marks the gallery picker result in
     * onActivityResult.
     */
    private static final int PERMISSION_CODE = 102;
    private static final int PERMISSION_CODE_IMP = 103;
    private static final int PERMISSION_CODE_SAVE = 104;
    private static final int IMPORT_PICTURE_CODE = 101;
    RecyclerView mRvGridView;
    TextView tvAdTitleName;
    Button btnTitleSelect;
    Button btnTitleAllSelect;
    ImageButton ibTitleBack;
    ImageButton ibAdFiml;
    ImageButton ibAdImport;
    RelativeLayout title_layout;
    ImageView iv_main_boost;
    /**
     * Adapter rows, built in the same order as mDbAllPhotoList. Position i here and position i
     * there must describe the same photo, because remark editing and dragging index both lists
     * with one position.
     */
    private List<PhotoInfo> mAllItemList;
    /**
     * Database records for this folder. They are sorted by PhotoComparator on load and reordered
     * in step with mAllItemList during a drag, and stopMove writes their order back.
     */
    private List<DbPhotoInfo> mDbAllPhotoList;
    /**
     * True after the all-select button has selected everything. The next press passes !isSelect to
     * the adapter and flips it, and the adapter's count callback in initData also resets it.
     */
    boolean isSelect = false;
    private GridAdapter gridAdapter;
    /**
     * Bottom menu shown in selection mode. Whether it is showing decides if a grid tap toggles a
     * selection or opens the preview, and the delete, save and move paths dismiss it to leave
     * selection mode.
     */
    private FolderBottomMenuDialog popMenuWindow;

    private int selectNums = 0;
    private String directoryName;
    private DBHelper dbHelper;
    private Dao<DbPhotoInfo, Integer> photoDao;
    private Dao<DbFolderInfo, Integer> folderDao;
    private String[] permissionsCamera;
    private PermissionsUtil permissionsUtil;

    private ImgTouchHelper touchHelper;
    private int screenWidth;
    /**
     * Base folder for saved pictures, chosen in init from the external storage state.
     */
    private String saveSystemPicturesPath = "";
    /**
     * When false, onResume keeps the current grid instead of reloading it. menuClick clears it
     * while the share dialog is open, so coming back from a share target does not rebuild the list
     * and lose the selection. The dialog's dismiss listener sets it back.
     */
    private boolean isRefreshData = true;
    /**
     * Set just before the camera starts, so the next initData scrolls to the last photo and then
     * clears the flag.
     */
    private boolean isPaizhaoMode = false;
    /**
     * Position of the photo last opened in the preview. onResume and the refresh event scroll back
     * to it.
     */
    private int index = 0;
    /**
     * Search flag and text read from the intent and handed to every new adapter.
     */
    private boolean isSearch;
    private String strSearch;
    private Dao waterDao;
    private TextView tip_text;
    LinearLayout tip_black_layout;
    RelativeLayout tip_layout;
    RelativeLayout tip_chose_layout;
    RelativeLayout tip_name_layout;
    TextView tip_sort_text;
    TextView tip_chose_text;
    /**
     * Starts true and turns false in refreshData once the list holds more than four photos.
     * sortTip then sizes the tip overlay by height instead of moving it down with a top margin.
     */
    private boolean isTop = true;
    private Typeface typeface;
    private int screenHeight;
    /**
     * Detection engine instance passed to CameraPictureUtil.a4AndDoublePicture when an A4 or
     * two-page image is composed.
     */
    private detectlineAPI eiapi = new detectlineAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);
        // The width sizes the grid cells, the dialogs and the sort tip overlay.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // initView must run before init, because init writes the folder name into the title view
        // that initView finds.
        initView();
        init();
        // Two vertical columns. The adapter is attached later, by initData, which onResume calls.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRvGridView.setLayoutManager(manager);
        mRvGridView.addItemDecoration(new SpacesItemDecoration(20));
        // Font for the tip texts, applied in sortTip and setTipinit.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/tip_text_style.TTF");
        // Registers onMoonEvent. onDestroy unregisters it, so events stop once the activity is
        // gone.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the title bar, the grid, the empty-state image and the tip overlays. The title
     * controls and the choose-tip layout all send their taps to onClick.
     */
    private void initView() {
        ibTitleBack = findViewById(R.id.ib_title_back);
        title_layout = findViewById(R.id.title_layout);
        tvAdTitleName = findViewById(R.id.tv_ad_title_name);
        btnTitleSelect = findViewById(R.id.btn_title_select);
        mRvGridView = findViewById(R.id.ad_rv_picture);
        ibAdFiml = findViewById(R.id.ib_ad_fiml);
        btnTitleAllSelect = findViewById(R.id.btn_title_all_select);
        ibAdImport = findViewById(R.id.ib_ad_import);
        iv_main_boost = findViewById(R.id.iv_main_boost);
        tip_sort_text = findViewById(R.id.tip_sort_text);
        tip_layout = findViewById(R.id.tip_layout);
        tip_black_layout = findViewById(R.id.tip_black_layout);
        tip_name_layout = findViewById(R.id.tip_name_layout);
        tip_text = findViewById(R.id.tip_text);
        tip_chose_layout = findViewById(R.id.tip_chose_layout);
        tip_chose_text = findViewById(R.id.tip_chose_text);

        ibTitleBack.setOnClickListener(this);
        ibAdFiml.setOnClickListener(this);
        btnTitleSelect.setOnClickListener(this);
        ibAdImport.setOnClickListener(this);
        btnTitleAllSelect.setOnClickListener(this);
        tvAdTitleName.setOnClickListener(this);
        tip_chose_layout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from the database unless the share dialog has turned refreshing off.
        if (isRefreshData) {
            initData();
        }
        if (mRvGridView != null) {
            // The listener is set again on every resume because initData may just have replaced
            // gridAdapter. While the bottom menu shows, a tap toggles that photo's selection.
            // Otherwise it records the position and opens PicturePreviewActivity at it, with the
            // folder name.
            gridAdapter.setOnItemClickListener(new GridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int postion) {
                    if ((popMenuWindow != null && popMenuWindow.isShowing())) {
                        //取消选中
                        PhotoInfo photoInfo = mAllItemList.get(postion);
                        photoInfo.isSelectItem = !photoInfo.isSelectItem;
                        if (!photoInfo.isSelectItem) {
                            // When a photo is deselected, the other selected photos are numbered
                            // again from 1 in list order, skipping the one with the same show
                            // path. Example: A, B and C are numbered 1, 2 and 3, and deselecting B
                            // leaves A as 1 and C as 2.
                            int index = 1;
                            List<PhotoInfo> selectPath = gridAdapter.getSelectPath();
                            for (int i = 0; i < selectPath.size(); i++) {
                                if (!selectPath.get(i).showImagePath.equals(photoInfo.showImagePath)) {
                                    selectPath.get(i).selectPosition = index;
                                    index += 1;
                                } else {
                                    continue;
                                }
                            }
                        }

                        // Redraws the grid so the toggled state and the new numbers show.
                        gridAdapter.notifyDataSetChanged();
                    } else {//去预览
                        index = postion;
                        Intent intent = new Intent(DirectoryManagerActivity.this, PicturePreviewActivity.class);
                        intent.putExtra("position", postion);
                        intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                        startActivity(intent);
                    }
                }
            });
            // Restores the scroll to the last previewed photo, kept in index.
            mRvGridView.scrollToPosition(index);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores false under "is_refresh" each time the screen leaves the foreground.
        PreferenceUtil.putBoolean(this, "is_refresh", false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the folder name and search options from the intent, gets the photo, folder and
     * watermark DAOs from the shared DBHelper, and makes sure the pictures directory exists.
     */
    private void init() {
        Intent intent = getIntent();
        directoryName = intent.getStringExtra(ConstantUtil.DIRECTORY_NAME);
        isSearch = intent.getBooleanExtra("isSearch",false);
        strSearch = intent.getStringExtra("strSearch");
        tvAdTitleName.setText(directoryName);

        // The camera permission list that onClick hands to PermissionsUtil.
        permissionsCamera = new String[]{Manifest.permission.CAMERA};
        dbHelper = DBHelper.getInstance(getApplicationContext());
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        folderDao = dbHelper.getDao(DbFolderInfo.class);
        waterDao = dbHelper.getDao(DbPhotoWaterInfo.class);

        // Uses "/Pictures/" under external storage when it is mounted, and otherwise under the
        // data directory. mkdirs creates the missing parents as well.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveSystemPicturesPath = Environment.getExternalStorageDirectory() + "/Pictures/";
        } else {
            saveSystemPicturesPath = Environment.getDataDirectory() + "/Pictures/";
        }
        File file = new File(saveSystemPicturesPath);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Builds the grid's data and a new adapter, wires the touch helper and the adapter callbacks,
     * and then updates the select button and the first tip. It runs from onResume and from the
     * refresh event.
     */
    private void initData() {

        // In selection mode the button reads "取消" (Cancel), and the current lists are kept so the
        // selection survives. In any other state both lists start empty, and the query below
        // refills them.
        if (!btnTitleSelect.getText().toString().equals("取消")) {
            mAllItemList = new ArrayList<>();
            mDbAllPhotoList = new ArrayList<>();
        }
        try {
            // Only an empty list is reloaded. In selection mode with photos present, no query is
            // run and the kept rows are reused.
            if (mAllItemList.size() == 0) {
                mDbAllPhotoList = photoDao.queryForEq("foldername", directoryName);
                if (mDbAllPhotoList.size() != 0) {
                    Collections.sort(mDbAllPhotoList, new PhotoComparator());
                    // getShowImagePath returns one display path per record in the same order, so
                    // index i pairs a record with its path. Each PhotoInfo gets i as its position,
                    // starts unselected and carries -1 as its select number.
                    ArrayList<String> showImgPathList = GetImageUtil.getShowImagePath(mDbAllPhotoList);
                    for (int i = 0; i < showImgPathList.size(); i++) {
                        mAllItemList.add(new PhotoInfo(
                                mDbAllPhotoList.get(i).id,
                                showImgPathList.get(i),
                                i,
                                mDbAllPhotoList.get(i).image_actual_name,
                                false, -1,
                                mDbAllPhotoList.get(i).paizhao_type,
                                mDbAllPhotoList.get(i).rmark_value,
                                mDbAllPhotoList.get(i).label_list,
                                mDbAllPhotoList.get(i).move_id, mDbAllPhotoList.get(i).img_type));
                    }
                }
            }
        } catch (SQLException e) {
            // A failed query leaves whatever the lists held, and the screen is still built from
            // them.
            e.printStackTrace();
        }
        // Shows the empty-state image instead of the grid when no photo was loaded.
        isShownoData();
        // A new adapter is made on every call. Any listener set on the previous one is lost, which
        // is why item clicks are wired again by the callers.
        gridAdapter = new GridAdapter(this, mAllItemList, screenWidth, this);
        gridAdapter.setIsSearch(isSearch);
        gridAdapter.setStrSearch(strSearch);
        mRvGridView.setAdapter(gridAdapter);

        // In selection mode the new adapter must show the selection numbers again.
        if (btnTitleSelect.getText().toString().equals("取消")) {
            gridAdapter.setIsShowSerial(true);
        }
        // A new touch helper is attached each time, with drag and swipe off, so a drag begins only
        // through startDrag. TouchCallback gets this activity as its listener for onMove and
        // stopMove.
        touchHelper = new ImgTouchHelper(new TouchCallback(this));
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(mRvGridView);

        // Set by the camera path: after returning, the grid jumps to its last row once.
        if (isPaizhaoMode) {
            isPaizhaoMode = false;
            mRvGridView.scrollToPosition(mAllItemList.size() - 1);
        }

        gridAdapter.setOnRmarkClickListener(new GridAdapter.ItemRmarkClickListener() {
            @Override
            public void onRmarkClick(final int position) {
                // The record is read from mDbAllPhotoList with the adapter's position, which
                // relies on both lists sharing one order.
                final DbPhotoInfo photoInfo1 = mDbAllPhotoList.get(position);
                Rmarkdialog markdialog = new Rmarkdialog(context, R.style.rmark_dialog, photoInfo1.rmark_value, new Rmarkdialog.OnCloseListener() {
                    @Override
                    public void onCallBack(String text) {
                        // The new text is saved on the record. The row's shown remark is cleared
                        // only when the text is empty; the PhotoInfo otherwise keeps its old text
                        // until the next reload.
                        photoInfo1.rmark_value = text;
                        DataBaseUtil.updateDataBase(photoDao, photoInfo1);
                        if (TextUtils.isEmpty(text)) {
                            mAllItemList.get(position).remark_value = "";
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                });
                markdialog.show();
            }
        });

        gridAdapter.setSelectListNullListener(new DirectoryManagerAdapter.SelectPictureCountInterface() {
            @Override
            public void getIsSelectListNull(int count, int position) {
                // Acts only in selection mode. Count 0 disables the menu and shows "全选" (Select
                // all). Count 1 enables it, shows "取消全选" (Deselect all) and sets isSelect. Count 2
                // enables it and shows Select all.
                if (popMenuWindow != null && popMenuWindow.isShowing()) {
                    if (count == 0) {

                        popMenuWindow.setIsClickable(false, position);
                        btnTitleAllSelect.setText("全选");
                        isSelect = false;
                    } else if (count == 1) {

                        popMenuWindow.setIsClickable(true, position);
                        btnTitleAllSelect.setText("取消全选");
                        isSelect = true;
                    } else if (count == 2) {
                        btnTitleAllSelect.setText("全选");
                        isSelect = false;

                        popMenuWindow.setIsClickable(true, position);
                    }
                }
            }
        });

        // Hides the select button when the folder is empty, then shows the first-load tips.
        isShowSelect();
        //展示图层
        ShowTip(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves flag false, so it counts as denied.
        boolean flag = grantResults.length > 0;
        // Each request code runs again the action that asked for it once every result is granted:
        // the camera for PERMISSION_CODE, the gallery picker for PERMISSION_CODE_IMP and saving to
        // the gallery for PERMISSION_CODE_SAVE. A denial shows a toast instead.
        if (requestCode == PERMISSION_CODE) {
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                // Same start as in onClick, including the flag that makes the next initData scroll
                // to the end.
                isPaizhaoMode = true;
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                startActivity(intent);
            } else {
                ETToastUtil.show(context, "请允许开启权限，否则无法拍照");
            }
        }else if (requestCode == PERMISSION_CODE_IMP){
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                selectPicture();
            } else {
                ETToastUtil.show(context, "请允许开启权限，否则无法读取图片");
            }
        } else if (requestCode == PERMISSION_CODE_SAVE) {
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                saveSystemPictureLibrary();
            } else {
                ETToastUtil.show(context,"请允许开启权限，否则无法保存图片");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that AppUtils.isFastClick treats as too quick after the previous one.
        if (AppUtils.isFastClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.ib_title_back) {
            finish();
        } else if (i == R.id.tv_ad_title_name) {
            // Tapping the title opens the rename dialog with the current name filled in.
            folderRename(directoryName);
        } else if (i == R.id.ib_ad_fiml) {
            // When getPermission returns true the camera starts now. Otherwise the answer comes
            // later under PERMISSION_CODE, and onRequestPermissionsResult starts it.
            permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE);
            if (permissionsUtil.getPermission(permissionsCamera)) {
                isPaizhaoMode = true;
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                startActivity(intent);
            }
        } else if (i == R.id.btn_title_select) {
            showHideSelect();
        } else if (i == R.id.ib_ad_import) {
            permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE_IMP);
            String[] strPresions;
            // API 33 and later use READ_MEDIA_IMAGES, and older releases use
            // READ_EXTERNAL_STORAGE. A later grant is handled under PERMISSION_CODE_IMP.
            if (Build.VERSION.SDK_INT >= 33) {
                strPresions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                strPresions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            if (permissionsUtil.getPermission(strPresions)) {
                selectPicture();
            }

        } else if (i == R.id.btn_title_all_select) {
            // The adapter gets the opposite of the current state before isSelect flips, so two
            // presses select all and then clear all.
            gridAdapter.setAllSelect(!isSelect);
            isSelect = !isSelect;
        } else if (i == R.id.tip_chose_layout) {
            // Any tap on the choose tip hides it.
            tip_chose_layout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus handler run on the main thread. The string "onRefresh" reloads the grid and wires
     * the click listener again, the same steps as onResume but without the isRefreshData check.
     * Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(String event) {
        if (event.equals("onRefresh")) {
            initData();
            if (mRvGridView != null) {
                gridAdapter.setOnItemClickListener(new GridAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        if ((popMenuWindow != null && popMenuWindow.isShowing())) {
                            //取消选中
                            PhotoInfo photoInfo = mAllItemList.get(postion);
                            photoInfo.isSelectItem = !photoInfo.isSelectItem;
                            if (!photoInfo.isSelectItem) {
                                // Same renumbering as in onResume: the remaining selected photos
                                // are numbered from 1, skipping the one just deselected.
                                int index = 1;
                                List<PhotoInfo> selectPath = gridAdapter.getSelectPath();
                                for (int i = 0; i < selectPath.size(); i++) {
                                    if (!selectPath.get(i).showImagePath.equals(photoInfo.showImagePath)) {
                                        selectPath.get(i).selectPosition = index;
                                        index += 1;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            gridAdapter.notifyDataSetChanged();
                        } else {

                            //去预览
                            index = postion;
                            Intent intent = new Intent(DirectoryManagerActivity.this, PicturePreviewActivity.class);
                            intent.putExtra("position", postion);
                            intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                            startActivity(intent);
                        }
                    }
                });
                mRvGridView.scrollToPosition(index);
            }
        }
    }

    /**
     * Toggles selection mode. Leaving it dismisses the menu, shows the title buttons again, clears
     * the selection and numbers, and removes the grid's bottom margin. Entering it needs at least
     * one photo; it shows the menu and reserves 55dp under the grid, the height showMenuPop gives
     * the menu, so the last row is not covered.
     */
    private void showHideSelect() {
        if (popMenuWindow != null && popMenuWindow.isShowing()) {
            popMenuWindow.dismiss();

            ibTitleBack.setVisibility(View.VISIBLE);
            ibAdFiml.setVisibility(View.VISIBLE);
            ibAdImport.setVisibility(View.VISIBLE);
            // The button text doubles as the mode flag that initData reads, so it must change
            // together with the menu.
            btnTitleSelect.setText("选择");

            btnTitleAllSelect.setVisibility(View.INVISIBLE);

            gridAdapter.setIsShowSerial(false);
            gridAdapter.setAllSelect(false);
            gridAdapter.notifyDataSetChanged();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvGridView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mRvGridView.setLayoutParams(layoutParams);

        } else {

            if (mAllItemList.size() != 0) {

                showMenuPop();

                ibTitleBack.setVisibility(View.GONE);
                ibAdFiml.setVisibility(View.GONE);
                ibAdImport.setVisibility(View.GONE);
                btnTitleSelect.setText("取消");

                btnTitleAllSelect.setVisibility(View.VISIBLE);

                gridAdapter.setIsShowSerial(true);
                gridAdapter.notifyDataSetChanged();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvGridView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dip2px(this, 55);
                mRvGridView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Runs a bottom menu item. Every item works on the adapter's current selection.
     */
    @Override
    public void menuClick(int id) {
        if (id == R.id.ll_dialog_menu_share) {
            //分享
            final List<PhotoInfo> selectPath = gridAdapter.getSelectPath();
            final SharePictureDialog spDialog = new SharePictureDialog(this, screenWidth, selectPath);
            spDialog.show();
            // Stops onResume from reloading while a share target is in front. The dismiss listener
            // turns it back on.
            isRefreshData = false;
            spDialog.setOnShareJpgClickListener(new SharePictureDialog.OnShareJpgClickInterface() {
                @Override
                public void setShareJpgClick(List<String> pictureList) {
                    // One picked image goes to the single-image share dialog, and more images go
                    // to the multi-image share.
                    if (pictureList.size() == 1) {
                        ShareJPGDialog shareJPGDialog = new ShareJPGDialog(DirectoryManagerActivity.this, screenWidth, pictureList.get(0));
                        shareJPGDialog.show();
                    } else {
                        new MyShareUtil().showMorePictureShare(DirectoryManagerActivity.this, pictureList);
                    }
                }
            });
            spDialog.setOnSharePdfClickListener(new SharePictureDialog.OnSharePdfClickInterface() {
                @Override
                public void setSharePdfClick(String filePath) {
                    new MyShareUtil().sharePdfFile(DirectoryManagerActivity.this, filePath);
                }
            });
            spDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After the dialog closes, refreshing is allowed again and the dialog shows
                    // its PDF share tip.
                    isRefreshData = true;
                    spDialog.showPDFShareTip();
                }
            });

        } else if (id == R.id.ll_dialog_menu_double) {
            // Type 1001 leads to the two-page composition and 1002 to the A4 one; see productJump.
            productJump(1001);

        } else if (id == R.id.ll_dialog_menu_a4) {
            productJump(1002);

        } else if (id == R.id.ll_dialog_menu_delete) {
            showDeleteDialog();

        } else if (id == R.id.ll_dialog_menu_more) {
            SelectDialog selectDialog = new SelectDialog(context, screenWidth, ConstantUtil.MORE_DIALOG_TEXT, ConstantUtil.MORE_DIALOG_ICON);
            selectDialog.setOnSelectClickListener(new SelectDialog.OnSelectClickInterface() {
                @Override
                public void setSelectClick(int position) {
                    // Order of the more dialog's items: 0 moves, 1 copies, 2 saves to the gallery,
                    // 3 prints.
                    switch (position) {
                        case 0:
                            mobilePicture(true);
                            break;
                        case 1:
                            mobilePicture(false);
                            break;
                        case 2:
                            saveSystemPictureLibrary();
                            break;
                        case 3:
                            List<PhotoInfo> selectList = gridAdapter.getSelectPath();
                            // A single photo goes to the system print flow. Several photos go to
                            // PdfCreateUtil.doPDFShare with mode 1.
                            if (selectList.size() == 1) {
                                doPrintPictures(selectList);
                            } else {
                                PdfCreateUtil.doPDFShare(DirectoryManagerActivity.this, selectList, 1);
                            }
                            break;
                    }
                }
            });
            selectDialog.show();
        }
    }


    /**
     * Sends each photo to the system print service as its own job, named with its index, scaled to
     * fit the page. An empty or null list only shows a toast.
     */
    private void doPrintPictures(List<PhotoInfo> path) {
        PrintHelper photoPrinter = new PrintHelper(this);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        if (path == null || path.isEmpty()) {
            ETToastUtil.show(this, "图片数据异常，请重新拍摄");
            return;
        }
        for (int i = 0; i < path.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(path.get(i).showImagePath);
            photoPrinter.printBitmap("etop_image.jpg - print" + i, bitmap);
        }
    }


    /**
     * Logged-in users get a composition: 1002 builds an A4 image and 1001 a two-page image. Other
     * users are sent to LoginActivity with LOGING_FROM_USER cleared. In both cases selection mode
     * is left afterwards.
     */
    private void productJump(int type) {
        gridAdapter.getSelectPath();
        if (UserUtils.isLoging(context)) {
            //创建图片
            if (type == 1002) {
                createA4OrDouble(true);
            } else if (type == 1001) {
                createA4OrDouble(false);
            }
        } else {
            ConstantUtil.LOGING_FROM_USER = false;
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }

        // Runs right after the worker thread has started. createA4OrDouble copies the selection
        // first, so the reset done here cannot change what is composed.
        showHideSelect();
    }

    /*
     * 根据条件进行裁切
     * */
    private int createA4OrDouble(final boolean isA4) {
        // A private copy of the selection, taken before productJump leaves selection mode, so the
        // worker sees a fixed list.
        final List<PhotoInfo> allPath = new ArrayList<>(gridAdapter.getSelectPath());
        final MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        progressDialog.setTextMessage("正在生成图片...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropToolPictureInfo pictureInfo1 = null;
                CropToolPictureInfo pictureInfo2 = null;
                // A4 mode uses only the first selected photo.
                if (isA4) {//A4
                    String showName = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                    String scanName = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SCAN_NAME);
                    pictureInfo1 = new CropToolPictureInfo();
                    PhotoInfo info = allPath.get(0);
                    // The source is copied to a new scan file in getFilesDir, so processing works
                    // on that copy and leaves the listed file alone.
                    StreamUtil.copyFileUsingFileStreams(new File(info.showImagePath), new File(scanName));
                    pictureInfo1.setA4(isA4);
                    pictureInfo1.setBasePath(scanName);
                    pictureInfo1.setnType(info.paizhao_type);
                    pictureInfo1.setShowPath(showName);

                } else {//双页
                    pictureInfo1 = new CropToolPictureInfo();
                    pictureInfo2 = new CropToolPictureInfo();

                    // Two-page mode reads the first two selected entries, so it expects at least
                    // two to be selected.
                    PhotoInfo info1 = allPath.get(0);
                    PhotoInfo info2 = allPath.get(1);

                    String showName = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                    String scanName1 = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SCAN_NAME);
                    String scanName2 = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SCAN_NAME);
                    StreamUtil.copyFileUsingFileStreams(new File(info1.showImagePath), new File(scanName1));
                    StreamUtil.copyFileUsingFileStreams(new File(info2.showImagePath), new File(scanName2));

                    pictureInfo1.setBasePath(scanName1);
                    pictureInfo1.setA4(isA4);
                    pictureInfo1.setShowPath(showName);
                    // Resolution comes from preferences under "resolution", with 2 when nothing is
                    // stored.
                    pictureInfo1.setResolution(PreferenceUtil.getInt(context,"resolution",2));

                    pictureInfo2.setBasePath(scanName2);
                    pictureInfo2.setA4(isA4);
                    // Both halves are given the same show path.
                    pictureInfo2.setShowPath(showName);
                    pictureInfo2.setResolution(PreferenceUtil.getInt(context,"resolution",2));

                }
                // Returns the processed entries. The main-thread step below checks how many came
                // back before using them.
                final List<CropToolPictureInfo> cropPictureInfos = CameraPictureUtil.a4AndDoublePicture(context, eiapi,pictureInfo1, pictureInfo2);

                // The first entry's show image is copied to a new recover-named file, and that
                // path is stored in the new record.
                final String old_image_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.RECOVER_NAME);
                StreamUtil.copyFileUsingFileStreams(new File(pictureInfo1.getShowPath()), new File(old_image_path));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DbPhotoInfo pictureInfo = null;
                        List<DbPhotoInfo> dbPictureList = new ArrayList<>();
                        // A4 needs at least one result and two-page needs at least two. Example: a
                        // two-page run that returns only one entry leaves pictureInfo null, so the
                        // failure toast shows and nothing is opened.
                        if (isA4 && cropPictureInfos.size() > 0) {
                            CropToolPictureInfo cropToolPictureInfo = cropPictureInfos.get(0);
                            List<String> dotList1 = DataBaseUtil.setDotPositive(cropToolPictureInfo.getM_lineX(), cropToolPictureInfo.getM_lineY());
                            pictureInfo = new DbPhotoInfo(
                                    directoryName,
                                    cropToolPictureInfo.getBasePath(),
                                    null, cropToolPictureInfo.getBasePath(),
                                    null,
                                    dotList1.get(0),
                                    dotList1.get(1),
                                    null, null,
                                    1005,
                                    0,
                                    1002,
                                    null, cropToolPictureInfo.getShowPath(), null, old_image_path,
                                    -1, null, null, -1,false
                            );

                        } else if (cropPictureInfos.size() > 1) {
                            CropToolPictureInfo cropToolPictureInfo1 = cropPictureInfos.get(0);
                            CropToolPictureInfo cropToolPictureInfo2 = cropPictureInfos.get(1);
                            List<String> dotList1 = DataBaseUtil.setDotPositive(cropToolPictureInfo1.getM_lineX(), cropToolPictureInfo1.getM_lineY());
                            List<String> dotList2 = DataBaseUtil.setDotPositive(cropToolPictureInfo2.getM_lineX(), cropToolPictureInfo2.getM_lineY());

                            pictureInfo = new DbPhotoInfo(
                                    directoryName,
                                    cropToolPictureInfo1.getBasePath(),
                                    cropToolPictureInfo2.getBasePath(),
                                    cropToolPictureInfo1.getCropPath(),
                                    cropToolPictureInfo2.getCropPath(),
                                    dotList1.get(0),
                                    dotList1.get(1),
                                    dotList2.get(0),
                                    dotList2.get(1),
                                    1006,
                                    0,
                                    1002,
                                    null, cropToolPictureInfo1.getShowPath(), null, old_image_path,
                                    -1, null, null, -1,false
                            );
                        }
                        try {
                            if (pictureInfo == null) {
                                ETToastUtil.show(context, "生成失败！请选择符合条件图片操作");
                                progressDialog.dismiss();
                                return;
                            } else {
                                dbPictureList.add(pictureInfo);
                                // Looks up the folder record by name and takes the first match,
                                // then sets the cover to the new show path and raises the count by
                                // one on that object.
                                DbFolderInfo folderInfo = folderDao.queryForEq("directoryname", pictureInfo.foldername).get(0);
                                folderInfo.fristPictureName = pictureInfo.show_path;
                                folderInfo.pictureCount = folderInfo.pictureCount + 1;
                                index = pictureInfo.id - 1;

                                // Opens ComposeActivity with a one-element record list, selected
                                // position 0, and the folder name.
                                Intent intent = new Intent(context, ComposeActivity.class);
                                intent.putExtra(ConstantUtil.CAMERA_FROM, false);
                                intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                                intent.putExtra(ConstantUtil.SELECT_POSTION, 0);
                                intent.putExtra(ConstantUtil.PHOTO_LIST, (Serializable) dbPictureList);
                                intent.putExtra(ConstantUtil.PICTUREID, dbPictureList.get(0).id);
                                startActivity(intent);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        handler.sendEmptyMessage(-1);
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * Shows a three-item dialog in which each item only shows a toast.
     */
    private void selectOCR() {
        SelectDialog selectDialog = new SelectDialog(context, screenWidth, ConstantUtil.OCR_DIALOG_TEXT, ConstantUtil.OCR_DIALOG_ICON);
        selectDialog.setOnSelectClickListener(new SelectDialog.OnSelectClickInterface() {
            @Override
            public void setSelectClick(int position) {
                switch (position) {
                    case 0:
                        ETToastUtil.show(context, "证卡OCR功能开发中...");
                        break;
                    case 1:
                        ETToastUtil.show(context, "表格OCR功能开发中...");
                        break;
                    case 2:
                        ETToastUtil.show(context, "全文OCR功能开发中...");
                        break;
                }
            }
        });
        selectDialog.show();
    }
    /*
    * 打开相册
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == IMPORT_PICTURE_CODE && resultCode == RESULT_OK) {
                final List<String> impList = new ArrayList<>();
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    //如果选择图片超过9张，提示并返回
                    if (count > 9) {
                        ETToastUtil.show(this, "选择图片超过最大限制,最多选取9张图像");
                        return;
                    }
                    // Each path is resolved on the main thread before any copy starts.
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        MediaUtils mediaUtils = new MediaUtils();
                        String imagePath = mediaUtils.getPathFromUri(this, imageUri);
                        impList.add(imagePath);

                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();

                    MediaUtils mediaUtils = new MediaUtils();
                    String imagePath = mediaUtils.getPathFromUri(this, imageUri);

                    impList.add(imagePath);
                }
                //循环拷贝到自己的路径内，并添加到数据库
                final MyProgressDialog dialog = new MyProgressDialog(this);
                dialog.show();
                dialog.setTextMessage("正在添加图像...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // One message object is kept for the loop. Only the out-of-memory path
                        // sends it.
                        Message message = new Message();//用于通知主线程
                        for (int i = 0; i < impList.size(); i++) {
                            String imagePath = impList.get(i);

                            // EXIF orientation is read from the source file, with "1" when reading
                            // fails, and passed to compressImage.
                            String orientation = "1";
                            try {
                                ExifInterface exif = new ExifInterface(imagePath);
                                orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                            } catch (IOException e) {
                                orientation = "1";
                            }
                            // Each import gets a new scan-named file in the app's files directory.
                            File newfile = new File(getFilesDir(), StreamUtil.pictureName(ConstantUtil.SCAN_NAME));

                            Bitmap imgSrc = null;
                            try {
                                //这一步可能会导致内存溢出
                                imgSrc = BitmapFactory.decodeFile(imagePath);
                                // A failed decode stops the loop. Photos before it stay imported,
                                // and the toast appears only when the failing image is the last
                                // one picked.
                                if (imgSrc == null) {
                                    if (i == impList.size() - 1) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ETToastUtil.show(context, "当前选择图片不存在");
                                            }
                                        });
                                    }
                                    break;
                                }
                                ETLogUtil.e("PHONE_PICTURESIZE:"+PreferenceUtil.getInt(context,"phone_picturesize", 14000000)/10000+"w");
                                int totalPx = imgSrc.getHeight() * imgSrc.getWidth();
                                ETLogUtil.e("PIC_SIZE:"+totalPx/10000+"w");
                            } catch (OutOfMemoryError error) {
                                // what = 1 makes the handler show the too-large dialog. The loop
                                // stops, and photos handled earlier remain.
                                message.what = 1;
                                handler.sendMessage(message);
                                dialog.dismiss();
                                break;
                            }
                            long startTime = System.currentTimeMillis();
                            // Compresses the decoded bitmap into the new file using the
                            // orientation, then adds a record for it.
                            BitmapUtils.compressImage(imagePath, newfile, imgSrc, orientation);
                            ETLogUtil.logTimeUse("压缩时间:", startTime);
                            saveDBdata(newfile.toString());
                        }

                        // Posted after every saveDBdata runnable. Runnables on the main thread run
                        // in the order they are posted, so the lists already hold the new photos
                        // when the folder's cover and count are set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!mAllItemList.isEmpty()) {
                                        DbFolderInfo folderInfo = folderDao.queryForEq("directoryname", directoryName).get(0);
                                        // The cover becomes the last photo's show path, and the
                                        // count becomes the list size.
                                        folderInfo.fristPictureName = mAllItemList.get(mAllItemList.size() - 1).showImagePath;
                                        folderInfo.pictureCount = mAllItemList.size();
                                        folderDao.update(folderInfo);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                refreshData();
                                dialog.dismiss();
                                // An empty list after the import means no picture could be read.
                                if (mAllItemList.isEmpty()) {
                                    ETToastUtil.show(DirectoryManagerActivity.this, "图片读取失败，请重试");
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }


    /**
     * Opens a chooser for image picking with multiple selection allowed. The nine-image limit is
     * checked only in onActivityResult.
     */
    private void selectPicture() {
        //获取多张
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "选择图片最大为9"), IMPORT_PICTURE_CODE);
    }


    /**
     * Shows the rename dialog. On confirm, the name is rejected if any folder already has it,
     * including this folder. Otherwise the cloud copy is updated, then the folder record, then
     * every photo's folder name, and last the name held by this screen.
     */
    private void folderRename(final String oldname) {

        final MyCreateDirDialog dirDialog = new MyCreateDirDialog(this, screenWidth);
        dirDialog.show();
        dirDialog.setValue(oldname);
        dirDialog.setOnItemNameListener(new MyCreateDirDialog.OnItemDirectoryListener() {
            @Override
            public void onItemDirClick(final String name) {

                List<DbFolderInfo> allFolderInfos = null;
                try {
                    allFolderInfos = folderDao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A failed query leaves the list null, and the duplicate check is then skipped.
                if (allFolderInfos != null && allFolderInfos.size() != 0) {
                    for (DbFolderInfo folderInfo : allFolderInfos) {
                        if (TextUtils.equals(folderInfo.directoryname, name)) {
                            ETToastUtil.show(DirectoryManagerActivity.this, "文件夹已存在！");
                            return;
                        }
                    }
                }

                try {
                    DbFolderInfo info = folderDao.queryForEq("directoryname", directoryName).get(0);
                    // The cloud update is handed the record while it still holds the old name,
                    // before the local change.
                    HttpCloud.updateFolderName(DirectoryManagerActivity.this,info,name);
                    info.directoryname = name;
                    folderDao.update(info);
                    tvAdTitleName.setText(name);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                List<DbPhotoInfo> photoInfos = null;
                try {
                    // The photos are found by the old directoryName, so this query must run before
                    // directoryName is reassigned below.
                    photoInfos = photoDao.queryForEq("foldername", directoryName);
                    for (DbPhotoInfo photoInfo : photoInfos) {
                        photoInfo.foldername = name;
                        DataBaseUtil.updateDataBase(photoDao, photoInfo);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                //修改本地的信息
                directoryName = name;
            }
        });

    }

    /**
     * Opens MovePictureDialog with the DAO and the current folder to move or copy the selected
     * photos. When the dialog reports the target folder, this screen reloads and shows that folder
     * instead.
     */
    private void mobilePicture(boolean isMobile) {

        String toast = isMobile ? "移动完成" : "复制完成";
        MovePictureDialog pictureDialog = new MovePictureDialog(this,screenWidth,isMobile, photoDao,directoryName);
        List<PhotoInfo> selectPictureInfo = gridAdapter.getSelectPath();
        pictureDialog.setSelectList(selectPictureInfo);
        pictureDialog.show();
        final String finalToast = toast;
        pictureDialog.setOperationDoneListener(new MovePictureDialog.OperationDoneInterface() {
            @Override
            public void setDone(String dirName) {

                // Both lists are cleared and refilled from the target folder, so the grid now
                // lists the destination's photos.
                mAllItemList.clear();
                mDbAllPhotoList.clear();
                try {
                    // Like initData, this reload sorts with PhotoComparator before the show
                    // paths are built.
                    mDbAllPhotoList = photoDao.queryForEq("foldername", dirName);
                    if (mDbAllPhotoList.size() != 0) {
                        Collections.sort(mDbAllPhotoList, new PhotoComparator());
                        ArrayList<String> showImgPathList = GetImageUtil.getShowImagePath(mDbAllPhotoList);
                        for (int i = 0; i < showImgPathList.size(); i++) {
                            mAllItemList.add(new PhotoInfo(
                                    mDbAllPhotoList.get(i).id,
                                    showImgPathList.get(i),
                                    i,
                                    mDbAllPhotoList.get(i).image_actual_name,
                                    false,
                                    -1,
                                    mDbAllPhotoList.get(i).paizhao_type,
                                    mDbAllPhotoList.get(i).rmark_value,
                                    mDbAllPhotoList.get(i).label_list,
                                    mDbAllPhotoList.get(i).move_id,mDbAllPhotoList.get(i).img_type));
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // From here on the screen works on the target folder: title, later queries and
                // renames all use the new name.
                directoryName = dirName;
                tvAdTitleName.setText(dirName);
                // Leaves selection mode with the same view changes as showHideSelect, then shows
                // the empty state if the target has no photos.
                popMenuWindow.dismiss();
                ibTitleBack.setVisibility(View.VISIBLE);
                ibAdFiml.setVisibility(View.VISIBLE);
                ibAdImport.setVisibility(View.VISIBLE);
                btnTitleSelect.setText("选择");

                btnTitleAllSelect.setVisibility(View.INVISIBLE);
                gridAdapter.setIsShowSerial(false);
                gridAdapter.setAllSelect(false);
                gridAdapter.notifyDataSetChanged();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvGridView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mRvGridView.setLayoutParams(layoutParams);
                ETToastUtil.show(DirectoryManagerActivity.this, finalToast);
                isShownoData();
            }
        });
    }
    /*
     * 保存到系统相册
     * */

    private void saveSystemPictureLibrary() {
        // Up to API 28 the write permission is needed first. If it is not yet held, the method
        // returns, and onRequestPermissionsResult calls it again under PERMISSION_CODE_SAVE after
        // a grant.
        if (Build.VERSION.SDK_INT <= 28){
            permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE_SAVE);
            String[] permissionStr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if(!permissionsUtil.getPermission(permissionStr)) return;
        }
        final List<PhotoInfo> selectPath = gridAdapter.getSelectPath();
        String systemTime = DateUtil.getSystemTime();
        for (PhotoInfo photoInfo : selectPath){
            // Name pattern: the fixed prefix, the system time, then position + 1, then the image
            // name when there is one. Example: position 0 with name "receipt" gives
            // prefix_time_1_receipt, and a photo added by import, whose position is -1, gives
            // prefix_time_0.
            String pictureName = "Etop_"+systemTime;
            if (photoInfo.imgName!=null){
                pictureName = pictureName+"_"+(photoInfo.position+1)+"_"+photoInfo.imgName;
            } else {
                pictureName = pictureName+"_"+(photoInfo.position+1);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(photoInfo.showImagePath);
            // On Android Q and later the low-level permission check is skipped, and
            // saveImageToGallery is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MyShareUtil.saveImageToGallery(bitmap, context,pictureName);
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyShareUtil.saveImageToGalleryLow(bitmap, context,pictureName);
                } else {
                    Toast.makeText(context,"需要存储权限",Toast.LENGTH_SHORT).show();
                }
            }
        }

        ETToastUtil.show(this,"已保存到手机相册");
        // Leaves selection mode once the photos are saved, if the menu is still up.
        if (popMenuWindow!=null && popMenuWindow.isShowing()){
            popMenuWindow.dismiss();
            ibTitleBack.setVisibility(View.VISIBLE);
            ibAdFiml.setVisibility(View.VISIBLE);
            ibAdImport.setVisibility(View.VISIBLE);
            btnTitleSelect.setText("选择");
            gridAdapter.setIsShowSerial(false);
            gridAdapter.setAllSelect(false);
            btnTitleAllSelect.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvGridView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mRvGridView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on the import thread. It creates the record, then builds the adapter row from the
     * record's id, with position -1 and no remark or labels.
     */
    private void saveDBdata(String path) {
        final DbPhotoInfo pictureInfo = new DbPhotoInfo(
                directoryName,
                path,
                null,
                null,
                null,
                null,
                null,
                null, null,
                1008,
                -1,
                1002,
                null, null, null, null, -1, null, null, -1,false);
        try {
            photoDao.create(pictureInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final PhotoInfo photoInfo = new PhotoInfo(pictureInfo.id, path, -1, pictureInfo.image_actual_name, false, -1,-1,null,null,-1,pictureInfo.img_type);
        // The lists are only changed on the main thread, where the adapter reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAllItemList.add(photoInfo);
                mDbAllPhotoList.add(pictureInfo);
            }
        });
    }

    /*
     * item移除或添加，界面刷新
     * */
    private void refreshData() {
        // Scrolls to the newest photo at the end, redraws, and updates the select button and the
        // empty state.
        mRvGridView.scrollToPosition(mAllItemList.size() - 1);
        gridAdapter.notifyDataSetChanged();
        isShowSelect();
        isShownoData();

        // Once the folder has more than four photos, isTop turns false for the rest of this
        // screen's life, and the sort tip is laid out by height.
        if(mAllItemList.size() > 4){
            isTop = false;
        }

        ShowTip(false);
    }

    /**
     * Asks for confirmation and then deletes the selected photos. Only the positive button does
     * anything; the negative button just closes the dialog. Both buttons are recoloured after
     * show, because getButton returns them only once the dialog exists.
     */
    private void showDeleteDialog() {
        AlertDialog normalDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除当前图像").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion runs on a worker thread. Each selected photo is loaded by id,
                        // its files and record are removed, and its watermark record is deleted.
                        // It is taken out of both lists on the main thread afterwards.
                        List<PhotoInfo> selectPath = gridAdapter.getSelectPath();
                        if (selectPath != null && selectPath.size() != 0) {
                            try {
                                for (int i = 0; i < selectPath.size(); i++) {
                                    // Each record is found by its id, taking the first match,
                                    // before its files, its row and its watermark record are
                                    // deleted.
                                    DbPhotoInfo pictureInfo = photoDao.queryForEq("id", selectPath.get(i).pictureId).get(0);
                                    //删除图片的文件
                                    DataBaseUtil.deleteImgDB(context, photoDao, pictureInfo);
                                    WaterMarkDBUtil.deleteWaterDatebase(waterDao,pictureInfo.waterId,true);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ETToastUtil.show(DirectoryManagerActivity.this, "没有选中图像");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each deleted photo is taken out of mDbAllPhotoList by id and out
                                // of mAllItemList by equals.
                                if (selectPath != null && selectPath.size() != 0) {
                                    try {
                                        for (int i = 0; i < selectPath.size(); i++) {
                                            //列表中删除当前（替换/删除）对象
                                            for (Iterator<DbPhotoInfo> it = mDbAllPhotoList.iterator(); it.hasNext(); ) {
                                                DbPhotoInfo mydata = it.next();
                                                if (mydata.id == selectPath.get(i).pictureId) {
                                                    it.remove();
                                                }
                                            }
                                            mAllItemList.remove(selectPath.get(i));
                                        }
                                        // The folder cover becomes the last remaining photo's show
                                        // path, or "" when none is left, and the count becomes the
                                        // remaining size.
                                        String path = "";
                                        if (mAllItemList.size()>0){
                                            path = mAllItemList.get(mAllItemList.size() - 1).showImagePath;
                                        }
                                        DbFolderInfo folderInfo = folderDao.queryForEq("directoryname", directoryName).get(0);
                                        folderInfo.fristPictureName = path;
                                        folderInfo.pictureCount = mAllItemList.size();
                                        folderDao.update(folderInfo);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter drops its own selected rows, then the title and the
                                // empty state follow the new size.
                                gridAdapter.removeSelectItemList();
                                isShowSelect();
                                if (popMenuWindow != null && popMenuWindow.isShowing()) {
                                    popMenuWindow.dismiss();
                                    ibTitleBack.setVisibility(View.VISIBLE);
                                    ibAdFiml.setVisibility(View.VISIBLE);
                                    ibAdImport.setVisibility(View.VISIBLE);
                                    btnTitleSelect.setText("选择");

                                    gridAdapter.setIsShowSerial(false);

                                    btnTitleAllSelect.setVisibility(View.INVISIBLE);

                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvGridView.getLayoutParams();
                                    layoutParams.bottomMargin = 0;
                                    mRvGridView.setLayoutParams(layoutParams);
                                }
                                isShownoData();
                            }
                        });
                    }
                }).start();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        normalDialog.show();
        Button positiveButton = normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(Color.parseColor("#18C1D7"));
        negativeButton.setTextColor(Color.parseColor("#18C1D7"));
    }

    /**
     * Main-thread handler: what == 1 shows the out-of-memory dialog and any other value is
     * ignored. Returning false lets the Handler's own handleMessage run too.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                showOOMDialog();
            }
            return false;
        }
    });

    /**
     * Shows a one-button dialog saying the imported picture is too large, and recolours the button
     * after show.
     */
    private void showOOMDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前导入图片过大，无法导入！");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }


    /**
     * The select button is hidden for an empty folder, so selection mode cannot start with nothing
     * to select.
     */
    private void isShowSelect() {
        if (mAllItemList.size() == 0) {
            btnTitleSelect.setVisibility(View.INVISIBLE);
        } else {
            btnTitleSelect.setVisibility(View.VISIBLE);
        }
    }

    /*
     *如果没有数据，显示新手
     * */
    private void isShownoData() {
        // Swaps the grid for the empty-state image when the list is empty, and back when it is
        // not.
        if (mAllItemList.size() == 0) {
            iv_main_boost.setVisibility(View.VISIBLE);
            mRvGridView.setVisibility(View.GONE);
        } else {
            iv_main_boost.setVisibility(View.GONE);
            mRvGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the first-view tip stored under "is_first_pprew". The callback given to showTipView
     * then goes on to the sort tip when there are two or more photos, or to the choose tip when
     * there is exactly one and "is_first_chose" is still true, true being its default. Later loads
     * (isFirstLoad false) also try the choose tip for one photo and the sort tip directly.
     */
    private void ShowTip(boolean isFirstLoad){
        ETTipUtil.showTipView(this, "is_first_pprew", tip_name_layout, tip_text, view -> {
            if (mAllItemList.size()>=2){
                sortTip();
            } else if(mAllItemList.size()>=1){
                boolean first_chose = PreferenceUtil.getBoolean(context, "is_first_chose", true);
                if (first_chose){
                    ETTipUtil.showTipView(this, "is_first_chose", tip_chose_layout, tip_chose_text);
                }
            }
        });

        if (!isFirstLoad &&  mAllItemList.size() == 1){
            ETTipUtil.showTipView(this, "is_first_chose", tip_chose_layout, tip_chose_text);
        }

        if (!isFirstLoad){
            sortTip();
        }
    }

    private void sortTip(){
        // Overlay size from the screen width. Example: a width of 1080 gives 720. If dip2px(this,
        // 12) gives 36, a list with isTop false gets a height of 756, while with isTop true the
        // overlay moves down to 720 minus the 5dp value.
        int tip_screenHeight = (int) (screenWidth / 1.5);
        int dip2px = DensityUtil.dip2px(this, 12);
        // Shown only while "isfirstsort" is unset or true and there are two or more photos. It is
        // stored as false straight away, so the sort tip appears once.
        if (mAllItemList.size() >= 2 && PreferenceUtil.getBoolean(this, "isfirstsort", true)){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tip_black_layout.getLayoutParams();
            if(!isTop){
                layoutParams.height = tip_screenHeight+dip2px;
            } else{
                layoutParams.setMargins(0,tip_screenHeight-DensityUtil.dip2px(this,5),0,0);
            }
            tip_black_layout.setLayoutParams(layoutParams);

            tip_sort_text.setTypeface(typeface);
            tip_layout.setVisibility(View.VISIBLE);
            PreferenceUtil.putBoolean(this, "isfirstsort", false);

            tip_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the sort tip shows the choose tip, but only the first time; the flag
                    // is then stored as false.
                    tip_layout.setVisibility(View.GONE);

                    boolean first_chose = PreferenceUtil.getBoolean(context, "is_first_chose", true);
                    if (first_chose){
                        PreferenceUtil.putBoolean(context, "is_first_chose", false);
                        tip_chose_layout.setVisibility(View.VISIBLE);
                        tip_chose_text.setTypeface(typeface);

                    }


                }
            });
        } else{
            tip_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a tip layout with the tip font and stores false under the given key.
     */
    private  void setTipinit(RelativeLayout layout, TextView text, String param){
        layout.setVisibility(View.VISIBLE);
        text.setTypeface(typeface);
        PreferenceUtil.putBoolean(this, param, false);
    }


    /**
     * 底部菜单弹窗
     */

    protected void showMenuPop() {
        // The menu is 55dp tall and as wide as the screen, the same 55dp showHideSelect adds below
        // the grid.
        int height = DensityUtil.dip2px(this, 55);
        //设置自定义的底部弹窗全屏宽
        popMenuWindow = new FolderBottomMenuDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popMenuWindow.setAnimationStyle(R.style.anim_menu_bottombar); //底部弹窗动画效果
        // Not focusable, so the title bar, including the Cancel and all-select buttons, keeps
        // getting taps while the menu is up. The menu sends its item taps to this activity's
        // menuClick.
        popMenuWindow.setFocusable(false);
        popMenuWindow.showAtLocation(btnTitleSelect, Gravity.BOTTOM, 0, 0);
        //设置监听用于获取底部弹窗选中菜单的监听操作
        popMenuWindow.setFolderButtomMenuClickListener(this);
    }


    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // A 150 ms vibration marks the start of the drag. Automatic drag is off in initData, so
        // dragging starts only here.
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(150);
        touchHelper.startDrag(viewHolder);
        ETToastUtil.show(this,"开启拖动排序");
    }


    @Override
    public boolean onMove(int srcPosition, int targetPosition) {

        // Both lists move the same entry so their indexes stay aligned. The bounds are checked
        // against mAllItemList only. Example: [A, B, C, D] with src 3 and target 1 becomes [A, D,
        // B, C].
        if (mAllItemList == null || mAllItemList.size() == 0) return false;
        if (srcPosition >= 0 && srcPosition < mAllItemList.size() && targetPosition >= 0 && targetPosition < mAllItemList.size()) {
            DbPhotoInfo pictureInfo = mDbAllPhotoList.get(srcPosition);
            mDbAllPhotoList.remove(srcPosition);
            mDbAllPhotoList.add(targetPosition, pictureInfo);

            PhotoInfo photoInfo = mAllItemList.get(srcPosition);
            mAllItemList.remove(srcPosition);
            mAllItemList.add(targetPosition, photoInfo);

            // Only the adapter is told about the move. Nothing is written to the database until
            // stopMove.
            gridAdapter.notifyItemMoved(srcPosition, targetPosition);

            //移到首位时滚动到顶部
            if (targetPosition == 0) {
                mRvGridView.scrollToPosition(0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(int position) {

    }

    /**
     * When a drag ends, every record is saved with move_id set to its new index. The show path is
     * used when present, then the crop, then image_path_1, so the stored order and images match
     * the grid.
     */
    @Override
    public void stopMove() {
        // Writes one record per photo, so a drag in a folder of N photos updates N rows and N show
        // images, each in its own call.
        for (int i = 0; i < mDbAllPhotoList.size(); i++) {
            mDbAllPhotoList.get(i).move_id=i;
            DataBaseUtil.updateDataBase(photoDao, mDbAllPhotoList.get(i));
            String imgPath = DataBaseUtil.getShowPath(mDbAllPhotoList.get(i), true);
            DataBaseUtil.updateShowImg(i, dbHelper, directoryName, imgPath);
        }
        gridAdapter.notifyDataSetChanged();
    }
}
