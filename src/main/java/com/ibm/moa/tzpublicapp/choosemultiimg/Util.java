/*
 * Loads a shrunken copy of an image file in an AsyncTask and hands it, together with the target
 * ImageView, to an ImgCallBack on the UI thread.
 */
package com.ibm.moa.tzpublicapp.choosemultiimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.utils.Utils2;

/**
 * 后台加载缩略图
 */
public class Util {
	private int size;	// 缩略图边长(px)

	public Util(Context context) {
		size = Utils2.dp2px(context, 100);
	}

	/** 后台解码缩小的图片，在主线程回调 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample factor is known before
				// any pixels are allocated.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				// The shorter side divided by the target: with size 300, a 3000×4000 photo gives
				// 10. If the bounds could not be read, both sides are -1, the quotient is 0 and
				// the factor falls back to 1.
				opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / size);
				opts.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(path, opts);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				callBack.resultImgCall(imageView, bitmap);
			}
		}.execute();
	}
}
