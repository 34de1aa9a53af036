/*
 * Shows the photos of one folder in a swipeable pager and lets the user crop, brush, mosaic,
 * watermark, optimize or restore the current page's image. initData reads the folder's rows
 * through the ORMLite DAOs, sorts them and hands them to the pager adapter. Page changes and
 * layout callbacks then swap the shared fields editPictureView, dbPhotoInfo, waterInfo, imagePath
 * and baseBitmap to the visible page. setEditMode opens a tool panel with a slide animation and
 * locks the pager, and the confirm button sends the result to a save routine. That routine writes
 * files and rows on a worker thread, reloads the bitmap on the UI thread and calls editClear to
 * return to mode 0. onCreate must run initView, initAnimation, initTool and initData in that
 * order, because each step uses views, sizes or fields set by the earlier ones.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.ComposePagerAdapter;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.MyProgressDialog;
import com.minovel.scantreasure.dialog.SelectCardTypeDialog;
import com.minovel.scantreasure.dialog.Warterdialog;
import com.minovel.scantreasure.inteface.OnBrushClickListener;
import com.minovel.scantreasure.inteface.OnMarkClickListener;
import com.minovel.scantreasure.inteface.OnMosaicClickListener;
import com.minovel.scantreasure.inteface.OnOptimizeClickListener;
import com.minovel.scantreasure.inteface.OnViewChangeListener;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.data.PhotoComparator;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.BrushUtil;
import com.minovel.scantreasure.utils.edit.MosaicUtil;
import com.minovel.scantreasure.utils.edit.OptimizeUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;
import com.minovel.scantreasure.view.EditPictureView;
import com.minovel.scantreasure.view.LockableViewPager;
import com.minovel.scantreasure.view.ZoomOutPageTransformer;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles the title, tool-bar and page-arrow clicks itself; the close and confirm buttons of the
 * edit panel use the separate onClickListener field, which also unlocks the pager.
 */
