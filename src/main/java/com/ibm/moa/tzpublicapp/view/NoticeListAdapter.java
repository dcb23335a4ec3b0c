package com.ibm.moa.tzpublicapp.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件名：NoticeListAdapter.java 功能描述：通知列表适配器
 */
public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Notice> list;
	private ViewHolder holder;

	private boolean more;
	private List<String> selectList = new ArrayList<String>();
	
	
	
	/**
	 * One flag per row, 1 for marked and 0 for not. Its length matches the list only as of the
	 * last constructor, upHashSet() or clHashSet() call.
	 */
	private int [] hashSet;
	
	private ArrayList<Notice> documents;
	
	class ViewHolder {
		ImageView yuandian_iv;
		TextView box;
		TextView sender;
		TextView date;
		TextView title;
		LinearLayout layout;
		View sectetLayout;
		View flowtypeLayout;
		View basetypeLayout;
		View urgencyLayout;
		TextView sectet;// 密级1
		TextView flowtype;// 类型1
		TextView basetype;// 阅读范围1
		TextView urgency;// 紧急度1
	}

	public NoticeListAdapter(Context context, ArrayList<Notice> list) {
		this.context = context;
		// The list must be non-null, because the flag array is sized from it here.
		this.hashSet = new int [list.size()];
		this.list = list;
	}

	public void updateNoticeList(ArrayList<Notice> noticeList){
		// This swaps the list without resizing the flags or redrawing. The caller must refresh
		// both.
		this.list = noticeList;
	}
	
	public void upHashSet(){
		hashSet = new int [list.size()];
	}
	
	public void downHashSet(){
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public int[] getHashSet() {
		return hashSet;
	}

	public void setHashSet(int[] hashSet) {
		this.hashSet = hashSet;
	}
	
	public void clHashSet(){
		this.hashSet = new int [list.size()];
	}
	
	public void addIntsum(int ps){
		// ps must be below the flag array's length, or an ArrayIndexOutOfBoundsException is
		// thrown.
		hashSet[ps] = 1;
	}
	
	public void rmIntsum(int ps){
		hashSet[ps] = 0;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Notice getNotice(int position){
		return list.get(position);
	}
	
    // 显示checkbox
	public void showCheckBox(){
		// The flag applies to every row, and the redraw is needed for visible rows to show the
		// checkbox.
		this.more =true;

		this.notifyDataSetChanged();
		Log.d("单选", "显示");
	}
	
	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
	
	// 隐藏checkbox
	public void unShowCheckBox(){
		this.more = false;
		this.notifyDataSetChanged();
		Log.d("单选", "不显示");
	}
	
	public boolean getShowCheckBoxStatus(){
		return this.more;
	}

	public ArrayList<Notice> getSelectedItem(){			
		return documents;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.doc_list_item_3, null);
			holder = new ViewHolder();
			holder.yuandian_iv = (ImageView) convertView
					.findViewById(R.id.yuandian_iv);
			holder.box = (TextView) convertView
					.findViewById(R.id.checkbox_doc_list_item_3);
			holder.sender = (TextView) convertView
					.findViewById(R.id.doc_list_item_name_tv);
			holder.date = (TextView) convertView
					.findViewById(R.id.doc_list_item_date_tv);
			holder.title = (TextView) convertView
					.findViewById(R.id.doc_list_item_content_tv);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.doc_list_item_content_layout);

			holder.sectetLayout = (LinearLayout) convertView
					.findViewById(R.id.sectet_layout);
			holder.flowtypeLayout = (LinearLayout) convertView
					.findViewById(R.id.flowtype_layout);
			holder.basetypeLayout = (LinearLayout) convertView
					.findViewById(R.id.basetype_layout);
			holder.urgencyLayout = (LinearLayout) convertView
					.findViewById(R.id.urgency_layout);
			holder.sectet = (TextView) convertView.findViewById(R.id.sectet);
			holder.flowtype = (TextView) convertView
					.findViewById(R.id.flowtype);
			holder.basetype = (TextView) convertView
					.findViewById(R.id.basetype);
			holder.urgency = (TextView) convertView.findViewById(R.id.urgency);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag lets a click handler on the checkbox find its row.
		holder.box.setTag(position);
		// Rows alternate backgrounds, white for even positions and blue for odd. This is reset on
		// every bind because row views are reused.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.listitem_white_bg : R.drawable.listitem_blue_bg);
		// The sender is always blank, and this clears any text left from a reused view.
		holder.sender.setText("");
		
		// The dot is hidden for notices whose newsid is in the application's checkedPosition set.
		if (TZPublicAppApplication.checkedPosition.contains(list.get(position).newsid))
			holder.yuandian_iv.setVisibility(View.INVISIBLE);
		else
			holder.yuandian_iv.setVisibility(View.VISIBLE);
		holder.date.setText(list.get(position).newsdate);
		holder.title.setText(list.get(position).newstitle);
		// All four tag layouts are hidden for every row.
		holder.sectetLayout.setVisibility(View.GONE);
		holder.flowtypeLayout.setVisibility(View.GONE);
		holder.basetypeLayout.setVisibility(View.GONE);
		holder.urgencyLayout.setVisibility(View.GONE);

		
		if (more) {
			holder.box.setVisibility(View.VISIBLE);
		} else {
			holder.box.setVisibility(View.GONE);
		}

		return convertView;
	}

	public List<String> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<String> selectList) {
		this.selectList = selectList;
	}
}
