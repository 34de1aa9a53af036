/*
 * Keeps local folder and photo records, read and written through ORMLite DAOs, in step with a
 * cloud storage service over HTTP. HttpCompareData sends a manifest of every folder's files and
 * update times. On a 200 reply, processResult passes the server's upload map and download map to
 * two separate worker threads. Uploads re-post folder metadata and then each matching photo as
 * base64. Downloads query each folder, create or update its row, and save each fetched image as a
 * new photo row. The static DAOs, listener and counter are set by HttpCompareData and read by
 * every later step, so it must run before any of them; listener callbacks arrive on those worker
 * threads.
 */
package com.minovel.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.HttpBaseBean;
import com.minovel.scantreasure.bean.HttpCompareInfo;
import com.minovel.scantreasure.bean.HttpDownloadInfo;
import com.minovel.scantreasure.bean.HttpQueryFolder;
import com.minovel.scantreasure.database.DBHelper;
import com.minovel.scantreasure.http.HttpCallback;
import com.minovel.scantreasure.http.OkHttpUtils;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.data.GsonTypeAdapterFactory;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCloud {

    /**
     * Assigned only in HttpCompareData; getFolder, downloadPicture and runGetData read folderDao
     * and photoDao from here, so they depend on a prior compare call.
     */
    private static Dao<DbFolderInfo, Integer> folderDao;
    private static Dao<DbPhotoInfo, Integer> photoDao;

    /**
     * Replaced on each HttpCompareData call, so callbacks from threads still running go to
     * whichever listener was set last.
     */
    private static CloudHttpListener cloudListener;

    /**
     * Reset to 0 by each compare and raised by one when a download pass finishes, so a single
     * compare normally reports onDownloadSuccess(1).
     */
    private static int state;

    /**
     * 获取全部文件夹的文件列表信息
     *
     * @param context context
     */
    public static void HttpCompareData(Context context, final List<DbFolderInfo> mDbAllFolderList,
                                       CloudHttpListener cloudListener) {

        final Context mContext = context;
        HttpCloud.cloudListener = cloudListener;
        state = 0;

        // Both DAOs come from the helper built on the application context rather than the caller's
        // context.
        folderDao = DBHelper.getInstance(mContext.getApplicationContext()).getDao(DbFolderInfo.class);
        photoDao = DBHelper.getInstance(mContext.getApplicationContext()).getDao(DbPhotoInfo.class);

        // Resulting body, e.g.
        // {"folderName":"","folderList":[{"folderName":"A","createTime":...,"fileList":[{"fileName":"x.jpg","updateTime":...}]}]},
        // one entry per folder and one fileList item per photo row.
        JSONObject json1 = new JSONObject();
        try {
            json1.put("folderName", "");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mDbAllFolderList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("folderName", mDbAllFolderList.get(i).directoryname);
                jsonObject.put("createTime", mDbAllFolderList.get(i).createtime);
                JSONArray jsonArray1 = new JSONArray();
                // Photos belong to a folder when their foldername column equals the folder's
                // directoryname.
                List<DbPhotoInfo> list = photoDao.queryForEq("foldername", mDbAllFolderList.get(i).directoryname);
                for (int j = 0; j < list.size(); j++) {
                    JSONObject jsonObject1 = new JSONObject();
                    // Concatenating with "" turns a null name into the text "null", so each entry
                    // still carries a fileName string.
                    jsonObject1.put("fileName", "" + list.get(j).image_actual_name);
                    jsonObject1.put("updateTime", list.get(j).updatetime);
                    jsonArray1.put(jsonObject1);
                }
                jsonObject.put("fileList", jsonArray1);
                jsonArray.put(jsonObject);
            }
            // If a photo query throws, the loop stops and the manifest built so far is still
            // posted below.
            json1.put("folderList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
        }
        // A code of 200 leads to processResult; any other code goes to onCompareFail with that
        // code, and a null parse result, read error, parse error or transport failure reports 100.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String res = Objects.requireNonNull(response.body()).string();
                    ETLogUtil.logResult(res);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                    HttpCompareInfo CompareInfo = gson.fromJson(res, new TypeToken<HttpCompareInfo>() {
                    }.getType());
                    if (CompareInfo != null && CompareInfo.getCode() == 200) {
                        processResult(mContext, photoDao, mDbAllFolderList, CompareInfo);
                    } else {
                        HttpCloud.cloudListener.onCompareFail(CompareInfo != null ? CompareInfo.getCode() : 100);
                    }
                } catch (IOException | JsonParseException e) {
                    HttpCloud.cloudListener.onCompareFail(100);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                HttpCloud.cloudListener.onCompareFail(100);
            }
        };

        // Returns before the reply arrives; everything after the post happens in the callback
        // above.
        OkHttpUtils.HttpPostAsync(context, false, "",
                "https://cloud.example/api/cloudStorage/compareFolder?",
                json1.toString(), callback);
    }

    /**
     * 删除文件夹
     *
     * @param context    context
     * @param folderName folderName
     */
    public static void deleteFolder(Context context, final String folderName) {
        // The empty-name check runs inside the new thread, so a thread is started even when
        // nothing is sent; the server reply is ignored.
        final Context mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(folderName)) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("folderName", folderName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpUtils.HttpPostSync(mContext, false, "",
                        "https://cloud.example/api/cloudStorage/deleteFolder?",
                        json.toString());
            }
        }).start();
    }

    /**
     * 删除文件
     *
     * @param context    context
     * @param folderName folderName
     * @param fileName   fileName
     */
    public static void deleteFile(Context context, final String folderName, final String fileName) {
        // Both names are checked before any thread starts; if either is empty, nothing runs at
        // all.
        if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(fileName)) {
            final Context mContext = context;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fileName", fileName);
                        json.put("folderName", folderName);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    OkHttpUtils.HttpPostSync(mContext, false, "",
                            "https://cloud.example/api/cloudStorage/deleteFile?",
                            json.toString());
                }
            }).start();
        }
    }

    /**
     * 更新文件夹名称
     *
     * @param context       context
     * @param info          info
     * @param newFolderName newFolderName
     */
    public static void updateFolderName(Context context, DbFolderInfo info, String newFolderName) {
        // Unlike the delete methods, this posts on the caller's thread; istop is sent as its
        // string form and the old name goes in folderName.
        if (info == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("createTime", info.createtime);
            json.put("toppingFlag", info.istop + "");
            json.put("folderName", info.directoryname);
            json.put("newFolderName", newFolderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostSync(context, false, "",
                "https://cloud.example/api/cloudStorage/updateFolder?",
                json.toString());
    }

    /**
     * 处理结果
     *
     * @param context         context
     * @param photoDao        photoDao
     * @param list            list
     * @param HttpCompareInfo HttpCompareInfo
     */
    private static void processResult
    (Context context, Dao<DbPhotoInfo, Integer> photoDao,
     List<DbFolderInfo> list, HttpCompareInfo HttpCompareInfo) {
        final Context mContext = context;
        // A null response or null data does nothing and fires no listener callback.
        HttpCompareInfo.Data data = HttpCompareInfo != null ? HttpCompareInfo.getData() : null;
        if (data != null) {
            final Dao<DbPhotoInfo, Integer> mPhotoDao = photoDao;
            // 上传
            if (HttpCompareInfo.getData().getUpdate() != null) {
                // Keys are folder names; values are file names that runPostData matches against
                // image_actual_name.
                final HashMap<String, String[]> update = HttpCompareInfo.getData().getUpdate();
                runPostData(mContext, mPhotoDao, update, list);
            }

            // 下载
            if (HttpCompareInfo.getData().getDownLoad() != null) {
                // Keys are folder names; values are file names that downloadPicture sends to the
                // server as fileName.
                final HashMap<String, String[]> download = HttpCompareInfo.getData().getDownLoad();
                runGetData(mContext, mPhotoDao, download, list);
            }
        }
    }

    /**
     * 运行下载线程
     *
     * @param context  context
     * @param photoDao photoDao
     * @param download download
     * @param list     list
     */
    private static void runGetData
    (Context context, final Dao<DbPhotoInfo, Integer> photoDao,
     final HashMap<String, String[]> download, List<DbFolderInfo> list) {
        // Folders are handled one after another on a single thread; any exception escaping the
        // loop reports onDownloadFail and skips the remaining folders.
        final Context mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String folderNames : download.keySet()) {
                        int count;
                        String[] picturePaths = download.get(folderNames);
                        if (picturePaths != null) {
                            // This count is added to the folder's pictureCount in getFolder before
                            // any image is fetched, e.g. 3 paths add 3 even if some downloads
                            // fail.
                            count = picturePaths.length;
                        } else {
                            count = 0;
                        }
                        getFolder(mContext, folderNames, count);
                        // Re-queried after getFolder so a row it just created is used; if
                        // getFolder renamed the row to the server's folderName, this lookup by the
                        // requested name finds nothing.
                        List<DbFolderInfo> folderList = folderDao.queryForEq("directoryname", folderNames);
                        // If getFolder left no row, this folder is skipped and the rest go on.
                        if (folderList.isEmpty()) {
                            continue;
                        }
                        getFile(mContext, folderNames, picturePaths, folderList.get(0));
                    }
                    // Success fires once after all folders, even if getFolder or individual
                    // downloads quietly saved nothing.
                    state++;
                    cloudListener.onDownloadSuccess(state);
                } catch (Exception e) {
                    cloudListener.onDownloadFail();
                }
            }
        }).start();
    }

    /**
     * 下载文件
     *
     * @param context     context
     * @param folderNames folderNames
     * @param picturePath picturePath
     */
    private static void getFile(Context context, String folderNames, String[] picturePath, DbFolderInfo dbFolderInfo) {
        // Null entries are skipped but still advance j, so only a non-null first entry can receive
        // position 0 and set the cover.
        if (picturePath != null && picturePath.length != 0) {
            for (int j = 0; j < picturePath.length; j++) {
                String path = picturePath[j];
                if (path != null) {
                    downloadPicture(context, folderNames, path, dbFolderInfo, j);
                }
            }
            // Fires once per folder that has at least one path, whether or not any download
            // succeeded.
            cloudListener.onRefresh(true);
        }
    }

    /**
     * 获取文件夹信息
     *
     * @param context     context
     * @param folderNames folderNames
     * @param count       count
     */
    private static void getFolder(Context context, String folderNames, int count) {
        // Every exception below is printed and swallowed, so runGetData always goes on to getFile
        // for this folder.
        if (TextUtils.isEmpty(folderNames)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("folderName", folderNames);
            // 查询文件夹信息
            String res3 = OkHttpUtils.HttpPostSync(context, false, "",
                    "https://cloud.example/api/cloudStorage/queryFolder?",
                    json.toString());

            Gson gson3 = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
            HttpQueryFolder queryFolderData = gson3.fromJson(res3, new TypeToken<HttpQueryFolder>() {
            }.getType());

            // A non-200 or unparsable reply leaves the local row untouched and sends no refresh.
            if (queryFolderData != null && queryFolderData.getCode() == 200) {
                List<HttpQueryFolder.Data> queryData = queryFolderData.getData();
                for (int j = 0; j < queryData.size(); j++) {

                    HttpQueryFolder.Data queryItem = queryData.get(j);
                    // Looked up by the requested name on each item, so each returned item creates
                    // or updates the row for folderNames.
                    List<DbFolderInfo> list = folderDao.queryForEq("directoryname", folderNames);
                    if (list.isEmpty()) {
                        // A new row starts with an empty cover name and pictureCount equal to
                        // count.
                        DbFolderInfo folderInfo = new DbFolderInfo(folderNames, queryItem.getCreateTime(),
                                "", count, queryItem.isToppingFlag(), null);
                        folderDao.create(folderInfo);
                    } else {
                        DbFolderInfo folderInfo = list.get(0);
                        // The local name is overwritten with the server's folderName.
                        folderInfo.directoryname = queryItem.getFolderName();
                        folderInfo.istop = queryItem.isToppingFlag();
                        // Adds to the stored total, e.g. a row holding 5 with count 3 becomes 8.
                        folderInfo.pictureCount = list.get(0).pictureCount + count;
                        folderInfo.createtime = queryItem.getCreateTime();
                        folderDao.update(folderInfo);
                    }
                    // Called once per returned item, after its row is written.
                    cloudListener.onRefresh(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载照片
     *
     * @param context          context
     * @param folderNames      folderNames
     * @param picturePath      picturePath
     * @param dbFolderInfo     dbFolderInfo
     * @param downloadPosition downloadPosition
     */
    private static void downloadPicture(Context context, String folderNames,
                                        String picturePath, DbFolderInfo dbFolderInfo, int downloadPosition) {
        // Nothing is fetched unless both the folder name and file name are non-empty.
        if (!TextUtils.isEmpty(folderNames) && !TextUtils.isEmpty((picturePath))) {
            // 下载图片
            JSONObject json2 = new JSONObject();
            try {
                json2.put("fileName", picturePath);
                json2.put("folderName", folderNames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String res2 = OkHttpUtils.HttpPostSync(context, false, "",
                    "https://cloud.example/api/cloudStorage/getBase64?",
                    json2.toString());

            Gson gson2 = new GsonBuilder().
                    registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
            HttpDownloadInfo httpDownloadInfo = gson2.fromJson(res2, new TypeToken<HttpDownloadInfo>() {
            }.getType());
            // The target file name is built before the reply is checked; no file is written when
            // the data or its base64 is missing.
            File newSaveFile = new File(context.getFilesDir(), StreamUtil.pictureName(ConstantUtil.SCAN_NAME));
            if (httpDownloadInfo != null && httpDownloadInfo.getData() != null && httpDownloadInfo.getData().getBase64() != null) {
                HttpDownloadInfo.Data pictureList = httpDownloadInfo.getData();
                StreamUtil.saveBase64ToImage(pictureList.getBase64(), newSaveFile.toString());
                //create dbPhotoInfo
                DbPhotoInfo dbPhotoInfo = new DbPhotoInfo(pictureList.getFolderName(), newSaveFile.toString(),
                        null, null, null, null, null,
                        null, null, 1008, -1, 1002,
                        pictureList.getFileName(), null, null, null, -1, null, null, -1,
                        false);
                try {
                    // If a database write throws, the image file already saved stays on disk
                    // without a row.
                    photoDao.create(dbPhotoInfo);

                    // 给文件夹赋值第一张图的名称作为封面
                    if (TextUtils.isEmpty(dbFolderInfo.fristPictureName) && downloadPosition == 0) {
                        dbFolderInfo.fristPictureName = newSaveFile.toString();
                        folderDao.update(dbFolderInfo);
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on its own thread; any exception reports onUpdateFail and skips the remaining folders,
     * otherwise onUpdateSuccess fires once at the end.
     */
    private static void runPostData
            (Context context, final Dao<DbPhotoInfo, Integer> photoDao,
             HashMap<String, String[]> update, List<DbFolderInfo> list) {
        final HashMap<String, String[]> localUpdate = update;
        final List<DbFolderInfo> mDbAllFolderList = list;
        final Context mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String folderName : localUpdate.keySet()) {
                        String[] picturePaths = localUpdate.get(folderName);

                        DbFolderInfo dbFolderInfo = null;
                        // The scan does not stop at a match, so if names repeat, the last matching
                        // folder is used.
                        for (int i = 0; i < mDbAllFolderList.size(); i++) {
                            if (folderName.equals(mDbAllFolderList.get(i).directoryname)) {
                                dbFolderInfo = mDbAllFolderList.get(i);
                            }
                        }

                        // With no matching local folder, nothing is posted here and updateFile
                        // returns 1 for every photo, so none of this folder's files are sent.
                        updateFolder(mContext, dbFolderInfo);

                        if (picturePaths != null && picturePaths.length != 0) {

                            for (String s : picturePaths) {

                                //query photos by file name
                                List<DbPhotoInfo> list1 = photoDao.queryForEq("image_actual_name", s);
                                for (int j = 0; j < list1.size(); j++) {
                                    // The returned code is not checked; a failed upload does not
                                    // stop the loop.
                                    updateFile(mContext, list1.get(j), dbFolderInfo);
                                }
                            }
                        }
                    }
                    cloudListener.onUpdateSuccess();
                } catch (Exception e) {
                    cloudListener.onUpdateFail();
                }
            }
        }).start();
    }

    /**
     * 更新文件夹开始
     *
     * @param context    context
     * @param dbFolderInfo dbFolderInfo
     */
    private static void updateFolder(Context context, DbFolderInfo dbFolderInfo) {
        // Same body as updateFolderName with an empty newFolderName, posted on the calling worker
        // thread.
        if (dbFolderInfo == null) {
            return;
        }
        JSONObject json3 = new JSONObject();
        try {
            json3.put("createTime", dbFolderInfo.createtime);
            json3.put("toppingFlag", dbFolderInfo.istop + "");
            json3.put("folderName", dbFolderInfo.directoryname);
            json3.put("newFolderName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.HttpPostSync(context, false, "",
                "https://cloud.example/api/cloudStorage/updateFolder?",
                json3.toString());
    }

    /**
     * 上传文件
     *
     * @param context      context
     * @param dbPhotoInfo  dbPhotoInfo
     * @param dbFolderInfo dbFolderInfo
     * @return result
     */
    private static int updateFile(Context context, DbPhotoInfo dbPhotoInfo, DbFolderInfo dbFolderInfo) {
        // Returns 1 for a missing photo, a missing folder or no source image; otherwise it returns
        // the server's code.
        if (dbPhotoInfo == null) {
            return 1;
        }
        if (dbFolderInfo == null) {
            return 1;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("folderName", dbPhotoInfo.foldername);
            json.put("fileName", dbPhotoInfo.image_actual_name);
            json.put("newFileName", "");
            // Both createTime and updateTime take the photo's updatetime.
            json.put("createTime", dbPhotoInfo.updatetime);
            json.put("updateTime", dbPhotoInfo.updatetime);
            json.put("fileType", "jpg");
            json.put("folderCreateTime", dbFolderInfo.createtime);

            Bitmap bitmap;
            // Source image priority: show_path, then crop_path_1, then image_path_1, then
            // recover_show_path.
            String showPath = DataBaseUtil.getShowPath(dbPhotoInfo, true);
            if (!TextUtils.isEmpty(showPath)) {
                bitmap = BitmapFactory.decodeFile(showPath);
            } else if (!TextUtils.isEmpty(dbPhotoInfo.recover_show_path)) {
                bitmap = BitmapFactory.decodeFile(dbPhotoInfo.recover_show_path);
            } else {
                return 1;
            }
            // The decoded bitmap is re-encoded as base64 and sent inline in the request body.
            String imageString = BitmapUtils.bitmapToBase64(bitmap);

            json.put("base64", imageString);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        //invoke interface
        String res = OkHttpUtils.HttpPostSync(context, false, "",
                "https://cloud.example/api/cloudStorage/updateFile?",
                json.toString());
        //parse result
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
        HttpBaseBean httpBaseBean = gson.fromJson(res, new TypeToken<HttpBaseBean>() {
        }.getType());
        // If the reply parses to null, this throws NullPointerException, which reaches
        // runPostData's catch and reports onUpdateFail.
        return httpBaseBean.getCode();
    }
}
