/*
 * Offers three actions for one stored photo whose database id arrives in the intent: save a copy
 * to the gallery, return to the caller for a remark, or open the label screen. initData loads the
 * DbPhotoInfo row through the ORMLite Dao from DBHelper. It then fills a three-column grid from
 * the itemTexts and itemImgs arrays. Every action closes this screen after it runs.
 */
package com.minovel.scantreasure.activity.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.HandleAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class HandleActivity extends BaseActivity {

    RecyclerView handleListView;
    View titleView;
    private int pictureId;//当前拍照图片id
    private int selectPosition;//选中的图片在列表的位置
    private int img_type;//图片类型：纯图，pdf
    private String folderName;
    private DbPhotoInfo dbPhotoInfo;//拍照图片信息
    private Dao<DbPhotoInfo, Integer> photoDao;//拍照图片dao
    /**
     * itemTexts and itemImgs run in parallel: entry i of each makes grid cell i, and onItemClick
     * relies on that order, with 0 for save, 1 for remark and 2 for label.
     */
    private String[] itemTexts = {"保存", "备注", "标签"};
    private Integer[] itemImgs = {R.mipmap.handle_save, R.mipmap.handle_mark, R.mipmap.handle_label};
    /**
     * Kept as a field so the anonymous click listener can build the LabelActivity intent.
     */
    private Context context = this;
    private String img_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle);
        initView();
        initData();
    }

    private void initView() {
        titleView = findViewById(R.id.handle_title);
        handleListView = findViewById(R.id.handle_list);
        initTitle(titleView);
        title_name.setText(R.string.handle_text);
    }

    private void initData() {
        // Defaults to 0 when the extra is absent.
        pictureId = getIntent().getIntExtra(ConstantUtil.PICTUREID, 0);
        folderName = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        img_path = getIntent().getStringExtra(ConstantUtil.IMAGE_PATH);
        selectPosition = getIntent().getIntExtra(ConstantUtil.SELECT_POSTION, -1);
        img_type = getIntent().getIntExtra(ConstantUtil.IMG_TYPE, 1008);
        //数据库操作类
        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
        photoDao = dbHelper.getDao(DbPhotoInfo.class);
        // Only SQLException is caught; after one, the trace is printed and dbPhotoInfo stays null.
        try {
            List<DbPhotoInfo> list = photoDao.queryForEq("id", pictureId);
            // Only the first matching row is used.
            dbPhotoInfo = list.get(0);//拍照图片信息
        } catch (SQLException e) {
            e.printStackTrace();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        handleListView.setLayoutManager(layoutManager);
        HandleAdapter handleAdapter = new HandleAdapter(this, itemTexts, itemImgs);
        handleListView.setAdapter(handleAdapter);
        handleAdapter.setOnItmeClickListener(new HandleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0://保存
                        saveSystemPictureLibrary(dbPhotoInfo);
                        finish();
                        break;
                    case 1://备注
                        Intent intent = new Intent();
                        // The remark action only returns RESULT_OK with an empty intent; no remark
                        // is edited on this screen.
                        setResult(RESULT_OK,intent);
                        finish();
                        break;
                    case 2://标签
                        Intent intent1 = new Intent(context, LabelActivity.class);
                        // LabelActivity receives the same picture id, and this screen closes right
                        // after starting it.
                        intent1.putExtra(ConstantUtil.PICTUREID, pictureId);
                        startActivity(intent1);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 保存到系统相册
     */
    private void saveSystemPictureLibrary(DbPhotoInfo dbPhotoInfo) {
        // The folder is set only when picture_select_mode is 2, also its default, and external
        // storage is mounted. In every other case directory stays empty and the method ends with
        // the SD-card toast.
        String directory = "";
        if (PreferenceUtil.getInt(this, "picture_select_mode", 2) == 2) {
            //获取SD卡状态
            String state = Environment.getExternalStorageState();
            //判断SD卡是否存在
            if (state.equals(Environment.MEDIA_MOUNTED))
                directory = Environment.getExternalStorageDirectory() + "/" + folderName + "/";
            //创建文件夹
            File file = new File(directory);
            if (!file.exists() && !file.isDirectory()) file.mkdirs();
        }

        if (!TextUtils.isEmpty(directory)) {
            String systemTime = DateUtil.getSystemTime();
            String filePath;
            if (dbPhotoInfo.image_actual_name != null){
                // The name uses id + 1 and, when present, image_actual_name. For example, id 4
                // with name scan gives Etop_<time>_5_scan.jpg, and without a name
                // Etop_<time>_5.jpg.
                String num = "_" + (dbPhotoInfo.id+1) +"_"+dbPhotoInfo.image_actual_name;
                filePath = directory + "Etop_" + systemTime + num + ".jpg";
            }else {
                String num = "_" + (dbPhotoInfo.id+1);
                filePath = directory + "Etop_" + systemTime + num + ".jpg";
            }
            File f = new File(filePath);
            // An existing file is left as it is and only a toast is shown.
            if (!f.exists()) {
                // show_path is preferred, then crop_path_1, then image_path_1.
                StreamUtil.copyFileUsingFileStreams(new File(DataBaseUtil.getShowPath(dbPhotoInfo, true)), new File(filePath));
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
            } else {
                ETToastUtil.show(this, "图像已存在！");
            }
            // Shown after either branch, including when the file already existed.
            ETToastUtil.show(this, "已保存到手机相册");
        } else {
            ETToastUtil.show(this, "SD卡不存在！");
        }
    }


}
