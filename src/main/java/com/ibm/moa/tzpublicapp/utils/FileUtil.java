/*
 * Makes an empty, uniquely named .jpg under TZPublic/img on external storage for a camera to write
 * into. createTempFile picks the unique name.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 在SD卡上新建一个唯一命名的图片文件，供拍照使用
	 */
	public static File createTmpImageFile() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "TZPublic/img");
		dir.mkdirs();
		return File.createTempFile("IMG_", ".jpg", dir);
	}
}
