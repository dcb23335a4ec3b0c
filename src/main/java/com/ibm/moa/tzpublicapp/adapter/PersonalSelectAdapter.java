/*
 * Shows personal search results, one row per PersonApply with the person's name and a readable
 * application status, and shares the search-result layout with CompanySelectAdapter.
 */
package com.ibm.moa.tzpublicapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.annotation.Layout;
import com.ibm.moa.tzpublicapp.annotation.ViewHold;
import com.ibm.moa.tzpublicapp.annotation.ViewId;
import com.ibm.moa.tzpublicapp.module.PersonApply;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: PersonalSelectAdapter <br/>
 * Function: 个人搜索结果适配器. <br/>
 */
@Layout(R.layout.listitem_searchresult)
@ViewHold(PersonalSelectAdapter.ViewHolder.class)
public class PersonalSelectAdapter extends AbsHolderAdapter<PersonApply>{
	
	public PersonalSelectAdapter(Context context, List<PersonApply> dataList) {
		super(context, dataList);
	}
	
	public PersonalSelectAdapter(Context context) {
		super(context);
		// Replaces the base's list with a fresh empty one and refreshes, so results can be
		// supplied later through addData or setData.
		setData(new ArrayList<PersonApply>());
	}
	
	
	/**
	 * 
	 * ClassName:ViewHolder <br/>
	 */
	public static class ViewHolder {
		@ViewId(R.id.cname)
		public TextView cname;
		@ViewId(R.id.cstatus)
		public TextView cstatus;
	}
	
	/**
	 * 
	 * getView:(显示个人名称和申请状态). <br/>
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param viewHolder
	 * @param data
	 */
	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, PersonApply data) {
		ViewHolder vholder = (ViewHolder) viewHolder;
		vholder.cname.setText(data.getIndName());
		
		// Uses the same mapping as the company adapter: status 2 and 4 both show not agreed, 3
		// shows the company-name label, and null or unknown codes keep the in-progress default.
		String status = data.getResult();
		String str = "申请中";
		if ("0".equals(status)) {
			str = "申请中";
		} else if ("1".equals(status)) {
			str = "同意";
		} else if ("2".equals(status)) {
			str = "不同意";
		} else if ("3".equals(status)) {
			str = "企业名称不合格";
		} else if ("4".equals(status)) {
			str = "不同意";
		}
		vholder.cstatus.setText(str);
		
	}
}
