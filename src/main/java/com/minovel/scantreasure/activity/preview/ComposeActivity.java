/*
 * Shows a batch of scanned photos in a swipeable pager and lets the user crop, filter ("optimize")
 * or watermark the page in view, then writes the whole batch into a database folder. The photo
 * list arrives in the launching intent, and a parallel list of watermark records of the same
 * length comes from ACache or is filled with nulls. The fields selectPosition, dbPhotoInfo,
 * waterInfo, imagePath, baseBitmap and editPictureView always describe one page; pageChangeData
 * reloads them whenever the page changes. Editing tools are built only after the pager's first
 * layout, because the edit views come from the adapter. Saves run on worker threads, write image
 * files and refresh the cache keys "photolist" and "search_ac_mark_data". Confirming calls
 * processImage, which may filter unprocessed pages first, and then exitComposeOver stores
 * everything and opens ComposeOverActivity.
 */
package com.minovel.scantreasure.activity.preview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.adapter.ComposePagerAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.dialog.SelectCardTypeDialog;
import com.minovel.scantreasure.dialog.Warterdialog;
import com.minovel.scantreasure.inteface.HttpCorrectListener;
import com.minovel.scantreasure.inteface.OnMarkClickListener;
import com.minovel.scantreasure.inteface.OnOptimizeClickListener;
import com.minovel.scantreasure.inteface.OnViewChangeListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.CorrectUtil;
import com.minovel.scantreasure.utils.edit.OptimizeUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.view.EditPictureView;
import com.minovel.scantreasure.view.LockableViewPager;
import com.minovel.scantreasure.view.ZoomOutPageTransformer;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the bottom bar, pager arrows and title back
 * button; the confirm and close buttons of the edit bar go to the separate onClickListener field
 * instead.
 */
public class ComposeActivity extends BaseActivity implements View.OnClickListener {
    View titleView;
    /**
     * Holds the activity itself so anonymous classes, dialogs and lambdas can reach a Context
     * without qualifying this.
     */
    private final Context context = this;
    LinearLayout compose_buttom_layout, composer_edit, compose_optimize, compose_delete, compose_safe;
    LinearLayout edit_show_layout, edit_watermark_layout;
    HorizontalScrollView edit_optimize_layout;
    RelativeLayout pager_cur_layout;
    /**
     * The three DAOs are taken from DBHelper in initData and are written to only by
     * arrAddDataLibrary when the batch is finished.
     */
    private Dao<DbPhotoInfo, Integer> photoDao;
    private Dao daoMark;

    private Dao<DbFolderInfo, Integer> folderDao;

