/*
 * Opening screen that needs no password. On start it shows HelpActivity unless the "isHelp" config
 * flag is true, requests the scroll images, and waits for a tap on the login layout before
 * fetching the notice list. Both requests go through HttpManage with this activity as listener.
 * action parses each reply by httpFlag and posts to the handler, which closes the progress dialog
 * and opens MainActivity, with the news list after a successful parse and without it on failure.
 */
package com.ibm.moa.tzpublicapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.module.NewsItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.net.UIEvent;
import com.ibm.moa.tzpublicapp.utils.ConfigManager;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录页
 * 
 */
public class LoginNoPasswordActivity extends Activity implements HttpRequestListener{
	
	private LinearLayout layout_login;
	private HttpManage httpManage;
	private Dialog dialog;
	/**
	 * pageNum and pageSize go into the notice XML, so a tap asks for page 1 with 10 items.
	 */
	private final int pageSize = 10;
	private int pageNum = 1;
	private String noticeUrl = Constants.COMMON_URL;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case UIEvent.EVENT_GET_DATA_SUCCESS:// 带新闻数据跳转主页
				
				Intent intent1 = new Intent(LoginNoPasswordActivity.this,
						MainActivity.class);
				ArrayList<NewsItem> newsList = (ArrayList<NewsItem>) msg.obj;
				if (newsList != null && newsList.size() > 0) {
					intent1.putExtra("newsdata", newsList);
				}
				startActivity(intent1);
				LoginNoPasswordActivity.this.finish();
				break;
			// Failure still opens MainActivity, only without news, so the user is never stuck on
			// this screen.
			case UIEvent.EVENT_GET_DATA_FAILURE:// 失败时直接跳转主页
				
				Intent intent2 = new Intent(LoginNoPasswordActivity.this, MainActivity.class);
				startActivity(intent2);
				LoginNoPasswordActivity.this.finish();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginnopassword);
		// Defaults to false, so the help screen opens whenever the flag was never stored.
		boolean isHelp = ConfigManager.getBoolean(this, "isHelp",false);
		if (!isHelp) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		}
		// Images are requested at creation, before the tap, and fill the application's shared
		// collections for MainActivity.
		getImg();
		
		layout_login = (LinearLayout) findViewById(R.id.layout_login);
		layout_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				getNews();
			}
		});
	}
	
	private void getNews() {
		// Each tap sends a new request, but only one dialog is created while one is already
		// showing.
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在初始化...");
			dialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "list");
		map.put("appId", "oa");
		map.put("methodname", "list");
		// The request always uses the fixed userid "admin", both here and inside the XML.
		map.put("userid", "admin");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><node><property name=\"userid\">admin</property><property name=\"type\">inform</property>"
				+ "<property name=\"pageno\">"+pageNum+"</property><property name=\"pagesize\">"+pageSize+"</property><property name=\"moduleid\">oa-readpublic</property></node>";
		map.put("reqxml", xml);
		httpManage = new HttpManage(this, this, noticeUrl, map,
				1);
	}

	private void getImg() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageno", "1");
		map.put("pagesize", "4");
		map.put("invoke", "getImg");
		httpManage = new HttpManage(this, this, TZPublicAppApplication.urls, map, 2);
	}


	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		switch (actionCode) {
		case HttpRequestListener.EVENT_GET_DATA_FAIL:
			// A failed image request is ignored, so the user can still tap to go on.
			if (httpFlag == 1) {// 只有点击进入后的新闻请求失败才直接跳转主页
				handler.sendEmptyMessage(UIEvent.EVENT_GET_DATA_FAILURE);
			}
			break;
		case HttpRequestListener.EVENT_GET_DATA_SUCCESS:
			// An empty body closes the dialog and shows a toast but does not navigate, so the user
			// can tap again.
			if (TextUtils.isEmpty(resultStr)) {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;
				Toast.makeText(getApplicationContext(), "初始化失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (httpFlag == 1)// 新闻
				try {
					Log.d("#滚动新闻", resultStr);
					Message msg = handler.obtainMessage(UIEvent.EVENT_GET_DATA_SUCCESS,
							ParserRequest.parseNews(resultStr));
					msg.sendToTarget();
				} catch (ProtocolException e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							e.getExceptionMessage()));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}
			else if (httpFlag == 2) {
				try {
					Log.d("#获取滚动图片", resultStr);
					ParserRequest.parseMainInfo(resultStr,
							TZPublicAppApplication.myBitmaps, TZPublicAppApplication.scrollImgTitles);
				} catch (ProtocolException e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							e.getExceptionMessage()));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}

			}
			break;
		}
	}
}
