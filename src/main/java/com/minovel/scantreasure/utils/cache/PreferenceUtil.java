/*
 * Keeps typed boolean, String and int settings in one app-private SharedPreferences file named
 * "config". Every getter and setter first calls getSharedPreference, which opens the file only
 * while the shared static sp is still null, so the first Context passed creates the handle and all
 * later calls reuse it. Writes go through commit, which stores the value synchronously on the
 * calling thread; its success flag is dropped.
 */
package com.minovel.scantreasure.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	public static SharedPreferences sp;
	public static void getSharedPreference(Context context){
		if(sp == null){
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}


	/** 获取boolean值 */
	public static boolean getBoolean(Context ctx,String key,boolean defValue){
		getSharedPreference(ctx);
		return sp.getBoolean(key, defValue);
	}

	/** 保存boolean值 */
	public static void putBoolean(Context ctx,String key,boolean val){
		getSharedPreference(ctx);
		sp.edit().putBoolean(key, val).commit();
	}

	/** 获取string值 */
	public static String getString(Context ctx,String key,String defValue){
		getSharedPreference(ctx);
		return sp.getString(key, defValue);
	}

	/** 保存string值*/
	public static void putString(Context ctx,String key,String value){
		getSharedPreference(ctx);
		sp.edit().putString(key, value).commit();
	}

	/** 获取int值 */
	public static int getInt(Context ctx,String key,int defValue){
		getSharedPreference(ctx);
		return sp.getInt(key, defValue);
	}

	/** 保存int值*/
	public static void putInt(Context ctx,String key,int value){
		getSharedPreference(ctx);
		sp.edit().putInt(key, value).commit();
	}
	
}
