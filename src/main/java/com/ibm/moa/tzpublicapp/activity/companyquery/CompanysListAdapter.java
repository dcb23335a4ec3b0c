/*
 * Binds company search results to list rows, one CompanyItem per row, showing its qymc field. The
 * class annotations name the row layout and the holder class, and the holder's @ViewId field names
 * the TextView to fill.
 */
package com.ibm.moa.tzpublicapp.activity.companyquery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.AbsHolderAdapter;
import com.ibm.moa.tzpublicapp.annotation.Layout;
import com.ibm.moa.tzpublicapp.annotation.ViewHold;
import com.ibm.moa.tzpublicapp.annotation.ViewId;
import com.ibm.moa.tzpublicapp.module.CompanyItem;

import java.util.ArrayList;

/**
 * 企业查询结果列表适配器
 */
@Layout(R.layout.companyslistitem)
@ViewHold(CompanysListAdapter.ViewHolder.class)
public class CompanysListAdapter extends AbsHolderAdapter<CompanyItem> {

	public CompanysListAdapter(Context context, ArrayList<CompanyItem> companyNamesList) {
		super(context, companyNamesList);
	}

	/**
	 * 更新企业列表
	 */
	public void updateCompanyNamesList(ArrayList<CompanyItem> companyNamesList) {
		// Passes the new list straight to the base class's setData.
		setData(companyNamesList);
	}

	public static class ViewHolder {
		@ViewId(R.id.companyname_tv)
		public TextView companyname_tv;
	}

	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, CompanyItem item) {
		((ViewHolder) viewHolder).companyname_tv.setText(item.qymc);
	}
}
