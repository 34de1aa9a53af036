/*
 * Hands files and images to other apps through the system share chooser, and writes bitmaps into
 * the shared Pictures collection. Every share turns a local path into a content URI through
 * FileProvider with AUTHORITY, attaches it as EXTRA_STREAM with a read grant, and ends in
 * startChooser. Saving goes through MediaStore on Android Q and later, or through a direct file
 * write plus a media scan broadcast below Q; the caller picks the method for the version.
 */
package com.minovel.scantreasure.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.minovel.scantreasure.utils.file.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统分享和保存到相册
 */
public class MyShareUtil {

    /**
     * Must equal the authority of a FileProvider declared by the app; FileProvider.getUriForFile
     * throws IllegalArgumentException when no provider matches or the file lies outside its
     * configured paths.
     */
    private static final String AUTHORITY = "com.minovel.scantreasure.fileProvider";

    /**
     * 分享单个文件（docx/xls/txt/zip 等），MIME 按扩展名取
     */
    public void shareFile(Context context, String filePath) {
        // For "report.DOCX" the extension is lowered to "docx" before the lookup; a name with no
        // extension passes "" and gets no type back, which falls to the wildcard.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                StreamUtil.getFileExtension(filePath).toLowerCase());
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        shareSingle(context, filePath, type);
    }

    /**
     * 分享 PDF
     */
    public void sharePdfFile(Context context, String pdfPath) {
        shareSingle(context, pdfPath, "application/pdf");
    }

    /**
     * 多图分享
     */
    public void showMorePictureShare(Context context, List<String> imagePaths) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String path : imagePaths) {
            // Each path becomes its own content URI in list order; one path outside the provider's
            // configured roots makes getUriForFile throw, and then nothing is shared.
            imageUris.add(FileProvider.getUriForFile(context, AUTHORITY, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // Without this grant, receiving apps cannot open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    private void shareSingle(Context context, String filePath, String type) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    private void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, "分享到...");
        // A context that is not an activity needs a new task to start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在媒体库中查找文件对应的 content Uri，找不到返回 null
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches the DATA column exactly against the absolute path, so a file that was never
        // indexed by the media store yields no row and null.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // The first matching row's _ID is appended to the images table URI, for example id
                // 42 gives the images URI followed by "/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Android Q 及以上：通过 MediaStore 保存到 Pictures
     */
    public static void saveImageToGallery(Bitmap bitmap, Context context, String fileName) {
        if (bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The ".jpg" suffix is added here, so fileName is passed without an extension.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Callers use this method from Android Q on only.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        // insert creates the media row first and returns its URI, or null when the provider
        // refuses it, in which case nothing is written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android Q 以下（已有存储权限）：写入公共 Pictures 目录并通知媒体库
     */
    public static void saveImageToGalleryLow(Bitmap bitmap, Context context, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file with the same name in Pictures is overwritten.
        File file = new File(dir, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Sent only after a successful write, so the media scanner indexes the new file and
        // gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
