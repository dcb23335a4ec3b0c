/*
 * Fills one timeline row per ProcessItem with its time, status, reply and beComplaints texts. Like
 * the company list adapter, it names its row layout and holder class in annotations, and each of
 * the four @ViewId fields must match an id in layout_processitem.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.AbsHolderAdapter;
import com.ibm.moa.tzpublicapp.annotation.Layout;
import com.ibm.moa.tzpublicapp.annotation.ViewHold;
import com.ibm.moa.tzpublicapp.annotation.ViewId;
import com.ibm.moa.tzpublicapp.module.ProcessItem;

import java.util.ArrayList;

/**
 * 举报进展列表适配器（时间轴）；保留调用方列表的引用，调用方追加后只需 notifyDataSetChanged
 */
@Layout(R.layout.layout_processitem)
@ViewHold(ProcessAdapter.ViewHolder.class)
public class ProcessAdapter extends AbsHolderAdapter<ProcessItem> {

	public ProcessAdapter(Context context, ArrayList<ProcessItem> datas) {
		super(context, datas);
	}

	public static class ViewHolder {
		@ViewId(R.id.tv_time)
		public TextView tv_time;
		@ViewId(R.id.tv_status)
		public TextView tv_status;
		@ViewId(R.id.tv_reply)
		public TextView tv_reply;
		@ViewId(R.id.tv_becomplaints)
		public TextView tv_becomplaints;
	}

	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, ProcessItem item) {
		ViewHolder holder = (ViewHolder) viewHolder;
		// Fields are copied as they are; a null field shows as empty text, because TextView treats
		// null as an empty string.
		holder.tv_time.setText(item.time);
		holder.tv_status.setText(item.status);
		holder.tv_reply.setText(item.reply);
		holder.tv_becomplaints.setText(item.beComplaints);
	}
}
