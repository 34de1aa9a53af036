/*
 * Shows the home screen of a document-scanning app. It lists photo folders stored in a local
 * ORMLite database as a list or a grid, and puts account, feedback, settings and help entries in a
 * left sliding menu. onCreate wires the views, DAOs and pull-to-refresh, onStart redraws the user
 * header, and onResume rebuilds the folder list through initData, resetList and changeSortStyle.
 * Both adapters read the shared folderInfoList field on every call, so code that replaces or
 * mutates it must then notify the adapter. Rename and delete do their database work on a plain
 * thread and then patch folderInfoList on the main thread.
 */
package com.minovel.scantreasure.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.cloud.CloudHttpListener;
import com.minovel.cloud.HttpCloud;
import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.camera.CameraActivity;
import com.minovel.scantreasure.activity.preview.DirectoryManagerActivity;
import com.minovel.scantreasure.activity.setting.AboutActivity;
import com.minovel.scantreasure.activity.setting.SettingFHDActivity;
import com.minovel.scantreasure.activity.user.FeedBackListActivity;
import com.minovel.scantreasure.activity.user.LoginActivity;
import com.minovel.scantreasure.activity.user.UserCenterActivity;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.bean.HttpUserBean;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.dialog.DirSortDialog;
import com.minovel.scantreasure.dialog.Limitdialog;
import com.minovel.scantreasure.dialog.MyCreateDirDialog;
import com.minovel.scantreasure.dialog.SystemDialogHelp;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.UserUtils;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.data.DirectoryComparator;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.permission.PermissionsUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETTipUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.utils.view.StatusBarUtil;
import com.minovel.scantreasure.view.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.j256.ormlite.dao.Dao;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SlidingActivity so that setBehindContentView and getSlidingMenu supply the left drawer.
 * Implements View.OnClickListener so that every button found in initView routes into the one
 * onClick switch.
 */
public class HomeActivity extends SlidingActivity implements View.OnClickListener {

    /**
     * Request code passed to PermissionsUtil; onRequestPermissionsResult only acts when the result
     * carries this same code.
     */
    private static final int PERMISSION_CODE = 102;
    LinearLayout llMenuAbout;
    LinearLayout llMenuSetting;
    LinearLayout ll_menu_person;
    LinearLayout llMenuHelp;
    LinearLayout ll_menu_feedback;
    TextView ll_meun_name;
    ImageView ll_meun_head;
    ImageView empty_view;
    ImageButton ibTitleMenu;
    ImageView iv_upload;
    ImageView iv_download;
    ImageButton ibTitleRight;
    ImageView ivMainBoost;
    /**
     * Detector whose model is loaded in initDetectApi at the end of each onCreate; no other method
     * here calls it.
     */
    private detectlineAPI eiapi = new detectlineAPI();
    /**
     * The activity itself, kept as a Context for preferences, dialogs and intents, including from
     * inner classes.
     */
    private Context context = HomeActivity.this;

    ImageButton ibMainFilm;
    RecyclerView lvMainDir;
    private RelativeLayout home_menu_layout;

    /**
     * Folders the adapters display, pinned ones first. initData and resetList assign a new list
     * object to this field rather than refilling it, which works because the adapters read the
     * field each time instead of keeping their own reference.
     */
    private List<DbFolderInfo> folderInfoList;
    private Dao<DbFolderInfo, Integer> dirDao;
    private Dao<DbPhotoInfo, Integer> photoDao;
    /**
     * Raw DAO for watermark rows; it is only used to remove a photo's watermark record when a
     * folder is deleted.
     */
    private Dao waterDao;
    private DirectoryListAdapter listAdapter;
    private DirectoryGridAdapter gridAdapter;
    LinearLayout home_search;

    private View home_layout;
    /**
     * List-mode swipe row that is currently open, or null. The swipe listener in
     * DirectoryListAdapter keeps at most one row open by closing this one when another opens.
     */
    private SwipeLayout openLayout;
    /**
     * True while a list row is swiped open; dispatchTouchEvent reads it so that a rightward swipe
     * closes the row instead of opening the side menu.
     */
    private boolean isOpen = false;
    /**
     * Overwritten in initData from the "dir_sort_style" preference, which defaults to 0. A first
     * launch therefore shows the list, not the grid that this initial value suggests.
     */
    private int sortStyle = 1;//0 list 1 grid
    ImageButton home_sort_style;
    ImageButton home_sort_type;
    private boolean isRefresh = false;
    RelativeLayout upload_layout;

    RelativeLayout tip_layout;
    RelativeLayout tip_camera_layout;
    TextView tip_text;
    TextView upload_tip_text;
    TextView menu_progress_text;
    ProgressBar menu_progress_bar;
    RefreshLayout refreshLayout;
    RelativeLayout menu_progress_layout;
    private SlidingMenu menu;
    /**
     * Display width in pixels. It sizes the drawer (70% of it) and is passed to the folder and
     * sort dialogs.
     */
    private int screenWidth;
    TextView test_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // menu_layout becomes the drawer's content, which lets initSlMenu find the drawer's rows
        // with findViewById on the activity.
        setBehindContentView(R.layout.menu_layout);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        // Order matters: initTitle sets home_menu_layout, and initSlMenu then looks up the name,
        // avatar and progress views inside it. Running initSlMenu first would dereference a null
        // field.
        initView();
        initTitle();
        initSlMenu();
        permissionsCamera = new String[]{Manifest.permission.CAMERA};
        // The camera permission array and helper must exist before the film button can be tapped;
        // onClick uses both.
        permissionsUtil = new PermissionsUtil(this, PERMISSION_CODE);
        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
        dirDao = dbHelper.getDao(DbFolderInfo.class);
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        waterDao = dbHelper.getDao(DbPhotoWaterInfo.class);
        // Resets the "is_refresh" preference to false on every creation of this screen.
        PreferenceUtil.putBoolean(HomeActivity.this, "is_refresh", false);

