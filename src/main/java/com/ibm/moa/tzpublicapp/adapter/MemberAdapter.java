/*
 * Lists shareholding members, with each row showing name, amount and share in the
 * listitem_addmember layout, the same layout MemberSelectAdapter uses.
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
import com.ibm.moa.tzpublicapp.module.Member;

import java.util.List;

/**
 * 
 * ClassName: MemberAdapter <br/>
 * Function: (持股主体列表适配器). <br/>
 */
@Layout(R.layout.listitem_addmember)
@ViewHold(MemberAdapter.ViewHolder.class)
public class MemberAdapter extends AbsHolderAdapter<Member> {

	public MemberAdapter(Context context, List<Member> dataList) {
		super(context, dataList);
	}

	/**
	 * 
	 * ClassName:ViewHolder <br/>
	 */
	public static class ViewHolder {
		/**
		 * Three TextViews are bound by ViewId; none is marked for automatic injection.
		 */
		@ViewId(R.id.tvName)
		public TextView tvName;
		@ViewId(R.id.tvCash)
		public TextView tvCash;
		@ViewId(R.id.tvPercent)
		public TextView tvPercent;
	}

	/**
	 * 
	 * getView:(显示成员姓名、金额和占比). <br/>
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param viewHolder
	 * @param data
	 */
	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, Member data) {
		ViewHolder vholder = (ViewHolder) viewHolder;
		vholder.tvName.setText(data.getUserName());
		// Every field is rewritten on each call because a recycled row still holds the previous
		// member's text.
		vholder.tvCash.setText(data.getAmount());
		vholder.tvPercent.setText(data.getShare());
	}
}
