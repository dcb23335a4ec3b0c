package com.ibm.moa.tzpublicapp.activity.companyquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.CompanyItem;

import java.util.ArrayList;

/**
 * 企业查询结果列表适配器
 */
public class CompanysListAdapter extends BaseAdapter {
	private ArrayList<CompanyItem> companyNamesList = null;
	private Context context = null;

	public CompanysListAdapter(Context context, ArrayList<CompanyItem> companyNamesList) {
		this.context = context;
		this.companyNamesList = companyNamesList;
	}

	/**
	 * 更新企业列表
	 */
	public void updateCompanyNamesList(ArrayList<CompanyItem> companyNamesList) {
		this.companyNamesList = companyNamesList;
	}

	@Override
	public int getCount() {
		return companyNamesList.size();
	}

	@Override
	public Object getItem(int position) {
		return companyNamesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.companyslistitem, null);
		}
		TextView companyname_tv = (TextView) convertView.findViewById(R.id.companyname_tv);
		companyname_tv.setText(companyNamesList.get(position).qymc);
		return convertView;
	}

}
