/*
 * Checks one form value per call: each method returns true only when the value passes, and
 * otherwise hands a message to ToastUtils.showToast and returns false. validEmpty always shows the
 * caller's message; the others show fixed text for an empty value, and the format checks show the
 * caller's first extra message, or fixed text when none is given.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 
 * 输入框验证工具类
 */
public class ValidUtils {
	/**
	 * 输入框不能为空
	 * 
	 * @param context
	 * @param value
	 * @param message
	 * @return
	 */
	public static boolean validEmpty(Context context,String value,String message) {
		boolean flag = false;
		// Null and the empty string are treated alike; whitespace-only text passes.
		if (TextUtils.isEmpty(value)) {
			ToastUtils.showToast(context, message);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证手机号码是否正确
	 * 
	 * @param context
	 * @param mobilenum
	 * @param message
	 *            格式错误时的提示，为空则使用默认提示
	 * @return
	 */
	public static boolean validMobile(Context context,String mobilenum, String... message) {
		boolean flag = false;
		if (TextUtils.isEmpty(mobilenum)) {
			ToastUtils.showToast(context, "手机号码不能为空");
		} else {
			boolean result = mobilenum
					.matches("^(13[0-9]|15[0-9]|18[0-9]|170)\\d{8}$");
			if (result) {
				flag = true;
			} else {
				// Only the first extra message is used; any further ones are ignored.
				if (message == null || message.length == 0) {
					ToastUtils.showToast(context, "手机号码格式不正确");
				} else {
					ToastUtils.showToast(context, message[0]);
				}
			}
		}
		return flag;
	}

	/**
	 * 验证邮政编码是否正确
	 * 
	 * @param context
	 * @param postnum
	 * @param message
	 *            格式错误时的提示，为空则使用默认提示
	 * @return
	 */
	public static boolean validPostNum(Context context,String postnum, String... message) {
		boolean flag = false;
		if (TextUtils.isEmpty(postnum)) {
			ToastUtils.showToast(context, "邮政编码不能为空");
		} else {
			boolean result = postnum
					.matches("^\\d{6}$");
			if (result) {
				flag = true;
			} else {
				if (message == null || message.length == 0) {
					ToastUtils.showToast(context, "邮政编码格式不正确");
				} else {
					ToastUtils.showToast(context, message[0]);
				}
			}
		}
		return flag;
	}

	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param context
	 * @param email
	 * @param message
	 *            格式错误时的提示，为空则使用默认提示
	 * @return
	 */
	public static boolean validEMail(Context context,String email, String... message) {
		boolean flag = false;
		// Trimming first makes whitespace-only input count as empty; the pattern itself also
		// allows spaces around the address.
		if (TextUtils.isEmpty(email.trim())) {
			ToastUtils.showToast(context, "电子邮箱不能为空");
		} else {
			boolean result = email
					.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
			if (result) {
				flag = true;
			} else {
				if (message == null || message.length == 0) {
					ToastUtils.showToast(context, "电子邮件地址格式不正确");
				} else {
					ToastUtils.showToast(context, message[0]);
				}
			}
		}
		return flag;
	}
	
	/**
	 * 验证邮箱地址不能为空
	 * 
	 * @param context
	 * @param email
	 * @param message
	 * @return
	 */
	public static boolean validChooseEMail(Context context, String email, String... message) {
		boolean flag = false;
		// Checks only that the trimmed address is non-empty; no format check is made.
		if (TextUtils.isEmpty(email.trim())) {
			ToastUtils.showToast(context, "电子邮箱不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 身份证号验证
	 * @param context
	 * @param idcard
	 * @param message
	 * @return
	 */
	public static boolean validIdCard(Context context, String idcard, String... message) {
		boolean flag = false;
		if (TextUtils.isEmpty(idcard)) {
			ToastUtils.showToast(context, "身份证不能为空");
		} else {
			boolean result = idcard
					.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
			if (result) {
				flag = true;
			} else {
				if (message == null || message.length == 0) {
					ToastUtils.showToast(context, "身份证号格式不正确");
				} else {
					ToastUtils.showToast(context, message[0]);
				}
			}
		}
		return flag;
	}
	
}
