/*
 * Forwards receiver registration with explicit flags to one of two user activities, with one
 * overload for each activity type. Each overload returns whatever the activity's registerReceiver
 * returns, such as a matching sticky intent or null.
 */
package com.minovel.scantreasure.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.minovel.scantreasure.activity.user.UserCenterActivity;
import com.minovel.scantreasure.activity.user.UserSettingActivity;

public final class ReceiverRegistrar {

    public static Intent registerReceiver(
            UserCenterActivity activity, BroadcastReceiver receiver, IntentFilter filter,
            int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(
            UserSettingActivity activity, BroadcastReceiver receiver, IntentFilter filter,
            int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

}
