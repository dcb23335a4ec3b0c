/*
 * Shows short toasts from either a string or a string resource, both routed through ToastUtils.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;

/**
 * 提示工具类
 */
public class MyUtils {

	public static void showToast(Context context, String text) {
		ToastUtils.showToast(context, text);
	}

	public static void showToast(Context context, int resId) {
		ToastUtils.showToast(context, context.getString(resId));
	}
}
