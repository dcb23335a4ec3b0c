/*
 * Loads the image file named by the "path" intent extra, lets the user turn it in 90-degree steps,
 * and on confirm writes the rotated bitmap back over the same file and returns that path with
 * RESULT_OK. If the path is empty or the file is absent, a toast is shown and the rotate and
 * confirm buttons are never wired, leaving only back.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.utils.BitmapUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class ImageRotateActivity extends BaseActivity implements OnClickListener {

	private ImageView ivBmp;
	private String path = null;
	private Bitmap bmp = null;
	/**
	 * Net rotation in degrees, for example left, left, right gives -90.
	 */
	private int degree = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载视图布局
		setContentView(R.layout.activity_imagerotate);

		View topbar_back = findViewById(R.id.topbar_back);
		TextView textview_title = (TextView) findViewById(R.id.topbar_title);
		textview_title.setText("图片旋转");

		topbar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					finish();
			}
		});

		
		path = getIntent().getStringExtra("path");
		if(TextUtils.isEmpty(path)){
			ToastUtils.showToast(getApplicationContext(), "路径不存在");
		}else{
			File file = new File(path);
			if(!file.exists()){
				ToastUtils.showToast(getApplicationContext(), "文件不存在");
			}else{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// 解码失败时以更大的采样率重试
				while(true){
					try{
						bmp = BitmapFactory.decodeFile(path,options);
						break;
					} catch (Throwable e) {
						bmp = null;
						options.inSampleSize *= 2;
					}
				}
				Button btnLeft = (Button)findViewById(R.id.btnLeft);
				Button btnMid = (Button)findViewById(R.id.btnMid);
				Button btnRight = (Button)findViewById(R.id.btnRight);
				ivBmp = (ImageView) findViewById(R.id.ivBmp);
				ivBmp.setImageBitmap(bmp);
				
				btnLeft.setOnClickListener(this);
				btnMid.setOnClickListener(this);
				btnRight.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			// Each rotation replaces bmp with the result, so the shown image and the saved image
			// always match the latest turn.
			bmp = BitmapUtils.rotateBitmapByDegree(bmp, -90);
			ivBmp.setImageBitmap(bmp);
			degree -= 90;
			break;
		case R.id.btnMid:
			// 确认
			try {
				// Overwrites the source file in place; on an IOException the screen stays open so
				// the user can retry or go back.
				BitmapUtils.bitmapToFile(bmp, path);
				Intent data = new Intent();
				data.putExtra("path", path);
				setResult(RESULT_OK,data);
				this.finish();
			} catch (IOException e) {
				ToastUtils.showToast(getApplicationContext(), "图片保存失败");
				e.printStackTrace();
			}
			break;
		case R.id.btnRight:
			bmp = BitmapUtils.rotateBitmapByDegree(bmp, 90);
			ivBmp.setImageBitmap(bmp);
			degree += 90;
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only if it exists and has not already been recycled, since
		// decoding may have produced none.
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
		bmp = null;
	}
}
