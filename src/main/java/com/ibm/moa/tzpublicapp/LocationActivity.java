/*
 * Lets the user pick a place: it lists points of interest near a given position, narrows them by
 * the text typed in the box, and returns the tapped place's title. The caller passes geoLat,
 * geoLng and cityCode as intent extras, and may also pass a ready "locationList". Every search,
 * whether started at creation or by a keystroke, ends in onPoiSearched, which replaces
 * locationList and refreshes the adapter the ListView reads.
 */
package com.ibm.moa.tzpublicapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

/**
 * 选择位置：列出定位点周边的地点（可按关键字筛选），点选后把地点名称作为 title 返回
 */
public class LocationActivity extends Activity implements PoiSearch.OnPoiSearchListener {
	/**
	 * Either value may be null when the caller sends no coordinates; search then drops the
	 * distance bound.
	 */
	private Double geoLat;
	private Double geoLng;
	private EditText query_location;
	/**
	 * Shared by the adapter, the click handler and onPoiSearched; it is only ever cleared and
	 * refilled as a whole.
	 */
	private ArrayList<PoiItem> locationList = new ArrayList<PoiItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		((TextView) findViewById(R.id.tvTitle)).setText("选择位置");
		Button btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		geoLat = (Double) getIntent().getSerializableExtra("geoLat");
		geoLng = (Double) getIntent().getSerializableExtra("geoLng");

		ListView location_list = (ListView) findViewById(R.id.location_list);
		adapter = new BaseAdapter() {
			public int getCount() {
				return locationList.size();
			}

			public Object getItem(int position) {
				return locationList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(LocationActivity.this, R.layout.locationitem, null);
				}
				((TextView) convertView.findViewById(R.id.title)).setText(locationList.get(position).getTitle());
				((TextView) convertView.findViewById(R.id.address)).setText(locationList.get(position).getSnippet());
				return convertView;
			}
		};
		location_list.setAdapter(adapter);
		// Only the title goes back, as "title" with RESULT_OK; the back button in the title bar
		// finishes without setting a result.
		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("title", locationList.get(position).getTitle());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		query_location = (EditText) findViewById(R.id.query_location);
		query_location.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Every edit starts a fresh asynchronous search, and each callback replaces the whole
			// list, so the list shows whichever search answered last.
			public void afterTextChanged(Editable s) {
				search();
			}
		});
		// 调用方已搜好的地点直接显示，否则在定位点周边搜索
		ArrayList<PoiItem> list = getIntent().getParcelableArrayListExtra("locationList");
		if (list != null) {
			// Code 0 routes the caller's list through the normal display path; no search runs
			// until the user types.
			onPoiSearched(new PoiResult(list), 0);
		} else {
			search();
		}
	}

	/** 周边搜索：定位点 1000 米内，名称或地址含关键字 */
	private void search() {
		// The keyword is sent even when it is blank, together with the city code from the intent
		// and no category. Only page 1 of up to 20 results is requested, so at most 20 places are
		// listed.
		PoiSearch.Query query = new PoiSearch.Query(query_location.getText().toString().trim(), "", getIntent().getStringExtra("cityCode"));
		query.setPageSize(20);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(this, query);
		// Both coordinates are needed to limit results to a 1000 m radius around the point; with
		// either one missing, only the keyword and city limit the query.
		if (geoLat != null && geoLng != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(geoLat, geoLng), 1000));
		}
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		locationList.clear();
		locationList.addAll(result.getPois());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}
}
