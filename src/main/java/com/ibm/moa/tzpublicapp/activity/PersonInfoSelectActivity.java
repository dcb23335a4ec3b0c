/*
 * Lists the current user's PersonApply records page by page in a pull-to-refresh list and opens
 * one when tapped. requestData posts the user id from the "userid" extra with a page size of 10
 * and the current pageNum. A refresh resets pageNum to 1 and replaces the adapter's data, while
 * reaching the last visible item appends the next page. pageNum is shared across requests: each
 * successful response advances it only while pages remain, and the last-item listener is attached
 * or removed to match. Tapping a record with result "3" opens ChangeNameCommitActivity, and any
 * other record opens PersonInfoDetailActivity.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.PersonalSelectAdapter;
import com.ibm.moa.tzpublicapp.module.PageResponse;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PersonInfoSelectActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private PullToRefreshListView mPullRefreshListView;
	private PersonalSelectAdapter mAdapter;

	private ImageView company_info_select_back;

	/**
	 * One-based number of the page to request next; reset by a refresh and advanced only after a
	 * page loads while more remain.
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
		// Reloads from page 1 every time the screen returns to the front, so the list reflects
		// what was done on the screens it opened.
		requestData(true);
	}

	public void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("个体工商户注册申请查询");
		((TextView) findViewById(R.id.headName)).setText("个体工商户名称");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pulling only works from the top; further pages come through the last-item listener
		// instead of a pull from the end.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		company_info_select_back = (ImageView) findViewById(R.id.company_info_select_back);
	}

	public void initData() {
		mAdapter = new PersonalSelectAdapter(getApplicationContext());
		mPullRefreshListView.setAdapter(mAdapter);
		company_info_select_back.setOnClickListener(this);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PersonApply personApply = (PersonApply) parent.getAdapter()
						.getItem(position);
				if ("3".equals(personApply.getResult())){
					// Sets the record's status to "1" before handing it to the next screen.
					personApply.setStatus("1");
					Intent intent = new Intent(getApplicationContext(),ChangeNameCommitActivity.class);
					intent.putExtra("apply", personApply);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}else{
					Intent intent = new Intent(getApplicationContext(),PersonInfoDetailActivity.class);
					intent.putExtra("apply", personApply);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}
			}
		});
	}

	private void requestData(final boolean isRefresh) {
		if (isRefresh) {
			// Paging calls skip the reset and reuse pageNum as advanced by the previous successful
			// response.
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("createUserId", getIntent().getStringExtra("userid"));
		map.put("pageSize", "10");
		map.put("pageNo", pageNum + "");
		postFullUrl(Constants.PERSONSELECTURL, map, String.class,
				new HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object obj) {
						String resultString = (String) obj;
						try {
							PageResponse<PersonApply> pageResponse = JSON.parseObject(resultString, new TypeReference<PageResponse<PersonApply>>(){});
							if (pageResponse == null) {
								mPullRefreshListView.onRefreshComplete();
								ToastUtils.showToast(getApplicationContext(),
										"数据解析错误");
							} else {
								List<PersonApply> personList = pageResponse
										.getResult();
								// The refresh indicator is stopped on every path, including parse
								// errors and network failure, so the spinner never stays up.
								mPullRefreshListView.onRefreshComplete();
								int pageCount = MathUtils.parseInt(pageResponse.getPageCount());
								if (!isRefresh) {
									// Paging appends to what is shown, while a refresh replaces
									// it.
									mAdapter.addData(personList);
								} else {
									mAdapter.setData(personList);
								}
								// With a pageCount of 3, loading page 1 moves pageNum to 2 and
								// keeps the listener; loading page 3 fails the test and removes
								// the listener, so no further paging requests are made. A
								// pageCount of 0 or 1 removes it after the first page.
								if (pageNum < pageCount) {
									pageNum++;
									mPullRefreshListView
											.setOnLastItemVisibleListener(PersonInfoSelectActivity.this);
								} else {
									mPullRefreshListView
											.setOnLastItemVisibleListener(null);
								}
							}
						} catch (Exception e) {
							// Any exception from parsing or updating the adapter lands here and is
							// shown as a parse error.
							mPullRefreshListView.onRefreshComplete();
							e.printStackTrace();
							ToastUtils.showToast(getApplicationContext(),
									"数据解析错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String message, Throwable e) {
						mPullRefreshListView.onRefreshComplete();
						ToastUtils.showToast(getApplicationContext(), "错误码："
								+ statusCode + " " + message);
					}
				}, true);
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
		// Date and time of this pull, in abbreviated form, shown as the list's last-updated text.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		requestData(true);
	}

	@Override
	public void onLastItemVisible() {
		// Only reachable while the listener is attached, which the success handler allows only
		// while pageNum is below the page count.
		requestData(false);
	}

}
