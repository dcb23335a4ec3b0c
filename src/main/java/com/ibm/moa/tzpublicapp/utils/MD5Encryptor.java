/*
 * Computes MD5 digests of byte arrays or strings; the string forms encode the text, then turn the
 * 16-byte digest into hex through StringUtils.byte2Hex. Any exception is printed and null is
 * returned.
 */
package com.ibm.moa.tzpublicapp.utils;

import java.security.MessageDigest;

/**
 * MD5加密算法工具类
 */
public class MD5Encryptor {
	 /**
	  * 用于对字节数组进行MD5加密的方法
	  * @param b 待加密的字节数组 
	  * @return 加密后的字节数组 
	  */
	 public static byte[] encrypt(byte[] b) {
		 byte[] result = null;
		 try {
			 //指定加密算法
			 MessageDigest md = MessageDigest.getInstance("md5");
			 //加密
			 md.update(b);
			 //返回加密结果
			 result = md.digest();
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}
	 
	 /**
	  * 对字符串内容通过UTF-8加密后的方法
	  * @param s 要加密的字符串内容
	  * @return 加密后并转换成十六进制的字符串
	  */
	 public static String encrypt(String s) {
		 String result = null;
		 try {
			 //转换成UTF-8格式的字节并加密
			 byte[] b = s.getBytes("UTF-8");
			 //返回加密后并转换成十六进制的字符串
			 result = StringUtils.byte2Hex(MD5Encryptor.encrypt(b));
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}

	public static String encrypt(String s, String charsetName)
	{
		String result = null;
		try
		{
			// An unknown charset name or a null s is caught here, leaving result null.
			byte[] b = s.getBytes(charsetName);
			result = StringUtils.byte2Hex(MD5Encryptor.encrypt(b));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