        // The first-launch tip container stays hidden unless the "is_first_home" flag is still
        // true (its default when unset).
        if (PreferenceUtil.getBoolean(context, "is_first_home", true)) {
            tip_layout.setVisibility(View.VISIBLE);
        }
        ETTipUtil.showTipView(HomeActivity.this, "is_first_home"

                , tip_camera_layout, tip_text);
        showLimitDialog();
        // Pull-to-refresh starts a cloud sync only for a logged-in user. Otherwise it ends the
        // refresh animation as failed and opens the login screen.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                Log.e("onRefresh", "onRefresh");
                if (UserUtils.isLoging(context)) {
                    // Passes the folders currently on screen, so the sync compares against the
                    // in-memory list rather than a fresh query.
                    HttpCompareData(folderInfoList);
                } else {
                    isRefresh = false;
                    refreshLayout.finishRefresh(false);
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                }
            }
        });
        initDetectApi();
    }

    /**
     * 检测API模型初始化
     */
    private void initDetectApi() {
        try {
            StreamUtil.initLoadFile(context, "etcard_obj_moblie.mnn");
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        // The detector is uninitialized before initdetectObj, so initialization always starts from
        // a released state.
        eiapi.uninitdetect();
        // The directory path needs the trailing slash because initdetectObj receives it as a
        // separate base path next to the second argument.
        final String path = context.getFilesDir().getPath() + "/";
        int res = eiapi.initdetectObj(path, "");
        // The result code is only logged; a failed initialization does not stop the screen from
        // running.
        ETLogUtil.e("初始化:" + res);
    }

    /**
     * Finds the title-bar and home-area views. Title buttons are looked up inside title_layout and
     * content views inside home_layout, and the clickable ones all register this activity as their
     * listener.
     */
    private void initView() {
        View title = findViewById(R.id.title_layout);
        ibTitleMenu = (ImageButton) title.findViewById(R.id.ib_title_menu);
        ibTitleRight = (ImageButton) title.findViewById(R.id.ib_title_right);
        iv_upload = (ImageView) title.findViewById(R.id.iv_upload);
        iv_download = (ImageView) title.findViewById(R.id.iv_download);

        home_layout = findViewById(R.id.home_layout);
        ibMainFilm = (ImageButton) home_layout.findViewById(R.id.ib_main_film);
        lvMainDir = (RecyclerView) home_layout.findViewById(R.id.lv_main_dir);
        ivMainBoost = (ImageView) home_layout.findViewById(R.id.iv_main_boost);
        empty_view = (ImageView) home_layout.findViewById(R.id.empty_view);
        home_search = home_layout.findViewById(R.id.home_search);
        home_sort_style = home_layout.findViewById(R.id.home_sort_style);
        home_sort_type = home_layout.findViewById(R.id.home_sort_type);
        tip_layout = home_layout.findViewById(R.id.tip_layout);
        tip_text = home_layout.findViewById(R.id.tip_text);
        upload_layout = home_layout.findViewById(R.id.upload_layout);
        tip_camera_layout = home_layout.findViewById(R.id.tip_camera_layout);

        upload_tip_text = home_layout.findViewById(R.id.upload_tip_text);
        refreshLayout = home_layout.findViewById(R.id.refreshLayout);
        test_text = home_layout.findViewById(R.id.test_text);
        ibTitleMenu.setOnClickListener(this);
        ibTitleRight.setOnClickListener(this);
        ibMainFilm.setOnClickListener(this);
        home_sort_type.setOnClickListener(this);
        home_sort_style.setOnClickListener(this);
        home_search.setOnClickListener(this);
        upload_layout.setOnClickListener(this);
        tip_camera_layout.setOnClickListener(this);
    }

    /**
     * Shows the limit dialog on each creation unless the "is_private_user" flag is set. The
     * dialog's callback value is ignored.
     */
    private void showLimitDialog() {
        if (PreferenceUtil.getBoolean(this, "is_private_user", false)) {
            return;
        }
        Limitdialog dialog = new Limitdialog(context, R.style.rmark_dialog, new Limitdialog.OnCloseListener() {
            @Override
            public void onCallBack(String value) {

            }
        });
        dialog.show();
    }

    /**
     * Runs each time the screen becomes visible, so a login or logout done in another activity is
     * reflected in the drawer header. The bottom margins are also recomputed for the current
     * navigation bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initUserInfo();
        isCheckNavigatBar();
    }

    /**
     * Rebuilds the folder list from the database on every return, for example after taking photos
     * or leaving a folder. It also closes any grid popup left open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses cached user info when the user is logged in and it exists, and fetches it from the
     * server when it does not. A logged-out user sees the default avatar and the login prompt
     * instead.
     */
    private void initUserInfo() {
        if (UserUtils.isLoging(context)) {
            HttpUserBean.HttpUserInfoBean userInfo = (HttpUserBean.HttpUserInfoBean) UserUtils.getUserInfo(HomeActivity.this);
            if (userInfo != null) {
                setUserInfoLayout(userInfo.getAvatarUrl(), userInfo.getNickName(), userInfo.getPhoneNumber(), userInfo.getUseMemory());

            } else {
                //未保存用户信息时从服务器获取
                HttpUserInfo();
            }
        } else {
            //未登录
            UserUtils.setHeadImg(context, R.mipmap.user_head, ll_meun_head);
            ll_meun_name.setText(R.string.home_login_title);
        }
    }


    /**
     * 设置用户具体信息
     */
    private void setUserInfoLayout(String avatarUrl, String nickName, String phoneNumber, String useMemory) {
        UserUtils.setHeadImg(HomeActivity.this, avatarUrl, ll_meun_head);
        UserUtils.setUserName(nickName, phoneNumber, ll_meun_name);
        // Shows the used-memory string against a fixed "50MB" total; the progress bar itself is
        // not updated here.
        menu_progress_text.setText(useMemory + "/" + "50MB");
    }

    private void initTitle() {
        home_menu_layout = findViewById(R.id.home_menu_layout);
        StatusBarUtil.setTranslucentStatus(HomeActivity.this);
    }

    /**
     * Lifts the camera button and drawer content above the navigation bar. The margin is 50 px
     * without a bar and max(height, 100) with one; for example, a 126 px bar gives 126 and an 80
     * px bar gives 100.
     */
    private void isCheckNavigatBar() {
        int height = StatusBarUtil.getNavigationBarHeight(HomeActivity.this);
        boolean showing = StatusBarUtil.isNavigationBarShow(HomeActivity.this);
        ETLogUtil.e("虚拟按键高度:" + height);
        ETLogUtil.e("是否存在虚拟按键:" + showing);
        int buttom_num = 50;
        if (showing) {
            buttom_num = Math.max(height, 100);
        }
        // Up to Android 10 (Q) the spacer view is sized to the navigation bar height, even when
        // the bar is reported hidden. On later versions the spacer is removed instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) empty_view.getLayoutParams();
            params2.height = height;
            empty_view.setLayoutParams(params2);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ibMainFilm.getLayoutParams();
        params1.bottomMargin = buttom_num;
        ibMainFilm.setLayoutParams(params1);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) home_menu_layout.getLayoutParams();
        params3.bottomMargin = buttom_num;
        home_menu_layout.setLayoutParams(params3);
    }

    /**
     * Binds the drawer's views and sets up the SlidingMenu as a full-screen-swipe left menu. It
     * must run after initTitle, because several lookups go through home_menu_layout.
     */
    private void initSlMenu() {
        llMenuAbout = (LinearLayout) findViewById(R.id.ll_menu_about);
        llMenuSetting = (LinearLayout) findViewById(R.id.ll_menu_setting);
        llMenuHelp = (LinearLayout) findViewById(R.id.ll_menu_help);
        ll_menu_person = (LinearLayout) findViewById(R.id.ll_menu_person);
        ll_menu_feedback = (LinearLayout) findViewById(R.id.ll_menu_feedback);
        ll_meun_name = (TextView) home_menu_layout.findViewById(R.id.ll_meun_name);
        ll_meun_head = (ImageView) home_menu_layout.findViewById(R.id.ll_meun_head);
        menu_progress_layout = home_menu_layout.findViewById(R.id.menu_progress_layout);
        menu_progress_bar = home_menu_layout.findViewById(R.id.menu_progress_bar);
        menu_progress_text = home_menu_layout.findViewById(R.id.menu_progress_text);
        menu = getSlidingMenu();
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidth(home_menu_layout.getWidth());
        menu.setShadowDrawable(R.drawable.shadow);
        // The drawer covers 70% of the screen; on a 1080 px wide display that is 756 px.
        menu.setBehindWidth((int) (screenWidth * 0.7));
        menu.setSecondaryShadowDrawable(R.drawable.shadow);
        menu.setOffsetFadeDegree(0.4f);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.8f);
        //排除指定控件的触摸事件
        menu.addIgnoredView(lvMainDir);

        // The name, avatar, person row and the other drawer rows share menuOnClickListener rather
        // than the activity's onClick.
        ll_meun_name.setOnClickListener(menuOnClickListener);
        ll_meun_head.setOnClickListener(menuOnClickListener);
        ll_menu_person.setOnClickListener(menuOnClickListener);
        llMenuSetting.setOnClickListener(menuOnClickListener);
        ll_menu_feedback.setOnClickListener(menuOnClickListener);
        llMenuAbout.setOnClickListener(menuOnClickListener);
        llMenuHelp.setOnClickListener(menuOnClickListener);
        // Keeps the sync icons visible; HttpCompareData later swaps them for animated GIFs while a
        // sync runs.
        iv_upload.setVisibility(View.VISIBLE);
        iv_download.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads folders from the database. An empty result hides the list and shows the placeholder
     * image without calling resetList. Otherwise the rows are reversed so that later-inserted ones
     * come first among equal sort keys (Collections.sort is stable), then reordered by resetList.
     */
    private void initData() {
        if (folderInfoList != null) {
            // Clears the old list before the query replaces the field. If the query throws, the
            // field keeps this emptied list and the adapters show nothing.
            folderInfoList.clear();
        }
        try {
            folderInfoList = dirDao.queryForAll();
            if (folderInfoList == null || folderInfoList.isEmpty()) {
                lvMainDir.setVisibility(View.GONE);
                ivMainBoost.setVisibility(View.VISIBLE);
            } else {
                Collections.reverse(folderInfoList);
                lvMainDir.setVisibility(View.VISIBLE);
                ivMainBoost.setVisibility(View.GONE);
                resetList();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // changeSortStyle always installs a new adapter for the restored style, so any change to
        // the list made before this point is displayed.
        sortStyle = PreferenceUtil.getInt(context, "dir_sort_style", 0);
        changeSortStyle();
        // Re-registered on every resume. Any scroll-state change closes an open swipe row and the
        // grid popup, so neither stays attached to a row that has moved.
        lvMainDir.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (openLayout != null) {
                    openLayout.closeLayout();
                }
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button shares one fast-click guard, so a second tap within AppUtils' debounce
        // window is dropped.
        if (AppUtils.isFastClick()) {
            return;
        }
        List<DbFolderInfo> infoList;
        switch (v.getId()) {
            case R.id.ib_title_menu:
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
                break;
            case R.id.ib_title_right:
                addFolder();
                break;
            case R.id.ib_main_film:
                tip_layout.setVisibility(View.GONE);
                // When permission is already held, the camera opens at once. Otherwise the camera
                // is opened later, from onRequestPermissionsResult, after the user grants it.
                boolean permission = permissionsUtil.getPermission(permissionsCamera);
                if (permission) {
                    startActivity(new Intent(HomeActivity.this, CameraActivity.class));
                }
                break;
            case R.id.home_sort_style:
                // The list/grid toggle does nothing when there are no folders. The chosen style is
                // saved by changeSortStyle.
                if (folderInfoList.isEmpty()) {
                    return;
                }
                if (sortStyle == 1) {
                    sortStyle = 0;
                } else {
                    sortStyle = 1;
                }
                changeSortStyle();
                break;
            case R.id.home_sort_type:
                infoList = folderInfoList;
                if (infoList == null || infoList.isEmpty()) {
                    return;
                }
                // The dialog's chosen sort type is saved as "home_sort_type" before resetList,
                // because resetList reads that preference to order the unpinned folders.
                new DirSortDialog(HomeActivity.this, screenWidth, new DirSortDialog.OnCheckListener() {
                    @Override
                    public void onCallBack(int value) {
                        PreferenceUtil.putInt(context, "home_sort_type", value);
                        resetList();
                        notifyDataStyle();

                    }
                }).show();

                break;
            case R.id.home_search:
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                break;
            // First-run tips are chained: dismissing the camera tip hides it and shows the upload
            // tip under the "is_first_upload" key.
            case R.id.tip_camera_layout:
                //首次启动拍照箭头
                tip_camera_layout.setVisibility(View.GONE);
                ETTipUtil.showTipView(HomeActivity.this, "is_first_upload"

                        , upload_layout, upload_tip_text);
                break;

            case R.id.upload_layout:
                upload_layout.setVisibility(View.GONE);
                tip_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void HttpUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", PreferenceUtil.getString(this, "user_id_tag", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostAsync(this, false, "", "https://scan.example/api/weixin/queryUserInfo?", jsonObject.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String string = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(string);
                    HttpUserBean httpUserBean = new GsonBuilder()
                            .registerTypeAdapterFactory(new GsonTypeAdapterFactory())
                            .create()
                            .fromJson(string, HttpUserBean.class);
                    // 更新UI要放到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (httpUserBean != null && httpUserBean.getCode() == 200) {
                                if (httpUserBean.getData() != null) {
                                    // serializeNulls keeps null fields in the cached JSON, so the
                                    // JSON that saveUserInfo stores still lists every field of the
                                    // data object.
                                    Gson gson = new GsonBuilder()
                                            .serializeNulls()
                                            .create();
                                    String jsonUser = gson.toJson(httpUserBean.getData());
                                    UserUtils.saveUserInfo(context, jsonUser);
                                    setUserInfoLayout(httpUserBean.getData().getAvatarUrl(), httpUserBean.getData().getNickName(),
                                            httpUserBean.getData().getPhoneNumber(), httpUserBean.getData().getUseMemory());
                                }
                            }
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }


    /**
     * Upload and download in-flight flags. HttpCompareData starts a new sync only when both are
     * false, each success or failure callback clears its own flag, and onCompareFail clears both.
     */
    private boolean isDownRefresh = false;
    private boolean isupdataRefresh = false;

    /**
     * 文件夹数据上传/下载同步
     */
    private void HttpCompareData(List<DbFolderInfo> folderInfoList) {
        // The GIFs start on every call, even when a sync is already running and the guard below
        // skips starting another.
        Glide.with(this).asGif().load(R.mipmap.uploading).into(iv_upload);
        Glide.with(this).asGif().load(R.mipmap.downloading).into(iv_download);
        if (!isDownRefresh && !isupdataRefresh) {
            isDownRefresh = true;
            isupdataRefresh = true;
            HttpCloud.HttpCompareData(HomeActivity.this, folderInfoList, new CloudHttpListener() {
                @Override
                public void onUpdateSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ETLogUtil.e("HttpCompareData", "onUpdateSuccess");
                            isupdataRefresh = false;
                            // Setting the resource directly replaces the Glide GIF so that the
                            // icon stops animating once the upload side is done.
                            iv_upload.setImageResource(R.mipmap.uploading);
                            // Upload and download each call finishRefresh. The first to finish
                            // ends the pull-to-refresh spinner and reports that side's success.
                            refreshLayout.finishRefresh(true);
                        }
                    });
                }

                @Override
                public void onUpdateFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ETLogUtil.e("HttpCompareData", "onUpdateFail");
                            isupdataRefresh = false;
                            iv_upload.setImageResource(R.mipmap.uploading);
                            refreshLayout.finishRefresh(false);
                        }
                    });
                }

                @Override
                public void onDownloadSuccess(int reponseCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ETLogUtil.e("HttpCompareData", "onDownloadSuccess");
                            isDownRefresh = false;
                            iv_download.setImageResource(R.mipmap.downloading);
                            refreshLayout.finishRefresh(true);
                        }
                    });
                }

                @Override
                public void onDownloadFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ETLogUtil.e("HttpCompareData", "onDownloadFail");
                            isDownRefresh = false;
                            iv_download.setImageResource(R.mipmap.downloading);
                            refreshLayout.finishRefresh(false);
                        }
                    });
                }

                @Override
                public void onCompareFail(int reponseCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A compare failure ends both sides at once and passes the response
                            // code to AppUtils for the user-facing message.
                            isDownRefresh = false;
                            isupdataRefresh = false;
                            iv_download.setImageResource(R.mipmap.downloading);
                            refreshLayout.finishRefresh(false);
                            iv_upload.setImageResource(R.mipmap.uploading);
                            AppUtils.porcessHttpCode(reponseCode, HomeActivity.this, "同步失败");
                        }
                    });
                }

                @Override
                public void onRefresh(boolean isHavedata) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After data changes, the list is reloaded from the database and the
                            // plain string "onRefresh" is posted on the default EventBus for
                            // subscribers elsewhere.
                            initData();
                            EventBus.getDefault().post("onRefresh");
                        }
                    });
                }
            });
        }
    }

    /**
     * The account entry leads to login when logged out and to the user center when logged in. The
     * static LOGING_FROM_USER flag is set before the login screen starts.
     */
    private void jumpLogin() {
        boolean loging = UserUtils.isLoging(context);
        //判断是否登录
        if (!loging) {
            ConstantUtil.LOGING_FROM_USER = true;
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(HomeActivity.this, UserCenterActivity.class);
            startActivity(intent);
        }
    }

    private final View.OnClickListener menuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The drawer listener has its own fast-click guard, separate from the one in the
            // activity's onClick.
            if (AppUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_menu_person:
                case R.id.ll_meun_name:
                case R.id.ll_meun_head:
                    jumpLogin();
                    break;
                case R.id.ll_menu_feedback:
                    // Feedback needs a login, so a logged-out user is sent to the login screen
                    // with the same flag that jumpLogin sets.
                    if (!UserUtils.isLoging(context)) {
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        ConstantUtil.LOGING_FROM_USER = true;
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(HomeActivity.this, FeedBackListActivity.class));
                    }
                    break;
                case R.id.ll_menu_about:
                    startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                    break;
                case R.id.ll_menu_setting:
                    startActivity(new Intent(HomeActivity.this, SettingFHDActivity.class));
                    break;
                case R.id.ll_menu_help:
                    // Help opens a bundled page: web_isonline false with a bare file name, not a
                    // remote address.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_path", "help.html");
                    intent.putExtra("web_title", CommonUtil.getString(R.string.help_title));
                    intent.putExtra("web_isonline", false);
                    startActivity(intent);
                    break;
            }
        }
    };


    /**
     * Dialog创建目录
     */
    private void addFolder() {
        MyCreateDirDialog dialog = new MyCreateDirDialog(HomeActivity.this, screenWidth);
        dialog.show();
        dialog.setTitle("新建文件夹");
        dialog.setOnItemNameListener(new MyCreateDirDialog.OnItemDirectoryListener() {
            @Override
            public void onItemDirClick(String dirName) {
                if (folderInfoList != null && !folderInfoList.isEmpty()) {
                    for (DbFolderInfo bean : folderInfoList) {
                        if (TextUtils.equals(bean.directoryname, dirName)) {
                            ETToastUtil.show(HomeActivity.this, "文件夹已存在！");
                            return;
                        }
                    }
                }
                // The first folder turns the placeholder image back into the list before the row
                // is added.
                if (ivMainBoost.getVisibility() == View.VISIBLE) {
                    lvMainDir.setVisibility(View.VISIBLE);
                    ivMainBoost.setVisibility(View.GONE);
                }
                DbFolderInfo folderInfo = new DbFolderInfo(dirName, DateUtil.getSystemTime(), null, 0, false, null);
                try {
                    // After the row is stored, initData clears the list and queries again, so the
                    // added element is replaced by the row as read from the database. resetList
                    // and notifyDataStyle below run even if create threw.
                    dirDao.create(folderInfo);
                    folderInfoList.add(0, folderInfo);
                    initData();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                resetList();
                notifyDataStyle();
            }
        });
    }


    /**
     * 文件夹重命名
     */
    private void folderRename(String folderName, final int position) {
        MyCreateDirDialog dialog = new MyCreateDirDialog(HomeActivity.this, screenWidth);
        dialog.show();
        dialog.setValue(folderName);
        dialog.setOnItemNameListener(new MyCreateDirDialog.OnItemDirectoryListener() {
            @Override
            public void onItemDirClick(String dirName) {
                List<DbFolderInfo> dirList = null;
                try {
                    dirList = dirDao.queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (dirList != null && !dirList.isEmpty()) {
                    for (DbFolderInfo bean : dirList) {
                        if (TextUtils.equals(bean.directoryname, dirName)) {
                            ETToastUtil.show(HomeActivity.this, "文件夹已存在！");
                            return;
                        }
                    }
                }
                // The database and cloud work runs on a new thread. Only the final list patch and
                // adapter refresh return to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<DbFolderInfo> folderInfos;
                        List<DbPhotoInfo> photoInfos;
                        try {
                            // The folder is found by its old name and the cloud is told about the
                            // rename before the local row changes. If no row matches, get(0)
                            // throws an IndexOutOfBoundsException, which the SQLException catch
                            // does not handle.
                            folderInfos = dirDao.queryForEq("directoryname", folderName);
                            DbFolderInfo folderInfo = folderInfos.get(0);
                            HttpCloud.updateFolderName(HomeActivity.this, folderInfo, dirName);
                            folderInfo.directoryname = dirName;
                            dirDao.update(folderInfo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Photos link to folders by name, so every photo row with the old folder
                        // name is rewritten. This block runs even when the folder update above
                        // failed.
                        try {
                            photoInfos = photoDao.queryForEq("foldername", folderName);
                            for (DbPhotoInfo photoInfo : photoInfos) {
                                photoInfo.foldername = dirName;
                                DataBaseUtil.updateDataBase(photoDao, photoInfo);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The in-memory entry is updated on the main thread, found by its
                                // old name.
                                for (DbFolderInfo bean : folderInfoList) {
                                    if (TextUtils.equals(bean.directoryname, folderName)) {
                                        bean.directoryname = dirName;
                                    }
                                }
                                resetList();
                                notifyDataStyle();
                            }
                        });
                    }
                }).start();

            }
        });
    }

    /**
     * Asks for confirmation, then deletes the named folder's photo rows and watermark rows, then
     * the folder rows, all on a background thread. The visible list is patched on the UI thread
     * afterwards.
     */
    private void showDeleteDialog(final String tagerDeleteName, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("文件夹删除将无法恢复，是否继续？");
        builder.setTitle("确认删除文件夹");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<DbPhotoInfo> photoInfos;
                        List<DbFolderInfo> folderInfos;
                        try {
                            photoInfos = photoDao.queryForEq("foldername", tagerDeleteName);
                            folderInfos = dirDao.queryForEq("directoryname", tagerDeleteName);
                            // Each photo's watermark record is removed by its waterId right after
                            // the photo itself.
                            for (int i = 0; i < photoInfos.size(); i++) {
                                DbPhotoInfo dbPhotoInfo = photoInfos.get(i);

                                DataBaseUtil.deleteImgDB(context, photoDao, dbPhotoInfo);
                                WaterMarkDBUtil.deleteWaterDatebase(waterDao, dbPhotoInfo.waterId, true);
                            }
                            DataBaseUtil.deleteFolderDB(context, dirDao, folderInfos);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The entry is removed on the main thread, found by its name.
                                // When the last folder goes, the placeholder image replaces the
                                // list.
                                for (DbFolderInfo bean : folderInfoList) {
                                    if (TextUtils.equals(bean.directoryname, tagerDeleteName)) {
                                        folderInfoList.remove(bean);
                                        break;
                                    }
                                }
                                if (folderInfoList.size() == 0) {
                                    lvMainDir.setVisibility(View.GONE);
                                    ivMainBoost.setVisibility(View.VISIBLE);
                                }
                                // The open swipe row belonged to the deleted item, so it is
                                // dropped instead of being closed later.
                                openLayout = null;
                                notifyDataStyle();
                            }
                        });
                    }
                }).start();
            }
        });
        //设置反面按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colors are set after show() because AlertDialog creates its buttons only when
        // shown; getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }


    /**
     * Toggles the pin on the folder at this index of folderInfoList. Pinning stamps top_time with
     * the current system time, and unpinning clears it to an empty string. The list is then
     * reloaded from the database so resetList can reposition the folder.
     */
    private void topDirectiry(int postion) {
        try {
            if (!folderInfoList.get(postion).istop) {
                folderInfoList.get(postion).istop = true;
                folderInfoList.get(postion).top_time = DateUtil.getSystemTime();
                dirDao.update(folderInfoList.get(postion));
            } else {
                folderInfoList.get(postion).istop = false;
                folderInfoList.get(postion).top_time = "";
                dirDao.update(folderInfoList.get(postion));
            }
            initData();
        } catch (SQLException sQLException) {
            sQLException.printStackTrace();
        }
        notifyDataStyle();
    }

    /**
     * 重置整体list顺序
     */
    private void resetList() {
        List<DbFolderInfo> topList = new ArrayList<>();
        List<DbFolderInfo> unTopList = new ArrayList<>();
        for (int i = 0; i < folderInfoList.size(); i++) {
            if (folderInfoList.get(i).istop) {
                topList.add(folderInfoList.get(i));
            } else {
                unTopList.add(folderInfoList.get(i));
            }
        }
        folderInfoList = unTopList; //剩下的未置顶文件夹
        //把置顶的文件夹重新排序后 再加入 在原顶部
        Collections.sort(topList, new Comparator<DbFolderInfo>() {
            @Override
            public int compare(DbFolderInfo o1, DbFolderInfo o2) {
                boolean after = DateUtil.stringToDate(o1.top_time).after(DateUtil.stringToDate(o2.top_time));
                if (after) {
                    // o1大
                    return 1;
                }
                if (DateUtil.stringToDate(o1.top_time).equals(DateUtil.stringToDate(o2.top_time))) {
                    return 0;
                }
                // o1小
                return -1;
            }
        });
        int value = PreferenceUtil.getInt(context, "home_sort_type", 3);
        sortDirList(folderInfoList, value);
        for (int i = 0; i < topList.size(); i++) {
            folderInfoList.add(0, topList.get(i));
        }
    }

    /**
     * Installs a new layout manager and adapter for the current style and saves it. Style 1 is a
     * 3-column grid with 20 px padding; anything else is a single-column list without padding.
     */
    private void changeSortStyle() {

        // notifyDataStyle uses the adapter field that matches sortStyle, so that adapter must have
        // been created here for the current style first.
        if (sortStyle == 1) {
            //grid
            home_sort_style.setImageResource(R.mipmap.home_sort_style_list);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeActivity.this, 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            lvMainDir.setLayoutManager(gridLayoutManager);
            lvMainDir.setPadding(20, 20, 20, 20);
            gridAdapter = new DirectoryGridAdapter();
            lvMainDir.setAdapter(gridAdapter);
        } else {
            home_sort_style.setImageResource(R.mipmap.home_sort_style_grid);
            lvMainDir.setLayoutManager(new LinearLayoutManager(this));
            lvMainDir.setPadding(0, 0, 0, 0);
            listAdapter = new DirectoryListAdapter();
            lvMainDir.setAdapter(listAdapter);
        }
        PreferenceUtil.putInt(context, "dir_sort_style", sortStyle);
    }


    /**
     * Sorts in place and sets the sort-type icon to match. Type 1 uses the same comparator choice
     * as 0 with the other flag, then reverses the result. Any other value leaves both the order
     * and the icon unchanged.
     */
    private void sortDirList(List<DbFolderInfo> dirList, int sortType) {
        switch (sortType) {
            case 0:
                Collections.sort(dirList, new DirectoryComparator(0, false));
                home_sort_type.setImageResource(R.mipmap.dir_sort_az_down);
                break;
            case 1:
                Collections.sort(dirList, new DirectoryComparator(0, true));
                Collections.reverse(dirList); //逆序
                home_sort_type.setImageResource(R.mipmap.dir_sort_az_up);
                break;
            case 2:
                Collections.sort(dirList, new DirectoryComparator(1, false));
                home_sort_type.setImageResource(R.mipmap.dir_sort_time_down);
                break;
            case 3:
                Collections.sort(dirList, new DirectoryComparator(1, true));
                home_sort_type.setImageResource(R.mipmap.dir_sort_time_up);
                break;
        }

    }

    /**
     * Long-press menu for grid items. onResume, scrolling and a grid item click dismiss it.
     */
    private PopupWindow popupMenu;

    //item操作菜单
    private void showMenuPop(View anchor, int position, DbFolderInfo countBean) {

        View convertView = View.inflate(getApplicationContext(), R.layout.pop_folder_menu, null);
        TextView topView = (TextView) convertView.findViewById(R.id.folder_menu_top);
        TextView rename = (TextView) convertView.findViewById(R.id.folder_menu_rname);
        TextView delete = (TextView) convertView.findViewById(R.id.folder_menu_del);
        if (countBean.istop) {
            topView.setText(R.string.folder_menu_topcancle);
        } else {
            topView.setText(R.string.folder_menu_top);
        }
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                topDirectiry(position);
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                folderRename(countBean.directoryname, position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // The folder to delete is read by position from the current list, not from
                // countBean.
                String tagerDeleteName = folderInfoList.get(position).directoryname;
                showDeleteDialog(tagerDeleteName, position);
            }
        });
        // The popup is as wide as the item. A y offset of minus the item height makes it cover the
        // item instead of hanging below it. Being focusable with a non-null background lets a
        // touch outside dismiss it.
        popupMenu = new PopupWindow(convertView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setFocusable(true);
        popupMenu.setClippingEnabled(false);
        popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupMenu.setAnimationStyle(R.style.pop_animation);
        int height = anchor.getHeight();
        popupMenu.showAsDropDown(anchor, 0, -height, Gravity.CENTER);
    }

    /**
     * Refreshes whichever adapter matches sortStyle; 0 is the list and any other value the grid.
     */
    private void notifyDataStyle() {
        if (sortStyle == 0) {
            listAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List-mode adapter. Each row can be swiped open to reveal delete, pin and rename buttons, and
     * a tap opens the folder.
     */
    private class DirectoryListAdapter extends RecyclerView.Adapter<RecyleViewHolder> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return folderInfoList.size();
        }

        @Override
        public RecyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = View.inflate(HomeActivity.this, R.layout.item_main_directory_list, null);
            RecyleViewHolder viewHolder = new RecyleViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyleViewHolder holder, final int position) {
            final DbFolderInfo countBean = folderInfoList.get(position);
            holder.tvFolderName.setText(countBean.directoryname);
            holder.tvFolderTime.setText(countBean.createtime);
            holder.tvNumIndicator.setText(String.valueOf(countBean.pictureCount));
            final String fristPictureName = countBean.fristPictureName;
            // Loaded with no disk cache, so a changed image saved at the same path is decoded
            // again rather than served stale. The view is hidden when the folder has no first
            // picture.
            Glide.with(HomeActivity.this).load(fristPictureName).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivData);
            if (TextUtils.isEmpty(fristPictureName)) {
                holder.ivData.setVisibility(View.GONE);
            } else {
                holder.ivData.setVisibility(View.VISIBLE);
            }
            if (countBean.istop) {
                holder.btntop.setText("取消置顶");
                holder.iv_item_top_tag.setVisibility(View.VISIBLE);
                holder.itemview.setBackgroundColor(CommonUtil.getColor(R.color.home_top_item_bg));
            } else {
                holder.btntop.setText("置顶");
                holder.iv_item_top_tag.setVisibility(View.GONE);
                holder.itemview.setBackgroundColor(CommonUtil.getColor(R.color.white_color));
            }
            //当打开或则关闭时
            holder.swipelayout.setOnOpenListener(new SwipeLayout.OnOpenListener() {
                @Override
                public void isOpen(boolean rightOpen, SwipeLayout swipeLayout) {
                    // Opening a row closes any other open row, so only one stays open. Closing
                    // clears openLayout only if it pointed at this row.
                    if (rightOpen) {
                        //打开操作
                        Log.e("AAA", "isOpen: 打开了");
                        isOpen = true;
                        if (openLayout != null && openLayout != swipeLayout) {
                            openLayout.closeLayout();
                        }
                        openLayout = swipeLayout;
                    } else {
                        //关闭操作
                        Log.e("AAA", "isOpen: 关闭了");
                        isOpen = false;
                        if (openLayout == swipeLayout) {
                            openLayout = null;
                        }
                    }
                }
            });
            //点击item操作
            holder.swipelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    // While any row is open, a tap only closes it; the folder opens on the next
                    // tap.
                    if (openLayout != null) {
                        openLayout.closeLayout();
                        openLayout = null;
                    } else {
                        String folderName = countBean.directoryname;
                        Intent intent = new Intent(HomeActivity.this, DirectoryManagerActivity.class);
                        intent.putExtra("directoryname", folderName);
                        startActivity(intent);
                    }
                }
            });
            //删除按钮操作
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    // The name is looked up by the position captured when this row was bound.
                    String tagerDeleteName = folderInfoList.get(position).directoryname;
                    showDeleteDialog(tagerDeleteName, position);
                }
            });

            holder.btntop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    topDirectiry(position);
                }
            });
            holder.btnRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    folderRename(countBean.directoryname, position);
                }
            });
        }
    }

    /**
     * Holds the list row's views, including the swipe container and the three hidden action
     * buttons.
     */
    static class RecyleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipelayout;
        TextView tvFolderName;
        TextView tvFolderTime;
        TextView tvNumIndicator;
        Button btnDelete;
        Button btntop;
        Button btnRename;
        RelativeLayout itemview;
        ImageView ivData;
        ImageView iv_item_top_tag;

        RecyleViewHolder(View itemView) {
            super(itemView);
            swipelayout = itemView.findViewById(R.id.sll_main);
            tvFolderName = itemView.findViewById(R.id.tv_item_dir_name);
            tvFolderTime = itemView.findViewById(R.id.tv_item_dir_time);
            tvNumIndicator = itemView.findViewById(R.id.tv_item_dir_indicator);
            btnDelete = itemView.findViewById(R.id.ib_item_delete);
            btntop = itemView.findViewById(R.id.ib_item_top);
            iv_item_top_tag = itemView.findViewById(R.id.iv_item_top_tag);
            btnRename = itemView.findViewById(R.id.btn_item_rename);
            ivData = itemView.findViewById(R.id.iv_mil_data);
            itemview = itemView.findViewById(R.id.rl_dli_item);
        }
    }

    /**
     * Grid-mode adapter without swipe actions. A tap opens the folder and a long press opens
     * showMenuPop.
     */
    private class DirectoryGridAdapter extends RecyclerView.Adapter<RecyleGridViewHolder> {


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return folderInfoList.size();
        }

        @Override
        public RecyleGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = View.inflate(HomeActivity.this, R.layout.item_main_directory_grid, null);
            RecyleGridViewHolder viewHolder = new RecyleGridViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyleGridViewHolder holder, final int position) {
            final DbFolderInfo countBean = folderInfoList.get(position);
            holder.tvFolderName.setText(countBean.directoryname);
            holder.tvFolderTime.setText(countBean.createtime);
            holder.tvNumIndicator.setText(String.valueOf(countBean.pictureCount));
            String fristPictureName = countBean.fristPictureName;
            Glide.with(HomeActivity.this).load(fristPictureName).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivData);
            if (TextUtils.isEmpty(fristPictureName)) {
                holder.ivData.setVisibility(View.GONE);
            } else {
                holder.ivData.setVisibility(View.VISIBLE);
            }
            if (countBean.istop) {
                holder.iv_item_top_tag.setVisibility(View.VISIBLE);
                holder.itemview.setBackgroundColor(CommonUtil.getColor(R.color.home_top_item_bg));
            } else {
                holder.iv_item_top_tag.setVisibility(View.GONE);
                holder.itemview.setBackgroundColor(CommonUtil.getColor(R.color.white_color));
            }
            holder.sll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                    String folderName = countBean.directoryname;
                    Intent intent = new Intent(HomeActivity.this, DirectoryManagerActivity.class);
                    intent.putExtra("directoryname", folderName);
                    startActivity(intent);
                }
            });
            holder.sll_main.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is anchored to the item view. Returning true consumes the long
                    // press so that the click listener does not also fire.
                    showMenuPop(holder.itemview, position, countBean);
                    return true;
                }
            });
        }
    }

    /**
     * Holds the grid cell's views. The tappable root is a plain LinearLayout here, not a
     * SwipeLayout.
     */
    static class RecyleGridViewHolder extends RecyclerView.ViewHolder {
        LinearLayout sll_main;
        TextView tvFolderName;
        TextView tvFolderTime;
        TextView tvNumIndicator;
        RelativeLayout itemview;
        ImageView ivData;
        ImageView iv_item_top_tag;

        RecyleGridViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tv_item_dir_name);
            tvFolderTime = itemView.findViewById(R.id.tv_item_dir_time);
            tvNumIndicator = itemView.findViewById(R.id.tv_item_dir_indicator);
            iv_item_top_tag = itemView.findViewById(R.id.iv_item_top_tag);
            ivData = itemView.findViewById(R.id.iv_mil_data);
            itemview = itemView.findViewById(R.id.rl_dli_item);
            sll_main = itemView.findViewById(R.id.sll_main);

        }
    }


    /**
     * Set in onCreate. The camera button uses both to check, and if needed request, camera access.
     */
    private PermissionsUtil permissionsUtil;
    private String[] permissionsCamera;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // Starts as true only when results exist, so a cancelled request with an empty
                // array counts as denied. Any single denial also fails the check.
                boolean passPermission = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        passPermission = false;
                        break;
                    }
                }
                if (passPermission) {
                    startActivity(new Intent(HomeActivity.this, CameraActivity.class));
                } else {
                    SystemDialogHelp.showPermissionDialog(HomeActivity.this, "请允许开启权限，否则无法拍照");
                }
                break;
        }
    }

    /**
     * Touch-down coordinates and a flag that together decide whether a finished gesture opens the
     * drawer.
     */
    private float downX = 0f;
    private float downY = 0f;
    private boolean isOpenMenu = false;

    /**
     * 向右滑动时打开侧边菜单
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOpen) {
                    isOpenMenu = true;
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                //判断滑动方向是否向右
                if ((upX - downX) > 100 && isOpenMenu && Math.abs(downY - upY) < 80) {//向右
                    menu.showMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < downX || isOpen) {
                    isOpenMenu = false;
                }
                break;
        }
        // Every event is still passed on, so children handle the same touches as usual.
        return super.dispatchTouchEvent(event);
    }
}
