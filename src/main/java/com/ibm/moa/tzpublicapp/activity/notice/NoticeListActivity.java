/*
 * Shows a paged list of notices and loads them from a server in pages of ten. A first page is
 * requested when the screen is built, again on each pull-to-refresh, and later pages are requested
 * when the user scrolls to or taps the list footer. Each request is built by getDoDataRefresh or
 * getDoDataMore and answered through action, which parses the reply into tempList and posts a
 * message to the handler. On the main thread, the handler moves the parsed notices into
 * documentList, which backs the adapter, and shows or hides the footer depending on whether pages
 * remain. pageNum and total, shared by these methods, decide when paging ends.
 */
package com.ibm.moa.tzpublicapp.activity.notice;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.Notice;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.PullToRefresh;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.ibm.moa.tzpublicapp.utils.ZProgressDialog;
import com.ibm.moa.tzpublicapp.view.NoticeListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 公告列表
 */
@SuppressWarnings("unchecked")
public class NoticeListActivity extends Activity implements HttpRequestListener,
		View.OnClickListener, OnItemClickListener,  PullToRefresh.UpdateHandle {
	private Button backIV;
	private PullToRefresh listLayout;
	private ListView listView;
	private NoticeListAdapter noticeListAdapter;
	private ZProgressDialog dialog;
	/**
	 * Rows shown by the adapter; a refresh replaces its contents and a load-more appends to it.
	 */
	private ArrayList<Notice> documentList;
	/**
	 * Holds the notices of the page just parsed; the handler copies them into documentList and
	 * then empties it.
	 */
	public ArrayList<Notice> tempList;
	
	/**
	 * Adapter position of the last row on screen, updated on every scroll and read when scrolling
	 * stops.
	 */
	private int lastVisibleIndex;
	
	private LinearLayout footer_view;
	private ProgressBar footer_probar;
	private TextView footer_text;
	private String noticeUrl=Constants.COMMON_URL;
	/**
	 * Stays empty until the first successful load; failed loads pass the previous value to
	 * endUpdate.
	 */
	private String refresh_time="";

	private final int pageSize=10;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int pageNum = 1;
	/**
	 * Notice count across all pages, taken from the reply's totalcount field.
	 */
	private int total=0;
	
	/**
	 * Created as a field, so it runs on the thread that builds the activity. 261 and 262 answer a
	 * refresh, 263 and 264 answer a load-more, and any message first closes the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			
			case 261:// 网络请求数据返回完毕
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if(map!=null){
					try {
					// If totalcount is missing or not a number, total keeps its previous value.
					total=Integer.valueOf((String)map.get("totalcount"));
					}catch (Exception e) {e.printStackTrace();}
					// A refresh result replaces the whole list rather than adding to it.
					documentList.clear();
					
					for (int i = 0; i < tempList.size(); i++) {
						documentList.add(tempList.get(i));
					}
					tempList.clear();
					if(noticeListAdapter==null){
						noticeListAdapter = new NoticeListAdapter(NoticeListActivity.this, documentList);
						listView.setAdapter(noticeListAdapter);
					}else{
						noticeListAdapter.notifyDataSetChanged();
					}
					
					 if(total==0){
						listLayout.setVisibility(View.GONE);
						findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
					}
					// Rounds up to a page count, e.g. total 23 gives s=2, t=3, so s=3; once
					// pageNum reaches 3 the footer is removed, otherwise it is added back if
					// absent.
					int s=total / pageSize;
					int t=total - s * pageSize;
					if(t>0){
						s++;
					}
					if(pageNum>=s){
						if(listView.getFooterViewsCount()>0){
							listView.removeFooterView(footer_view);
						}
					}else{
						if(listView.getFooterViewsCount()<1){
							listView.addFooterView(footer_view);
						}
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     "); 
					Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
					refresh_time = formatter.format(curDate);       
				}else{
					Toast.makeText(NoticeListActivity.this, "返回数据失败", Toast.LENGTH_SHORT)
					.show();
				}
				// Called whether or not data came back, so the pull-to-refresh header always
				// finishes.
				listLayout.endUpdate(refresh_time);
				break;
			case 262:// 网络请求数据失败
				// Checks the lists and adapter, since a refresh can fail before any adapter
				// exists.
				if(documentList!=null&&tempList!=null&&noticeListAdapter!=null){
					documentList.clear();
					tempList.clear();
					noticeListAdapter.notifyDataSetChanged();
				}
				listLayout.endUpdate(refresh_time);
				Toast.makeText(NoticeListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 263:// 加载更多数据完毕
				
				HashMap<String, Object> mapMore = ( HashMap<String, Object>) msg.obj;
				if(mapMore!=null){
					try {
						total=Integer.valueOf((String)mapMore.get("totalcount"));
					}catch (Exception e) {e.printStackTrace();}
					// Unlike a refresh, the new page is appended to the rows already shown.
					for (int i = 0; i < tempList.size(); i++) {
						documentList.add(tempList.get(i));
					}
					tempList.clear();
					
					if(noticeListAdapter==null){
						noticeListAdapter = new NoticeListAdapter(NoticeListActivity.this, documentList);
						listView.setAdapter(noticeListAdapter);
					}else{
						noticeListAdapter.notifyDataSetChanged();
					}
					if(total==0){
						listLayout.setVisibility(View.GONE);
						findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
					}
					int s=total / pageSize;
					int t=total - s * pageSize;
					if(t>0){
						s++;
					}
					if(pageNum>=s){
						if(listView.getFooterViewsCount()>0){
							listView.removeFooterView(footer_view);
						}
					}else{
						if(listView.getFooterViewsCount()<1){
							listView.addFooterView(footer_view);
						}
					}
				}else{
					Toast.makeText(NoticeListActivity.this, "返回数据失败:responsecode=0", Toast.LENGTH_SHORT).show();
				}
				// The footer is reset even when parsing returned null, so it can be tapped again.
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
				break;
			case 264:// 加载更多数据失败
				// The page that failed is asked for again by the next load.
				pageNum--;
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
				Toast.makeText(NoticeListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_list);
		initView();
	}

	private void initView() {
		listLayout = (PullToRefresh) findViewById(R.id.doc_list_layout);
		listLayout.setUpdateHandle(this);
		backIV = (Button) findViewById(R.id.btnTitleLeft);
		backIV.setVisibility(View.VISIBLE);

		backIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("公告");
		listView = (ListView) findViewById(R.id.doc_list);
		
		listView.setOnItemClickListener(this);
		
		footer_view = (LinearLayout) LinearLayout.inflate(this,
				R.layout.listview_footer_view, null);
		footer_probar = (ProgressBar) footer_view
				.findViewById(R.id.listview_footer_view_progressbar);
		footer_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_view_text);
		footer_view.setOnClickListener(this);
		// The footer starts attached so the first load-more is reachable; the handler removes it
		// once the last page is shown.
		listView.addFooterView(footer_view);
		listView.setOnItemClickListener(this);
		footer_view.setOnClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								// Loads more only when scrolling stops with the footer as the last
								// visible row and no load in progress. With 10 notices the footer
								// sits at position 10, so lastVisibleIndex must equal getCount()
								// of 10.
								if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
										&& lastVisibleIndex == noticeListAdapter
												.getCount()
										&& footer_view.isShown()
										&& !footer_probar.isShown()) {
									footer_probar.setVisibility(View.VISIBLE);
									footer_text.setText("获取数据...");
									getDoDataMore();
								}
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								lastVisibleIndex = firstVisibleItem
										+ visibleItemCount - 1;

							}
						});
		
		// Both lists must exist before the first request, because the parse writes into tempList.
		documentList = new ArrayList<Notice>();
		tempList = new ArrayList<Notice>();
		getDoDataRefresh();
		// The dialog is shown after the request is issued; whichever handler message arrives first
		// closes it.
		dialog = Utils.createProgressDialog(this, "加载中...");
		dialog.show();

	}

	/**
	 * Starts again from page 1; the last constructor argument, 1, matches the httpFlag case in
	 * action that posts 261 or 262.
	 */
	private void getDoDataRefresh() {
		pageNum=1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "list");
		map.put("appId", "oa");
		map.put("methodname", "list");
		map.put("userid", "admin");
		// The page number and size go inside the XML request body, not as separate parameters.
		map.put(
				"reqxml",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><node>"
						+ "<property name=\"userid\">admin</property>"
						+ "<property name=\"type\">inform</property>"
						+ "<property name=\"pageno\">" + pageNum + "</property>"
						+ "<property name=\"pagesize\">" + pageSize + "</property>"
						+ "<property name=\"moduleid\">oa-readpublic</property></node>");

		// 请求数据（1 = 刷新）
		new HttpManage(this, this, noticeUrl, map,
				1);
		
	}
	/**
	 * Moves to the next page before sending; if the load fails, message 264 moves it back. Flag 2
	 * routes the reply to 263 or 264.
	 */
	private void getDoDataMore() {
		pageNum+=1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "list");
		map.put("appId", "oa");
		map.put("methodname", "list");
		map.put("userid", "admin");
		map.put(
				"reqxml",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><node>"
						+ "<property name=\"userid\">admin</property>"
						+ "<property name=\"type\">inform</property>"
						+ "<property name=\"pageno\">" + pageNum + "</property>"
						+ "<property name=\"pagesize\">" + pageSize + "</property>"
						+ "<property name=\"moduleid\">oa-readpublic</property></node>");

		// 请求数据（2 = 加载更多）
		new HttpManage(this, this, noticeUrl, map,
				2);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when returning to this screen, e.g. after a notice is opened.
		if (noticeListAdapter != null) {
			noticeListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(NoticeListActivity.this,
				com.ibm.moa.tzpublicapp.activity.notice.NewInfoActivity.class);
		i.putExtra("newsid", documentList.get(position).newsid);
		// Records the opened notice's newsid in the application-wide checkedPosition collection,
		// adding each id only once.
		if (!TZPublicAppApplication.checkedPosition.contains(documentList.get(position).newsid)){
			TZPublicAppApplication.checkedPosition.add(documentList.get(position).newsid);
		}
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// The progress bar's visibility marks a load in progress, so a tap during a load does
		// nothing.
		if (v == footer_view && !footer_probar.isShown()) {
			footer_probar.setVisibility(View.VISIBLE);
			footer_text.setText("获取数据...");
			getDoDataMore();
		}
	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		// Turns each network result into a handler message, so the list and toasts change only on
		// the handler's thread.
		switch (actionCode) {
		// 连接服务器失败
		case 513: {
			Message moreMeg;
			switch (httpFlag) {
			case 1:
				moreMeg = handler.obtainMessage(262,
						getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
				
			case 2:
				moreMeg = handler.obtainMessage(264,
						getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
			default:
				;
			}
			break;
		}
			// 连接服务器成功
		case 514: {
			// The reply is only logged here; the httpFlag switch below still parses it, empty or
			// not.
			if (!TextUtils.isEmpty(resultStr)) {
				Log.d("##notice reqResult", resultStr);
			} else {
				// Parsing is still tried and reports its own error.
				Toast.makeText(this.getApplicationContext(), "服务器返回为空", Toast.LENGTH_SHORT)
						.show();
			}
			switch (httpFlag) {
			case 1: {
				Message moreMeg;
				try {
					moreMeg = handler.obtainMessage(261,
							ParserRequest.parseDealQuery(resultStr,tempList));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					moreMeg = handler.obtainMessage(262, e.getExceptionMessage());
					moreMeg.sendToTarget();
				}catch (Exception e){
					e.printStackTrace();
					moreMeg = handler.obtainMessage(262, getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				
				break;
			}
			
			case 2:
				Message moreMeg;
				try {
					// Same parse as a refresh, but 263 makes the handler append tempList instead
					// of replacing the list.
					moreMeg = handler.obtainMessage(263,ParserRequest.parseDealQuery(resultStr, tempList));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					moreMeg = handler.obtainMessage(264, e.getExceptionMessage());
					moreMeg.sendToTarget();
				}catch (Exception e){
					e.printStackTrace();
					moreMeg = handler.obtainMessage(264, getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				break;
			
			}
			break;
		}
		
		default:
		}
	}

	/**
	 * Called by PullToRefresh on a pull, and reloads from the first page.
	 */
	@Override
	public void onUpdate() {
		getDoDataRefresh();
	}

}
