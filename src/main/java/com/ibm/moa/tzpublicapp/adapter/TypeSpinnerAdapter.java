/*
 * Lists enterprise types for a selector, with the level field choosing which code column appears
 * before each type name.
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
import com.ibm.moa.tzpublicapp.module.EntType;

import java.util.List;

/**
 * 
 * ClassName: TypeSpinnerAdapter <br/>
 * Function: 类型选择器适配器. <br/>
 */
@Layout(R.layout.listitem_enttype)
@ViewHold(TypeSpinnerAdapter.ViewHolder.class)
public class TypeSpinnerAdapter extends AbsHolderAdapter<EntType>{

	/**
	 * Levels 0 to 3 pick the door, big, mid or small type code; the default is 0.
	 */
	private int level = 0;
	
	public TypeSpinnerAdapter(Context context, List<EntType> dataList) {
		super(context, dataList);
	}

	/**
	 * 
	 * ClassName:ViewHolder <br/>
	 */
	public static class ViewHolder {
		@ViewId(R.id.cname)
		public TextView cname;
	}

	/**
	 * 
	 * getView:(按当前层级显示类型编码和名称). <br/>
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param viewHolder
	 * @param t
	 */
	@Override
	public void getView(int position, View convertView, ViewGroup parent, Object viewHolder, EntType t) {
		ViewHolder vholder = (ViewHolder) viewHolder;
		StringBuffer sb = new StringBuffer();
		// Code and name are joined by three spaces: at level 1, a big type code A1 with name X
		// gives "A1   X". A level outside 0 to 3 leaves the row blank.
		if(level == 0){
			sb.append(t.getDoorType()).append("   ").append(t.getTypeName());
		}else if(level == 1){
			sb.append(t.getBigType()).append("   ").append(t.getTypeName());
		}else if(level == 2){
			sb.append(t.getMidType()).append("   ").append(t.getTypeName());
		}else if(level == 3){
			sb.append(t.getSmallType()).append("   ").append(t.getTypeName());
		}
		vholder.cname.setText(sb.toString());
		
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		// No refresh is triggered, so visible rows keep the old code column until the list is
		// notified or redrawn.
		this.level = level;
	}
}
