/*
 * Shows a bottom-aligned dialog that lists photo folders from the database, so the user can move
 * or copy the selected photos into one of them or into a new folder. The constructor loads the
 * folders through the folder DAO, leaving out the current folder when moving. Tapping a row makes
 * it the single selection. The confirm or create button then rewrites photo rows, copies image and
 * watermark files when copying, and recomputes the picture count and cover of each affected
 * folder. setSelectList and setOperationDoneListener must be called before either button is
 * pressed, since onClick reads both.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.bean.DialogFolderInfo;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.edit.WaterMarkDBUtil;
import com.minovel.scantreasure.utils.file.GetImageUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog Class
 * Move or Copy Picture to other dir
 */

public class MovePictureDialog extends Dialog implements View.OnClickListener {
    /**
     * Full width applied to the dialog window in initView, so the sheet spans the screen.
     */
    private int screenWidth;
    /**
     * Rows shown in the list, each with an isSelect flag; this is the shared model for the adapter
     * and the click handlers, and it stays null if the constructor's folder query throws.
     */
    private List<DialogFolderInfo> folderInfos = null;
    private Button btnDetermine;
    /**
     * true moves photos by changing their folder name only; false copies them, inserting new photo
     * rows that point at duplicated files.
     */
    private boolean isMove;
    /**
     * Photos to act on, supplied through setSelectList; each pictureId is used to load the
     * matching database row.
     */
    private List<PhotoInfo> selectList;

    private OperationDoneInterface listener;
    /**
     * photoDao comes from the caller, while the folder and watermark DAOs are taken from the
     * DBHelper singleton in the constructor.
     */
    private Dao<DbPhotoInfo, Integer> photoDao;
    private Dao<DbPhotoWaterInfo, Integer> waterDao;
    private Dao<DbFolderInfo, Integer> folderDao;
    /**
     * Folder the photos are in now; it is hidden from the list when moving, and it is passed back
     * through setDone after every confirm or create.
     */
    private String currentFolderName;
    private DBHelper dbHelper;

