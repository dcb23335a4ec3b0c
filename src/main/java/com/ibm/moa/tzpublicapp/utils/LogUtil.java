/*
 * Writes debug and error log lines under one fixed tag, with printf-style formatting of the
 * arguments.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void d(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}

	/**
	 * 记录调用者的类名和方法名
	 */
	public static void e() {
		// Index 0 is e() itself, so index 1 is the method that called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.e(TAG, caller.getClassName() + "." + caller.getMethodName());
	}
}
