/*
 * Runs a paged sample-inspection query screen with two modes: without a stored phone number the
 * user types a query number and taps query, and with one the first page loads at once for that
 * phone. Each request builds a parameter map and hands it to HttpManage with flag 1 (first page)
 * or 2 (next page), and the reply comes back through action. action parses the reply into tempList
 * and posts a message to mHandler, which copies rows into resultList, updates the adapter, and
 * shows or hides the footer. pageNo is shared by all four request methods and the handler, so any
 * failed next-page load must give its page back.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.KJSResultInfo;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.PullToRefresh;
import com.ibm.moa.tzpublicapp.utils.PullToRefresh.UpdateHandle;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShortCutQueryActivity extends Activity implements OnClickListener, HttpRequestListener, UpdateHandle {

	/**
	 * Cast from getApplication in onCreate; its static iphone field, empty or not, picks anonymous
	 * or logged-in requests throughout the screen.
	 */
	TZPublicAppApplication APP;
	private Button btnTitleLeft;
	private TextView tvTitle;
	private ListView result_lv;
	private KJSQueryAdapter adapter;
	public String urlPath = Constants.PUBAPP_URL;
	private EditText et_resultcard;
	private TextView tv_query;
	private Dialog dialog;
	private HttpManage httpManage;
	private LinearLayout ll_query,result_info;
	private PullToRefresh listLayout;
	private String refresh_time = "";
	private TextView nodataTV;

	/**
	 * Rows asked for per request, sent as the pagesize parameter.
	 */
	private final int pageSize = 10;
	

	/**
	 * pageNo is the last page requested, set to 1 by a first load and raised before each next-page
	 * request; pageCount and totalCount are parsed from each successful reply.
	 */
	private int pageNo = 1, pageCount, totalCount;

	private LinearLayout footer_view;
	private ProgressBar footer_probar;
	private TextView footer_text;
	/**
	 * Index of the last visible list row, including the footer, kept by onScroll for the idle
	 * check in onScrollStateChanged.
	 */
	private int lastVisibleIndex;

	/**
	 * Passed to the parser on every reply; the handler copies whatever it holds into resultList
	 * and then empties it, so it never carries rows between replies.
	 */
	private ArrayList<KJSResultInfo> tempList = new ArrayList<KJSResultInfo>();
	/**
	 * The list the adapter shows: it is cleared on a first-page result and only appended to on a
	 * next-page result.
	 */
	private ArrayList<KJSResultInfo> resultList = new ArrayList<KJSResultInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcutquery);
		APP=(TZPublicAppApplication)getApplication();
		initView();
	}


	private View view_line;
	private FrameLayout fl_dataslayout;
	private LinearLayout headed_view;

	private void initView() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		ll_query=(LinearLayout)findViewById(R.id.ll_query);

		listLayout = (PullToRefresh) findViewById(R.id.doc_list_layout);
		listLayout.setUpdateHandle(this);

		nodataTV = (TextView) findViewById(R.id.no_data_tv);
		result_info = (LinearLayout) findViewById(R.id.result_info);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("送检查询");
		
		result_lv = (ListView) findViewById(R.id.result_lv);

		// The footer is a tappable "more" row whose visible progress bar also marks a load in
		// flight, so the scroll and click paths both check it to avoid asking for the same page
		// twice.
		footer_view = (LinearLayout) View.inflate(this, R.layout.listview_footer_view, null);
		footer_view.setBackgroundColor(getResources().getColor(R.color.kjs_result_lightblue));
		footer_probar = (ProgressBar) footer_view.findViewById(R.id.listview_footer_view_progressbar);
		footer_text = (TextView) footer_view.findViewById(R.id.listview_footer_view_text);
		footer_view.setOnClickListener(this);
		result_lv.addFooterView(footer_view);

		result_lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter counts only data rows, so the footer sits at index getCount. With 10
				// rows, a first visible row of 3 and 8 visible rows, 3 + 8 - 1 = 10 equals the
				// count, which means the footer is on screen and the list has stopped at the
				// bottom.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && adapter != null && lastVisibleIndex == adapter.getCount()
						&& footer_view.isShown() && !footer_probar.isShown()) {

					footer_probar.setVisibility(View.VISIBLE);
					footer_text.setText("获取数据...");
					if ("".equals(TZPublicAppApplication.iphone)) {
						getDoDataMore();
					} else {
						getDoDataMoreWithLogin();
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		et_resultcard = (EditText) findViewById(R.id.et_resultcard);
		view_line =  findViewById(R.id.view_line);
		fl_dataslayout = (FrameLayout) findViewById(R.id.fl_dataslayout);
		tv_query = (TextView) findViewById(R.id.tv_query);
		// Anonymous users get the input box and query button; a logged-in user skips them and
		// loads straight away.
		if("".equals(TZPublicAppApplication.iphone)){
			ll_query.setVisibility(View.VISIBLE);
			tv_query.setOnClickListener(this);
		}else{
			getDataWithLogin();
		}

	}

	/**
	 * Starts a query from page 1 with the typed number (trimmed) and flag 1; the progress dialog
	 * it opens is closed by mHandler whether the reply succeeds or fails.
	 */
	private void getData() {

		pageNo = 1;
		dialog = Utils.createProgressDialog(this, "正在获取...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "scheduletestCard");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("resultCard", et_resultcard.getText().toString().trim());
		httpManage = new HttpManage(this, this, urlPath, map, 1);
	}

	/**
	 * Same first-page request as getData, but keyed by the stored phone number instead of the
	 * typed query number.
	 */
	private void getDataWithLogin() {
		pageNo = 1;
		dialog = Utils.createProgressDialog(this, "正在获取...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "scheduletestCard");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("iphone", TZPublicAppApplication.iphone);
		httpManage = new HttpManage(this, this, urlPath, map, 1);
	}

	/**
	 * Raises pageNo before sending flag 2; if the load fails, mHandler lowers it again so the next
	 * try asks for the same page.
	 */
	private void getDoDataMore() {
		pageNo++;
		dialog = Utils.createProgressDialog(this, "正在获取...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "scheduletestCard");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("resultCard", et_resultcard.getText().toString().trim());
		httpManage = new HttpManage(this, this, urlPath, map, 2);
	}

	private void getDoDataMoreWithLogin() {
		pageNo++;
		dialog = Utils.createProgressDialog(this, "正在获取...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "scheduletestCard");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("iphone", TZPublicAppApplication.iphone);
		httpManage = new HttpManage(this, this, urlPath, map, 2);
	}

	/**
	 * Created as a field of the activity, so its messages are handled on the thread that built the
	 * activity. what is the result kind (1 first page, 2 next page, 260 empty reply, 272 error
	 * text) and obj is the parsed map or a message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A failure carries its flag as arg1: a failed load more (2) gives its page back and
			// frees the footer; a failed query or refresh (1) closes the refresh header.
			if (msg.arg1 == 2) {
				pageNo--;
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
			} else if (msg.arg1 == 1) {
				listLayout.endUpdate(refresh_time);
			}
			switch (msg.what) {

			case 260:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 272:
				Toast.makeText(ShortCutQueryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				nodataTV.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				result_info.setVisibility(View.VISIBLE);
			    Map<String, Object> map = (Map<String, Object>) msg.obj;
				if(map!=null){
					// The map values are strings; a missing or non-numeric value here makes
					// parseInt throw on the handler thread.
					pageCount = Integer.parseInt((String) map.get("pageCount"));
					totalCount = Integer.parseInt((String) map.get("totalCount"));
					resultList.clear();
					for (int i = 0; i < tempList.size(); i++) {  
						
						resultList.add(tempList.get(i));  
					}
					if (adapter == null) {
						adapter = new KJSQueryAdapter(ShortCutQueryActivity.this, resultList);
						result_lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					tempList.clear();
					if (totalCount == 0) {
						listLayout.setVisibility(View.GONE);
						result_info.setVisibility(View.GONE);
						nodataTV.setVisibility(View.VISIBLE);
					}
										
					// Once the last page has arrived the footer is removed, and it is put back
					// otherwise. With pageCount 3, loading page 3 removes it and a later refresh
					// to page 1 adds it again.
					if (pageNo == pageCount) {
						if (result_lv.getFooterViewsCount() > 0) {
							result_lv.removeFooterView(footer_view);
						}
					} else {
						if (result_lv.getFooterViewsCount() < 1) {
							result_lv.addFooterView(footer_view);
						}
					}
					
					// The time stamp is taken only after a successful first-page result and is
					// shown by the refresh header when it closes; failures reuse the previous
					// value.
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss     ");
			        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间              
			        refresh_time = formatter.format(curDate);
					
				}else{
					Toast.makeText(ShortCutQueryActivity.this, "返回数据失败", Toast.LENGTH_SHORT).show();
				}
				// Closes the pull-to-refresh header on both success and a null map.
				listLayout.endUpdate(refresh_time);
				 break;
			case 2:
				nodataTV.setVisibility(View.GONE);
				// Rows are appended to resultList, not used to replace it, so earlier pages stay
				// in the list.
				Map<String, Object> moreMap = (Map<String, Object>) msg.obj;
				if (moreMap != null) {
					pageCount = Integer.parseInt((String) moreMap.get("pageCount"));
					totalCount = Integer.parseInt((String) moreMap.get("totalCount"));
					for (int i = 0; i < tempList.size(); i++) {  
						
						resultList.add(tempList.get(i));  
					}
					if (adapter == null) {
						adapter = new KJSQueryAdapter(ShortCutQueryActivity.this, resultList);
						result_lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					tempList.clear();
					if (totalCount == 0) {
						listLayout.setVisibility(View.GONE);
						result_info.setVisibility(View.GONE);
						nodataTV.setVisibility(View.VISIBLE);
					}
										
					if (pageNo == pageCount) {
						if (result_lv.getFooterViewsCount() > 0) {
							result_lv.removeFooterView(footer_view);
						}
					} else {
						if (result_lv.getFooterViewsCount() < 1) {
							result_lv.addFooterView(footer_view);
						}
					}
				} else {
					Toast.makeText(ShortCutQueryActivity.this, "返回数据失败", Toast.LENGTH_SHORT).show();
				}

				// The footer is reset here for the success path; the failure path resets it
				// through the arg1 == 2 branch at the top.
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");

			
				break;
			}
		}
	};



	@Override
	public void onUpdate() {
		if("".equals(TZPublicAppApplication.iphone)){
			getData();
			
		}else{
			getDataWithLogin();
		}

		
	}

	
	
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		// 514 means a reply arrived and 513 a network failure; every branch passes httpFlag as
		// arg1 on error messages so the handler can undo the matching request.
		switch (actionCode) {
		case 514:

			if (!TextUtils.isEmpty(resultStr)) {
				Log.d("##快检室快捷查询", resultStr);
				switch (httpFlag) {

				case 1:// 01 第一次加载
					try {
						Message message = mHandler.obtainMessage(1,ParserRequest.parseShortCutQueryResult(resultStr,tempList));
						message.sendToTarget();
					} catch (ProtocolException e) {

						// A ProtocolException shows its own message, while any other parse failure
						// shows the generic reply-error string.
						Message moreMeg = mHandler.obtainMessage(272, httpFlag, 0, e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(272, httpFlag, 0, getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				case 2:
					try {
						Message message = mHandler.obtainMessage(2,ParserRequest.parseShortCutQueryResult(resultStr,tempList));
						message.sendToTarget();
					} catch (ProtocolException e) {
						Message moreMeg = mHandler.obtainMessage(272, httpFlag, 0, e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(272, httpFlag, 0, getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				}
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(260, httpFlag, 0, "服务器返回为空"));
			}

			break;
		case 513:
			Message errorMeg = mHandler.obtainMessage(272, httpFlag, 0, getString(R.string.net_error));
			errorMeg.sendToTarget();
			break;

		}

	}

	@Override
	public void onClick(View v) {
		if(v==btnTitleLeft){
			finish();
		}else if (v == tv_query) {
			// An empty or blank query number is refused with a toast before any request or dialog
			// is started.
			if ("".equals(et_resultcard.getText().toString().trim())) {
				Toast.makeText(this, "请输入查询编号！", Toast.LENGTH_SHORT).show();
			} else {
				getData();
			}
		} else if (v == footer_view) {
			// Ignores taps while a next-page load is already running.
			if (footer_probar.isShown()) {
				return;
			}
			footer_probar.setVisibility(View.VISIBLE);
			footer_text.setText("获取数据...");
			if ("".equals(TZPublicAppApplication.iphone)) {
				getDoDataMore();
			} else {
				getDoDataMoreWithLogin();
			}

		}
	}

	
	
	

}
