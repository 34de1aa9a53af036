package com.minovel.scantreasure.utils.show;

import android.util.Log;

import java.util.Map;

/**
 * Debug log over android.util.Log with the fixed tag TAG unless a tag is given.
 */
public class ETLogUtil {

    public static final String TAG = "ETLog";
    //Log 单条最多约4000字符，长内容分段输出
    private static final int MAX_LENGTH = 3000;

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Start-up banner, printed once from MyApplication.onCreate.
     */
    public static void logAnimal() {
        Log.i(TAG, "==================== 应用启动 ====================");
    }

    public static void logSep(String title) {
        Log.i(TAG, "-------------------- " + title + " --------------------");
    }

    /**
     * Logs the label with the milliseconds since startTime, e.g. "识别时间:1200ms".
     */
    public static void logTimeUse(String label, long startTime) {
        Log.i(TAG, label + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void logParam(String url, String params, String token) {
        Log.i(TAG, "请求地址: " + url);
        Log.i(TAG, "请求参数: " + params);
        Log.i(TAG, "accessToken: " + token);
    }

    public static void logParamMap(Map<String, String> params, String url) {
        Log.i(TAG, "请求地址: " + url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.i(TAG, "请求参数: " + entry.getKey() + " = " + entry.getValue());
        }
    }

    public static void logpParam(String fileName, String url) {
        Log.i(TAG, "上传地址: " + url);
        Log.i(TAG, "上传文件: " + fileName);
    }

    /**
     * Logs a reply body in pieces of MAX_LENGTH chars; a null body is logged as "null".
     */
    public static void logResult(String result) {
        if (result == null) {
            result = "null";
        }
        Log.i(TAG, "返回结果:");
        for (int i = 0; i < result.length(); i += MAX_LENGTH) {
            Log.i(TAG, result.substring(i, Math.min(result.length(), i + MAX_LENGTH)));
        }
    }
}
