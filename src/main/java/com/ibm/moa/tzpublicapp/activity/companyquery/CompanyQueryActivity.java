/*
 * Searches companies by keyword and shows the results in a paged list. A search key, a pull-down
 * refresh, a footer tap or a scroll to the bottom builds a request map and hands it to HttpManage,
 * with flag 1 for a first page or flag 2 for the next page. Replies arrive in action, which parses
 * 514 results and turns results and failures into Handler messages. handleMessage then replaces or
 * extends companyNamesList, adjusts the footer and ends the refresh. pageNo and pageCount are
 * shared by the request and reply sides, and the footer that asks for more stays only while pageNo
 * is below pageCount.
 */
package com.ibm.moa.tzpublicapp.activity.companyquery;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.CompanyItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.PullToRefresh;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.ibm.moa.tzpublicapp.zxing.MipcaActivityCapture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 在线查询---企业查询
 */
public class CompanyQueryActivity extends Activity implements AdapterView.OnItemClickListener,HttpRequestListener,View.OnClickListener,PullToRefresh.UpdateHandle {

	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	private HttpManage httpManage;
	/**
	 * Progress dialog created by each query; handleMessage dismisses it and sets it to null on
	 * every message, so each new query creates a fresh one.
	 */
	private Dialog dialog;
	
	private Button btnTitleLeft;
	private Button rightBT;
	private TextView tvTitle;
	
	private LinearLayout footer_view;
	private ProgressBar footer_probar;
	private TextView footer_text;
	
	private EditText search_et;
	private PullToRefresh listLayout;
	private ListView querydataListView;
	
	private CompanysListAdapter companysListAdapter;
	
	private TextView receive_no_data_tv;
	
	/**
	 * Adapter position of the last visible row, updated on every scroll and read when scrolling
	 * stops to detect that the footer is on screen.
	 */
	private int lastVisibleIndex;
	
	private String urlPath = Constants.SERVER + "/TZProjectTest/pubappClient/index.do";
	
