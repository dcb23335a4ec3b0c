/*
 * Formats the current moment with a caller-given pattern, using the device's default locale and
 * time zone.
 */
package com.ibm.moa.tzpublicapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 按格式返回当前时间，如 "yyyy_MM_dd_HH_mm_ss"
	 */
	public static String getStringDateTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
