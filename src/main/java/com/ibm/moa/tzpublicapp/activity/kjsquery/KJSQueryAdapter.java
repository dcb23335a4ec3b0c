/*
 * Supplies list rows of test results from a backing list that the adapter keeps by reference, so
 * the add methods change that same list and then call notifyDataSetChanged. getView reuses
 * recycled rows through a ViewHolder stored as each row's tag and fills four text fields from one
 * KJSResultInfo. It colours the whole row red when the result text equals the failing value, and
 * dark gray otherwise.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.KJSResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测结果展示适配器
 */
public class KJSQueryAdapter extends BaseAdapter {
	private ArrayList<KJSResultInfo> datas = null;
	private Context context = null;
	/**
	 * A single holder field is shared by all getView calls; it only holds the current row's
	 * holder, while each row keeps its own holder in its tag.
	 */
	private ViewHolder holder;
	public KJSQueryAdapter(Context context, ArrayList<KJSResultInfo> datas) {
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

	/**
	 * 刷新KJSResultInfo
	 * 
	 * @param temp
	 *            刷新后的KJSResultInfo集合
	 */
	public void addRefreshContract(List<KJSResultInfo> temp) {
		// Clearing before copying makes the given list replace every row; temp is then emptied, so
		// callers must not expect it to keep its contents.
		datas.clear();
		datas.addAll(temp);
		temp.clear();
		this.notifyDataSetChanged();
	}

	public void addMoreContract(List<KJSResultInfo> temp) {
		// Appends after the existing rows and, as in the refresh, empties the passed list
		// afterwards.
		datas.addAll(temp);
		temp.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.kjs_result_layout, null);
			holder = new ViewHolder();
			holder.jcxm_tv = (TextView) convertView.findViewById(R.id.jcxm_tv);
			holder.twh_tv = (TextView) convertView.findViewById(R.id.twh_tv);
			holder.jcjg_tv = (TextView) convertView.findViewById(R.id.jcjg_tv);
			holder.spmc_tv = (TextView) convertView.findViewById(R.id.spmc_tv);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.jcxm_tv.setText(datas.get(position).testProject);
		holder.twh_tv.setText(datas.get(position).boothNumber);
		// A colour is set in both branches because a recycled row may still carry red from an
		// earlier failing item.
		if(datas.get(position).testResult.equals("不合格"))
		{
			holder.jcxm_tv.setTextColor(context.getResources().getColor(R.color.red));
			holder.twh_tv.setTextColor(context.getResources().getColor(R.color.red));
			holder.jcjg_tv.setTextColor(context.getResources().getColor(R.color.red));
			holder.spmc_tv.setTextColor(context.getResources().getColor(R.color.red));
		}else
		{
			holder.jcxm_tv.setTextColor(context.getResources().getColor(R.color.drak_gray));
			holder.twh_tv.setTextColor(context.getResources().getColor(R.color.drak_gray));
			holder.jcjg_tv.setTextColor(context.getResources().getColor(R.color.drak_gray));
			holder.spmc_tv.setTextColor(context.getResources().getColor(R.color.drak_gray));
		}
		holder.jcjg_tv.setText(datas.get(position).testResult);
		holder.spmc_tv.setText(datas.get(position).shopName);
		 holder.spmc_tv.setSelected(true);
		 holder.jcxm_tv.setSelected(true);
		return convertView;
		
	}


	class ViewHolder {
		TextView jcxm_tv;
		TextView twh_tv;
		TextView jcjg_tv;
		TextView spmc_tv;
	}
	

}
