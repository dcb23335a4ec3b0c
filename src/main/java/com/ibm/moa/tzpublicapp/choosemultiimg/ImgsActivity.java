/*
 * Shows one folder's images in a grid with a checkbox each, keeping the chosen paths in selected,
 * up to "size" of them. Each tap toggles a path and updates the count on the confirm button.
 * Confirm returns selected as "files" with result code 10, which ImgFileListActivity forwards to
 * its caller.
 */
package com.ibm.moa.tzpublicapp.choosemultiimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;

import java.util.ArrayList;

/**
 * 多图选择（二）：一个文件夹的图片，最多勾选 size 张，确定后以 resultCode 10 返回 files（绝对路径）
 */
public class ImgsActivity extends Activity implements ImgCallBack {
	private ArrayList<String> files;
	/**
	 * Paths in the order they were tapped; it never holds duplicates, because tapping a chosen
	 * path removes it.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * With the default of 0, every new selection is refused.
	 */
	private int size;
	private Button button3;
	private BaseAdapter adapter;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		util = new Util(this);
		files = getIntent().getStringArrayListExtra("files");
		size = getIntent().getIntExtra("size", 0);
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// An empty list comes back if nothing was chosen.
				data.putStringArrayListExtra("files", selected);
				setResult(10, data);
				finish();
			}
		});
		GridView gridView1 = (GridView) findViewById(R.id.gridView1);
		adapter = new BaseAdapter() {
			public int getCount() {
				return files.size();
			}

			public Object getItem(int position) {
				return files.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ImgsActivity.this, R.layout.imgsitem, null);
				}
				// The thumbnail and the checkbox are both rebound on every call, since a recycled
				// cell would otherwise keep another image's picture and tick.
				util.imgExcute((ImageView) convertView.findViewById(R.id.imageView1), ImgsActivity.this, files.get(position));
				((CheckBox) convertView.findViewById(R.id.checkBox1)).setChecked(selected.contains(files.get(position)));
				return convertView;
			}
		};
		gridView1.setAdapter(adapter);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With size 3 and three paths chosen, a fourth tap shows the toast and leaves
				// selected unchanged, while tapping a chosen image still frees a slot.
				if (selected.contains(files.get(position))) {
					selected.remove(files.get(position));
				} else if (selected.size() >= size) {
					Toast.makeText(ImgsActivity.this, "最多只能选择" + size + "张", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(files.get(position));
				}
				button3.setText("确定(" + selected.size() + "/" + size + ")");
				// Redrawing the cells is what updates the checkboxes; the click itself never
				// touches them.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void resultImgCall(ImageView img, Bitmap bitmap) {
		img.setImageBitmap(bitmap);
	}
}
