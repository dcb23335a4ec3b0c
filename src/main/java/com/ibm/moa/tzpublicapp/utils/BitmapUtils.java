/*
 * Prepares photos for upload. It copies a gallery pick into a file, shrinks images to at most 1280
 * px on the longer side as JPEG, and starts the system crop screen with the picture's own Uri as
 * output. It also rotates bitmaps. compress serves both the copy-beside and in-place variants, and
 * every JPEG write goes through bitmapToFile.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理工具类（相册、压缩、裁剪、旋转）
 */
public class BitmapUtils {
	/** 压缩后最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把相册返回的图片拷贝到 targetPath（已被占用时拷贝到其旁边的新文件），返回文件路径，失败返回 null
	 */
	public static String handleImageResult(Context context, Intent data, String targetPath) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		File target = new File(targetPath);
		// Writing the file would empty it before it was read, so a pick that already points at
		// targetPath is copied to a timestamp-prefixed file in the same folder.
		if (uri.getPath() != null && target.equals(new File(uri.getPath()))) {
			target = new File(target.getParent(), System.currentTimeMillis() + "_" + target.getName());
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(target);
			byte[] buff = new byte[8 * 1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			// The caller gets the path actually written, which may differ from targetPath.
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeIO(in);
			FileUtils.closeIO(out);
		}
	}

	/**
	 * 压缩照片到其旁边的新文件，返回新文件路径；无法压缩时返回原路径
	 */
	public static String compressImage(Context context, String path) {
		File src = new File(path);
		// For example, /a/b.jpg is compressed into /a/s_b.jpg, replacing any earlier file of that
		// name.
		String dest = new File(src.getParent(), "s_" + src.getName()).getAbsolutePath();
		return compress(path, dest) ? dest : path;
	}

	/**
	 * 原地压缩，供身份证识别上传
	 */
	public static void compressImageForOcr(Context context, String path) {
		// Writing in place works because compress decodes the whole source into memory before
		// bitmapToFile opens the same path for writing.
		compress(path, path);
	}

	private static boolean compress(String src, String dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Finds the largest power of two that keeps the longer side at or above MAX_SIDE. A 4000
		// px side gives 2, decoding about 2000 px, since 4 would drop it to 1000. If the bounds
		// could not be read, side is -1 and the loop never runs.
		while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(src, options);
		if (bmp == null) {
			return false;
		}
		// Completes the exact fit: a 2000×1500 decode gets scale 0.64 and becomes 1280×960; an
		// image already within 1280 px keeps its size.
		float scale = (float) MAX_SIDE / Math.max(bmp.getWidth(), bmp.getHeight());
		if (scale < 1) {
			bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
		}
		try {
			// Quality is 80 here, while the public bitmapToFile writes at 100.
			bitmapToFile(bmp, dest, 80);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void cropBitmap(Activity activity, Uri uri, int requestCode) {
		activity.startActivityForResult(cropIntent(uri), requestCode);
	}

	public static void cropBitmap(Fragment fragment, Uri uri, int requestCode) {
		fragment.startActivityForResult(cropIntent(uri), requestCode);
	}

	/**
	 * 系统裁剪，结果写回原文件
	 */
	private static Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 or 270 degrees, the new bitmap's width and height are swapped; filtering smooths
		// the rotated pixels.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	public static void bitmapToFile(Bitmap bitmap, String path) throws IOException {
		bitmapToFile(bitmap, path, 100);
	}

	private static void bitmapToFile(Bitmap bitmap, String path, int quality) throws IOException {
		// The stream is closed in finally even when compress or flush throws, and the IOException
		// still reaches the caller.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
