/*
 * Resolves strings, colours and drawables through MyApplication.getContext(), so callers need no
 * Context of their own; ContextCompat handles colour and drawable lookup across API levels.
 */
package com.minovel.scantreasure.utils.view;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.minovel.scantreasure.MyApplication;

/**
 * 用全局 Context 取资源（可在 Activity 初始化字段时使用）
 */
public class CommonUtil {

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApplication.getContext(), resId);
    }
}
