/*
 * Reads a QR code from a camera photo. onCreate asks a camera app to save a picture as scan.jpg in
 * the external cache, and onActivityResult decodes that file with ZXing. On success it returns the
 * decoded text under "result", with "fromerweima" set to true. When nothing is found it shows a
 * toast. In every case the activity finishes.
 */
package com.ibm.moa.tzpublicapp.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ibm.moa.tzpublicapp.R;

import java.io.File;

/**
 * 二维码扫描：用相机拍照，再从照片中识别二维码
 */
public class MipcaActivityCapture extends Activity {

	private static final int TAKE_PICTURE = 1;

	private File picFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// The same file name is used each time, so each photo overwrites the previous one.
		picFile = new File(getExternalCacheDir(), "scan.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			String result = decode(BitmapFactory.decodeFile(picFile.getAbsolutePath()));
			if (result == null) {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			} else {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("result", result);
				resultIntent.putExtra("fromerweima", true);
				setResult(RESULT_OK, resultIntent);
			}
		}
		// Finishes even after a cancelled or unreadable photo; the caller then gets
		// RESULT_CANCELED with no data.
		finish();
	}

	/**
	 * 识别图片中的二维码，识别不到返回null
	 */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies the pixels row by row with stride width into the packed ARGB array that
		// RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			// Not-found, checksum and format errors from the reader all end up as null.
			return null;
		}
	}

}
