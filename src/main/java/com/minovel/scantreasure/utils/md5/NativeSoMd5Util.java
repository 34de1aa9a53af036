/*
 * Lists every entry in the app's native library directory and builds one text report with an MD5
 * hex digest for each entry. getNativeSoMd5 walks the directory and getFileMD5 streams each
 * regular file through MessageDigest. bytesToHexString then renders the 16-byte digest as 32
 * lowercase hex characters.
 */
package com.minovel.scantreasure.utils.md5;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * @Description : Native层So的Md5获取辅助类
 */
public class NativeSoMd5Util {

    /**
     * 获取libs下so的MD5
     */
    public static String getNativeSoMd5(Context context) {

        String md5Str = "";

        String soPath = context.getApplicationInfo().nativeLibraryDir;

        File file = new File(soPath);
        // listFiles returns null when the path is not a readable directory, so both that case and
        // an empty directory yield the fixed message instead of an empty string.
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            md5Str = "libs目录下为空";
        } else {

            for (int i = 0; i < files.length; i++) {
                // Each entry adds one line ending in CRLF; a subdirectory or a failed read shows
                // the text "null" as its digest, because getFileMD5 returns null there.
                md5Str += files[i].getName() + " 的MD5值：" + getFileMD5(files[i]) + "\r\n";
            }
        }

        return md5Str;
    }

    /**
     * 计算文件的 MD5 值
     * 指定文件如果不存在或不是文件，则返回 null
     *
     * @return 文件的 MD5 字符串
     */
    private static String getFileMD5(File file) {
        String resultStr = null;
        if (!file.isFile()) return resultStr;

        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a short
            // last chunk does not pull in leftover buffer bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            resultStr = bytesToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 将字节数组转换为 16 进制字符
     *
     * @param src 要转换的字节数组
     * @return 返回转换后的结果
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder hexVal = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255, so byte -1 becomes 255 and renders
            // as "ff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops the leading zero, so 0x0A gives "a"; padding turns it into "0a"
            // and keeps two characters per byte.
            if (hv.length() < 2) {
                hexVal.append(0);
            }
            hexVal.append(hv);
        }
        return hexVal.toString();
    }


}
