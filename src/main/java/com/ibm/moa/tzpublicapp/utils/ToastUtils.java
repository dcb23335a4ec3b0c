/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
