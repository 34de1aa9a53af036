/*
 * Converts between byte arrays and Base64 text using Android's Base64 with NO_WRAP, so encoded
 * strings contain no line breaks.
 */
package com.minovel.scantreasure.utils.data;

import android.util.Base64;

public class Base64Util {
    public static byte[] base64String2ByteFun(String imgBase64Str) {
        return Base64.decode(imgBase64Str, Base64.NO_WRAP);
    }

    /**
     * 对字节数组进行Base64编码处理
     *
     * @return Base64编码后的字符串
     */
    public static String byte2Base64StringFun(byte[] bt) {
        return Base64.encodeToString(bt, Base64.NO_WRAP);
    }
}
