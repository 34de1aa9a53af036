/*
 * Static helpers around the ORMLite DAOs for folder and photo records. They update rows, remove
 * records together with their image files on disk and the cloud copy via HttpCloud, join corner
 * coordinates into strings for storage, and choose a photo's display path. Keyword search runs
 * through queryLikeDB, which collects folders that match directly or through their photos, then
 * builds FolderInfo results whose match text names the fields that hit. setMatch writes into the
 * static searchList, which each search replaces, so every caller of queryLikeDB shares that one
 * list.
 */
package com.minovel.scantreasure.utils.database;

import android.content.Context;
import android.text.TextUtils;

import com.minovel.cloud.HttpCloud;
import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.bean.FolderInfo;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {

    /**
     * 更新图片信息
     *
     * @param dao         dao
     * @param dbPhotoInfo 图片信息
     */
    public static void updateDataBase(Dao dao, DbPhotoInfo dbPhotoInfo) {
        // A null dao makes this a no-op. Otherwise updatetime is stamped before the update so the
        // stored row carries the new time, and SQL failures are rethrown unchecked.
        if (dao != null) {
            try {
                dbPhotoInfo.updatetime = DateUtil.getSystemTime();
                dao.update(dbPhotoInfo);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 更新文件夹首页图片
     */
    public static void updateShowImg(int position, DBHelper helper, String directoryname, String name) {
        Dao folderDao = helper.getDao(DbFolderInfo.class);
        try {
            List<DbFolderInfo> dbFolderInfos = folderDao.queryForEq("directoryname", directoryname);
            // Assumes a folder with this name exists; an empty result throws
            // IndexOutOfBoundsException, which the SQLException handler does not catch.
            DbFolderInfo dbFolderInfo = dbFolderInfos.get(0);
            // The cover name changes only for position -1 or the last index, e.g. with
            // pictureCount 5 only position 4 (or -1) updates it and positions 0 to 3 leave it
            // unchanged.
            if (position == -1) {
                dbFolderInfo.fristPictureName = name;
                folderDao.update(dbFolderInfo);
            } else if (position == dbFolderInfo.pictureCount - 1) {
                dbFolderInfo.fristPictureName = name;
                folderDao.update(dbFolderInfo);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将四个点的坐标拼接为以逗号分隔的字符串
     *
     * @param x 点集合
     * @param y 点集合
     * @return [x坐标字符串, y坐标字符串]
     */
    public static List<String> setDotPositive(int[] x, int[] y) {
        // Reads exactly the first four entries of each array, e.g. x = {1,2,3,4} gives "1,2,3,4,"
        // with a trailing comma; shorter arrays throw ArrayIndexOutOfBoundsException.
        String saveX, saveY;
        List<String> saveString = new ArrayList<>();
        saveX = "";
        saveY = "";
        for (int i = 0; i < 4; i++) {
            saveX = saveX + x[i] + ",";
            saveY = saveY + y[i] + ",";
        }
        saveString.add(saveX);
        saveString.add(saveY);
        return saveString;
    }


    /***
     * 删除文件夹数据库及其文件夹
     * @param context 上下文
     * @param folderDao 文件信息数据库
     * @param folders 文件夹List<DbFolderInfo>
     */
    public static void deleteFolderDB(Context context, Dao<DbFolderInfo, Integer> folderDao, List<DbFolderInfo> folders) {
        // All given rows go in one DAO call; a SQL failure is rethrown before the cloud call, so
        // the remote folder is kept.
        try {
            folderDao.delete(folders);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Only the first folder's name is sent for remote deletion, and an empty list fails here
        // after the database call.
        HttpCloud.deleteFolder(context, folders.get(0).directoryname);
    }

    /***
     * 删除图片文件及其数据库记录
     * @param context 上下文
     * @param photoDao 照片信息数据库
     * @param photoInfo 照片信息 DbPhotoInfo
     */
    public static void deleteImgDB(Context context, Dao<DbPhotoInfo, Integer> photoDao, DbPhotoInfo photoInfo) {
        //清除四个图片
        if (!TextUtils.isEmpty(photoInfo.image_path_1)) {
            // Each delete result is ignored, so a missing or undeletable file does not stop the
            // record removal.
            new File(photoInfo.image_path_1).delete();
        }
        if (!TextUtils.isEmpty(photoInfo.image_path_2)) {
            new File(photoInfo.image_path_2).delete();
        }
        if (!TextUtils.isEmpty(photoInfo.crop_path_1)) {
            new File(photoInfo.crop_path_1).delete();
        }
        if (!TextUtils.isEmpty(photoInfo.crop_path_2)) {
            new File(photoInfo.crop_path_2).delete();
        }
        //清除压缩图
        if (!TextUtils.isEmpty(photoInfo.show_path)) {
            new File(photoInfo.show_path).delete();
        }
        if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
            new File(photoInfo.recover_show_path).delete();
        }
        //清空映射图片
        if (!TextUtils.isEmpty(photoInfo.old_image_path)) {
            new File(photoInfo.old_image_path).delete();
        }
        try {
            // The row is removed only after the local files are deleted, and a SQL failure aborts
            // before the cloud deletion.
            photoDao.delete(photoInfo);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The cloud copy is addressed by folder name plus the photo's actual name.
        HttpCloud.deleteFile(context, photoInfo.foldername, photoInfo.image_actual_name);
    }

    /**
     * Removes the same local files as deleteImgDB plus the two watermark files, but touches
     * neither database rows nor the cloud copy; either argument may be null.
     */
    public static void deleteImageFile(DbPhotoInfo photoInfo, DbPhotoWaterInfo waterInfo) {
        if (photoInfo != null) {
            //清除四个图片
            if (!TextUtils.isEmpty(photoInfo.image_path_1)) {
                new File(photoInfo.image_path_1).delete();
            }
            if (!TextUtils.isEmpty(photoInfo.image_path_2)) {
                new File(photoInfo.image_path_2).delete();
            }
            if (!TextUtils.isEmpty(photoInfo.crop_path_1)) {
                new File(photoInfo.crop_path_1).delete();
            }
            if (!TextUtils.isEmpty(photoInfo.crop_path_2)) {
                new File(photoInfo.crop_path_2).delete();
            }
            //清除压缩图
            if (!TextUtils.isEmpty(photoInfo.show_path)) {
                new File(photoInfo.show_path).delete();
            }
            if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
                new File(photoInfo.recover_show_path).delete();
            }
            //清空映射图片
            if (!TextUtils.isEmpty(photoInfo.old_image_path)) {
                new File(photoInfo.old_image_path).delete();
            }
        }

        if (waterInfo != null) {
            //清除水印图片
            if (!TextUtils.isEmpty(waterInfo.LJ_YT_path)) {
                new File(waterInfo.LJ_YT_path).delete();
            }

            if (!TextUtils.isEmpty(waterInfo.uWaterPath)) {
                new File(waterInfo.uWaterPath).delete();
            }

        }
    }

    /**
     * Results of the latest queryLikeDB call. setMatch addresses it by index, so its order has to
     * follow folderList.
     */
    private static List<FolderInfo> searchList;

    /***
     * 模糊查询文件夹，并设置匹配项
     * @param folderDao 文件信息数据库
     * @param photoDao 照片信息数据库
     * @param key 关键字
     * @return 模糊查询结果list
     */
    public static List<FolderInfo> queryLikeDB(Dao<DbFolderInfo, Integer> folderDao, Dao<DbPhotoInfo, Integer> photoDao, String key) {
        // nameList records folder names already handled, so each folder is looked up at most once
        // even when many of its photos match.
        List<String> nameList = new ArrayList<>();
        searchList = new ArrayList<>();
        // Each yields -2 when the keyword names no type, and the eq queries below then select only
        // rows storing -2.
        int takeTpe = isTakeType(key);
        int imgType = isImageType(key);
        List<DbFolderInfo> folderList, folderlist;
        List<DbPhotoInfo> photoList;
        try {
            // Every key% or %key pattern is also covered by %key%, so each field effectively
            // matches when it contains key anywhere.
            folderList = folderDao.queryBuilder().where()
                    .like("directoryname", key + "%").or()
                    .like("directoryname", "%" + key).or()
                    .like("directoryname", "%" + key + "%").or()
                    .like("createtime", key + "%").or()
                    .like("createtime", "%" + key).or()
                    .like("createtime", "%" + key + "%").query();

            photoList = photoDao.queryBuilder().where()
                    .like("label_list", key + "%").or()
                    .like("label_list", "%" + key).or()
                    .like("label_list", "%" + key + "%").or()
                    .like("rmark_value", key + "%").or()
                    .like("rmark_value", "%" + key).or()
                    .like("rmark_value", "%" + key + "%").or()
                    .like("image_actual_name", key + "%").or()
                    .like("image_actual_name", "%" + key).or()
                    .like("image_actual_name", "%" + key + "%").query();
            // For the 原图 keyword (type 5), photos with paizhao_type -1 are included too.
            if (takeTpe == 5)
                photoList.addAll(photoDao.queryBuilder().where().eq("paizhao_type", takeTpe).or().eq("paizhao_type", -1).query());
            else
                photoList.addAll(photoDao.queryBuilder().where().eq("paizhao_type", takeTpe).query());
            // A photo can now appear several times in photoList; the loop below looks at each
            // folder name only once.
            photoList.addAll(photoDao.queryBuilder().where().eq("img_type", imgType).query());
            for (int i = 0; i < photoList.size(); i++) {
                if (!nameList.contains(photoList.get(i).foldername)) {
                    nameList.add(photoList.get(i).foldername);
                    boolean ishave = false;
                    for (int j = 0; j < folderList.size(); j++) {
                        if (folderList.get(j).directoryname.equals(photoList.get(i).foldername)) {
                            ishave = true;
                        }
                    }
                    if (!ishave) {
                        // Loads the owning folder when it was not already among the name or time
                        // hits; a photo whose folder row is missing makes get(0) throw.
                        folderlist = folderDao.queryForEq("directoryname", photoList.get(i).foldername);
                        folderList.add(folderlist.get(0));
                    }
                }
            }

            nameList.clear();
            // One FolderInfo per folder in the same order, so index i names the same folder in
            // folderList and searchList.
            for (int i = 0; i < folderList.size(); i++) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setCreatetime(folderList.get(i).createtime);
                folderInfo.setDirectoryname(folderList.get(i).directoryname);
                folderInfo.setFristPictureName(folderList.get(i).fristPictureName);
                folderInfo.setPictureCount(folderList.get(i).pictureCount);
                searchList.add(folderInfo);
            }
            for (int i = 0; i < folderList.size(); i++) {
                String m_actual_name = "";
                String label_name = "";
                String remark_value = "";
                String paizhao_type = "";
                String img_type = "";
                // Scans only this folder's photos and notes which fields hit; the labels are
                // appended after the scan so each is added at most once.
                for (int j = 0; j < photoList.size(); j++) {
                    if (folderList.get(i).directoryname.equals(photoList.get(j).foldername)) {
                        if (!TextUtils.isEmpty(photoList.get(j).image_actual_name) && photoList.get(j).image_actual_name.contains(key))
                            if (!searchList.get(i).getMatch().contains("图片名称")) {
                                m_actual_name = "图片名称";
                            }
                        if (!TextUtils.isEmpty(photoList.get(j).label_list) && photoList.get(j).label_list.contains(key))
                            if (!searchList.get(i).getMatch().contains("标签")) {
                                label_name = "标签";
                            }
                        if (!TextUtils.isEmpty(photoList.get(j).rmark_value) && photoList.get(j).rmark_value.contains(key))
                            if (!searchList.get(i).getMatch().contains("备注")) {
                                remark_value = "备注";
                            }
                        // For 原图, photos stored with paizhao_type -1 also count as a crop-type
                        // hit.
                        if ((photoList.get(j).paizhao_type == -1 && takeTpe == 5) && !searchList.get(i).getMatch().contains("裁切类型"))
                            paizhao_type = "裁切类型";
                        if (photoList.get(j).paizhao_type == takeTpe && !searchList.get(i).getMatch().contains("裁切类型"))
                            paizhao_type = "裁切类型";
                        if ((photoList.get(j).img_type == imgType) && !searchList.get(i).getMatch().contains("图片类型"))
                            img_type = "图片类型";
                    }
                }
                // Labels are appended in a fixed order, e.g. a folder whose name and one photo's
                // label both contain key ends with match "文件夹名称、标签".
                if (folderList.get(i).directoryname.contains(key))
                    setMatch(i, "文件夹名称");
                // An empty label adds nothing, since setMatch finds that getMatch() already
                // contains "".
                setMatch(i, m_actual_name);
                setMatch(i, label_name);
                setMatch(i, remark_value);
                setMatch(i, paizhao_type);
                setMatch(i, img_type);
                // createtime is tested as its stored text, so a fragment of the date string also
                // counts as a time match.
                if (folderList.get(i).createtime.contains(key))
                    setMatch(i, "时间");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // After a SQLException the partly built list is returned.
        return searchList;
    }

    /***
     * 根据关键字判断拍照类型
     * @param key 关键字
     * @return 拍照类型，不匹配时返回-2
     */
    public static int isTakeType(String key) {
        // key has to occur inside this string, and then the first of the four names that contains
        // it wins. E.g. "票" gives 2 and "原图" gives 5, while "卡发" occurs in s1 but in no single
        // name and gives -2. An empty key is contained in every name and gives 0.
        String s1 = "证卡发票原图文档";
        if (s1.contains(key)) {
            if ("证卡".contains(key))
                return 0;
            if ("发票".contains(key))
                return 2;
            if ("原图".contains(key))
                return 5;
            if ("文档".contains(key))
                return 1;
        }

        return -2;
    }

    public static int isImageType(String key) {
        // Only keys found inside this string qualify. Then a4 or A4 gives 1005, otherwise 双面 or 合成
        // gives 1006. E.g. "A4发票" gives 1005 and "合成" gives 1006, while "证卡" occurs in s1 but has
        // neither marker and gives -2.
        String s1 = "a4证卡A4证卡a4发票A4发票证卡合成双面合成A4适应a4适应";
        if (s1.contains(key)) {
            if (key.contains("a4") || key.contains("A4"))
                return 1005;
            if (key.contains("双面") || key.contains("合成"))
                return 1006;
        }

        return -2;
    }

    private static List<FolderInfo> setMatch(int i, String string) {
        // Text already contained in the match string is skipped; otherwise it is appended, with
        // "、" as the separator once the string is non-empty.
        if (!searchList.get(i).getMatch().contains(string)) {
            if (!TextUtils.isEmpty(searchList.get(i).getMatch()))
                searchList.get(i).setMatch(searchList.get(i).getMatch() + "、" + string);
            else
                searchList.get(i).setMatch(searchList.get(i).getMatch() + string);
        }
        return searchList;
    }

    public static void syncDataBase(String filePath) {
    }

    /**
     * isX picks side one (crop_path_1, image_path_1) or side two (crop_path_2, image_path_2), and
     * show_path wins for either side. A null record, or one with all candidate paths empty, yields
     * "" instead of null.
     */
    public static String getShowPath(DbPhotoInfo pictureInfo, boolean isX) {
        if (pictureInfo != null) {
            if (isX) {
                if (!TextUtils.isEmpty(pictureInfo.show_path))
                    return pictureInfo.show_path;
                else if (!TextUtils.isEmpty(pictureInfo.crop_path_1))
                    return pictureInfo.crop_path_1;
                else if (!TextUtils.isEmpty(pictureInfo.image_path_1)) {
                    return pictureInfo.image_path_1;
                }
            } else {
                if (!TextUtils.isEmpty(pictureInfo.show_path))
                    return pictureInfo.show_path;
                else if (!TextUtils.isEmpty(pictureInfo.crop_path_2))
                    return pictureInfo.crop_path_2;
                else if (!TextUtils.isEmpty(pictureInfo.image_path_2)) {
                    return pictureInfo.image_path_2;
                }
            }
        }
        return "";
    }
}
