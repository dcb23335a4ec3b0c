/*
 * Shows the detail screen for one news item. onCreate sends a detail request for the "newsid"
 * intent extra. The action callback parses the reply and posts it to handler, which renders the
 * HTML in a new MyWebView and lists the attachments. Tapping an attachment sends a second request
 * whose parsed reply gives a file URL; that URL goes to DownLoadDBTask with the name saved in
 * downLoadAttachName. Both requests share the dialog field, and every handler branch dismisses and
 * clears it. The two requests are told apart only by the flag given to HttpManage: 1 for detail
 * and 4 for an attachment.
 */
package com.ibm.moa.tzpublicapp.activity.notice;

import com.ibm.moa.tzpublicapp.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.Attachment;
import com.ibm.moa.tzpublicapp.module.NewsInfo;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.DownLoadDBTask;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.ibm.moa.tzpublicapp.view.MyWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the HTTP result listener for both requests and as the click listener for the title back
 * button.
 */
public class NewInfoActivity extends Activity implements HttpRequestListener, View.OnClickListener {
	TextView attNumTV;
	Button backIV;
	private LinearLayout webviewContainer;
	private Dialog dialog;
    private MyWebView webView;
    private LinearLayout attContainer;
	private Button btnTitleLeft;
	/**
	 * Used only for the detail request; attachment requests go to TZPublicAppApplication.noticeUrl
	 * instead.
	 */
	private String noticeDetilUrl = Constants.COMMON_URL;
	/**
	 * Counts attachment rows added by setAttachmentView. It is never reset, so a second call would
	 * add to the earlier total.
	 */
	int attCount = 0;
	/**
	 * Set when an attachment row is tapped and read when the download reply arrives, so it always
	 * names the attachment tapped last.
	 */
	private String downLoadAttachName;
	private String tempAttchName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newinfo);
		TextView titleTV = (TextView)findViewById(R.id.tvTitle);
		titleTV.setText("详细信息");
		
		attNumTV = (TextView) findViewById(R.id.fujian_num);
		backIV = (Button)findViewById(R.id.btnTitleLeft);
		backIV.setOnClickListener(this);
		backIV.setVisibility(View.VISIBLE);
		
		webviewContainer = (LinearLayout)findViewById(R.id.webview_layout);
		attContainer = (LinearLayout)findViewById(R.id.att_layout);
		// Stays hidden until setView finds at least one attachment.
		attContainer.setVisibility(View.GONE);
		getNewsDetail();
	}

	/**
	 * The same news id goes both into the form field and into the XML body. A missing extra puts
	 * null in the map and the text "null" into the XML through string concatenation.
	 */
	private void getNewsDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "detail");
		map.put("appId", "oa");
		map.put("methodname", "detail");
		map.put("userid", "admin");
		map.put("invoke", "getNewsContent");
		map.put("newsId", getIntent().getStringExtra("newsid"));
		map.put("reqxml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<node><property name=\"userid\">admin</property>" +
				"<property name=\"newsid\">"+getIntent().getStringExtra("newsid")+"</property>" +
				"<property name=\"moduleid\">oa-readpublic</property></node>");
		// Flag 1 comes back as httpFlag in action, which sends the reply to parseNewsInfo.
		new HttpManage(this, this, noticeDetilUrl, map, 1);
		// Kept in the shared field so that whichever handler branch runs next can dismiss it.
		dialog = Utils.createProgressDialog(this, "加载中...");
		dialog.show();
	}
	
	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 /*server return data*/
			 case 259:
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				// msg.obj is whatever parseNewsInfo returned and may be null, in which case
				// setView does nothing.
				NewsInfo info = (NewsInfo)msg.obj;
				setView(info);
				break;
			case -4:
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(NewInfoActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 260:
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(NewInfoActivity.this, ""+(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			
			case 41:
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				@SuppressWarnings("unchecked")
				HashMap<String, String> fileDetailMap = (HashMap<String, String>)msg.obj;
				String attUrl = fileDetailMap.get("fileURL");
				// Returns instead of breaking; either way handleMessage ends, since nothing
				// follows the switch.
				if(attUrl==null){
					Toast.makeText(NewInfoActivity.this, "下载地址有误", Toast.LENGTH_LONG).show();
					return;
				}
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
				
					// Passes the URL together with the bare file name captured when the row was
					// tapped.
					new DownLoadDBTask(NewInfoActivity.this).execute(attUrl,downLoadAttachName);
					
				}else{
					Toast.makeText(NewInfoActivity.this, "请先插入SD卡", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		 }
	 };
	 
	private void setView(NewsInfo info) {
		if (info != null) {
			webView = new MyWebView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// Clears any earlier web view so that only the newly created one stays in the
			// container.
			webviewContainer.removeAllViews();
			webviewContainer.addView(webView,ll);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			// Concatenating with "" turns a null newscontent into the text "null" instead of
			// failing here.
			webView.loadDataWithBaseURL("about:blank", "" + info.newscontent, "text/html", "UTF-8",null);
			Log.d("dd", info.newscontent);
			
			if(info.attList!=null&&info.attList.size()>0){
				attContainer.setVisibility(View.VISIBLE);
				setAttachmentView(info.attList);
			}else{
				attContainer.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Skips null entries and entries whose is_folder is "true", so the count shown can be smaller
	 * than the list size. For example, three entries including one folder show "附件:共2个".
	 */
	protected void setAttachmentView(ArrayList<Attachment> attachList) {
		if(attachList!=null){
			for(int i=0;i<attachList.size();i++){
				final Attachment attachObj = attachList.get(i);
				if(attachObj!=null&&!"true".equals(attachObj.is_folder)){
					attCount++;
					View fileItem = Utils.getAttachItemView(NewInfoActivity.this,attachObj.title,attachObj.extend_str_1);
					fileItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("methodId", "download");
							map.put("appId", "oa");
							map.put("methodname", "download");
							map.put("userCode", "admin");
							map.put("filename", attachObj.title);
							map.put("fileid", attachObj.appendid);
							// Saved before the request goes out so the handler can pass it on to
							// DownLoadDBTask.
							downLoadAttachName = attachFileName(attachObj.title);
							map.put("reqxml", "<?xml version='1.0' encoding='utf-8'?>" +
									"<node><property name='userid'>admin</property>" +
									"<property name='fileId'>"+attachObj.appendid +"</property>" +
									"<property name='moduleid'>oa-readpublic</property></node>");
							
							// Flag 4 sends the reply to parseDetailFile, with failures going to
							// handler case -4.
							new HttpManage(NewInfoActivity.this, NewInfoActivity.this, TZPublicAppApplication.noticeUrl, map, 4);
							dialog = Utils.createProgressDialog(NewInfoActivity.this, "加载中...");
							dialog.show();
						}
					});
					attContainer.addView(fileItem);
				}
			}
			
			attNumTV.setText("附件:共"+attCount+"个");
		}
	}


	/**
	 * Keeps only the last path segment, so "docs/report.pdf" becomes "report.pdf". A null title
	 * stays null.
	 */
	private static String attachFileName(String title) {
		if (title == null) {
			return null;
		}
		return new File(title).getName();
	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Message moreMeg;
		switch (actionCode) {
		case 514:
			switch (httpFlag) {
			case 1:
				// An empty body is still parsed. The toast only reports it, and the parser decides
				// the outcome.
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("##"+"服务器返回notice详情", resultStr);
				} else {
					Toast.makeText(getApplicationContext(), "服务器返回为空", Toast.LENGTH_SHORT).show();
				}
				try {
					moreMeg = handler.obtainMessage(259, ParserRequest.parseNewsInfo(resultStr));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					moreMeg = handler.obtainMessage(260, e.getExceptionMessage());
					moreMeg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					moreMeg = handler.obtainMessage(260, getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				break;
//附件下载	
			case 4:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("##"+"附件详情", resultStr);
				} else {
					Toast.makeText(getApplicationContext(), "服务器返回为空", Toast.LENGTH_SHORT).show();
				}
				try {
					moreMeg = handler.obtainMessage(41, ParserRequest.parseDetailFile(resultStr));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					moreMeg = handler.obtainMessage(-4, e.getExceptionMessage());
					moreMeg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					moreMeg = handler.obtainMessage(-4, getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				break;	
				
				

			}
			break;
		case 513:
			switch (httpFlag) {
			case 1:
				moreMeg = handler.obtainMessage(260, getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
			case 4:
				moreMeg = handler.obtainMessage(-4, getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
			}
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other view falls
		// through.
		if(v==backIV){
			finish();
		}
		
	}

	

}
