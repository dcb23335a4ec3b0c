/*
 * Downloads a file over HTTP on a background thread, shows a horizontal progress dialog while
 * bytes arrive, and on success opens the saved file with the Android package MIME type.
 * onPreExecute builds the dialog, doInBackground streams the response into the disk cache
 * directory and reports the running byte count through publishProgress, and onPostExecute
 * dismisses the dialog and either shows a failure toast or starts the install intent. The cancel
 * flag links the dialog's Cancel button and back key to the copy loop: onCancelled sets it, closes
 * the streams and disconnects, and onPostExecute then skips the install. The finish listener is
 * told whenever the dialog is dismissed.
 */
package com.ibm.moa.tzpublicapp.netwrok;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class DownLoadApkTask extends AsyncTask<Object, Integer, File> {

	private Context context;
	private ProgressDialog mProgressDialog;
	/**
	 * Kept as fields rather than locals so onCancelled, running on the UI thread, can close them
	 * and unblock the background read.
	 */
	FileOutputStream fos;
	InputStream inStream;
	HttpURLConnection http;
	/**
	 * Set once by onCancelled and read by the copy loop and onPostExecute.
	 */
	boolean cancel = false;

	public DownLoadApkTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(Object... params) {
		// The first parameter must be the URL string; anything else fails this cast before the try
		// block, so the exception is not caught here.
		String uri = (String) params[0];
		// Running total of bytes written, sent to onProgressUpdate after every chunk.
		int downloadCount = 0;
		File f = null;
		try {
			// 获取下载的文件名
			String fileName = FileUtils.getFileNameByUrl(uri);
			// 创建URL
			URL url = new URL(uri);

			http = (HttpURLConnection) url.openConnection();

			http.setRequestMethod("GET");
			http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			http.setRequestProperty("Accept-Language", "zh-CN");
			http.setRequestProperty("Referer", url.toString());
			http.setRequestProperty("Charset", "UTF-8");
			http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			http.setRequestProperty("Connection", "Keep-Alive");

			// 响应200表示请求成功
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {

				int length = http.getContentLength();

				// A missing Content-Length gives -1, so the result stays null and onPostExecute
				// shows the failure toast; a non-200 response ends the same way.
				if (length <= 0) {
					f = null;
				} else {
					// The dialog's maximum is the byte length, so progress reads in bytes: a
					// 2048-byte body read in two 1024-byte chunks reports 1024, then 2048.
					mProgressDialog.setMax(length);
					// 获取文件流
					inStream = http.getInputStream();

					String contentEncodingStr = http.getContentEncoding();
					Log.i("lgs","contentEncodingStr=" + contentEncodingStr);
					// 判断是否为gzip压缩，不是的话则不用解压,直接保存即可
					File sdCardDir = FileUtils.getDiskCacheDir(context);
					// Creates the cache directory if it is missing; the return value is ignored,
					// and an existing directory simply returns false.
					sdCardDir.mkdirs();
					f = new File(sdCardDir, fileName);
					// A null Content-Encoding also takes this plain branch, because
					// equalsIgnoreCase(null) is false.
					if (!"gzip".equalsIgnoreCase(contentEncodingStr)) {
						int bytesRead = 0;
						byte[] buffer = new byte[1024];
						fos = new FileOutputStream(f);
						// The cancel flag is tested before each read, so a cancel stops the copy
						// within one 1024-byte chunk; if onCancelled has already closed inStream,
						// read throws and the catch block runs instead.
						while (!cancel && (bytesRead = inStream.read(buffer)) != -1) {
							fos.write(buffer, 0, bytesRead);
							downloadCount += bytesRead;
							publishProgress(downloadCount);
						}
						fos.close();
						inStream.close();

					} else {
						GZIPInputStream inputGzipInputStream = new GZIPInputStream(inStream);
						int bytesRead = 0;
						byte[] buffer = new byte[1024];

						fos = new FileOutputStream(f);
						// Here cancel is tested only once before the loop, so a cancel during the
						// gzip copy ends it when the closed stream makes read throw.
						if (!cancel) {
							while ((bytesRead = inputGzipInputStream.read(buffer)) != -1) {
								fos.write(buffer, 0, bytesRead);
								downloadCount += bytesRead;
								publishProgress(downloadCount);
							}
						}
						fos.close();
						inStream.close();
						inputGzipInputStream.close();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether a bad URL, an I/O error or a stream closed by a cancel, makes
			// the task return null.
			f = null;
			try {// 读写出错时关闭已打开的流
				if (fos != null) {
					fos.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return f;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread; values[0] is the cumulative byte count, not the size of the
		// latest chunk.
		mProgressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		// The back key reaches onKey for both its down and up events, and this.cancel(true) below
		// makes the framework call onCancelled once more, so every call after the first must
		// return here.
		if (cancel) {// 取消按钮、返回键的按下与抬起及任务结束都会来到这里，只处理一次
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			if (finishListener != null) {
				finishListener.onFinish();
			}
		}

		cancel = true;

		try {
			// If the user cancels before the stream opens, fos or inStream is still null, and the
			// resulting exception sends control to the catch, which still disconnects.
			fos.close();
			inStream.close();
			http.disconnect();
		} catch (Exception e) {
			if (http != null) {
				http.disconnect();
			}
			e.printStackTrace();
		}

		// Marks the task cancelled and interrupts the worker, so the framework calls onCancelled
		// instead of onPostExecute when doInBackground returns.
		this.cancel(true);
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// 创建弹出框
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// 弹出框标题
		mProgressDialog.setTitle("软件更新");

		// Returning false lets the dialog go on with its own back-key handling after the cancel
		// logic has run.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onCancelled();
				}
				return false;
			}
		});

		// 弹出框进度条的样式
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 为弹出框创建一个取消按钮 参数一次是 按钮内容 和点击事件监听器
		mProgressDialog.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancelled();
			}
		});
		// 显示弹出框
		mProgressDialog.show();

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(File result) {
		// Also reached after a download that returned null, so the listener fires on failure as
		// well as on success.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			if (finishListener != null) {
				finishListener.onFinish();
			}
		}

		// Stops the install intent from starting after the user has cancelled.
		if (cancel) {
			return;
		}

		if (null == result) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			Uri uri = Uri.fromFile(result);
			// This MIME type makes the system route the file to the package installer.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}

	}

	// 接口
	public interface OnFinishListener {
		public void onFinish();
	}

	/**
	 * May be null; every caller checks it before use.
	 */
	public OnFinishListener finishListener;

	public OnFinishListener getFinishListener() {
		return finishListener;
	}

	public void setFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

}