    public MovePictureDialog(Context context, int screenWidth, boolean isMove, Dao<DbPhotoInfo, Integer> photoDao,
                             String currentFolderName) {
        super(context, R.style.MovePictureDialogStyle);
        this.screenWidth = screenWidth;
        this.isMove = isMove;
        this.photoDao = photoDao;
        this.currentFolderName = currentFolderName;
        dbHelper = DBHelper.getInstance(context);
        folderDao = dbHelper.getDao(DbFolderInfo.class);
        waterDao = dbHelper.getDao(DbPhotoWaterInfo.class);
        try {
            List<DbFolderInfo> dbFolderInfos = folderDao.queryForAll();
            folderInfos = new ArrayList<>();
            for (DbFolderInfo dbFolderInfo : dbFolderInfos) {
                // When moving, the current folder is skipped so photos cannot be moved onto
                // themselves; when copying, every folder is listed, the current one included, and
                // all rows start unselected.
                if (!this.isMove || !dbFolderInfo.directoryname.equals(currentFolderName)) {
                    folderInfos.add(new DialogFolderInfo(dbFolderInfo.directoryname, dbFolderInfo.createtime, false));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_move_picture);

        initView();
    }

    private void initView() {
        Window window = getWindow();
        // Stretches the window to screenWidth and pins it to the bottom center, giving a
        // bottom-sheet layout.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        ListView lvFolder = (ListView) findViewById(R.id.lv_dmp_folder);
        btnDetermine = (Button) findViewById(R.id.btn_dmp_determine);
        Button btnCancel = (Button) findViewById(R.id.btn_dmp_cancel);
        Button btnCreate = (Button) findViewById(R.id.btn_dmp_create);
        btnCreate.setOnClickListener(this);
        btnDetermine.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        final MovePictureAdapter mpAdapter = new MovePictureAdapter();
        lvFolder.setAdapter(mpAdapter);
        // A tap clears every other flag and sets only the tapped row, so at most one folder is
        // ever selected. It also switches the confirm button to its active background, and the
        // adapter refresh makes the check boxes follow the flags.
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btnDetermine.setBackgroundResource(R.drawable.dialog_dmp_determine_shape);
                for (int i = 0; i < folderInfos.size(); i++) {
                    if (i == position) {
                        folderInfos.get(i).isSelect = true;
                    } else {
                        folderInfos.get(i).isSelect = false;
                    }
                }
                mpAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Confirm acts on the first folder flagged isSelect and does nothing if none is flagged;
     * create first inserts a new folder and then moves or copies into it; cancel only dismisses.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dmp_determine) {
            if (isMove) {
                for (DialogFolderInfo dialogFolderInfo : folderInfos) {
                    if (dialogFolderInfo.isSelect) {
                        try {
                            String oldName = "";
                            // oldName ends up as the folder of the last photo in selectList, so
                            // only that one source folder has its cover and count refreshed below.
                            for (PhotoInfo photoInfo : selectList) {
                                // Each selected photo is loaded by id and the first matching row
                                // is rewritten in place with the target folder name.
                                List<DbPhotoInfo> listDb = photoDao.queryForEq("id", photoInfo.pictureId);
                                DbPhotoInfo infoDb = listDb.get(0);
                                oldName = infoDb.foldername;
                                infoDb.foldername = dialogFolderInfo.folder_name;
                                DataBaseUtil.updateDataBase(photoDao, infoDb);
                            }
                            // 更新原来文件夹封面
                            List<DbPhotoInfo> oldList = photoDao.queryForEq("foldername", oldName);
                            // The cover rule used for every folder here: the count is the number
                            // of rows now in the folder, and the cover is the last entry of the
                            // path list GetImageUtil builds from them, or an empty string when the
                            // folder is empty. For example, a folder left with 3 photos gets
                            // pictureCount 3 and the third path as its cover.
                            ArrayList<String> imagePath = GetImageUtil.getShowImagePath(oldList);
                            String oldPicture = oldList.size() > 0 ? imagePath.get(imagePath.size() - 1) : "";
                            List<DbFolderInfo> oldListFolder = folderDao.queryForEq("directoryname", oldName);
                            DbFolderInfo oldInfoFolder = oldListFolder.get(0);
                            oldInfoFolder.fristPictureName = oldPicture;
                            oldInfoFolder.pictureCount = oldList.size();
                            folderDao.update(oldInfoFolder);

                            // 更新现在选择的文件夹封面
                            List<DbPhotoInfo> nowList = photoDao.queryForEq("foldername", dialogFolderInfo
                                    .folder_name);
                            // The target folder is recounted the same way, now including the
                            // photos just moved into it.
                            ArrayList<String> nowImagePath = GetImageUtil.getShowImagePath(nowList);
                            String nowPicture = nowList.size() > 0 ? nowImagePath.get(nowImagePath.size() - 1) : "";
                            List<DbFolderInfo> nowListFolder = folderDao.queryForEq("directoryname", dialogFolderInfo
                                    .folder_name);
                            DbFolderInfo nowInfoFolder = nowListFolder.get(0);
                            nowInfoFolder.pictureCount = nowList.size();
                            nowInfoFolder.fristPictureName = nowPicture;
                            folderDao.update(nowInfoFolder);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // 回调操作完毕方法
                        dismiss();
                        // The dialog is dismissed before the callback, and the callback receives
                        // currentFolderName rather than the target folder.
                        listener.setDone(currentFolderName);
                        // Stops after the first selected folder; the item click handler keeps at
                        // most one flag set.
                        break;
                    }
                }
            } else {
                // copy操作
                for (DialogFolderInfo dialogFolderInfo : folderInfos) {
                    if (dialogFolderInfo.isSelect) {
                        try {
                            for (PhotoInfo photoInfo : selectList) {
                                List<DbPhotoInfo> listDb = photoDao.queryForEq("id", photoInfo.pictureId);
                                // The loaded row object is reused as the new record: its folder
                                // name and file paths are replaced with fresh copies before
                                // photoDao.create inserts it.
                                DbPhotoInfo infoDb = listDb.get(0);

                                infoDb.foldername = dialogFolderInfo.folder_name;
                                // 复制文件
                                infoDb.show_path = copyPicPath(infoDb.show_path, ConstantUtil.SHOW_NAME);
                                infoDb.recover_show_path = copyPicPath(infoDb.recover_show_path,
                                        ConstantUtil.RECOVER_NAME);
                                infoDb.crop_path_1 = copyPicPath(infoDb.crop_path_1, ConstantUtil.CROP_NAME);
                                infoDb.image_path_1 = copyPicPath(infoDb.image_path_1, ConstantUtil.SCAN_NAME);
                                // For this image type the second page's crop and scan files are
                                // copied as well.
                                if (infoDb.img_type == 1006) {
                                    // 证件照，复制第二页
                                    infoDb.crop_path_2 = copyPicPath(infoDb.crop_path_2, ConstantUtil.CROP_NAME);
                                    infoDb.image_path_2 = copyPicPath(infoDb.image_path_2, ConstantUtil.SCAN_NAME);
                                }
                                //复制水印数据
                                infoDb.id = copyWaterData(infoDb).id;
                                photoDao.create(infoDb);
                            }
                            // 更新
                            List<DbPhotoInfo> nowList = photoDao.queryForEq("foldername", dialogFolderInfo
                                    .folder_name);
                            // After all inserts, the target folder is recounted from the database
                            // with the same last-path cover rule used for moves.
                            ArrayList<String> nowImagePath = GetImageUtil.getShowImagePath(nowList);
                            String nowPicture = nowList.size() > 0 ? nowImagePath.get(nowImagePath.size() - 1) : "";
                            List<DbFolderInfo> nowListFolder = folderDao.queryForEq("directoryname", dialogFolderInfo
                                    .folder_name);
                            DbFolderInfo nowInfoFolder = nowListFolder.get(0);
                            nowInfoFolder.pictureCount = nowList.size();
                            nowInfoFolder.fristPictureName = nowPicture;
                            folderDao.update(nowInfoFolder);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // 回调操作完毕方法
                        dismiss();
                        listener.setDone(currentFolderName);
                        break;
                    }
                }
            }
        } else if (view.getId() == R.id.btn_dmp_create) {
            // 新建文件夹操作
            if (isMove) {
                // 移动到新建文件夹
                String folderTime = DateUtil.getSystemTime();
                // The new folder name is ConstantUtil.FOLDER_NAME followed by the system time
                // string, which is also stored as its creation time; the folder starts with a
                // count of 0 and no cover.
                String folderName = ConstantUtil.FOLDER_NAME + folderTime;
                DbFolderInfo dbFolderInfo = new DbFolderInfo(folderName, folderTime, null, 0,
                        false, null);
                Dao<DbFolderInfo, Integer> dao = dbHelper.getDao(DbFolderInfo.class);
                try {
                    // If this insert fails, the error is only printed and the photos are still
                    // reassigned to folderName below.
                    dao.create(dbFolderInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    String oldName = "";
                    for (PhotoInfo photoInfo : selectList) {
                        List<DbPhotoInfo> listDb = photoDao.queryForEq("id", photoInfo.pictureId);
                        DbPhotoInfo infoDb = listDb.get(0);
                        oldName = infoDb.foldername;
                        infoDb.foldername = folderName;
                        DataBaseUtil.updateDataBase(photoDao, infoDb);
                    }
                    // 更新原来文件夹封面
                    List<DbPhotoInfo> oldList = photoDao.queryForEq("foldername", oldName);
                    ArrayList<String> imagePath = GetImageUtil.getShowImagePath(oldList);
                    String oldPicture = oldList.size() > 0 ? imagePath.get(imagePath.size() - 1) : "";
                    List<DbFolderInfo> oldListFolder = folderDao.queryForEq("directoryname", oldName);
                    DbFolderInfo oldInfoFolder = oldListFolder.get(0);
                    oldInfoFolder.fristPictureName = oldPicture;
                    oldInfoFolder.pictureCount = oldList.size();
                    folderDao.update(oldInfoFolder);

                    // 更新现在选择的文件夹封面
                    dbFolderInfo.pictureCount = selectList.size();
                    dbFolderInfo.fristPictureName = selectList.get(selectList.size() - 1).showImagePath;
                    folderDao.update(dbFolderInfo);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                // 复制到新建文件夹
                String folderTime = DateUtil.getSystemTime();
                // Same naming scheme as the move branch: prefix plus the system time, with the
                // time string also used as the creation time.
                String folderName = ConstantUtil.FOLDER_NAME + folderTime;
                DbFolderInfo dbFolderInfo = new DbFolderInfo(folderName, folderTime, null, 0,
                        false, null);
                Dao<DbFolderInfo, Integer> dao = dbHelper.getDao(DbFolderInfo.class);
                try {
                    dao.create(dbFolderInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    for (PhotoInfo photoInfo : selectList) {
                        List<DbPhotoInfo> listDb = photoDao.queryForEq("id", photoInfo.pictureId);
                        DbPhotoInfo infoDb = listDb.get(0);
                        infoDb.foldername = folderName;
                        // 复制文件
                        infoDb.show_path = copyPicPath(infoDb.show_path, ConstantUtil.SHOW_NAME);
                        infoDb.recover_show_path = copyPicPath(infoDb.recover_show_path, ConstantUtil.RECOVER_NAME);
                        infoDb.crop_path_1 = copyPicPath(infoDb.crop_path_1, ConstantUtil.CROP_NAME);
                        infoDb.image_path_1 = copyPicPath(infoDb.image_path_1, ConstantUtil.SCAN_NAME);
                        if (infoDb.img_type == 1006) {
                            // 证件照，复制第二页
                            infoDb.crop_path_2 = copyPicPath(infoDb.crop_path_2, ConstantUtil.CROP_NAME);
                            infoDb.image_path_2 = copyPicPath(infoDb.image_path_2, ConstantUtil.SCAN_NAME);
                        }
                        infoDb.id = copyWaterData(infoDb).id;
                        photoDao.create(infoDb);
                    }
                    // 更新现在选择的文件夹封面
                    dbFolderInfo.pictureCount = selectList.size();
                    List<DbPhotoInfo> nowList = photoDao.queryForEq("foldername", folderName);
                    ArrayList<String> nowImagePath = GetImageUtil.getShowImagePath(nowList);
                    dbFolderInfo.fristPictureName = nowList.size() > 0 ? nowImagePath.get(nowImagePath.size() - 1) : "";
                    folderDao.update(dbFolderInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Both create branches dismiss and report currentFolderName, even when a database step
            // above only printed its error.
            dismiss();
            listener.setDone(currentFolderName);
        } else if (view.getId() == R.id.btn_dmp_cancel) {
            dismiss();
        }
    }

    private void copyMoveData(boolean isMove) {

    }

    /**
     * 复制文件到应用目录，返回新路径；原路径为空时返回空串
     */
    private String copyPicPath(String oldPath, final String fileName) {

        // The copy goes into the app's private files directory, under a name
        // StreamUtil.pictureName builds from the given prefix; the source file is left in place.
        if (!TextUtils.isEmpty(oldPath)) {
            String newPath = getContext().getFilesDir() + "/" + StreamUtil.pictureName(fileName);
            StreamUtil.copyFileUsingFileStreams(new File(oldPath), new File(newPath));
            return newPath;
        } else {
            return "";
        }

    }

    // 复制数据库的数据
    private DbPhotoInfo copyWaterData(DbPhotoInfo photoDb) {
        //复制水印
        try {
            //复制水印数据库和水印图片
            DbPhotoWaterInfo uWater = WaterMarkDBUtil.getWaterDatebase(waterDao, photoDb.waterId);
            // A photo with no watermark record is returned unchanged. Otherwise the record gets a
            // new image_actual_name, its watermark and YT files are copied, and it is inserted as
            // a new row.
            if (uWater != null) {
                uWater.image_actual_name = StreamUtil.pictureName(ConstantUtil.WATER_NAME);
                uWater.uWaterPath = copyPicPath(uWater.uWaterPath, ConstantUtil.WATER_NAME);
                uWater.LJ_YT_path = copyPicPath(uWater.LJ_YT_path, ConstantUtil.OP_YT_NAME);//复制YT文件
                waterDao.create(uWater);
                // The new row is looked up again by that image_actual_name to learn its database
                // id, and the first match becomes the photo's waterId; if nothing is found,
                // waterId still refers to the original record.
                List<DbPhotoWaterInfo> wList = waterDao.queryForEq("image_actual_name", uWater.image_actual_name);
                if (wList.size() != 0) {
                    photoDb.waterId = wList.get(0).id;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns the same object that was passed in, with waterId possibly updated.
        return photoDb;
    }

    /**
     * Must be set before a confirm or create click: onClick iterates this list and, for a move
     * into a new folder, reads its last element.
     */
    public void setSelectList(List<PhotoInfo> selectList) {
        this.selectList = selectList;
    }

    /**
     * Must be set before a confirm or create click, because onClick calls setDone on it directly.
     */
    public void setOperationDoneListener(OperationDoneInterface listener) {
        this.listener = listener;
    }

    /**
     * Receives the folder the dialog was opened from, once a move or copy has finished.
     */
    public interface OperationDoneInterface {
        void setDone(String folderName);
    }

    /**
     * Adapter over folderInfos; each row shows the folder name, its creation time and a check box
     * that mirrors isSelect.
     */
    private class MovePictureAdapter extends BaseAdapter {

        public int getCount() {
            return folderInfos.size();
        }

        public DialogFolderInfo getItem(int position) {
            return folderInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are fully rebound on every call, so after notifyDataSetChanged each
            // check box reflects the current flag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_move_picture, null);
            }
            TextView tvFolderName = (TextView) convertView.findViewById(R.id.tv_imp_folder_name);
            TextView tvFolderTime = (TextView) convertView.findViewById(R.id.tv_imp_folder_time);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cb_imp_checked);
            DialogFolderInfo dialogFolderInfo = folderInfos.get(position);
            tvFolderName.setText(dialogFolderInfo.folder_name);
            tvFolderTime.setText(dialogFolderInfo.create_time);
            cbChecked.setChecked(dialogFolderInfo.isSelect);
            return convertView;
        }
    }
}
