/*
 * Turns an image file into a Base64 string for an OCR request.
 */
package com.ibm.moa.tzpublicapp.ocr;

import android.util.Base64;

import com.ibm.moa.tzpublicapp.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 识别用图片编码
 */
public class ImgUtils {

	/**
	 * 读取图片文件，返回其 Base64 编码；读取失败返回 null
	 */
	public static String bitmapToString(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is buffered in memory, read 8 KB at a time.
			byte[] buff = new byte[8 * 1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			// NO_WRAP leaves out line breaks, so the result is a single line that can travel as
			// one request value.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeIO(in);
		}
	}
}
