/*
 * Wraps a single image upload as a Runnable for ConditionalUploadManager. run passes the image
 * path and photo info, including crop_path_1, to CorrectUtil.CorrectHttpImage, then turns the
 * listener's result into onSuccess with the returned string or onFailure with a fixed message.
 * Results go to the callback the manager sets through setCallback. The caller's own listener is
 * kept apart as originalCallback, and the manager relays results to it.
 */
package com.minovel.scantreasure.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.inteface.HttpCorrectListener;
import com.minovel.scantreasure.utils.edit.CorrectUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 图片上传任务类（集成实际上传逻辑）
 */
public class UploadTask implements Runnable {

    private Context context;
    private String imagePath;
    private DbPhotoInfo dbPhotoInfo;
    private UploadCallback callback;
    /**
     * Never called from this class; ConditionalUploadManager reads it and forwards results to it.
     */
    private UploadCallback originalCallback;
    private String taskId;

    public UploadTask(Context context, DbPhotoInfo dbPhotoInfo, String imagePath, UploadCallback originalCallback) {
        this.imagePath = imagePath;
        this.originalCallback = originalCallback;
        // A random UUID per task, which cancelWaitingTask uses to find the task in the waiting
        // queue.
        this.taskId = UUID.randomUUID().toString();
        this.context = context;
        this.dbPhotoInfo = dbPhotoInfo;
    }

    /**
     * The manager's startTask sets this before execution; while it is null, results are dropped.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public UploadCallback getOriginalCallback() {
        return originalCallback;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns the last path segment, e.g. dir/a.jpg gives a.jpg.
     */
    public String getImageName() {
        File file = new File(imagePath);
        return file.getName();
    }

    @Override
    public void run() {
        // 执行实际的上传逻辑
        uploadImage();
    }

    private void uploadImage() {
        // dbPhotoInfo must be non-null, because crop_path_1 is read here before the call.
        CorrectUtil.CorrectHttpImage(context, false, imagePath, dbPhotoInfo, dbPhotoInfo.crop_path_1, new HttpCorrectListener() {
            @Override
            public void CorrectCallBack(String jsonStr) {
                notifySuccess(jsonStr);
            }

            @Override
            public void FailedCorrect() {
                notifyFailure("上传失败");
            }
        });
    }

    /**
     * 将图片以JPEG压缩后转换为Base64
     */
    private String convertImageToBase64(String imagePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            byte[] bytes = outputStream.toByteArray();
            bitmap.recycle();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 模拟上传（示例）
     */
    private boolean mockUpload(String base64Data) {
        // 模拟随机成功/失败
        return Math.random() > 0.3; // 70%成功率
    }

    /**
     * 通知进度
     */
    private void notifyProgress(int progress) {
        if (callback != null) {
            callback.onProgress(imagePath, progress);
        }
    }

    /**
     * 通知成功
     */
    private void notifySuccess(String response) {
        // The first argument is the full imagePath given to the constructor, not just the file
        // name.
        if (callback != null) {
                callback.onSuccess(imagePath, response);
        }
    }

    /**
     * 通知失败
     */
    private void notifyFailure(String errorMsg) {
        if (callback != null) {
                callback.onFailure(imagePath, errorMsg);
        }
    }

    /**
     * 上传回调接口
     */
    public interface UploadCallback {
        /**
         * The first parameter of each method receives the full image path, whatever the parameter
         * is called.
         */
        void onSuccess(String imageName, String serverResponse);
        void onFailure(String imageName, String errorMessage);
        void onProgress(String imageName, int progress);
    }

}
