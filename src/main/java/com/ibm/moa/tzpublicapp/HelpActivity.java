/*
 * Shows a swipeable gallery of the four help images. When the user taps the last image, it records
 * "isHelp" as true through ConfigManager and closes; taps on earlier images do nothing.
 */
package com.ibm.moa.tzpublicapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.utils.ConfigManager;

/**
 * 首次使用帮助：滑动浏览帮助图片，点最后一张进入
 */
public class HelpActivity extends Activity {
	private int[] helpImgs = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		Gallery helpGallery = (Gallery) findViewById(R.id.helpGallery);
		helpGallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return helpImgs.length;
			}

			public Object getItem(int position) {
				return helpImgs[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused as it is, so the root of galleryitem_help must be an
				// ImageView or this cast fails.
				ImageView img = (ImageView) (convertView != null ? convertView : getLayoutInflater().inflate(R.layout.galleryitem_help, parent, false));
				img.setImageResource(helpImgs[position]);
				return img;
			}
		});
		helpGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With four images this is position 3; adding or removing drawables in helpImgs
				// moves the trigger to the new last one.
				if (position == helpImgs.length - 1) {
					ConfigManager.setBoolean(HelpActivity.this, "isHelp", true);
					finish();
				}
			}
		});
	}
}
