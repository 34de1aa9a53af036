/*
 * Sets up the process when it starts. onCreate stores the application and its Context in static
 * fields, which getInstance and getContext read, and configures crash reporting with this
 * package's name and version name. Those static getters return null until onCreate has run.
 */
package com.minovel.scantreasure;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.minovel.scantreasure.utils.PlatfromUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application
{

    private static Context context;
    public static boolean isClickCameraComplete;
    /**
     * Looks up the given package's version name. If the package is not found, it returns the
     * package name instead, so the caller gets a string rather than an exception.
     */
    public String getAppVersion(Context context, String packName){
        PackageManager packageManager = context.getPackageManager();
        String ret;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
            ret = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            ret = packName;
            e.printStackTrace();
        }
        return ret;
    }
    private static MyApplication instance;
    public static MyApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        //全局获取Context
        context = getApplicationContext();
        //微信回调
        PlatfromUtil.regToWx(this);
        /* 配置 CrashReport 需要的设置信息 */
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(getAppVersion(this,this.getPackageName()));
        strategy.setAppPackageName(this.getPackageName());
        // The value is in milliseconds, so reporting starts 20 seconds after launch.
        strategy.setAppReportDelay(20000);// 设置启动延时
        /* 第三个参数为SDK调试模式开关 */

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, strategy);
        ETLogUtil.logAnimal();
    }

    public static Context getContext() {
        return context;
    }
}
