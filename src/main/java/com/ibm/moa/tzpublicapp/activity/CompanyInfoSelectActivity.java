/*
 * Lists the company applications created by the user whose id arrives in the "userid" intent
 * extra, ten per page, in a pull-to-refresh list. A pull-down or a return to the foreground
 * fetches page one and replaces the adapter's data. Reaching the last visible item fetches the
 * next page and appends it. The shared pageNum field and the last-item listener together decide
 * whether more pages exist. Tapping an item opens either the name-change commit screen or the
 * detail screen, depending on the item's result code.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.CompanySelectAdapter;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.PageResponse;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CompanyInfoSelectActivity extends BaseActivity implements
		OnClickListener ,
		OnRefreshListener<ListView>,OnLastItemVisibleListener{

	private PullToRefreshListView mPullRefreshListView;
	private ImageView company_info_select_back;
	private CompanySelectAdapter mAdapter;
	/**
	 * Next page to request, 1-based; reset to 1 by a refresh and advanced only after a successful
	 * response shows more pages remain, so a failed load-more retries the same page.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_companysearch);
		initView();
		initData();
		requestData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page one every time the activity comes to the foreground, including on return
		// from the screens opened by an item tap.
		requestData(true);
	}

	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);

		// Only pull-down refresh is enabled; loading further pages relies solely on the
		// last-item-visible callback below.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(this);
		// Registered here for the first page; requestData later re-registers or clears this
		// listener depending on whether pages remain.
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		
		company_info_select_back = (ImageView) findViewById(R.id.company_info_select_back);
	}

	public void initData() {
		mAdapter = new CompanySelectAdapter(getApplicationContext());
		mPullRefreshListView.setAdapter(mAdapter);
		company_info_select_back.setOnClickListener(this);

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item through the parent's adapter rather than mAdapter, so the
				// position is resolved in the same indexing the click used.
				CompanyApply companyApply = (CompanyApply) parent.getAdapter().getItem(position);
				// Result "3" routes to the commit screen with status forced to "1" on the passed
				// object; every other result, including null, opens the detail view.
				if("3".equals(companyApply.getResult())){
					companyApply.setStatus("1");
					Intent intent = new Intent(getApplicationContext(),ChangeNameCommitCompanyActivity.class);
					intent.putExtra("apply", companyApply);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}else{
					Intent intent = new Intent(getApplicationContext(),CompanyInfoDetailActivity.class);
					intent.putExtra("apply", companyApply);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}
			}
		});
	}
	  
	private void requestData(final boolean isRefresh) {
		if(isRefresh){
			// A refresh always restarts from page one, whatever page was last loaded.
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The page size is fixed at "10"; pageNo is sent as a decimal string.
		map.put("createUserId", getIntent().getStringExtra("userid"));
		map.put("pageSize", "10");
		map.put("pageNo", pageNum + "");

		postFullUrl(Constants.COMPANYSELECTURL, map, String.class,
				new HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object obj) {
						String resultString = (String)obj;
						try {
							PageResponse<CompanyApply> pageResponse = JSON.parseObject(resultString,
									new TypeReference<PageResponse<CompanyApply>>() {});
							if(pageResponse == null){
								// Every exit path calls onRefreshComplete, so the pull indicator
								// never stays spinning after a response.
								mPullRefreshListView.onRefreshComplete();
								ToastUtils.showToast(getApplicationContext(), "数据解析错误");
								return;
							}
							List<CompanyApply> companyList = pageResponse.getResult();
							mPullRefreshListView.onRefreshComplete();
							//获取总页数
							int pageCount = MathUtils.parseInt(pageResponse.getPageCount());
							// Load-more appends to the current rows, while a refresh replaces them
							// wholesale.
							if(!isRefresh){//加载更多
								mAdapter.addData(companyList);
							}else{//刷新
								mAdapter.setData(companyList);
							}
							// With pageCount 3: a refresh loads page 1 and moves pageNum to 2,
							// load-more fetches 2 and moves it to 3, and fetching 3 fails the
							// test, which removes the listener so no further requests fire.
							if(pageNum < pageCount){
								pageNum ++;
								mPullRefreshListView.setOnLastItemVisibleListener(CompanyInfoSelectActivity.this);
								
							}else{
								mPullRefreshListView.setOnLastItemVisibleListener(null);
							}
						} catch (Exception e) {
							mPullRefreshListView.onRefreshComplete();
							e.printStackTrace();
							ToastUtils.showToast(getApplicationContext(), "数据解析错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String message, Throwable e) {
						// pageNum is left untouched here, so the next trigger asks for the same
						// page again.
						mPullRefreshListView.onRefreshComplete();
						ToastUtils.showToast(getApplicationContext(), "错误码："
								+ statusCode + " " + message);
					}
				},true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_info_select_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the pull header with the current date and time in abbreviated form before
		// reloading.
		String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        requestData(true);
	}

	@Override
	public void onLastItemVisible() {
		// Asks for whatever page pageNum currently holds; the callback only fires while the
		// listener is still attached.
		requestData(false);
	}

}
