package com.ibm.moa.tzpublicapp.activity.complaint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.ProcessItem;

import java.util.ArrayList;

/**
 * 举报进展列表适配器（时间轴）
 */
public class ProcessAdapter extends BaseAdapter {
	private ArrayList<ProcessItem> datas = null;
	private Context context = null;

	/** 保留调用方列表的引用，调用方追加后只需 notifyDataSetChanged */
	public ProcessAdapter(Context context, ArrayList<ProcessItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_processitem, null);
		}
		ProcessItem item = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.time);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(item.status);
		((TextView) convertView.findViewById(R.id.tv_reply)).setText(item.reply);
		((TextView) convertView.findViewById(R.id.tv_becomplaints)).setText(item.beComplaints);
		return convertView;
	}
}