    private LockableViewPager viewPager;
    private ComposePagerAdapter vpAdapter;
    private RelativeLayout pager_bottom_layout;
    private TextView page_cur_txt;
    private ImageView page_left_bt, page_right_bt;
    private ACache aCache;
    /**
     * Replaced by the intent's list in initData and by the crop screen's returned list in
     * onActivityResult; index i here matches index i in waterInfos.
     */
    private ArrayList<DbPhotoInfo> dbPhotoInfos = new ArrayList<>();
    /**
     * Parallel to dbPhotoInfos: a null entry means that page has no watermark. Deletion and saves
     * update both lists at the same index to keep them aligned.
     */
    private ArrayList<DbPhotoWaterInfo> waterInfos;
    Button compose_ok;
    private TextView ab_ib_text;
    /**
     * Index of the page being edited; set by pageChangeData, by the delete dialog and, while it
     * runs, by processImage's worker loop.
     */
    private int selectPosition = 0;
    private Animation translateInto, translateOut;
    /**
     * Edit views keyed by pager position, as handed out by the adapter; a position can be missing
     * until the pager has created that page.
     */
    private SparseArray<EditPictureView> editViews;
    private EditPictureView editPictureView;
    /**
     * The bitmap the current page falls back to; closing an edit or cancelling a filter puts this
     * back into the view.
     */
    private Bitmap baseBitmap;
    /**
     * Horizontal progress dialog used only while processImage filters pages in bulk.
     */
    private ProgressDialog mProgress;
    /**
     * Shared loading spinner; several paths replace it with a new instance, and the optimize save
     * dismisses whichever one is current.
     */
    private MyProgressDialog progressDialog;
    /**
     * Target folder name from the intent; when empty, arrAddDataLibrary creates a new folder and
     * stores its generated name here.
     */
    private String directory_name;
    /**
     * When false, leaving with the back button deletes the current page's image files before
     * closing.
     */
    private boolean isFromCamera = false;
    private DbPhotoInfo dbPhotoInfo;
    private String imagePath;
    /**
     * Request code for the crop screen; onActivityResult reacts only to this code.
     */
    private final int PICTURE_CODE = 101;
    private OptimizeUtil optimizeUtil;
    private DBHelper dbHelper;
    /**
     * Taken from the SELECT_POSTION extra. The value 2 turns on the automatic filter path, where
     * pages with an empty recover_show_path count as unprocessed and get filter choice 1009.
     */
    private int cameraType = 0;
    private WaterMarkUtil waterMarkUtil;
    private DbPhotoWaterInfo waterInfo;
    /**
     * The handler acts on MSG_OOM_ERROR with a toast and on MSG_OPTIMIZE by saving the current
     * filter.
     */
    private static final int MSG_OOM_ERROR = 1;
    private static final int MSG_SEND = 2;
    private static final int MSG_OPTIMIZE = 3;
    private static final int MSG_MARK = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData sets the adapter on the pager; the
        // counter uses the list size only after initData has loaded the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        initAnimation();
        initView();
        initData();
        page_cur_txt.setText("1/" + dbPhotoInfos.size());
    }

    @Override
    public void onBackPressed() {
        // Only the current page's files are removed here, through the photo record and its
        // watermark record.
        if (!isFromCamera) {
            DataBaseUtil.deleteImageFile(dbPhotoInfo, waterInfo);
        }
        super.onBackPressed();
    }

    // Edit modes: 0 = none, 3 = watermark, 4 = optimize
    private void initAnimation() {
        // translateInto slides a view up from one own height below into place; translateOut slides
        // it down by its own height. Both last 300 ms, and setEditMode pairs them so the edit bar
        // and bottom bar swap places.
        translateInto = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateInto.setDuration(300);
        translateOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        translateOut.setDuration(300);
        // translateOut is always started on the layout that is leaving, so its callbacks set the
        // visibility of both bars. setEditMode changes the view's mode before it starts the
        // animation, so these callbacks read the new mode.
        translateOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Entering any edit mode shows the edit bar at the start of the slide and sets its
                // title for modes 4 and 3.
                if (editPictureView.getEditMode() != 0) {
                    edit_show_layout.setVisibility(View.VISIBLE);
                }
                if (editPictureView.getEditMode() == 4) {
                    ab_ib_text.setText(R.string.edit_optimize);
                }
                if (editPictureView.getEditMode() == 3) {
                    ab_ib_text.setText(R.string.edit_water);
                    edit_watermark_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returning to mode 0 hides the edit bar and watermark panel and restores the
                // bottom bar. In an edit mode the bottom bar becomes INVISIBLE, so it keeps its
                // layout space.
                if (editPictureView.getEditMode() == 0) {
                    edit_show_layout.setVisibility(View.GONE);
                    compose_buttom_layout.setVisibility(View.VISIBLE);
                    edit_watermark_layout.setVisibility(View.GONE);
                } else {
                    compose_buttom_layout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView() {
        titleView = findViewById(R.id.compose_title_layout);
        compose_buttom_layout = (LinearLayout) findViewById(R.id.compose_buttom_layout);
        composer_edit = (LinearLayout) findViewById(R.id.compose_edit);
        compose_optimize = (LinearLayout) findViewById(R.id.compose_optimize);
        edit_optimize_layout = (HorizontalScrollView) findViewById(R.id.edit_optimize_layout);
        compose_delete = (LinearLayout) findViewById(R.id.compose_delete);
        edit_watermark_layout = (LinearLayout) findViewById(R.id.edit_watermark_layout);
        compose_safe = (LinearLayout) findViewById(R.id.compose_safe);
        compose_ok = (Button) findViewById(R.id.compose_ok);
        pager_cur_layout = (RelativeLayout) findViewById(R.id.pager_cur_layout);
        edit_show_layout = (LinearLayout) findViewById(R.id.edit_show_layout);

        // A page change reloads the current-page fields, and the global layout listener fires
        // after the first layout to bind page 0 and build the tools.
        viewPager = (LockableViewPager) findViewById(R.id.compose_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        page_left_bt = (ImageView) findViewById(R.id.page_left_bt);
        page_right_bt = (ImageView) findViewById(R.id.page_right_bt);
        page_cur_txt = (TextView) findViewById(R.id.page_cur_text);
        pager_bottom_layout = (RelativeLayout) findViewById(R.id.pager_bottom_layout);
        page_left_bt.setOnClickListener(this);
        page_right_bt.setOnClickListener(this);
        compose_safe.setOnClickListener(this);
        compose_delete.setOnClickListener(this);
        composer_edit.setOnClickListener(this);
        compose_ok.setOnClickListener(this);
        compose_optimize.setOnClickListener(this);
        // initTitle comes from BaseActivity and is called before the inherited img_back and
        // title_name fields are used.
        initTitle(titleView);
        img_back = (ImageButton) titleView.findViewById(R.id.base_title_back);
        img_back.setOnClickListener(this);
        title_name.setText(R.string.compose_title);
        // Screen size goes into the inherited screenWidth and screenHeight fields, which
        // OptimizeUtil and SelectCardTypeDialog receive later.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // Close and confirm in the edit bar go to onClickListener, not to onClick, so the
        // fast-click and zoom checks in onClick do not apply to them.
        ImageButton abClose = (ImageButton) edit_show_layout.findViewById(R.id.ab_ib_close);
        ImageButton abConfirm = (ImageButton) edit_show_layout.findViewById(R.id.ab_ib_confirm);
        ab_ib_text = (TextView) edit_show_layout.findViewById(R.id.ab_ib_text);
        abClose.setOnClickListener(onClickListener);
        abConfirm.setOnClickListener(onClickListener);

    }

    private void initData() {
        aCache = ACache.get(this);
        // Reads the launch extras: source flag, card selection type and folder name.
        isFromCamera = getIntent().getBooleanExtra(ConstantUtil.CAMERA_FROM, false);
        int picturrID = getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        cameraType = getIntent().getIntExtra(ConstantUtil.SELECT_POSTION, 0);
        directory_name = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        dbHelper = DBHelper.getInstance(getApplicationContext());
        folderDao = dbHelper.getDao(DbFolderInfo.class);
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        daoMark = dbHelper.getDao(DbPhotoWaterInfo.class);
        // The serialized photo list from the intent; its first element becomes the current page.
        dbPhotoInfos = (ArrayList<DbPhotoInfo>) getIntent().getSerializableExtra(ConstantUtil.PHOTO_LIST);
        if (dbPhotoInfos != null) {
            dbPhotoInfo = dbPhotoInfos.get(0);
        }
        // A cached watermark list is padded with nulls up to the photo count. For example, 3
        // photos and 1 cached entry add nulls at i = 1 and 2, giving size 3. A longer cached list
        // is left as it is.
        waterInfos = (ArrayList<DbPhotoWaterInfo>) aCache.getAsObject("search_ac_mark_data");
        if (waterInfos != null) {
            ETLogUtil.e("waterInfos:" + waterInfos.size());
            waterInfo = waterInfos.get(0);
            for (int i = 0; i < dbPhotoInfos.size(); i++) {
                if (i > waterInfos.size() - 1) {
                    waterInfos.add(null);
                }
            }
        } else {
            // With nothing cached, every page starts without a watermark.
            waterInfos = new ArrayList<>();
            for (int i = 0; i < dbPhotoInfos.size(); i++) {
                waterInfos.add(null);
            }
        }

        vpAdapter = new ComposePagerAdapter(this, dbPhotoInfos);
        viewPager.setAdapter(vpAdapter);
        vpAdapter.notifyDataSetChanged();
        // getOptimize picks the source path from the watermark and photo records. The bitmap is
        // decoded here on the UI thread and later given to OptimizeUtil by showToImage.
        imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
        baseBitmap = BitmapFactory.decodeFile(imagePath);

    }

    /**
     * Called once the tools exist (from the first global layout) and again after a successful
     * correction; it seeds OptimizeUtil with the current base bitmap and builds the filter
     * thumbnails.
     */
    private void showToImage() {
        if (dbPhotoInfo != null) {
            if (baseBitmap != null) {
                optimizeUtil.setBaseBitmap(baseBitmap);
            }
            optimizeUtil.initOptimizeThumb(imagePath);
            // Only cameraType 2 changes the view here; for other types this method only prepares
            // the filter bar.
            if (cameraType == 2) {
                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                // An empty recover_show_path marks an unprocessed page. It shows the raw bitmap,
                // shows the spinner (reusing an existing one) and previews filter choice 1009
                // through optimizeShow with the handler.
                if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                    editPictureView.setImageBitmap(baseBitmap);
                    if (null == progressDialog) {
                        progressDialog = new MyProgressDialog(context);
                        progressDialog.show();
                        progressDialog.setTextMessage("正在加载...");
                    } else {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    optimizeUtil.initSelect(1009);
                    optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                } else {
                    // A processed page restores its saved optimize_type and shows the file at
                    // show_path.
                    optimizeUtil.initSelect(dbPhotoInfo.optimize_type);
                    baseBitmap = BitmapFactory.decodeFile(dbPhotoInfo.show_path);
                    editPictureView.setImageBitmap(baseBitmap);

                }
            }
        } else {
            ETToastUtil.show(context, "图片加载失败，图片展示图不存在!");
        }
    }

    private void showDeleteDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除当前图片").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same index is removed from both lists so photos and watermarks stay aligned.
                DataBaseUtil.deleteImageFile(dbPhotoInfo, waterInfo);
                dbPhotoInfos.remove(selectPosition);
                waterInfos.remove(selectPosition);
                // Both cache keys are dropped first and rewritten only if pages remain. An empty
                // batch also clears the shared list and closes the screen.
                aCache.remove("photolist");
                aCache.remove("search_ac_mark_data");
                if (dbPhotoInfos.isEmpty()) {
                    CameraDataListInfo.getList().clear();
                    finish();
                } else {
                    // Clamps the selection to the shortened list. For example, with 3 pages and
                    // the last (index 2) deleted, min(2, 1) = 1 and the counter reads "2/2".
                    selectPosition = Math.min(viewPager.getCurrentItem(), dbPhotoInfos.size() - 1);
                    page_cur_txt.setText(selectPosition + 1 + "/" + dbPhotoInfos.size());
                    vpAdapter.setDataList(dbPhotoInfos);
                    vpAdapter.notifyDataSetChanged();
                    // Reloads the current-page fields from the shortened lists directly instead of
                    // waiting for a page-change callback.
                    pageChangeData(selectPosition);
                    aCache.put("photolist", dbPhotoInfos);
                    aCache.put("search_ac_mark_data", waterInfos);
                    CameraDataListInfo.setList(dbPhotoInfos);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();
        // Button colors can be set only after show(), because getButton needs a created dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped, and every button is ignored while the picture is
        // zoomed.
        if (AppUtils.isFastClick()) {
            return;
        }
        if (editPictureView.isScale()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_back) {
            finish();
        } else if (id == R.id.compose_safe) {
            // Zoom is reset before entering an edit mode so the edit starts from the unscaled
            // picture.
            editPictureView.resetScale();
            setEditMode(3);
        } else if (id == R.id.compose_edit) {
            editPictureView.resetScale();
            // Pages of img_type 1006 first ask front or back in SelectCardTypeDialog and pass that
            // choice as "isFront". Both paths hand the crop screen the page id, the whole list and
            // the current position.
            if (dbPhotoInfo.img_type == 1006) {
                SelectCardTypeDialog typeDialog = new SelectCardTypeDialog(this, screenWidth);
                typeDialog.show();
                typeDialog.setOnSelectClickListener(new SelectCardTypeDialog.OnSelectClickInterface() {
                    @Override
                    public void setSelectClick(boolean isFront) {
                        Intent intent = new Intent(context, CropPictureActivity2.class);
                        intent.putExtra(ConstantUtil.PICTUREID, dbPhotoInfo.id);
                        intent.putExtra(ConstantUtil.PHOTO_LIST, dbPhotoInfos);
                        intent.putExtra("isFront", isFront);
                        intent.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                        startActivityForResult(intent, PICTURE_CODE);
                    }
                });

            } else {
                Intent intent = new Intent(this, CropPictureActivity2.class);
                intent.putExtra(ConstantUtil.PICTUREID, dbPhotoInfo.id);
                intent.putExtra(ConstantUtil.PHOTO_LIST, dbPhotoInfos);
                intent.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                startActivityForResult(intent, PICTURE_CODE);
            }
        } else if (id == R.id.compose_optimize) {
            setEditMode(4);
        } else if (id == R.id.compose_delete) {
            showDeleteDialog();
        } else if (id == R.id.compose_ok) {
            processImage();
        } else if (id == R.id.page_left_bt) {
            // ViewPager clamps the target index, so the arrows do nothing at either end of the
            // list.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (id == R.id.page_right_bt) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled, so a crop closed without a result leaves the
        // page as it is.
        if (data != null) {
            switch (requestCode) {
                case PICTURE_CODE:
                    progressDialog = new MyProgressDialog(context);
                    progressDialog.show();
                    progressDialog.setTextMessage("正在加载...");
                    // The crop screen's list replaces the local one, and the current page's record
                    // is picked again at the same position.
                    dbPhotoInfos = (ArrayList<DbPhotoInfo>) data.getSerializableExtra(ConstantUtil.PHOTO_LIST);
                    if (dbPhotoInfos != null) {
                        dbPhotoInfo = dbPhotoInfos.get(selectPosition);
                        vpAdapter.setDataList(dbPhotoInfos);
                        vpAdapter.notifyDataSetChanged();
                    }
                    imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                    baseBitmap = BitmapFactory.decodeFile(imagePath);
                    // Takes the view for this position from editViews, rebinds the change listener
                    // and shows the cropped image.
                    editPictureView = editViews.get(selectPosition);
                    editPictureView.setImageBitmap(baseBitmap);
                    editPictureView.setOnViewChangeListener(onEditChangeListener);
                    // The crop invalidates any watermark on this page, so its slot in waterInfos
                    // becomes null.
                    waterInfo = null;
                    waterInfos.set(selectPosition, waterInfo);
                    // Each crop result adds another listener; while the page has no watermark,
                    // every relayout clears the view's edit data.
                    editPictureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (waterInfo == null) {
                                editPictureView.clearData();
                            }
                        }
                    });
                    // Correction success needs nothing here because CorrectHttp updates the page
                    // itself. On failure the filter preview is rebuilt from the cropped imagePath.
                    CorrectHttp(true, new HttpCorrectListener() {
                        @Override
                        public void CorrectCallBack(String CorrectResult) {

                        }

                        @Override
                        public void FailedCorrect() {
                            optimizeUtil.clear();
                            optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                        }
                    });
                    break;
            }
        }
    }

    private void initTool() {
        // Runs only after editPictureView is bound, because setEditMode reads the view's mode. If
        // the view already reports mode 0 this call does nothing.
        setEditMode(0);
        optimizeUtil = new OptimizeUtil(this, screenWidth, screenHeight, edit_optimize_layout);
        optimizeUtil.initSelect(0);
        waterMarkUtil = new WaterMarkUtil(this, edit_watermark_layout);

        // Picking a filter previews it. The spinner appears only when getAcheSelect reports false,
        // and a watermarked page is filtered from the watermark path that waterMarkUtil holds
        // instead of imagePath.
        optimizeUtil.setOptimizeOnClickListner(new OnOptimizeClickListener() {
            @Override
            public void onClickOptimize() {
                if (!optimizeUtil.getAcheSelect()) {
                    progressDialog = new MyProgressDialog(context);
                    progressDialog.show();
                    progressDialog.setTextMessage("正在加载...");
                }
                editPictureView.resetScale();
                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                if (waterInfo != null) {
                    String path = waterMarkUtil.getuWaterPath();
                    optimizeUtil.optimizeShow(path, editPictureView, handler);
                } else {
                    optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                }

            }
        });
        waterMarkUtil.setMarkOnClickListener(new OnMarkClickListener() {
            @Override
            public void onClickMark(int color, boolean check) {
                // Unchecking resets the text to the placeholder and stops drawing it; checking
                // applies the chosen color.
                if (!check) {
                    editPictureView.setTextContent("请输入内容");
                    editPictureView.setIsDrawText(false);
                } else {
                    editPictureView.setTextColor(color);
                }
            }

            @Override
            public void onCheckClickMark(boolean isChecked) {
                // The checkbox switches water mode and the view's isSingle flag together.
                if (isChecked) {
                    editPictureView.setWaterMode(true);
                    editPictureView.isSingle = true;
                } else {
                    editPictureView.setWaterMode(false);
                    editPictureView.isSingle = false;
                }

            }
        });
    }

    private void setEditMode(int editMode) {
        // Choosing the mode that is already active returns early, so repeated taps do not restart
        // the slide animations.
        if (editPictureView.getEditMode() == editMode) {
            return;
        }
        // The mode must be set before the animations start, because translateOut's listener reads
        // it.
        editPictureView.setEditMode(editMode);
        switch (editMode) {
            case 0:
                ab_ib_text.setText("");
                edit_show_layout.startAnimation(translateOut);
                compose_buttom_layout.startAnimation(translateInto);
                break;
            case 4:
                // The filter mode recomputes the source path, restores the page's saved filter
                // type and previews it.
                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);
                optimizeUtil.initSelect(dbPhotoInfo.optimize_type);
                optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                break;
            case 3:
                // The watermark mode locks the pager and hides its arrows. The view shows the
                // picture without its watermark, and waterMarkUtil loads the page's existing
                // watermark record into the panel.
                setPagerLock(true);
                Bitmap bitmap = waterMarkUtil.getNoWaterImg(baseBitmap, waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);
                waterMarkUtil.setWaterData(waterInfo, editPictureView);
                editPictureView.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * Always returns to mode 0 and clears pen and mosaic history; the flags also reset the filter
     * or watermark tools. Every call in this class passes false for both.
     */
    private void editClear(boolean isResetOptimize, boolean isResetWaterMark) {
        setEditMode(0);
        editPictureView.clearPenHistory();
        editPictureView.clearMosaicHistory();
        if (isResetOptimize) {
            optimizeUtil.clear();
        }
        if (isResetWaterMark) {
            waterMarkUtil.clear();
            editPictureView.clearMarkHistory();
        }
    }


    /**
     * Writes the batch to the database when composing ends.
     */
    private void arrAddDataLibrary() {
        try {
            // Watermark records are created before the photos so their ids can be copied into each
            // photo's waterId. The loop leaves the waterInfo field pointing at the last list
            // entry.
            if (!waterInfos.isEmpty()) {
                for (int i = 0; i < waterInfos.size(); i++) {
                    waterInfo = waterInfos.get(i);
                    if (waterInfo != null) {
                        daoMark.create(waterInfo);
                        ETLogUtil.e("i:" + i + "  waterInfo-id:" + waterInfo.id);
                    }
                }
            }
            DbFolderInfo folder;
            // An empty folder name creates a folder named FOLDER_NAME plus the system time, with
            // the photo count and the first page's crop path. Otherwise the first row whose
            // "directoryname" matches is used, and its count grows by this batch's size.
            if (TextUtils.isEmpty(directory_name)) {
                String systemTime = DateUtil.getSystemTime();
                directory_name = ConstantUtil.FOLDER_NAME + systemTime;
                folder = new DbFolderInfo(directory_name, systemTime, dbPhotoInfos.get(0).crop_path_1, dbPhotoInfos.size(), false, null);
                folderDao.create(folder);
            } else {
                List<DbFolderInfo> list = folderDao.queryForEq("directoryname", directory_name);
                folder = list.get(0);
                folder.pictureCount += dbPhotoInfos.size();
            }
            for (int i = 0; i < dbPhotoInfos.size(); i++) {
                DbPhotoInfo dbPhotoInfo = dbPhotoInfos.get(i);
                dbPhotoInfo.foldername = directory_name;
                // A photo gets a watermark id only when its index in waterInfos holds a record.
                if (waterInfos != null && waterInfos.get(i) != null) {
                    dbPhotoInfo.waterId = waterInfos.get(i).id;
                }
                ETLogUtil.e("waterId:" + dbPhotoInfo.waterId);
                photoDao.create(dbPhotoInfo);
            }
            // The folder cover comes from the last page: show_path, else crop_path_1, else
            // image_path_1.
            String showImg = dbPhotoInfos.get(dbPhotoInfos.size() - 1).show_path;
            if (TextUtils.isEmpty(showImg)) {
                showImg = dbPhotoInfos.get(dbPhotoInfos.size() - 1).crop_path_1;
            }
            if (TextUtils.isEmpty(showImg)) {
                showImg = dbPhotoInfos.get(dbPhotoInfos.size() - 1).image_path_1;
            }
            folder.fristPictureName = showImg;
            folderDao.update(folder);
            // Uses the dbPhotoInfo field, not the loop variable. The loop has set its foldername
            // when that object is in the list.
            DataBaseUtil.updateShowImg(-1, dbHelper, dbPhotoInfo.foldername, showImg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void saveImgOptimize() {
        // Copies the current-page fields into locals before starting the thread, so a page switch
        // during the save cannot redirect where it writes.
        final DbPhotoInfo photoInfo = dbPhotoInfo;
        final DbPhotoWaterInfo photoWater = waterInfo;
        final int position = selectPosition;
        final String srcPath = imagePath;
        final int optimizeType = optimizeUtil.getOptimizeType();
        final Bitmap opBitmap = optimizeUtil.getSmallOpBitmap();
        new Thread(() -> {
            try {
                // The unfiltered source is decoded for the recovery copy and for the watermark
                // base image.
                Bitmap reMarkBitmap = BitmapFactory.decodeFile(srcPath);
                photoInfo.optimize_type = optimizeType;
                // When a recovery copy already exists, the old show file is deleted before
                // getShow_Path supplies the new one.
                if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
                    File file = new File(photoInfo.show_path);
                    file.delete();
                }
                String filePath = WaterMarkDBUtil.getShow_Path(ComposeActivity.this, photoInfo);
                photoInfo.show_path = filePath;
                // With an original capture path, the unfiltered source is saved to
                // recover_show_path at quality 100, with a new name if none is set. Otherwise the
                // source path itself becomes the recovery path.
                if (!TextUtils.isEmpty(photoInfo.image_path_1)) {
                    if (TextUtils.isEmpty(photoInfo.recover_show_path)) {
                        photoInfo.recover_show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.RECOVER_NAME);
                    }
                    WaterMarkDBUtil.saveBitmap(reMarkBitmap, photoInfo.recover_show_path, 100);
                } else {
                    photoInfo.recover_show_path = srcPath;
                }
                dbPhotoInfos.set(position, photoInfo);
                // A watermarked page gets the filtered small bitmap written through
                // saveWaterBitmap. Unless the type is 1002, the unfiltered source is also saved to
                // LJ_YT_path, with a new name if it is empty.
                if (photoWater != null) {
                    WaterMarkDBUtil.saveWaterBitmap(filePath, opBitmap, photoWater, opBitmap.getWidth(), opBitmap.getHeight(), true);
                    if (photoInfo.optimize_type != 1002) {
                        if (reMarkBitmap == null) {
                            reMarkBitmap = BitmapFactory.decodeFile(srcPath);
                        }
                        String reMark_path = "";
                        if (TextUtils.isEmpty(photoWater.LJ_YT_path)) {
                            reMark_path = context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.OP_YT_NAME);
                        } else {
                            reMark_path = photoWater.LJ_YT_path;
                        }
                        WaterMarkDBUtil.saveBitmap(reMarkBitmap, reMark_path, 100);
                        photoWater.LJ_YT_path = reMark_path;
                        waterInfos.set(position, photoWater);
                    }
                } else {
                    // Without a watermark, the filtered small bitmap is written straight to the
                    // new show path.
                    WaterMarkDBUtil.saveBitmap(opBitmap, filePath, 100);
                }
                if (reMarkBitmap != null && !reMarkBitmap.isRecycled()) {
                    reMarkBitmap.recycle();
                }
                // UI work goes back to the main thread. The view is reloaded only if the same page
                // object is still current, and the cache and shared list get the updated lists.
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    editClear(false, false);
                    if (photoInfo == dbPhotoInfo) {
                        imagePath = filePath;
                        baseBitmap = BitmapFactory.decodeFile(imagePath);
                        editPictureView.setImageBitmap(baseBitmap);
                    }

                    aCache.put("photolist", dbPhotoInfos);
                    aCache.put("search_ac_mark_data", waterInfos);
                    CameraDataListInfo.setList(dbPhotoInfos);

                });
            } catch (OutOfMemoryError err1) {
                Message msg = new Message();
                msg.what = MSG_OOM_ERROR;
                handler.sendMessage(msg);
                finish();
            }
        }).start();
    }

    /**
     * Synchronous variant that processImage's worker calls for each unprocessed page. The
     * parameter is the filtered file and shadows the field, while this.imagePath stays the
     * unfiltered source.
     */
    private void saveImgOptimize(String imagePath) {
        try {
            baseBitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap reMarkBitmap = BitmapFactory.decodeFile(this.imagePath);
            // Follows the same steps as the threaded save but uses the page fields directly. The
            // filtered bitmap becomes baseBitmap, and the screen and cache are left unchanged.
            dbPhotoInfo.optimize_type = optimizeUtil.getOptimizeType();
            if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                File file = new File(dbPhotoInfo.show_path);
                file.delete();
            }
            String filePath = WaterMarkDBUtil.getShow_Path(ComposeActivity.this, dbPhotoInfo);
            dbPhotoInfo.show_path = filePath;
            if (!TextUtils.isEmpty(dbPhotoInfo.image_path_1)) {
                if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                    dbPhotoInfo.recover_show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.RECOVER_NAME);
                }
                WaterMarkDBUtil.saveBitmap(reMarkBitmap, dbPhotoInfo.recover_show_path, 100);
            } else {
                dbPhotoInfo.recover_show_path = this.imagePath;
            }
            dbPhotoInfos.set(selectPosition, dbPhotoInfo);
            if (waterInfo != null) {
                WaterMarkDBUtil.saveWaterBitmap(filePath, baseBitmap, waterInfo, baseBitmap.getWidth(), baseBitmap.getHeight(), true);
                if (dbPhotoInfo.optimize_type != 1002) {
                    if (reMarkBitmap == null) {
                        reMarkBitmap = BitmapFactory.decodeFile(this.imagePath);
                    }
                    String reMark_path = "";
                    if (TextUtils.isEmpty(waterInfo.LJ_YT_path)) {
                        reMark_path = context.getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.OP_YT_NAME);
                    } else {
                        reMark_path = waterInfo.LJ_YT_path;
                    }
                    WaterMarkDBUtil.saveBitmap(reMarkBitmap, reMark_path, 100);
                    waterInfo.LJ_YT_path = reMark_path;
                    waterInfos.set(selectPosition, waterInfo);
                }
            } else {
                WaterMarkDBUtil.saveBitmap(baseBitmap, filePath, 100);
            }
            if (reMarkBitmap != null && !reMarkBitmap.isRecycled()) {
                reMarkBitmap.recycle();
            }
        } catch (
                OutOfMemoryError err1) {
            Message msg = new Message();
            msg.what = MSG_OOM_ERROR;
            handler.sendMessage(msg);
            finish();
        }
    }

    private void saveWaterData(int waterId) {
        // Local spinner that shadows the progressDialog field, so the optimize paths never dismiss
        // it.
        MyProgressDialog progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setTextMessage("正在保存...");
        new Thread(() -> {
            boolean bimapFlag = true;
            String newShowPath;
            // No text drawn means the watermark is being removed. A page that had one gets a fresh
            // show path filled with a copy of the watermark's unmarked image, which is then
            // deleted. Its LJ_YT_path becomes the recovery path, the old recovery file is deleted,
            // and the page's watermark slot and filter state are cleared.
            if (!editPictureView.isDrawText) {
                if (waterInfo != null) {
                    newShowPath = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);
                    if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                        File file = new File(dbPhotoInfo.recover_show_path);
                        file.delete();
                    }
                    dbPhotoInfo.recover_show_path = waterInfo.LJ_YT_path;
                    dbPhotoInfo.show_path = newShowPath;
                    dbPhotoInfos.set(selectPosition, dbPhotoInfo);
                    StreamUtil.copyFileUsingFileStreams(new File(waterInfo.uWaterPath), new File(newShowPath));
                    if (!TextUtils.isEmpty(waterInfo.uWaterPath)) {
                        File file = new File(waterInfo.uWaterPath);
                        file.delete();
                    }
                    waterInfo = null;
                    waterInfos.set(selectPosition, waterInfo);

                    aCache.put("search_ac_mark_data", waterInfos);
                    aCache.put("photolist", dbPhotoInfos);
                    optimizeUtil.clear();
                } else {
                    bimapFlag = false;
                    newShowPath = "";
                }
            } else {
                // Text is drawn: the view renders into a new show path and supplies the watermark
                // record to store.
                newShowPath = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);
                editPictureView.saveBitmap(newShowPath);
                DbPhotoWaterInfo saveWaterInfo = editPictureView.getWaterDate();
                boolean newId = false;
                // Matching ids mean the page's existing watermark is being edited, so it keeps its
                // id and LJ_YT_path. Otherwise the view's base bitmap is saved as the unmarked
                // image, with a new name if waterMarkUtil has none.
                if (waterInfo != null && waterInfo.id == waterId) {
                    newId = true;
                } else {
                    String newWaterPath = waterMarkUtil.getuWaterPath();
                    if (TextUtils.isEmpty(newWaterPath)) {
                        newWaterPath = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.WATER_NAME);
                    }
                    WaterMarkDBUtil.saveBitmap(editPictureView.getBaseBitmap(), newWaterPath, 100);
                    waterMarkUtil.setuWaterPath(newWaterPath);
                }
                saveWaterInfo.uWaterPath = waterMarkUtil.getuWaterPath();
                // Every save gives the record a newly generated image_actual_name.
                saveWaterInfo.image_actual_name = StreamUtil.pictureName(ConstantUtil.WATER_NAME);
                if (newId) {
                    saveWaterInfo.id = waterInfo.id;
                    saveWaterInfo.LJ_YT_path = waterInfo.LJ_YT_path;
                }
                dbPhotoInfo.show_path = newShowPath;
                dbPhotoInfos.set(selectPosition, dbPhotoInfo);
                for (int i = 0; i < dbPhotoInfos.size(); i++) {
                    ETLogUtil.e("selectPosition:" + selectPosition + " dbPhotoInfo.waterid: " + dbPhotoInfos.get(i).waterId);
                }
                ETLogUtil.e(" saveWaterInfo.waterid: " + saveWaterInfo.id);
                waterInfo = saveWaterInfo;
                waterInfos.set(selectPosition, waterInfo);
                aCache.put("search_ac_mark_data", waterInfos);
                aCache.put("photolist", dbPhotoInfos);
            }
            // Effectively final copies so the UI lambda can read values assigned in the branches.
            boolean finalBimapFlag = bimapFlag;
            String finalNewShowPath = newShowPath;
            runOnUiThread(() -> {
                progressDialog.dismiss();
                editClear(false, false);
                if (finalBimapFlag) {
                    baseBitmap = BitmapFactory.decodeFile(finalNewShowPath);
                }
                editPictureView.setImageBitmap(baseBitmap);
            });
        }).start();

    }

    /**
     * Any edit-bar button unlocks the pager. Close puts the base bitmap back and leaves the mode.
     */
    private final View.OnClickListener onClickListener = view -> {
        setPagerLock(false);
        int id = view.getId();
        if (id == R.id.ab_ib_close) {
            editPictureView.setImageBitmap(baseBitmap);
            editClear(false, false);
        } else if (id == R.id.ab_ib_confirm) {
            // In filter mode the save runs only when isChangeType returns false for the page's
            // stored type; otherwise the preview is discarded. Watermark mode saves with the
            // page's stored waterId.
            if (editPictureView.getEditMode() == 4) {
                if (!optimizeUtil.isChangeType(dbPhotoInfo.optimize_type)) {
                    saveImgOptimize();
                } else {
                    editPictureView.setImageBitmap(baseBitmap);
                    editClear(false, false);
                }
            } else if (editPictureView.getEditMode() == 3) {
                saveWaterData(dbPhotoInfo.waterId);
            } else {
                ETToastUtil.show(context, "当前不支持此编辑模式");
            }
        }

    };
    /**
     * Callbacks from the page's edit view.
     */
    private final OnViewChangeListener onEditChangeListener = new OnViewChangeListener() {
        @Override
        public void setOnViewChange(int changTxtx, int changTxty) {

        }

        @Override
        public void onTextClick(int clickType) {
            //添加文字
            if (clickType == 101) {
                // Type 101 opens the text dialog seeded with the current watermark text. Applied
                // text goes to waterMarkUtil, and empty text falls back to the placeholder with
                // drawing off.
                Warterdialog dialog = new Warterdialog(ComposeActivity.this, R.style.rmark_dialog, waterMarkUtil.getTextContent(), new Warterdialog.OnApplyListener() {
                    @Override
                    public void onApplyBack(String text) {
                        waterMarkUtil.addMark(text);
                        if (TextUtils.isEmpty(text)) {
                            editPictureView.setTextContent("请输入内容");
                            editPictureView.setIsDrawText(false);
                        } else {
                            editPictureView.setIsDrawText(true);
                            editPictureView.setTextContent(text);
                        }
                    }
                });
                dialog.show();
                //删除水印
            } else if (clickType == 102) {
                // Type 102 removes the watermark text and stops drawing it.
                waterMarkUtil.deleteMark();
                editPictureView.setIsDrawText(false);

            }

        }

        @Override
        public void onScaleStart() {
            // Filter taps are blocked while a pinch is in progress and allowed again when it
            // reports its state.
            optimizeUtil.setbOnClick(false);
        }

        @Override
        public void onScaleState(boolean scaled) {
            // The pager is locked while zoomed, so a pan does not turn the page.
            if (scaled) {
                viewPager.setLocked(true);
            } else {
                viewPager.setLocked(false);
            }
            optimizeUtil.setbOnClick(true);
        }
    };
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            ETLogUtil.e("onPageSelected:" + position);
            // Resets zoom on the view that is being left, because editPictureView still points at
            // it here.
            editPictureView.resetScale();
            pageChangeData(position);
        }

    };


    /**
     * Reloads every current-page field for the given position and starts a background decode of
     * its image.
     */
    private void pageChangeData(int position) {
        ETLogUtil.e("pageChangeData:" + position);
        editViews = vpAdapter.getEditeViewList();
        // selectPosition changes even when the method returns early because the adapter has not
        // yet created a view for that position.
        selectPosition = position;
        if (editViews.size() == 0) {
            return;
        }
        editPictureView = editViews.get(selectPosition);
        if (editPictureView == null) {
            return;
        }
        editPictureView.setOnViewChangeListener(onEditChangeListener);
        page_cur_txt.setText(position + 1 + "/" + dbPhotoInfos.size());
        dbPhotoInfo = dbPhotoInfos.get(position);
        waterInfo = waterInfos.get(position);
        imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
        // For cameraType 2 an unprocessed page shows the spinner and selects filter 1009; every
        // other page restores its saved filter type.
        if (cameraType == 2) {
            if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                progressDialog = new MyProgressDialog(context);
                progressDialog.show();
                progressDialog.setTextMessage("正在加载...");
                optimizeUtil.initSelect(1009);
            } else {
                optimizeUtil.initSelect(dbPhotoInfo.optimize_type);
            }
        } else {
            optimizeUtil.initSelect(dbPhotoInfo.optimize_type);
        }
        if (dbPhotoInfo != null) {
            // Snapshots the page for the worker so its result can be matched against the page
            // still in view.
            final DbPhotoInfo photoInfo = dbPhotoInfo;
            final String photoPath = imagePath;
            final EditPictureView pageView = editPictureView;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding happens off the UI thread. Only the final bitmap updates are posted
                    // to the UI thread.
                    Bitmap decoded = BitmapFactory.decodeFile(photoPath);
                    // A successful decode clears the filter tool and gives it the new base image.
                    if (decoded != null) {
                        optimizeUtil.clear();
                        optimizeUtil.setBaseBitmap(decoded);
                    }
                    Bitmap showBitmap = null;
                    // An unprocessed camera page builds its filter preview through optimizeShow,
                    // so showBitmap stays null and nothing is set in the final UI step.
                    if (cameraType == 2 && TextUtils.isEmpty(photoInfo.recover_show_path)) {
                        optimizeUtil.initOptimizeThumb(photoPath);
                        optimizeUtil.optimizeShow(photoPath, pageView, handler);
                    } else {
                        optimizeUtil.initOptimizeThumb(photoPath);
                        ETLogUtil.e("--:image_path_1" + photoInfo.image_path_1);
                        ETLogUtil.e("--:show_path" + photoInfo.show_path);
                        // The shown image comes from show_path, then crop_path_1, then image_path_1.
                        // If none is set nothing decodes, and the view keeps its current image.
                        String showImagePath = DataBaseUtil.getShowPath(photoInfo, true);
                        showBitmap = BitmapFactory.decodeFile(showImagePath);
                    }
                    Bitmap finalShowBitmap = showBitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if the user has already moved to another page.
                            if (pageView != editPictureView) {
                                return;
                            }
                            // baseBitmap takes the decoded source even when nothing is shown, and
                            // is replaced by the show image when one was decoded.
                            baseBitmap = decoded;
                            if (finalShowBitmap != null) {
                                baseBitmap = finalShowBitmap;
                                pageView.setImageBitmap(baseBitmap);
                            }
                        }
                    });
                }
            }).start();
        } else {
            ETToastUtil.show(context, "图片加载失败，图片展示图不存在!");
        }
    }

    /**
     * Created on the thread that constructs the activity, so its callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OOM_ERROR:
                    Toast.makeText(context, CommonUtil.getString(R.string.tip_oom), Toast.LENGTH_LONG).show();
                    break;
                case MSG_OPTIMIZE:
                    saveImgOptimize();
                    break;
            }
            // Returning false lets Handler.handleMessage run too, which has no extra effect here.
            return false;
        }
    });
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed at once so the setup below runs only after the first layout.
            viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ETLogUtil.e("viewpager初始化完成");
            // Edit views exist only after layout. With none ready for page 0 the method returns
            // and the tools are not built.
            editViews = vpAdapter.getEditeViewList();
            if (editViews.size() == 0) {
                return;
            }
            editPictureView = editViews.get(0);
            if (editPictureView == null) {
                return;
            }
            editPictureView.setOnViewChangeListener(onEditChangeListener);
            initTool();
            showToImage();
        }
    };

    private void processImage() {
        // Counts unprocessed pages (empty recover_show_path). For example, 4 pages with 2
        // processed give 2, which becomes the progress maximum.
        if (cameraType == 2) {
            int unProcess = 0;
            for (int i = 0; i < dbPhotoInfos.size(); i++) {
                if (TextUtils.isEmpty(dbPhotoInfos.get(i).recover_show_path)) {
                    unProcess++;
                }
            }
            if (unProcess == 0) {
                exitComposeOver();
            } else {
                mProgress = new ProgressDialog(this);
                mProgress.setTitle("正在处理图像滤镜...");
                mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                Drawable drawable = getResources().getDrawable(R.drawable.progressbar_horizontal);
                mProgress.setProgressDrawable(drawable);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.show();
                mProgress.setMax(unProcess);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Walks every page and overwrites the current-page fields as it goes. Each
                        // unprocessed page is filtered with choice 1009 and saved synchronously,
                        // and the bar advances after each one.
                        int processed = 0;
                        for (int i = 0; i < dbPhotoInfos.size(); i++) {
                            selectPosition = i;
                            dbPhotoInfo = dbPhotoInfos.get(selectPosition);
                            if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                                ETLogUtil.e("unProcessIndex:" + i);
                                optimizeUtil.clear();
                                waterInfo = waterInfos.get(selectPosition);
                                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                                optimizeUtil.setChoseIndex(1009);
                                String path = optimizeUtil.optimizeBitmap(ComposeActivity.this, imagePath);
                                saveImgOptimize(path);
                                mProgress.setProgress(++processed);

                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dismissal is posted to the dialog's decor view, so it runs
                                // after the final progress update before the batch is stored.
                                mProgress.getWindow().getDecorView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress.dismiss();
                                        exitComposeOver();
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        } else {
            // Other camera types skip bulk filtering and store the batch as it is.
            exitComposeOver();
        }

    }

    private void exitComposeOver() {
        // Database writes happen before the next screen starts. The extras come from the current
        // page, which after bulk processing is the last page.
        arrAddDataLibrary();
        Intent intent = new Intent((this), ComposeOverActivity.class);
        intent.putExtra(ConstantUtil.IMAGE_PATH, dbPhotoInfo.show_path);
        intent.putExtra(ConstantUtil.CAMERA_FROM, isFromCamera);
        intent.putExtra("take_photo_type", dbPhotoInfo.paizhao_type);
        intent.putExtra(ConstantUtil.DIRECTORY_NAME, dbPhotoInfo.foldername);
        intent.putExtra(ConstantUtil.PHOTO_LIST, dbPhotoInfos);
        startActivity(intent);
        // Clearing both cache keys and the shared list makes the next session start with no pages
        // left over from this one.
        aCache.remove("photolist");
        aCache.remove("search_ac_mark_data");
        CameraDataListInfo.getList().clear();
        finish();
    }

    /**
     * Locking also hides the arrows and counter with INVISIBLE, so the layout does not shift.
     */
    private void setPagerLock(boolean isLock) {
        viewPager.setLocked(isLock);
        if (isLock) {
            pager_bottom_layout.setVisibility(View.INVISIBLE);
        } else {
            pager_bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs CorrectUtil on a new thread for the current page's capture and crop paths, passing
     * isMianBu through.
     */
    private void CorrectHttp(boolean isMianBu, HttpCorrectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CorrectUtil.CorrectHttpImage(ComposeActivity.this, isMianBu,
                        dbPhotoInfo.image_path_1, dbPhotoInfo, dbPhotoInfo.crop_path_1,
                        new HttpCorrectListener() {
                            @Override
                            public void CorrectCallBack(String CorrectResult) {
                                ETLogUtil.e("扭曲矫正结果:" + CorrectResult);
                                // The corrected image becomes the crop path and is copied into
                                // both show_path and recover_show_path; either gets a new file
                                // name first if it is empty.
                                dbPhotoInfo.crop_path_1 = CorrectResult;
                                if (TextUtils.isEmpty(dbPhotoInfo.show_path)) {
                                    dbPhotoInfo.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
                                }
                                if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                                    dbPhotoInfo.recover_show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.RECOVER_NAME);
                                }
                                StreamUtil.copyFileUsingFileStreams(new File(dbPhotoInfo.crop_path_1), new File(dbPhotoInfo.show_path));
                                StreamUtil.copyFileUsingFileStreams(new File(dbPhotoInfo.crop_path_1), new File(dbPhotoInfo.recover_show_path));
                                dbPhotoInfos.set(selectPosition, dbPhotoInfo);
                                // Recomputes the source path and base bitmap and rebuilds the
                                // filter preview, from the watermark path for a watermarked page.
                                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                                baseBitmap = BitmapFactory.decodeFile(imagePath);
                                optimizeUtil.clear();
                                if (waterInfo != null) {
                                    String path = waterMarkUtil.getuWaterPath();
                                    optimizeUtil.optimizeShow(path, editPictureView, handler);
                                } else {
                                    optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                                }
                                // showToImage and the caller's callback run on the UI thread after
                                // the files and fields are updated.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        showToImage();
                                        listener.CorrectCallBack(CorrectResult);
                                    }
                                });
                            }

                            @Override
                            public void FailedCorrect() {
                                ETLogUtil.e("扭曲矫正失败");
                                // Failure is only logged and forwarded to the caller's listener.
                                listener.FailedCorrect();
                            }
                        });

            }
        }).start();
    }


}