	/**
	 * Text handed to listLayout.endUpdate; it is set only after a successful first-page reply, so
	 * a failed refresh shows the previous time, or an empty string before any success.
	 */
	private String refresh_time = "";
	/**
	 * Total pages reported by the last parsed reply; compared with pageNo to decide whether the
	 * footer stays.
	 */
	private int pageCount = 0;
	private final int pageSize = 10;
	/**
	 * Page of the last request, counted from 1; QueryCompany resets it to 1, QueryMoreCompany
	 * increments it before sending, and message 12 decrements it.
	 */
	private int pageNo = 1;
	/**
	 * Rows the adapter shows and onItemClick indexes; tempList only carries each parsed page until
	 * its rows are copied in here.
	 */
	private ArrayList<CompanyItem> companyNamesList = new ArrayList<CompanyItem>();
	private ArrayList<CompanyItem> tempList = new ArrayList<CompanyItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyquery);
		initView();
		initOnClickListener();
	}
	
	private void initView(){
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		rightBT = (Button) findViewById(R.id.btnTitleRight);
		rightBT.setVisibility(View.VISIBLE);
		rightBT.setBackgroundResource(R.drawable.icon_erweima);
		rightBT.setOnClickListener(this);
		
		tvTitle.setText("企业查询");
		
		search_et = (EditText)findViewById(R.id.search_et);
		
		receive_no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		
		listLayout = (PullToRefresh) findViewById(R.id.company_list_layout);
		listLayout.setUpdateHandle(this);
		
		querydataListView = (ListView) findViewById(R.id.company_list);
		
		// The footer is attached before any adapter is set; handleMessage later removes or re-adds
		// it depending on the pages left.
		footer_view = (LinearLayout) View.inflate(this, R.layout.com_listview_footer_view, null);
		footer_probar = (ProgressBar) footer_view.findViewById(R.id.listview_footer_view_progressbar);
		footer_text = (TextView) footer_view.findViewById(R.id.listview_footer_view_text);
		
		querydataListView.addFooterView(footer_view);
		
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isHandled = false;
				// Both the soft keyboard's search action and Enter (reported as IME_NULL) start a
				// query; any other action returns false so the view handles it.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A hardware Enter comes here on key down and again on key up; only key down queries.
					if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before querying so it does not cover the results or
					// the progress dialog.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					//查询
					QueryCompany();
					isHandled = true;
				}
				return isHandled;
			}
		});
		
	}
	
	/**
	 * 查询企业信息
	 */
	private void QueryCompany(){
		dialog = Utils.createProgressDialog(this, "正在查询...");
		dialog.show();
		// A new search always restarts at page 1, and its reply under flag 1 replaces the whole
		// list rather than appending.
		pageNo = 1;
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("invoke", "findcompany");
		map.put("keyword", search_et.getText().toString().trim());
		map.put("pageNo", pageNo+"");
		map.put("pageSize", pageSize+"");
		// Flag 1 is the httpFlag that action uses to route this reply to message 1 on success or
		// 11 on failure.
		httpManage = new HttpManage(this, this,urlPath, map, 1);
	}
	
	/**
	 * 查询更多企业信息
	 */
	private void QueryMoreCompany(){
		// The page number is advanced before the request, so when the reply arrives pageNo already
		// names the page just loaded.
		pageNo++;
		dialog = Utils.createProgressDialog(this, "正在查询...");
		dialog.show();
		Log.d("aa", "到了");
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("invoke", "findcompany");
		map.put("keyword", search_et.getText().toString().trim());
		map.put("pageNo", pageNo+"");
		map.put("pageSize", pageSize+"");
		// Flag 2 routes the reply to message 2 or 12, which append rows instead of replacing them.
		httpManage = new HttpManage(this, this,urlPath, map, 2);
	}
	
	private void initOnClickListener(){
		querydataListView.setOnItemClickListener(this);
		
		footer_view.setOnClickListener(this);
		btnTitleLeft.setOnClickListener(this);
		
		querydataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No adapter exists until the first reply arrives, so scrolling before any search
				// never loads more.
				if (companysListAdapter != null) {
				// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断是否滚动到底部
						if (lastVisibleIndex == companysListAdapter.getCount() && footer_view.isShown()) {
							// A visible footer progress bar means a next-page request is already
							// running; checking it keeps repeated scroll stops from sending
							// requests for further pages.
							if (!footer_probar.isShown()) {
								// 加载更多功能的代码
								footer_probar.setVisibility(View.VISIBLE);
								footer_text.setText("加载更多...");
								QueryMoreCompany();
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 rows plus the footer, firstVisibleItem 3 and visibleItemCount 8
				// give 3+8-1 = 10; if the adapter reports 10 rows, index 10 is the footer row, so
				// the idle check above loads the next page.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Views are told apart by identity, since one listener serves the back button, the scan
		// button and the footer.
		if (v == btnTitleLeft) {
			finish();
		}else if(v == rightBT){
			Intent intent = new Intent(CompanyQueryActivity.this,MipcaActivityCapture.class);
			startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
		}else if(v == footer_view){
			// Same guard as the scroll path: the progress bar's visibility serves as the in-flight
			// flag for next-page loads.
			if (!footer_probar.isShown()) {
				// 加载更多功能的代码
				footer_probar.setVisibility(View.VISIBLE);
				footer_text.setText("获取数据...");
				QueryMoreCompany();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan opens nothing; on success every extra from the scanner is passed
			// unchanged to CompanyInfo.
			if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();
                
                Intent intent = new Intent(CompanyQueryActivity.this,CompanyInfo.class);
                intent.putExtras(bundle);
                startActivity(intent);
			}
			break;
		}
    }
	
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		// Only 514 replies are parsed. A network error (513) or a parse failure goes to 11 or 12,
		// matching the flag that failed.
		switch (actionCode) {
		case 514:
			switch (httpFlag) {
			case 1:
				if(!TextUtils.isEmpty(resultStr))
					Log.d("## 企业列表：", resultStr);
				try {
					// Only the parsed map crosses to handleMessage, which makes all view changes
					// on the thread the Handler was created on.
					Message moreMeg = handler.obtainMessage(1, ParserRequest.parseQueryContent(resultStr));
    				moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					// A ProtocolException supplies its own message for the toast; any other
					// exception falls back to a fixed error string.
					Message moreMeg1 = handler.obtainMessage(11, e.getExceptionMessage());
    				moreMeg1.sendToTarget();
    			}catch(Exception e){
    				e.printStackTrace();
    				Message moreMeg = handler.obtainMessage(11, getString(R.string.backinfo_error));
    				moreMeg.sendToTarget();
    			}
				break;
			case 2:
				if(!TextUtils.isEmpty(resultStr))
					Log.d("## 加载更多企业列表：", resultStr);
				try {
					Message moreMeg = handler.obtainMessage(2, ParserRequest.parseQueryContent(resultStr));
    				moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					Message moreMeg1 = handler.obtainMessage(12, e.getExceptionMessage());
    				moreMeg1.sendToTarget();
    			}catch(Exception e){
    				e.printStackTrace();
    				Message moreMeg = handler.obtainMessage(12, getString(R.string.backinfo_error));
    				moreMeg.sendToTarget();
    			}
				break;
			}
			break;
		case 513:
			switch (httpFlag) {
			case 1:
				Message moreMeg = handler.obtainMessage(11, getString(R.string.net_error));
    			moreMeg.sendToTarget();
				break;
			case 2:
				Message moreMeg1 = handler.obtainMessage(12, getString(R.string.net_error));
    			moreMeg1.sendToTarget();
				break;
			}
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes companyNamesList directly; this lines up with the adapter rows because
		// the footer is the only extra row and it comes after them.
		Intent intent = new Intent(CompanyQueryActivity.this,CompanyInfo.class);
    	intent.putExtra("nbxh", companyNamesList.get(position).nbxh);
    	intent.putExtra("qymc", companyNamesList.get(position).qymc); 
    	intent.putExtra("zch", companyNamesList.get(position).zch); 
    	intent.putExtra("jyfw", companyNamesList.get(position).jyfw); 
    	intent.putExtra("djjg", companyNamesList.get(position).djjg); 
    	intent.putExtra("gxdw", companyNamesList.get(position).gxdw); 
    	intent.putExtra("zxzb", companyNamesList.get(position).zxzb); 
    	intent.putExtra("clrq", companyNamesList.get(position).clrq); 
    	intent.putExtra("jyqsrq", companyNamesList.get(position).jyqsrq); 
    	intent.putExtra("qylx", companyNamesList.get(position).qylx); 
    	intent.putExtra("fddbr", companyNamesList.get(position).fddbr); 
    	intent.putExtra("zs", companyNamesList.get(position).zs); 
    	intent.putExtra("jyjzrq", companyNamesList.get(position).jyjzrq); 
    	intent.putExtra("fromerweima", false); 
        startActivity(intent);
	}

	/**
	 * A pull-down refresh reruns the current keyword from page 1; the matching endUpdate comes
	 * from message 1 or 11.
	 */
	@Override
	public void onUpdate() {
		//查询
		QueryCompany();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may change the views.
	 */
	Handler handler = new Handler() {  
        @Override
        public void handleMessage(android.os.Message msg) {  
        	// Every message, success or failure, closes the progress dialog first.
        	if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}
        	switch (msg.what) {
			case 1:
				// A first-page reply replaces the list, so rows from earlier pages are cleared
				// before copying.
				companyNamesList.clear();
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				tempList = (ArrayList<CompanyItem>) map.get("comNamesList");
				pageCount = Integer.valueOf((String) map.get("pageCount"));
				// An empty first page hides the list and shows the no-data text instead.
				if(tempList != null && tempList.size() > 0){
					for (int i = 0; i < tempList.size(); i++) {
						companyNamesList.add(tempList.get(i));
					}
					// tempList is cleared only after its rows are copied, so companyNamesList
					// keeps them.
					tempList.clear();
					querydataListView.setVisibility(View.VISIBLE);
					receive_no_data_tv.setVisibility(View.GONE);
				}else{
					querydataListView.setVisibility(View.GONE);
					receive_no_data_tv.setVisibility(View.VISIBLE);
				}
                if(companyNamesList != null){
                	if (companysListAdapter == null) {
                		companysListAdapter = new CompanysListAdapter(CompanyQueryActivity.this, companyNamesList);
                		querydataListView.setAdapter(companysListAdapter);
					}else{
						companysListAdapter.updateCompanyNamesList(companyNamesList);
						companysListAdapter.notifyDataSetChanged();
					}
                    
                    // Example: pageCount 3 keeps the footer on pages 1 and 2 and removes it at
                    // page 3; an empty result with pageCount 0 removes it at once since 1 >= 0.
                    if (pageNo >= pageCount) {
						if (querydataListView.getFooterViewsCount() > 0) {
							querydataListView.removeFooterView(footer_view);
						}
					} else {
						if (querydataListView.getFooterViewsCount() < 1) {
							querydataListView.addFooterView(footer_view);
						}
					}
                    // The refresh label records the local time of this successful reply.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
                    Date curDate = new Date(System.currentTimeMillis());
                    refresh_time = formatter.format(curDate);
                   
                }
                // Called even for an empty result, so the pull-to-refresh header always closes
                // after a first-page reply.
                listLayout.endUpdate(refresh_time);
				break;
			//加载更多的
			case 2:
				HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
				tempList = (ArrayList<CompanyItem>) hashMap.get("comNamesList");
				// A next-page reply only appends, so rows from earlier pages stay in place and
				// keep their positions.
				pageCount = Integer.valueOf((String) hashMap.get("pageCount"));
				
				for (int i = 0; i < tempList.size(); i++) {
					companyNamesList.add(tempList.get(i));
				}
				tempList.clear();
				
				if (companysListAdapter == null) {
					companysListAdapter = new CompanysListAdapter(CompanyQueryActivity.this, companyNamesList);
					querydataListView.setAdapter(companysListAdapter);
				} else {
					companysListAdapter.updateCompanyNamesList(companyNamesList);
					companysListAdapter.notifyDataSetChanged();
				}
				if (pageNo >= pageCount) {
					if (querydataListView.getFooterViewsCount() > 0) {
						querydataListView.removeFooterView(footer_view);
					}
				} else {
					if (querydataListView.getFooterViewsCount() < 1) {
						querydataListView.addFooterView(footer_view);
					}
				}
				// Hiding the footer's progress bar re-enables the next load from a scroll or a
				// tap.
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
				break;
			case 6:
				Toast.makeText(CompanyQueryActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 11:
				String message = (String) msg.obj;
				if(TextUtils.isEmpty(message)){
					Toast.makeText(CompanyQueryActivity.this, "查询失败!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CompanyQueryActivity.this,message , Toast.LENGTH_SHORT).show();
				}
				// A failed first page keeps the old list and still ends the pull-to-refresh,
				// showing the previous refresh time.
				listLayout.endUpdate(refresh_time);
				break;
			case 12:
				String moreMessage = (String) msg.obj;
				if(TextUtils.isEmpty(moreMessage)){
					Toast.makeText(CompanyQueryActivity.this, "加载更多失败!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CompanyQueryActivity.this,moreMessage , Toast.LENGTH_SHORT).show();
				}
				// The page that failed is asked for again by the next load.
				pageNo--;
				// Hiding the progress bar lets the user retry by tapping the footer or scrolling
				// to it again.
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
				break;
			}
        }
    };  

}
