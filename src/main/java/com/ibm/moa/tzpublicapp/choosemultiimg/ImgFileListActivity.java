/*
 * Scans external storage for image files, groups them by the folder that holds them, and lists
 * each folder with its name, image count and a cover thumbnail. Tapping a folder opens
 * ImgsActivity with that folder's paths and the caller's "size" limit. When ImgsActivity returns
 * result code 10, this activity passes the same data back and closes, so the caller gets the
 * chosen paths in one step. Util decodes thumbnails in the background and hands them to
 * resultImgCall.
 */
package com.ibm.moa.tzpublicapp.choosemultiimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 多图选择（一）：外部存储上含图片的文件夹列表，点文件夹进入 ImgsActivity 选图，结果（resultCode 10，files）转交调用方
 */
public class ImgFileListActivity extends Activity implements ImgCallBack {
	/**
	 * Keys are absolute folder paths in the order the scan found them; a folder gets an entry only
	 * when its first image is added, so every list here holds at least one path.
	 */
	private LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * A snapshot of the keys taken once after the scan, giving the adapter fixed positions.
	 */
	private ArrayList<String> folderNames;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		util = new Util(this);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The whole scan runs on this thread and finishes before the list is built.
		listImgs(Environment.getExternalStorageDirectory());
		folderNames = new ArrayList<String>(folders.keySet());

		ListView listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setAdapter(new BaseAdapter() {
			public int getCount() {
				return folderNames.size();
			}

			public Object getItem(int position) {
				return folderNames.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ImgFileListActivity.this, R.layout.imgfileadapter, null);
				}
				ArrayList<String> imgs = folders.get(folderNames.get(position));
				((TextView) convertView.findViewById(R.id.filename_textview)).setText(new File(folderNames.get(position)).getName());
				((TextView) convertView.findViewById(R.id.filecount_textview)).setText(imgs.size() + "张");
				// The folder's first image serves as its cover; it always exists, because no
				// folder is stored without an image.
				util.imgExcute((ImageView) convertView.findViewById(R.id.filephoto_imgview), ImgFileListActivity.this, imgs.get(0));
				return convertView;
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImgFileListActivity.this, ImgsActivity.class);
				intent.putStringArrayListExtra("files", folders.get(folderNames.get(position)));
				// Forwards the caller's limit; when the caller set none, 0 goes on, and
				// ImgsActivity then refuses every selection.
				intent.putExtra("size", getIntent().getIntExtra("size", 0));
				startActivityForResult(intent, 0);
			}
		});
	}

	/** 递归查找图片，按所在文件夹归组（跳过隐藏文件夹） */
	private void listImgs(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a folder it cannot read; returning here lets the scan carry
		// on with the rest.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			// Only folders whose names start with "." are skipped; a file with a leading dot and
			// an image extension is still listed. The name is lower-cased first, so ".JPG" also
			// matches.
			if (f.isDirectory() && !name.startsWith(".")) {
				listImgs(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				if (!folders.containsKey(dir.getAbsolutePath())) {
					folders.put(dir.getAbsolutePath(), new ArrayList<String>());
				}
				folders.get(dir.getAbsolutePath()).add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public void resultImgCall(ImageView img, Bitmap bitmap) {
		img.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of ImgsActivity, keeps this folder list
		// open for another choice.
		if (resultCode == 10) {
			setResult(10, data);
			finish();
		}
	}
}
