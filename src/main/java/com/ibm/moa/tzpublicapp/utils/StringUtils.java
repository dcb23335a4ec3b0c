/*
 * Converts bytes to a hex string by delegating to Utils2.
 */
package com.ibm.moa.tzpublicapp.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static String byte2Hex(byte[] b) {
		return Utils2.byte2Hex(b);
	}
}
