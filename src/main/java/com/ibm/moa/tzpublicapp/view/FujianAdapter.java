package com.ibm.moa.tzpublicapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.FujianItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;

import java.util.ArrayList;

/**
 * Lists attachments by name with an icon chosen from the file extension, and reports request
 * failures to the given handler.
 */
public class FujianAdapter extends BaseAdapter implements HttpRequestListener {

    private ArrayList<FujianItem> fujianList;
    private LayoutInflater mInflater;
    private Context context;
    private boolean isModify;
    private String infoId;
    private Handler handler;
    private HttpManage httpManage;
    private ArrayList<FujianItem> mDeleteFJList = new ArrayList<FujianItem>();
    public static class FujianHolder {
		public TextView fujianName;
		public ImageView fujianDelete;
		public ImageView fujianIcon;
	}
    
    /**
     * The list is kept by reference, so callers must pass a non-null list and every attachment
     * needs a non-null name.
     */
    public FujianAdapter(Context context, ArrayList<FujianItem> fujianList,String infoId, boolean isModify, Handler handler) {
		this.context = context;
		this.fujianList = fujianList;
		this.mInflater = LayoutInflater.from(context);
		this.isModify = isModify;
		this.infoId = infoId;
		this.handler = handler;
	}
    
    /**更新附件列表内容
	 * @param fujianList
	 */
	public void updataChanged(ArrayList<FujianItem> fujianList){
		// Replaces the backing list by reference and redraws, so later changes to the passed list
		// show after the next notifyDataSetChanged().
		this.fujianList = fujianList;
		notifyDataSetChanged();
	}
    
	/**
	 * 更新是否可编辑
	 * @param isModify 
	 */
	public void updataIsEdit(boolean isModify){
		this.isModify = isModify;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fujianList.size();
	}

	@Override
	public Object getItem(int position) {
		return fujianList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FujianHolder holder;
		FujianItem fujian = fujianList.get(position);
		if (convertView == null) {
			holder = new FujianHolder();
			convertView = mInflater.inflate(R.layout.iteminfo_fujianitem, null);
			holder.fujianName = (TextView) convertView.findViewById(R.id.iteminfo_fujian_name);
			holder.fujianDelete = (ImageView) convertView.findViewById(R.id.iteminfo_fujian_delete);
			holder.fujianIcon = (ImageView) convertView.findViewById(R.id.iteminfo_fujian_icon);
			convertView.setTag(holder);
		} else {
		    holder = (FujianHolder) convertView.getTag();
		}
		holder.fujianName.setText(fujian.name);
		setFujianIcon(holder.fujianIcon,fujian.name);
		// The delete icon is hidden on every bind, whatever the isModify flag says.
		holder.fujianDelete.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * 根据文件名设置不同的文件类型icon
	 * @param fujianIcon
	 * @param fujianStr
	 */
	protected void setFujianIcon(ImageView fujianIcon,String fujianStr) {
		// The extension is the text after the last dot, lowercased: "Report.DOCX" gives "docx" and
		// the Word icon. A name with no dot, or ending in a dot, gets the generic icon.
		int lastIndex = fujianStr.lastIndexOf(".");
		if(lastIndex != -1 && lastIndex < fujianStr.length()) {
			String fileType = fujianStr.substring(lastIndex+1).toLowerCase();
			if("doc".equals(fileType) || "docx".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.w);
			} else if("xls".equals(fileType) || "xlsx".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.x);
			} else if("ppt".equals(fileType) || "pptx".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.ppt);
			} else if("pdf".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.pdf);
			} else if("txt".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.txt);
			} else if("rar".equals(fileType) || "zip".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.zip);
			} else if("jpg".equals(fileType) || "png".equals(fileType) || "gif".equals(fileType) || "jpeg".equals(fileType)) {
				fujianIcon.setImageResource(R.drawable.jpg);
			} else {
				fujianIcon.setImageResource(R.drawable.fujian_icon);
			}
		} else {
			fujianIcon.setImageResource(R.drawable.fujian_icon);
		}
		
	}

	@Override
	public void action(int actionCode, String json, int httpFlag) {
		Message moreMeg;
		switch (actionCode) {
		case EVENT_GET_DATA_FAIL:
			// 请求失败时提示网络错误
			if(httpFlag==1){
				moreMeg = handler.obtainMessage(6, context.getString(R.string.net_error));
	    		moreMeg.sendToTarget();
	    		return;
			}
			break;
		}
}

}