public class EditModePictureActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as a field so the lambdas and anonymous listeners below can reach the activity without
     * a qualified this.
     */
    private Context context = this;
    private int screenWidth;
    private int screenHeight;
    /**
     * Request code used by both crop launches, the normal one in onClick and the card-type one in
     * oscListener.
     */
    private final int PICTURE_CODE = 101;
    LinearLayout compose_buttom_layout;
    View edit_pen_layout;
    View edit_optimize_layout;
    View edit_mosaic_layout;
    View edit_watermark_layout;
    View edit_buttom_layout;
    LinearLayout edit_show_layout;
    /**
     * Bitmap the current edit starts from. The close button puts it back on the view, and every
     * save, page change or restore replaces it.
     */
    private Bitmap baseBitmap;
    private ImageButton ab_ib_close;
    private ImageButton ab_ib_confirm;
    private TextView ab_ib_text;
    private Intent intent;
    ImageButton ibTitleMenu;
    TextView tvTitle;
    TextView tb_title_right;
    ImageButton ibTitleRight;
    LinearLayout mLlCaijian;
    LinearLayout mLlYouhua;
    LinearLayout mLlHuabi;
    LinearLayout mLlMasaike;
    LinearLayout mLlShuiyin;
    private ComposePagerAdapter vpAdapter;
    /**
     * Per-position page views taken from the adapter; a position the adapter has not built yet has
     * no entry.
     */
    private SparseArray<EditPictureView> editViews;
    private LockableViewPager view_pager;
    private ImageView page_left_bt;
    private ImageView page_right_bt;
    private RelativeLayout pager_bottom_layout;
    private TextView page_cur_txt;
    private ArrayList<DbPhotoInfo> photoList;
    private DbPhotoInfo dbPhotoInfo;
    /**
     * Index into the sorted photoList. getMyDb calls photoList.get(selectPosition), so it must be
     * a valid index; it defaults to -1 when the intent lacks the extra.
     */
    private int selectPosition;
    private WaterMarkUtil waterMarkUtil;
    /**
     * Starts as the ab_edit_view from the layout and is replaced by the pager's page view once the
     * pager is laid out or a page is selected. Tool listeners read this field when they fire, so
     * they act on whichever view it holds then.
     */
    private EditPictureView editPictureView;
    private BrushUtil brushUtil;
    private OptimizeUtil optimizeUtil;
    private MosaicUtil mosaicUtil;
    /**
     * Only forwarded to CropPictureActivity; nothing else in this class reads it.
     */
    private int pictureId;
    /**
     * Chooses the crop path in onClick: 1006 opens the card-type dialog and any other value goes
     * straight to cropping. It defaults to 1008.
     */
    private int img_type;
    /**
     * File the optimize tool and the backup copy read from. setEditMode(4), pageChangeData,
     * resetImage and the optimize save each reassign it.
     */
    private String imagePath;
    private String folderName;
    /**
     * Watermark row of the current photo, or null when the photo has none. Each save routine
     * branches on it to choose between the watermark composite and a plain bitmap write.
     */
    private DbPhotoWaterInfo waterInfo;
    private Dao daoMark;
    private Dao photoDao;
    private DBHelper dbHelper;
    private MyProgressDialog progressDialog;
    /**
     * Destination of the one-time backup copy, kept as a field so the copy thread started in
     * backupOriginal can read it.
     */
    private String oldPath;
    private static final int TEXT_CONTENT_CODE = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture_layout);
        initView();
        initAnimation();
        initTool();
        initData();
        // waterInfo was just loaded by initData through getMyDb, so the stored view ratio reaches
        // the layout view before the pager's page view replaces it.
        if (waterInfo != null) {
            editPictureView.setViewRatio(waterInfo.ratioView);
        }
    }


    private void initView() {
        ibTitleMenu = findViewById(R.id.ib_title_menu);
        tvTitle = findViewById(R.id.tv_title);
        tb_title_right = findViewById(R.id.tb_title_right);
        ibTitleRight = findViewById(R.id.ib_title_right);
        compose_buttom_layout = findViewById(R.id.compose_buttom_layout);
        mLlCaijian = findViewById(R.id.aep_ll_caijian);
        mLlYouhua = findViewById(R.id.aep_ll_mark);
        mLlHuabi = findViewById(R.id.aep_ll_lock);
        mLlMasaike = findViewById(R.id.aep_ll_setting);
        mLlShuiyin = findViewById(R.id.aep_ll_share);

        // Panel holding the close and confirm buttons and the tool title; it slides in whenever a
        // non-zero edit mode starts.
        edit_show_layout = findViewById(R.id.edit_show_layout);

        edit_buttom_layout = findViewById(R.id.edit_buttom_layout);
        edit_pen_layout = findViewById(R.id.edit_pen_layout);
        edit_mosaic_layout = findViewById(R.id.edit_mosaic_layout);
        edit_optimize_layout = findViewById(R.id.edit_optimize_layout);
        edit_watermark_layout = findViewById(R.id.edit_watermark_layout);
        tb_title_right.setOnClickListener(this);
        ibTitleMenu.setOnClickListener(this);
        mLlCaijian.setOnClickListener(this);
        mLlHuabi.setOnClickListener(this);
        mLlMasaike.setOnClickListener(this);
        mLlShuiyin.setOnClickListener(this);
        mLlYouhua.setOnClickListener(this);

        // Temporary target until the pager's layout listener swaps in the real page view;
        // initAnimation and initTool already need a non-null view here.
        editPictureView = findViewById(R.id.ab_edit_view);

        ibTitleMenu.setImageResource(R.mipmap.title_back);
        // Converts 16 dp to pixels so the back button's touch area is the same physical size on
        // every screen density.
        int padding = DensityUtil.dip2px( this, 16);
        ibTitleMenu.setPadding(padding, padding, padding, padding);
        tvTitle.setVisibility(View.GONE);
        ibTitleRight.setVisibility(View.GONE);
        tb_title_right.setVisibility(View.VISIBLE);

        // The display size is kept only to pass to OptimizeUtil in initTool, which is why initView
        // must run before initTool.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // These three are looked up inside edit_show_layout, not the activity root, so they belong
        // to that panel.
        ab_ib_close = edit_show_layout.findViewById(R.id.ab_ib_close);
        ab_ib_confirm = edit_show_layout.findViewById(R.id.ab_ib_confirm);
        ab_ib_text = edit_show_layout.findViewById(R.id.ab_ib_text);


        // Close and confirm use onClickListener, not this, so they skip the fast-click and zoom
        // guards in onClick and unlock the pager.
        ab_ib_close.setOnClickListener(onClickListener);
        ab_ib_confirm.setOnClickListener(onClickListener);

        editPictureView.setOnViewChangeListener(onEditChangeListener);
        // One-shot listener that removes itself on the first layout pass and only logs the view's
        // settled size.
        editPictureView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        editPictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ETLogUtil.e("stableWidth: " + editPictureView.getWidth() +
                                "  stableHeight:" + editPictureView.getHeight());
                    }
                });

        view_pager = findViewById(R.id.edit_pager);

        // Page selection drives pageChangeData and rebuilds the tool utilities for the new page.
        view_pager.addOnPageChangeListener(pageChangeListener);

        // Waits for the first layout of the pager, because the adapter's page views exist only
        // after that; the listener then wires the view at selectPosition.
        view_pager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        view_pager.setPageTransformer(true, new ZoomOutPageTransformer());

        page_left_bt = findViewById(R.id.page_left_bt);
        page_right_bt = findViewById(R.id.page_right_bt);

        page_left_bt.setOnClickListener(this);
        page_right_bt.setOnClickListener(this);

        page_cur_txt = findViewById(R.id.page_cur_text);

        pager_bottom_layout = findViewById(R.id.pager_bottom_layout);
    }

    /**
     * Called from onCreate, from the pager's first layout and on every page selection. Each call
     * builds new utility objects: BrushUtil and MosaicUtil receive the current editPictureView in
     * their constructors, so they are bound to the page that was visible at that moment.
     */
    private void initTool() {
        optimizeUtil = new OptimizeUtil(this, screenWidth, screenHeight, edit_optimize_layout);

        waterMarkUtil = new WaterMarkUtil(this, edit_watermark_layout);

        brushUtil = new BrushUtil(this, edit_pen_layout, editPictureView, onBrushClickListener);

        mosaicUtil = new MosaicUtil(this, edit_mosaic_layout, editPictureView);
        mosaicUtil.setMosaicOnClickListener(new OnMosaicClickListener() {
            @Override
            public void onClickMoasic(int onClickCode, int progress) {
                // Mosaic panel codes: 0 undoes, 1 redoes and 2 sets the brush size. Case 2 stores
                // progress in deafulMosaicSize and passes the same value on.
                switch (onClickCode) {
                    case 0:
                        editPictureView.undoMosaic();
                        break;
                    case 1:
                        editPictureView.reundoMosaic();
                        break;
                    case 2:
                        editPictureView.setMosaicSize(editPictureView.deafulMosaicSize = progress);
                        break;
                }
            }
        });


        optimizeUtil.setOptimizeOnClickListner(new OnOptimizeClickListener() {
            @Override
            public void onClickOptimize() {
                // Runs the optimize preview on the file in imagePath. The handler is passed along,
                // and its only handled message, what == 1, shows the out-of-memory toast.
                optimizeUtil.optimizeShow(imagePath, editPictureView, handler);
                ETLogUtil.e("optimizeShow:" + imagePath);
            }
        });


        waterMarkUtil.setMarkOnClickListener(new OnMarkClickListener() {
            @Override
            public void onClickMark(int status, boolean isDrawText) {
                // When the panel reports no text, the view goes back to the placeholder prompt
                // with text drawing off. Otherwise status is taken as the text colour.
                if (!isDrawText) {
                    editPictureView.setTextContent("请输入内容");
                    editPictureView.setIsDrawText(false);
                } else {
                    editPictureView.setTextColor(status);
                }
            }

            @Override
            public void onCheckClickMark(boolean isDrawText) {

                // Water mode and isSingle are always set to the same value, so the two flags
                // cannot disagree after a check click.
                if (isDrawText) {
                    editPictureView.setWaterMode(true);
                    editPictureView.isSingle = true;
                } else {
                    editPictureView.setWaterMode(false);
                    editPictureView.isSingle = false;
                }

            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to pictureId 0, selectPosition -1 and img_type 1008. imagePath
        // and folderName stay null when absent.
        pictureId = intent.getIntExtra(ConstantUtil.PICTUREID, 0);
        selectPosition = intent.getIntExtra(ConstantUtil.SELECT_POSTION, -1);
        img_type = intent.getIntExtra(ConstantUtil.IMG_TYPE, 1008);
        imagePath = intent.getStringExtra(ConstantUtil.IMAGE_PATH);

        folderName = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);

        // decodeFile returns null for a missing or unreadable file, so the temporary view may
        // start empty.
        baseBitmap = BitmapFactory.decodeFile(imagePath);
        editPictureView.setImageBitmap(baseBitmap);

        dbHelper = DBHelper.getInstance(getApplicationContext());
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        daoMark = dbHelper.getDao(DbPhotoWaterInfo.class);

        // Must run before the adapter is built, because it fills photoList, dbPhotoInfo and
        // waterInfo for the selected position.
        getMyDb();

        vpAdapter = new ComposePagerAdapter(this, photoList);
        view_pager.setAdapter(vpAdapter);
        view_pager.setLocked(false);
        view_pager.setCurrentItem(selectPosition);
        vpAdapter.notifyDataSetChanged();
        // The counter is 1-based, so selectPosition 2 in a folder of 5 shows "3/5".
        page_cur_txt.setText((selectPosition + 1) + "/" + photoList.size());

    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so a second tap cannot start a second dialog, activity or
        // animation.
        if (AppUtils.isFastClick()) {
            return;
        }
        // Ignores every button while the image is zoomed; resetScale below returns the view to
        // normal scale before a tool opens.
        if (editPictureView.isScale()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ib_title_menu) {
            finish();
        } else if (id == R.id.aep_ll_caijian) {
            editPictureView.resetScale();
            // The card-type path asks front or back first, and oscListener launches the crop with
            // that choice.
            if (img_type == 1006) {//证件模式
                SelectCardTypeDialog dialog = new SelectCardTypeDialog(this, screenWidth);
                dialog.show();
                dialog.setOnSelectClickListener(oscListener);
            } else {//普通模式
                intent = new Intent(this, CropPictureActivity.class);
                intent.putExtra(ConstantUtil.PICTUREID, pictureId);
                intent.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
                startActivityForResult(intent, PICTURE_CODE);
            }
        } else if (id == R.id.aep_ll_mark) {
            editPictureView.resetScale();
            // This button opens mode 4, the optimize panel. Every tool branch also locks the pager
            // and hides its arrows so a swipe cannot change the page in the middle of an edit;
            // onClickListener undoes both.
            setEditMode(4);
            view_pager.setLocked(true);
            pager_bottom_layout.setVisibility(View.GONE);
        } else if (id == R.id.aep_ll_lock) {
            editPictureView.resetScale();
            setEditMode(1);
            view_pager.setLocked(true);
            pager_bottom_layout.setVisibility(View.GONE);
        } else if (id == R.id.aep_ll_setting) {
            editPictureView.resetScale();
            setEditMode(2);
            view_pager.setLocked(true);
            pager_bottom_layout.setVisibility(View.GONE);
        } else if (id == R.id.aep_ll_share) {
            editPictureView.resetScale();
            setEditMode(3);
            view_pager.setLocked(true);
            pager_bottom_layout.setVisibility(View.GONE);
        } else if (id == R.id.tb_title_right) {
            editPictureView.resetScale();
            // Re-reads the folder rows so the restore check below sees what the latest save wrote,
            // not the state from page load.
            getMyDb();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Nothing counts as processed when the row is not edited, its optimize_type is 1002
            // (the value resetImage writes back) and it has no watermark row. In that case only
            // the cancel button is added.
            if (!dbPhotoInfo.is_edit && dbPhotoInfo.optimize_type == 1002 && waterInfo == null) {
                builder.setMessage("暂未处理过图像哦");

            } else {
                builder.setMessage("是否还原图像?");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetImage();

                    }
                });

            }
            AlertDialog optionDialog = builder.create();
            optionDialog.show();

            // Both buttons are recoloured after show(), because AlertDialog creates its buttons
            // only when it is shown.
            optionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
            optionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
        } else if (id == R.id.page_left_bt) {
            // No bounds check is needed here; ViewPager clamps the index to the adapter's range,
            // so pressing left on page 0 stays on page 0.
            view_pager.setCurrentItem(view_pager.getCurrentItem() - 1, true);
        } else if (id == R.id.page_right_bt) {
            view_pager.setCurrentItem(view_pager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Loads every row whose foldername matches, sorts it with PhotoComparator so indexes match the
     * adapter, and takes the row at selectPosition. The watermark row is then fetched by that
     * row's waterId, and a null result means the photo has no watermark.
     */
    private void getMyDb() {
        try {
            // The query result is cast to ArrayList because photoList and the adapter are typed
            // that way.
            photoList = (ArrayList<DbPhotoInfo>) photoDao.queryForEq("foldername", folderName);
            Collections.sort(photoList, new PhotoComparator());
            dbPhotoInfo = photoList.get(selectPosition);
            backupOriginal();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so even when the query throws it reads dbPhotoInfo as it was
        // before the call.
        waterInfo = WaterMarkDBUtil.getWaterDatebase(daoMark, dbPhotoInfo.waterId);
        if (waterInfo != null) {
            ETLogUtil.e("waterInfo-id:" + waterInfo.id);
        }
        ETLogUtil.e("waterId:" + dbPhotoInfo.waterId);
    }

    /**
     * The backup of the original is made only once per photo, from imagePath. After old_image_path
     * is set, later calls never overwrite it, so a reset always returns to the first saved state.
     * The row is updated before the background copy finishes.
     */
    private void backupOriginal() {
        if (TextUtils.isEmpty(dbPhotoInfo.old_image_path)) {
            // The file name comes from StreamUtil.pictureName with the prefix "Old", placed in the
            // app's private files directory.
            oldPath = getFilesDir() + "/" + StreamUtil.pictureName("Old");
            dbPhotoInfo.old_image_path = oldPath;
            DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);
            // The copy source is the imagePath field as read when the thread runs, and the
            // destination is the oldPath field.
            new Thread(() -> {
                StreamUtil.copyFileUsingFileStreams(new File(imagePath), new File(oldPath));
            }).start();

        }
    }

    /**
     * Restores the backup made in backupOriginal. The decode is checked first, so an unreadable backup
     * aborts before any file or database row is changed.
     */
    private void resetImage() {

        // Computed before the thread starts so the copy target and the row's new show_path are the
        // same path.
        String show_Path = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);
        Bitmap oldBitmap = BitmapFactory.decodeFile(dbPhotoInfo.old_image_path);
        if (oldBitmap == null) {
            ETToastUtil.show(this, "图片加载错误,图片数据为空!");
            return;
        }

        // Captured into a local because waterInfo is set to null further down on the UI thread,
        // possibly before the worker thread runs.
        boolean hasWater = waterInfo != null;
        new Thread(() -> {
            if (hasWater) {
                // Deletes the watermark row with the flag true before the backup is copied over
                // the shown file.
                WaterMarkDBUtil.deleteWaterDatebase(daoMark, dbPhotoInfo.waterId, true);
            }
            StreamUtil.copyFileUsingFileStreams(new File(dbPhotoInfo.old_image_path), new File(show_Path));
        }).start();

        // A restored image has no recovery copy, so the file is removed and the field blanked
        // before the row is saved.
        if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
            new File(dbPhotoInfo.recover_show_path).delete();
            dbPhotoInfo.recover_show_path = "";

        }
        dbPhotoInfo.show_path = show_Path;
        // Puts the row back into the state the restore check in onClick treats as unprocessed.
        dbPhotoInfo.optimize_type = 1002;
        dbPhotoInfo.is_edit = false;
        DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);
        DataBaseUtil.updateShowImg(selectPosition, dbHelper, dbPhotoInfo.foldername, show_Path);
        waterInfo = null;
        imagePath = show_Path;
        baseBitmap = oldBitmap;
        // Passing true twice also clears the optimize selection and the watermark history, unlike
        // the plain close or save paths.
        editClear(true, true);
        editPictureView.setImageBitmap(baseBitmap);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case TEXT_CONTENT_CODE:
                    String text = data.getStringExtra("content");
                    waterMarkUtil.addMark(text);
                    if (TextUtils.isEmpty(text)) {
                        editPictureView.setTextContent("请输入内容");
                        editPictureView.setIsDrawText(false);
                    } else {
                        editPictureView.setIsDrawText(true);
                        editPictureView.setTextContent(text);
                    }
                    break;
            }
        }
    }

    /**
     * Shared by setEditMode: translateInto brings a panel up into place and translateOut drops a
     * panel down and out.
     */
    private Animation translateInto, translateOut;

    private void initAnimation() {
        // Starts one full own-height below its final position and slides up to it in 300 ms.
        translateInto = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.00f);
        translateInto.setDuration(300);
        // Moves from its place down by its own height in 300 ms, ending off the bottom edge.
        translateOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.00f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateOut.setDuration(300);
        // For modes 0 to 4, setEditMode starts translateOut on exactly one of the two panels, so
        // this listener alone switches which tool panels are visible.
        translateOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At animation start the new mode is already set on the view, so the matching tool
                // panel and title appear while the bar slides out.
                if (editPictureView.getEditMode() != 0) {
                    edit_show_layout.setVisibility(View.VISIBLE);
                }
                if (editPictureView.getEditMode() == 1) {
                    edit_pen_layout.setVisibility(View.VISIBLE);
                    ab_ib_text.setText(R.string.brush_text);
                }


                if (editPictureView.getEditMode() == 2) {
                    ab_ib_text.setText(R.string.edit_mosaic);
                    edit_mosaic_layout.setVisibility(View.VISIBLE);
                }

                if (editPictureView.getEditMode() == 4) {
                    ab_ib_text.setText(R.string.edit_optimize);
                    edit_optimize_layout.setVisibility(View.VISIBLE);
                }

                if (editPictureView.getEditMode() == 3) {
                    ab_ib_text.setText(R.string.edit_water);
                    edit_watermark_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Mode 0 hides the edit panel and all four tool panels only once the slide
                // finishes, so they do not vanish while still animating.
                if (editPictureView.getEditMode() == 0) {
                    edit_show_layout.setVisibility(View.GONE);
                    compose_buttom_layout.setVisibility(View.VISIBLE);

                    edit_mosaic_layout.setVisibility(View.GONE);
                    edit_optimize_layout.setVisibility(View.GONE);
                    edit_pen_layout.setVisibility(View.GONE);
                    edit_watermark_layout.setVisibility(View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the bottom bar's space in the layout while
                    // a tool is open.
                    compose_buttom_layout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts in mode 0, which shows the bottom bar and the restore button. It needs the views
        // found by initView and the animations created above.
        setEditMode(0);
    }

    private void setEditMode(int editMode) {
        // Set first because the translateOut listener reads the mode from the view when the
        // animation starts and ends.
        editPictureView.setEditMode(editMode);
        // The restore button is hidden for every tool mode and shown again only by case 0.
        tb_title_right.setVisibility(View.GONE);
        Bitmap noWaterBitmap;
        switch (editMode) {
            case 0:
                tb_title_right.setVisibility(View.VISIBLE);
                ab_ib_text.setText("");
                edit_show_layout.startAnimation(translateOut);
                compose_buttom_layout.startAnimation(translateInto);
                break;
            case 1://画笔
                // The brush draws on the bitmap waterMarkUtil.getNoWaterImg builds from baseBitmap
                // and the current watermark and photo rows.
                noWaterBitmap = waterMarkUtil.getNoWaterImg(baseBitmap, waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);

                editPictureView.loadPenImage(noWaterBitmap);
                break;
            case 2://马赛克
                noWaterBitmap = waterMarkUtil.getNoWaterImg(baseBitmap, waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);

                editPictureView.loadMoasicImage(noWaterBitmap);
                break;
            case 4://优化
                // Switches imagePath to the file WaterMarkDBUtil.getOptimize picks for this photo;
                // saveImgThread() later optimizes that file.
                imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);
                // Preselects the photo's stored optimize type in the panel.
                optimizeUtil.initSelect(dbPhotoInfo.optimize_type);
                break;
            case 3://水印
                noWaterBitmap = waterMarkUtil.getNoWaterImg(baseBitmap, waterInfo, dbPhotoInfo);
                edit_show_layout.startAnimation(translateInto);
                compose_buttom_layout.startAnimation(translateOut);
                // The watermark data is handed to the panel and view before the image is replaced
                // with the result of getNoWaterImg.
                waterMarkUtil.setWaterData(waterInfo, editPictureView);
                editPictureView.setImageBitmap(noWaterBitmap);
                break;
        }
    }

    private final OnBrushClickListener onBrushClickListener = new OnBrushClickListener() {
        @Override
        public void onProgressChange(int progress) {
            // The slider value is offset by 6 dp before conversion, so progress 0 gives a 6 dp
            // stroke and progress 4 gives 10 dp.
            int strokeWidth = DensityUtil.dip2px(context, progress + 6);
            editPictureView.setPenSize(strokeWidth);
        }

        @Override
        public void onBrushOnClick(int clickCode, int data) {
            // Codes: 0 undo, 1 redo, 2 size and 3 colour. Code 2 converts data as dp without the 6
            // dp offset used by onProgressChange.
            switch (clickCode) {
                case 0:
                    editPictureView.undoPen();
                    break;
                case 1:
                    editPictureView.reundoPen();
                    break;
                case 2:
                    int strokeWidth = DensityUtil.dip2px(context, data);
                    editPictureView.setPenSize(strokeWidth);
                    break;
                case 3:
                    editPictureView.setPenColor(data);
                    break;
            }
        }

    };

    /**
     * Saves a finished brush or mosaic bitmap. Both callers pass a non-zero size, so the row is
     * marked edited. The worker thread writes files and the row, then the UI thread reloads the
     * view and returns to mode 0.
     */
    private void saveImgThread(int saveSize, Bitmap bitmap) {
        if (saveSize != 0) {
            dbPhotoInfo.is_edit = true;
        }

        progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setTextMessage("正在保存...");

        new Thread(() -> {
            String show_Path = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);

            // With a watermark, the bitmap is composited at the view's size into the shown file,
            // and saveOptimize returns the replacement watermark row.
            if (waterInfo != null) {
                WaterMarkDBUtil.saveWaterBitmap(show_Path, bitmap, waterInfo, editPictureView.getViewWidth(),
                        editPictureView.getViewHeight(), true);

                waterInfo = WaterMarkDBUtil.saveOptimize(waterInfo, daoMark, bitmap, context);
            } else {
                WaterMarkDBUtil.saveBitmap(bitmap, show_Path, 100);
                // Without a watermark, the same bitmap is written at quality 100 to the shown path
                // and also over the recovery copy when one exists.
                if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                    WaterMarkDBUtil.saveBitmap(bitmap, dbPhotoInfo.recover_show_path, 100);
                }
            }
            dbPhotoInfo.show_path = show_Path;
            DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);

            runOnUiThread(() -> {

                progressDialog.dismiss();

                // With a watermark, the composite written to disk is decoded back so the view
                // shows it. Without one, the edited bitmap is reused directly.
                if (waterInfo != null) {
                    baseBitmap = BitmapFactory.decodeFile(show_Path);
                } else {
                    baseBitmap = bitmap;
                }


                editPictureView.setImageBitmap(baseBitmap);
                // Clears the optimize selection because the new base image makes it stale, but
                // keeps the watermark history.
                editClear(true, false);

                DataBaseUtil.updateShowImg(selectPosition, dbHelper, dbPhotoInfo.foldername, show_Path);

            });
        }).start();
    }

    /**
     * Saves the optimize result. optimizeBitmap writes the processed image and returns its path,
     * and the unprocessed source is kept for the recovery copy and the watermark row.
     */
    private void saveImgThread() {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setTextMessage("正在保存...");

        new Thread(() -> {
            try {

                baseBitmap = BitmapFactory.decodeFile(optimizeUtil.optimizeBitmap(this, imagePath));
                Bitmap parent = BitmapFactory.decodeFile(imagePath);

                dbPhotoInfo.optimize_type = optimizeUtil.getOptimizeType();

                // When a recovery copy exists, the current shown file is deleted before the shown
                // path for the new result is computed.
                if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                    new File(dbPhotoInfo.show_path).delete();
                }
                String show_Path = WaterMarkDBUtil.getShow_Path(this, dbPhotoInfo);

                dbPhotoInfo.show_path = show_Path;
                // A row with image_path_1 set gets its own recovery file, created once and then
                // overwritten with the source. Otherwise the recovery path simply points at
                // imagePath.
                if (!TextUtils.isEmpty(dbPhotoInfo.image_path_1)) {
                    if (TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                        dbPhotoInfo.recover_show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.RECOVER_NAME);
                    }
                    WaterMarkDBUtil.saveBitmap(parent, dbPhotoInfo.recover_show_path, 100);
                } else {
                    dbPhotoInfo.recover_show_path = imagePath;
                }


                DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);

                // The watermark composite uses the optimized bitmap's own width and height,
                // whereas the brush and mosaic save uses the view's size.
                if (waterInfo != null) {
                    WaterMarkDBUtil.saveWaterBitmap(show_Path, baseBitmap, waterInfo, baseBitmap.getWidth(),
                            baseBitmap.getHeight(), true);

                    // The watermark row is refreshed from the source only when the chosen type
                    // differs from 1002, and a failed first decode of the source is retried once.
                    if (dbPhotoInfo.optimize_type != 1002) {
                        if (parent == null) {
                            parent = BitmapFactory.decodeFile(imagePath);
                        }

                        waterInfo = WaterMarkDBUtil.saveOptimize(waterInfo, daoMark, parent, this);
                    }


                } else {
                    WaterMarkDBUtil.saveBitmap(baseBitmap, show_Path, 100);
                }

                // The source bitmap is recycled only after every write that reads it has finished.
                if (parent != null && !parent.isRecycled()) {
                    parent.recycle();
                }

                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // editClear with false, false keeps the optimize selection so the panel still
                    // shows the chosen type next time.
                    editClear(false, false);
                    imagePath = show_Path;
                    baseBitmap = BitmapFactory.decodeFile(show_Path);

                    editPictureView.setImageBitmap(baseBitmap);
                    DataBaseUtil.updateShowImg(selectPosition, dbHelper, dbPhotoInfo.foldername, show_Path);
                });

            } catch (OutOfMemoryError error) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                finish();
            }
        }).start();
    }


    /**
     * Saves or removes the watermark depending on whether the view still has text. oldWaterId is
     * the photo's waterId when confirm was pressed. The local waterInfo inside the text branch
     * hides the field, which is why the field is written as this.waterInfo there.
     */
    private void saveWaterDB(int oldWaterId) {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setTextMessage("正在保存...");

        new Thread(() -> {
            boolean isChange = false;
            String show_Path = "";

            if (editPictureView.isDrawText) {
                show_Path = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);

                // The view renders the image with its watermark into the shown file; getWaterDate
                // then builds a new row from the view's state.
                editPictureView.saveBitmap(show_Path);

                DbPhotoWaterInfo waterInfo = editPictureView.getWaterDate();

                // The existing row is updated in place only if the current watermark is the
                // photo's own. Otherwise the view's base bitmap is saved as the watermark-free
                // file (reusing the panel's path or creating a new one) and a new row is created.
                if (this.waterInfo != null && this.waterInfo.id == oldWaterId) {

                    isChange = true;
                } else {

                    String path = waterMarkUtil.getuWaterPath();
                    if (TextUtils.isEmpty(path)) {
                        path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.WATER_NAME);
                    }

                    WaterMarkDBUtil.saveBitmap(editPictureView.getBaseBitmap(), path, 100);
                    waterMarkUtil.setuWaterPath(path);
                }

                waterInfo.uWaterPath = waterMarkUtil.getuWaterPath();
                // A fresh name is generated on every save, even when the existing row is updated.
                waterInfo.image_actual_name = StreamUtil.pictureName(ConstantUtil.WATER_NAME);
                try {
                    if (isChange) {
                        waterInfo.id = this.waterInfo.id;
                        waterInfo.LJ_YT_path = this.waterInfo.LJ_YT_path;
                        daoMark.update(waterInfo);
                    } else {
                        // create fills in the generated id, which is then stored as the photo's
                        // waterId so later loads find the row.
                        daoMark.create(waterInfo);
                        dbPhotoInfo.waterId = waterInfo.id;
                        DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);
                    }
                    dbPhotoInfo.show_path = show_Path;
                    // A second update stores show_path, so the create branch writes the photo row
                    // twice.
                    DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);

                    this.waterInfo = waterInfo;
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                // No local waterInfo exists in this branch, so this reads the field. When there is
                // no text and no earlier watermark, nothing is written and show_Path stays empty.
                if (waterInfo != null) {
                    show_Path = WaterMarkDBUtil.getShow_Path(context, dbPhotoInfo);
                    if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                        new File(dbPhotoInfo.recover_show_path).delete();
                    }
                    // The recovery path is replaced by the watermark row's LJ_YT_path, and the
                    // watermark-free file is copied over the shown image before the row is deleted
                    // with the flag false.
                    dbPhotoInfo.recover_show_path = waterInfo.LJ_YT_path;
                    dbPhotoInfo.show_path = show_Path;
                    DataBaseUtil.updateDataBase(photoDao, dbPhotoInfo);
                    StreamUtil.copyFileUsingFileStreams(new File(waterInfo.uWaterPath), new File(show_Path));
                    WaterMarkDBUtil.deleteWaterDatebase(daoMark, oldWaterId, false);
                    this.waterInfo = null;
                }

            }

            // An effectively final copy is needed because show_Path is reassigned above and the
            // lambda below captures it.
            String finalShow_Path = show_Path;


            runOnUiThread(() -> {
                progressDialog.dismiss();

                editClear(false, false);

                // An empty path means nothing was saved, so the view keeps its image and the
                // folder's shown image is not updated.
                if (!finalShow_Path.isEmpty()) {
                    baseBitmap = BitmapFactory.decodeFile(finalShow_Path);
                    editPictureView.setImageBitmap(baseBitmap);
                    DataBaseUtil.updateShowImg(selectPosition, dbHelper, dbPhotoInfo.foldername, finalShow_Path);
                }

            });
        }).start();

    }

    /**
     * Returns to mode 0 and always clears the pen and mosaic histories. The flags add the optimize
     * selection and the watermark text: close and plain confirms pass false, false; brush and
     * mosaic saves pass true, false; restore passes true, true.
     */
    private void editClear(boolean isOptimize, boolean isWater) {
        setEditMode(0);
        editPictureView.clearPenHistory();
        brushUtil.clear();

        editPictureView.clearMosaicHistory();
        mosaicUtil.clear();

        if (isOptimize) {
            optimizeUtil.clear();
        }

        if (isWater) {
            waterMarkUtil.clear();
            editPictureView.clearMarkHistory();
        }
    }


    /**
     * Built with a Callback during field initialisation on the UI thread, so messages sent from
     * worker threads run there. Returning false lets the handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            Toast.makeText(context, CommonUtil.getString(R.string.tip_oom), Toast.LENGTH_LONG).show();
        }
        return false;
    });

    private final OnViewChangeListener onEditChangeListener = new OnViewChangeListener() {
        @Override
        public void setOnViewChange(int left, int right) {
            // The left and right values from the view go to whichever tool owns the current mode,
            // brush or mosaic; other modes ignore them.
            switch (editPictureView.getEditMode()) {
                case 2:
                    mosaicUtil.changeReset(left, right);
                    break;
                case 1:
                    brushUtil.changeReset(left, right);
                    break;
            }
        }

        @Override
        public void onTextClick(int textIndex) {
            // 101 opens the text dialog prefilled with the current watermark text, and applying it
            // follows the same empty-or-draw rule as onActivityResult. 102 deletes the mark and
            // stops drawing text.
            if (textIndex == 101) {
                new Warterdialog(EditModePictureActivity.this, R.style.rmark_dialog, waterMarkUtil.getTextContent(), new Warterdialog.OnApplyListener() {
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
                }).show();

            } else if (textIndex == 102) {
                waterMarkUtil.deleteMark();
                editPictureView.setIsDrawText(false);
            }
        }

        @Override
        public void onScaleState(boolean isScale) {
            // The pager is locked while the image is zoomed so pinching and panning do not turn
            // the page, and unlocked when zoom ends.
            if (isScale) {
                view_pager.setLocked(true);
            } else {
                view_pager.setLocked(false);
            }
        }

        @Override
        public void onScaleStart() {

        }
    };


    SelectCardTypeDialog.OnSelectClickInterface oscListener = new SelectCardTypeDialog.OnSelectClickInterface() {
        @Override
        public void setSelectClick(boolean isFront) {
            intent = new Intent(EditModePictureActivity.this, CropPictureActivity.class);
            intent.putExtra(ConstantUtil.PICTUREID, pictureId);
            intent.putExtra("isFront", isFront);
            intent.putExtra(ConstantUtil.SELECT_POSTION, selectPosition);
            startActivityForResult(intent, PICTURE_CODE);
        }
    };


    private final View.OnClickListener onClickListener = v -> {
        // Both close and confirm leave the tool, so the pager is unlocked and its arrows shown
        // before either branch runs.
        view_pager.setLocked(false);
        pager_bottom_layout.setVisibility(View.VISIBLE);
        int id = v.getId();
        if (id == R.id.ab_ib_close) {
            // Closing discards edits by putting baseBitmap back on the view.
            editPictureView.setImageBitmap(baseBitmap);
            editClear(false, false);
        } else if (id == R.id.ab_ib_confirm) {
            if (editPictureView.getEditMode() == 2) {
                // A size of 0 means nothing was drawn, so the tool closes without saving; the same
                // holds for the pen size in mode 1.
                if (editPictureView.getSaveMosaicSize() == 0) {
                    editPictureView.setImageBitmap(baseBitmap);
                    editClear(false, false);
                } else {
                    baseBitmap = editPictureView.getMosaicBitmap();
                    saveImgThread(editPictureView.getSaveMosaicSize(), baseBitmap);
                }


            } else if (editPictureView.getEditMode() == 1) {
                if (editPictureView.getSavePenSize() == 0) {
                    editPictureView.setImageBitmap(baseBitmap);
                    editClear(false, false);
                } else {
                    baseBitmap = editPictureView.getCanvasBitmap();
                    saveImgThread(editPictureView.getSavePenSize(), baseBitmap);
                }

            } else if (editPictureView.getEditMode() == 4) {
                // When isChangeType returns true for the stored type, the save is skipped and the
                // tool simply closes; otherwise the optimize save runs.
                if (optimizeUtil.isChangeType(dbPhotoInfo.optimize_type)) {
                    editPictureView.setImageBitmap(baseBitmap);
                    editClear(false, false);
                } else {
                    saveImgThread();
                }

            } else if (editPictureView.getEditMode() == 3) {
                // The watermark save runs on every confirm, because it also handles removing an
                // existing watermark.
                saveWaterDB(dbPhotoInfo.waterId);
            } else {
                ETToastUtil.show(context, "当前不支持此编辑模式");
            }
        }

    };

    /**
     * Points the shared fields at the newly selected page, reloads its rows and paths, makes its
     * one-time backup, and decodes its images off the UI thread.
     */
    private void pageChangeData(int position) {
        ETLogUtil.e("pageChangeData:" + position);
        editViews = vpAdapter.getEditeViewList();
        selectPosition = position;
        // The adapter may not have built any views yet; SparseArray.get then returns null for a
        // position not built, and both cases leave the fields untouched.
        if (editViews.size() == 0) {
            return;
        }
        editPictureView = editViews.get(position);

        if (editPictureView == null) {
            return;
        }

        editPictureView.setOnViewChangeListener(onEditChangeListener);


        page_cur_txt.setText((position + 1) + "/" + photoList.size());
        dbPhotoInfo = photoList.get(position);

        // Reloads the watermark row and the optimize source file for the new page's photo before
        // the backup reads imagePath.
        waterInfo = WaterMarkDBUtil.getWaterDatebase(daoMark, dbPhotoInfo.waterId);
        imagePath = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
        // This page's one-time backup for restore, made from its image before any edit here.
        backupOriginal();
        if (waterInfo != null) {
            editPictureView.setViewRatio(waterInfo.ratioView);
        }

        // The image is decoded off the UI thread. show_path is preferred, then crop_path_1, then
        // image_path_1, and the display changes only when decoding succeeds.
        if (dbPhotoInfo != null) {

            // Captured into finals because the worker thread must not see later page changes
            // through the shared fields.
            final DbPhotoInfo photoInfo = dbPhotoInfo;
            final String photoPath = imagePath;
            final EditPictureView pageView = editPictureView;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap decoded = BitmapFactory.decodeFile(photoPath);

                    if (decoded != null) {
                        // The optimize tool is reset and given the new base only when decoding
                        // succeeded; the thumbnails are requested either way.
                        optimizeUtil.clear();
                        optimizeUtil.setBaseBitmap(decoded);
                    }
                    optimizeUtil.initOptimizeThumb(photoPath);

                    ETLogUtil.e("--:image_path_1" + photoInfo.image_path_1);
                    ETLogUtil.e("--:show_path" + photoInfo.show_path);
                    // The path comes from DataBaseUtil.getShowPath with the photo row and true.
                    String show_path = DataBaseUtil.getShowPath(photoInfo, true);
                    Bitmap finalShowBitmap = BitmapFactory.decodeFile(show_path);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the user has paged on before decoding finished, the result is
                            // dropped so it cannot overwrite the newer page.
                            if (pageView != editPictureView) {
                                return;
                            }
                            // baseBitmap takes the decoded optimize source first and is replaced
                            // by the shown image when that decode succeeded; only the shown image
                            // goes on the view.
                            baseBitmap = decoded;
                            if (finalShowBitmap != null) {
                                baseBitmap = finalShowBitmap;
                                pageView.setImageBitmap(finalShowBitmap);
                            }
                        }
                    });

                }
            }).start();

        } else {
            ETToastUtil.show(context, "图片加载失败，图片展示图不存在!");
        }

    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            ETLogUtil.e("onPageSelected:" + i);
            // The old view's zoom is reset before pageChangeData replaces editPictureView; after
            // the switch the call would reach the new page instead.
            editPictureView.resetScale();
            pageChangeData(i);
            // Rebuilds the tool utilities so the brush and mosaic tools bind to the new page's
            // view.
            initTool();

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Removed first so this setup runs only on the first layout pass.
            view_pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ETLogUtil.e("viewpager初始化完成");
            editViews = vpAdapter.getEditeViewList();
            if (editViews.size() == 0) {
                return;
            }
            // Picks the page view at the starting position and gives it the saved view ratio, the
            // view-change listener, fresh tools and the optimize thumbnails for this photo.
            editPictureView = editViews.get(selectPosition);

            if (editPictureView == null) {
                return;
            }

            if (waterInfo != null) {
                editPictureView.setViewRatio(waterInfo.ratioView);
            }

            editPictureView.setOnViewChangeListener(onEditChangeListener);
            initTool();
            String path = WaterMarkDBUtil.getOptimize(waterInfo, dbPhotoInfo);
            optimizeUtil.initOptimizeThumb(path);
        }
    };
}
