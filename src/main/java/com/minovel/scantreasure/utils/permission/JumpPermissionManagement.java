/*
 * Identifies the device maker by comparing Build.MANUFACTURER, ignoring case, with a fixed name.
 */
package com.minovel.scantreasure.utils.permission;

import android.os.Build;

/**
 * 机型（ROM）判断
 */
public class JumpPermissionManagement {

    /**
     * 是否小米 MIUI
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
