/*
 * Builds small row views by inflating a layout with no parent and filling its text views: a title
 * row, a key/value row, and an attachment row whose icon depends on the file extension. Both
 * shorter key/value helpers end in the layout-id overload, so any layout passed there must contain
 * views with ids tvTitle and tvContent.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

public class Utils {
	/**
	 * 消息框消息
	 */
	public static String[] messages;
	
	/**
	 * 创建进度条对话框
	 * @param context
	 * @param message
	 * @return
	 */
	public static ZProgressDialog createProgressDialog(Context context,String message) {
		return ZProgressDialog.createProgressDialog(context, message);
	}

	/**
	 * 创建一行的标题显示
	 * 
	 * @param key
	 * @return
	 */
	public static final View getTextViewTitleLine(Context context,String key) {
		// Inflating with a null parent means layout parameters on the layout's root are not
		// applied; the caller sets them when adding the view.
		View view = LayoutInflater.from(context).inflate(R.layout.item_singalline_title, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
		tvName.setText(key);
		return view;
	}
	
	/**
	 * 创建一行的字符串代码显示
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static final View getSignalTextViewLine(Context context,CharSequence key,
			CharSequence value) {
		return getTextViewLine(context, key, value);
	}
	
	public static final View getTextViewLine(Context context,CharSequence key,
			CharSequence value) {
		return getTextViewLine(context,R.layout.keyvalue_item,key,value);
	}
	
	/**
	 * Every key/value helper ends here; a layout lacking tvTitle or tvContent makes findViewById
	 * return null, so the setText calls throw.
	 */
	public static final View getTextViewLine(Context context,int rid,CharSequence key,
			CharSequence value) {
		View view = LayoutInflater.from(context).inflate(rid, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvValue = (TextView) view.findViewById(R.id.tvContent);
		tvName.setText(key);
		tvValue.setText(value);
		return view;
	}
	
	public static final View getAttachItemView(Context context,String mainTitle,String extend_str_1){
		View file_item = LayoutInflater.from(context).inflate(R.layout.attachment_item, null);
		TextView titleTV = (TextView)file_item.findViewById(R.id.file_title_tv);
		String titleStr = mainTitle;
		// A null or empty prefix leaves the title unchanged; otherwise it is bracketed in front,
		// e.g. prefix A and plan.pdf give (A)plan.pdf.
		if (extend_str_1!= null && !"".equals(extend_str_1)){
			titleStr = "("+extend_str_1 +")"+mainTitle;
		}
		titleTV.setText(titleStr);
		ImageView fileIcon = (ImageView)file_item.findViewById(R.id.file_icon);
		// The icon comes from mainTitle, not the prefixed text, so the bracketed part never
		// affects the extension match.
		setFujianIcon(fileIcon,mainTitle);
		return file_item;
	}
	
	/**
	 * 设置文件图标
	 * @param fujianIcon
	 * @param fujianStr
	 */
	public static void setFujianIcon(ImageView fujianIcon, String fujianStr) {
		String type = "";
		// The extension is the text after the last dot, lower-cased, so REPORT.DOCX matches docx;
		// a name ending in a dot gives an empty extension and the default icon.
		int mid = fujianStr.lastIndexOf(".");
		if (mid != -1 && mid < fujianStr.length()) {
			type = fujianStr.substring(mid + 1).toLowerCase();
			if ("doc".equals(type) || "docx".equals(type)) {
				fujianIcon.setImageResource(R.drawable.w);
			} else if ("xls".equals(type) || "xlsx".equals(type)) {
				fujianIcon.setImageResource(R.drawable.x);
			} else if ("ppt".equals(type) || "pptx".equals(type)) {
				fujianIcon.setImageResource(R.drawable.ppt);
			} else if ("pdf".equals(type)) {
				fujianIcon.setImageResource(R.drawable.pdf);
			} else if ("txt".equals(type)) {
				fujianIcon.setImageResource(R.drawable.txt);
			} else if ("rar".equals(type) || "zip".equals(type)) {
				fujianIcon.setImageResource(R.drawable.zip);
			} else if ("jpg".equals(type) || "png".equals(type) || "gif".equals(type)
					|| "jpeg".equals(type)) {
				fujianIcon.setImageResource(R.drawable.jpg);
			} else {
				fujianIcon.setImageResource(R.drawable.fujian_icon);
			}
		} else {
			// Names with no dot also get the default icon.
			fujianIcon.setImageResource(R.drawable.fujian_icon);
		}
	}
}
