/*
 * Builds timestamped file names, splits names into base and extension, copies, deletes and
 * Base64-encodes files, and installs assets into the files directory. Time stamps come from
 * DateUtil and Base64 text from Base64Util. The only shared state is pictureIndex, advanced under
 * the class lock in pictureName. Streams are closed through try-with-resources in every method
 * that opens one.
 */
package com.minovel.scantreasure.utils.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.utils.data.Base64Util;
import com.minovel.scantreasure.utils.time.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关工具。No method throws a checked exception: I/O errors are printed and swallowed.
 */
public class StreamUtil {

    // Keeps picture names apart when several are made within the same millisecond.
    private static int pictureIndex = 0;

    /**
     * 图片文件名（不含目录）：前缀_时间_序号.jpg
     */
    public static synchronized String pictureName(String prefix) {
        // Counts 1 to 999 and then 0, so names made within one DateUtil stamp differ in their last
        // part; after 1000 calls the numbers repeat.
        pictureIndex = (pictureIndex + 1) % 1000;
        return prefix + "_" + DateUtil.getSystemNameSmall() + "_" + pictureIndex + ".jpg";
    }

    /**
     * 带时间的文件名，不含扩展名（调用方加 .pdf/.zip）
     */
    public static String filesName(String prefix) {
        return prefix + "_" + DateUtil.getSystemTimeforShare();
    }

    /**
     * 文件名加时间，保留扩展名："etop_word.docx" -> "etop_word_<时间>.docx"
     */
    public static String filesPath(String fileName) {
        String extension = getFileExtension(fileName);
        String time = DateUtil.getSystemTimeforShare();
        // Example: "report" has no extension and becomes "report_<time>" with no trailing dot.
        if (extension.isEmpty()) {
            return fileName + "_" + time;
        }
        return getFileNameWithoutExtension(fileName) + "_" + time + "." + extension;
    }

    /**
     * 路径的最后一段
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * 扩展名（不含点），没有时返回 ""
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A trailing dot, as in "file.", counts as no extension; for "a.tar.gz" only "gz" is
        // returned.
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * 去掉扩展名的文件名
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; unlike getFileExtension, "file."
        // becomes "file".
        if (dot < 0) {
            return fileName;
        }
        return fileName.substring(0, dot);
    }

    /**
     * 复制文件（目标存在则覆盖）
     */
    public static void copyFileUsingFileStreams(File source, File dest) {
        // FileOutputStream truncates dest on opening, so a failure partway leaves dest partly
        // written.
        try (InputStream input = new FileInputStream(source);
             OutputStream output = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除目录（含目录本身）
     */
    public static void deleteDirectory(String dirPath) {
        deleteFile(new File(dirPath));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are removed first because File.delete fails on a directory that still has
        // entries; the boolean results are not checked.
        file.delete();
    }

    /**
     * 文件转 Base64 文本，读取失败返回 null
     */
    public static String encodeBase64File(String path) {
        File file = new File(path);
        // Sized from file.length(); a missing file gives length 0 and then FileNotFoundException,
        // so null is returned.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (offset < buffer.length && (read = in.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64Util.byte2Base64StringFun(buffer);
    }

    /**
     * Base64 文本解码后写入文件
     */
    public static void saveBase64ToImage(String base64, String path) {
        byte[] bytes = Base64Util.base64String2ByteFun(base64);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap 保存为 JPEG（头像）
     */
    public static void saveBitmapFile2(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存 A4 比例图像：原图就地改写
     */
    public static void saveA4Picture(detectlineAPI api, String imgPath, int rotate) {
        api.adaptA4(imgPath, rotate);
    }

    /**
     * assets 中的文件复制到 files 目录（已存在则跳过）
     */
    public static void initLoadFile(Context context, String assetName) {
        File file = new File(context.getFilesDir(), assetName);
        // Presence alone decides, so a changed asset does not replace an earlier copy.
        if (file.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written copy would be taken as present next time.
            file.delete();
        }
    }
}
