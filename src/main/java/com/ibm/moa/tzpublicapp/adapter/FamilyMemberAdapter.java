/*
 * Lists family members, with each row showing the member's name and ID card number in the
 * listitem_addfamily layout.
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
import com.ibm.moa.tzpublicapp.module.FamilyMember;

import java.util.List;

/**
 * 
 * ClassName: FamilyMemberAdapter <br/>
 * Function: 家庭成员列表适配器. <br/>
 */
@Layout(R.layout.listitem_addfamily)
@ViewHold(FamilyMemberAdapter.ViewHolder.class)
public class FamilyMemberAdapter extends AbsHolderAdapter<FamilyMember> {

	public FamilyMemberAdapter(Context context, List<FamilyMember> dataList) {
		super(context, dataList);
	}

	/**
	 * 
	 * ClassName:ViewHolder <br/>
	 */
	public static class ViewHolder {
		/**
		 * Both ids come from ViewId, so findViews needs no name-based R.id lookup for these
		 * fields.
		 */
		@ViewId(R.id.tvName)
		public TextView tvName;
		@ViewId(R.id.tvIdCard)
		public TextView tvIdCard;
	}

	/**
	 * 
	 * getView:(显示成员姓名和证件号). <br/>
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param viewHolder
	 * @param data
	 */
	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, FamilyMember data) {
		// The cast relies on the ViewHold annotation having created this class; both texts are set
		// here because no holder field is marked for injection.
		ViewHolder vholder = (ViewHolder) viewHolder;
		vholder.tvName.setText(data.getName());
		vholder.tvIdCard.setText(data.getCardno());
	}
}
