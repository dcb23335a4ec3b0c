/*
 * Reads and writes boolean flags in the app's single private preferences file, named by
 * Constants.PREF_NAME.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;

/**
 * 配置存取（SharedPreferences）
 */
public class ConfigManager {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously, so a getBoolean right after this call sees the new value.
		context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
