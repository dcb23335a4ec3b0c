/*
 * Downloads one file over HTTP GET into TZPublicAppApplication.fileSaveDir and then opens it, with
 * a progress dialog shown meanwhile. onPreExecute shows the dialog on the UI thread.
 * doInBackground streams the response body into a file named by the second argument. onPostExecute
 * then dismisses the dialog and either opens the file or shows a failure toast. A null result
 * stands for every failure, whether from the status code or an exception.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.TZPublicAppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载附件到TZPublicAppApplication.fileSaveDir并打开
 */
public class DownLoadDBTask extends AsyncTask<String, Integer, File> {

	private Context context;
	private Dialog dialog;

	public DownLoadDBTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = Utils.createProgressDialog(context, "正在下载附件...");
		dialog.show();
	}

	/** params[0]: 下载地址, params[1]: 文件名 */
	@Override
	protected File doInBackground(String... params) {
		InputStream inStream = null;
		FileOutputStream fos = null;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(params[0]).openConnection();
			http.setRequestMethod("GET");
			// Any status other than 200 returns null before the folder or file is touched.
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File dir = new File(TZPublicAppApplication.fileSaveDir);
			// The mkdirs result is not checked; if the folder cannot be made, opening the output
			// stream throws and the task returns null.
			dir.mkdirs();
			File f = new File(dir, params[1]);
			inStream = http.getInputStream();
			fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtils.closeIO(fos);
			FileUtils.closeIO(inStream);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		dialog.dismiss();
		if (result == null) {
			Toast.makeText(context, "附件下载失败", Toast.LENGTH_SHORT).show();
		} else {
			Utils2.openFile(context, result.getAbsolutePath());
		}
	}
}
