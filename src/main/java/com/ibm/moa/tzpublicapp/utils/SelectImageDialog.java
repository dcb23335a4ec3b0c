/*
 * Shows a two-item dialog for adding photos, with a cap of five in all. createDialog records how
 * many images the caller already holds and then shows the dialog. Item 0 starts the camera, which
 * writes to a new temp file whose path getImgFilePath returns. Item 1 opens ImgFileListActivity
 * with the remaining allowance. The caller's result handler should check the request code with
 * isSelectImage, and read the camera path from this same instance.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.choosemultiimg.ImgFileListActivity;

import java.io.File;
import java.io.IOException;

/**
 * 类名：SelectImageDialog 说明：选择对话框
 */
public class SelectImageDialog implements View.OnClickListener {
	private final Activity activity;
	private AlertDialog selectImage;
	/**
	 * These are the request codes passed to startActivityForResult, and isSelectImage tests
	 * results against them.
	 */
	private static final int Camera = 200;
	private static final int File = 201;
	private static final int REQUEST_FILE = 93;
	private final String title = "选择图片";
	private final CharSequence[] options = { "相机", "图片选择" };
	/**
	 * The caller sets this through createDialog before each show, and the item listener compares
	 * it with 5 at click time.
	 */
	private int imgListSize;
	private String filePath;

	public SelectImageDialog(Activity activity) {
		this.activity = activity;
	}

	/** 说明：动作事件 */
	private DialogInterface.OnClickListener itemClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				if (imgListSize == 5) {
					MyUtils.showToast(activity, "你最多只能上传" + 5
							+ "张照片,可从'文件选择'更多文件");
				} else {
					tackPictrue(Camera);
					System.out.println("filePath----->" + filePath);
				}
				break;
			case 1:
				if (imgListSize == 5) {
					MyUtils.showToast(activity, "你最多只能上传" + 5
							+ "张照片,可从'文件选择'更多文件");
				} else {
					// The remaining slots, for example 2 when 3 images exist, are sent as the
					// "size" extra.
					int size = 5 - imgListSize;
					chooseImg(File, size);
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 说明：选择图片
	 */
	private void chooseImg(int requestCode, int imgSize) {
		Intent intent = new Intent();
		intent.putExtra("size", imgSize);
		intent.setClass(activity, ImgFileListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/** 说明:拍照上传最多5个  */
	Uri uri; 
    File out = null; 
	private void tackPictrue(int requestCode) { 
		// Without mounted storage, no temp file is made and the camera is not started.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			MyUtils.showToast(activity, R.string.msg_has_sdcard);
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			File out = FileUtil.createTmpImageFile();

			// The path is kept for the result handler, because EXTRA_OUTPUT makes the camera write
			// to this file.
			filePath = out.getAbsolutePath();
			System.out.println("filePath----->" + filePath);

			Uri uri = Uri.fromFile(out);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			activity.startActivityForResult(intent, requestCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 拿到创建照片的路径
	public String getImgFilePath() {
		return filePath;
	}

	/**
	 * 说明：动作提示
	 */
	public void createDialog(int imgListSize) {
		this.imgListSize = imgListSize;
		// The dialog is built once and reused; later calls only update imgListSize.
		if (selectImage == null) {
			selectImage = new AlertDialog.Builder(activity).setTitle(title)
					.setItems(options, itemClick)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
		}
		selectImage.show();
	}

	@Override
    public void onClick(View view) {
	}
	
	public boolean isSelectImage(int requestCode){
		boolean isSelect = false; 
		// Returns true for both camera and picker results; REQUEST_FILE is not included.
		if(requestCode == SelectImageDialog.Camera || requestCode == SelectImageDialog.File){
			isSelect = true;
		}
		return isSelect;
	}
	
}
