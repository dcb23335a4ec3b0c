/*
 * Shows the same member rows as MemberAdapter and also highlights one selected row.
 * setSelectPosition records the chosen position and refreshes the list. Each getView call then
 * paints the row with the title bar colour when its position matches, and transparent otherwise.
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
 * ClassName: MemberSelectAdapter <br/>
 * Function: (持股主体列表适配器). <br/>
 */
@Layout(R.layout.listitem_addmember)
@ViewHold(MemberSelectAdapter.ViewHolder.class)
public class MemberSelectAdapter extends AbsHolderAdapter<Member> {
	
	/**
	 * -1 means nothing is selected, since list positions start at 0.
	 */
	private int selPosition = -1;
	
	public MemberSelectAdapter(Context context, List<Member> dataList) {
		super(context, dataList);
	}

	/**
	 * 
	 * ClassName:ViewHolder <br/>
	 */
	public static class ViewHolder {
		@ViewId(R.id.tvName)
		public TextView tvName;
		@ViewId(R.id.tvCash)
		public TextView tvCash;
		@ViewId(R.id.tvPercent)
		public TextView tvPercent;
	}

	/**
	 * 
	 * getView:(显示成员信息并高亮选中项). <br/>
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
		vholder.tvCash.setText(data.getAmount());
		vholder.tvPercent.setText(data.getShare());
		
		if(position == selPosition){
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.titlebar_bgcolor));
		}else{
			convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
	}
	
	public void setSelectPosition(int position){
		this.selPosition = position;
		// The refresh redraws every visible row, so the old highlight is cleared and the new one
		// is drawn.
		this.notifyDataSetChanged();
	}
	
	public int getSelectPosition(){
		return this.selPosition;
	}
}
