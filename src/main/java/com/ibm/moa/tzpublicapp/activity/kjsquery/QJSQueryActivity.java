/*
 * Runs a paged lookup of daily test schedule records, filtered by an area and a date that the user
 * picks. At start it asks for the area list, and fills two parallel arrays of names and ids for
 * the area picker. Each request is a parameter map handed to HttpManage with a flag: 1 for areas,
 * 3 for the first page and 2 for the next page. Replies come back through action, which parses
 * them and posts Messages to mHandler, where all view and list state changes. Parsed rows land in
 * tempList and are copied into resultList, the list the adapter shows, while pageNo and totalCount
 * decide whether the "more" footer stays.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.AreaInfo;
import com.ibm.moa.tzpublicapp.module.KJSResultInfo;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.PullToRefresh;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QJSQueryActivity extends Activity implements View.OnClickListener,
		HttpRequestListener, PullToRefresh.UpdateHandle {
	private Button btnTitleLeft;// 左上按钮
	private Button btnTitleRight;
	private LinearLayout layout_query;
	private RelativeLayout layout_location, layout_date;
	private TextView tvTitle;
	private PullToRefresh listLayout;
	public String urlPath = Constants.PUBAPP_URL;
	private static final int AREA_PICKER_ID = 0;
	private static final int DATE_PICKER_ID = 1;
	private ListView result_lv;
	private TextView info_kjs1, info_kjs2, nodataTV;
	private TextView nodata_tv;
	private SpannableString spanText1, spanText2;
	private View blueline, grayline;
	private LinearLayout headed_view, result_info;
	private LinearLayout result_title;
	/**
	 * Position of the last visible row, written by onScroll and compared with adapter.getCount()
	 * to detect that the footer row has scrolled into view.
	 */
	private int lastVisibleIndex;
	private LinearLayout footer_view;
	private ProgressBar footer_probar;
	private TextView footer_text, location_tv, date_tv, loadmore_tv;
	private String[] areasNames;
	private String[] areaIds;
	/**
	 * pageNo is the last page requested. It is 1 after submitQuery, raised before each load more
	 * and lowered again when a load more fails. totalCount is the server's "total" row count.
	 */
	private int pageNo = 1, totalCount;
	private HttpManage httpManage;
	/**
	 * -1 leaves no item preselected in the single-choice area list until the user picks one.
	 */
	private int checkedAreaIndex = -1;
	/**
	 * Text handed to the pull-to-refresh header by endUpdate. It stays empty until the first
	 * successful query.
	 */
	private String refresh_time = "";
	private LinearLayout info_layout;
	private KJSQueryAdapter adapter;
	private final int pageSize = 10;
	/**
	 * The current progress dialog. mHandler dismisses and clears it on every message, so each
	 * request shows at most one.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kjsquery);
		// Views and listeners must exist before the area reply reaches mHandler, which touches
		// them.
		initView();
		queryArea();
	}

	private Map<String, Object> areaMap = null;
	private Map<String, Object> resultMap = null;
	private ArrayList<KJSResultInfo> resultList = new ArrayList<KJSResultInfo>();
	private ArrayList<KJSResultInfo> tempList = new ArrayList<KJSResultInfo>();
	private ArrayList<AreaInfo> areaList = null;

	/**
	 * Index i in both arrays describes the same AreaInfo, so the picker's chosen index gives both
	 * the shown name and the id sent as testareaid.
	 */
	private void initAreaData() {
		areaIds = new String[areaList.size()];
		areasNames = new String[areaList.size()];
		for (int i = 0; i < areaList.size(); i++) {
			areasNames[i] = (areaList.get(i)).testAreaName;
			areaIds[i] = (areaList.get(i)).testAreaId;
		}
	}

	/**
	 * The reply arrives with flag 1, and its handler case only fills the picker arrays; the list
	 * is not touched.
	 */
	private void queryArea() {
		dialog = Utils.createProgressDialog(this, "正在查询监测区域...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "appqueryscheduletest");
		map.put("pageno", pageNo + "");
		map.put("pagesize", 10 + "");
		httpManage = new HttpManage(this, this, urlPath, map, 1);
	}

	private void initView() {
		listLayout = (PullToRefresh) findViewById(R.id.doc_list_layout);
		listLayout.setUpdateHandle(this);
		nodataTV = (TextView) findViewById(R.id.no_data_tv);
		result_info = (LinearLayout) findViewById(R.id.result_info);
		info_kjs1 = (TextView) findViewById(R.id.info_kjs1);
		info_kjs2 = (TextView) findViewById(R.id.info_kjs2);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("日常检测");
		info_layout = (LinearLayout) findViewById(R.id.info_layout);
		info_layout.setVisibility(View.GONE);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		// Clearing the background leaves the right title button as plain text.
		btnTitleRight.setBackgroundDrawable(null);
		btnTitleRight.setText("送检");
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		result_title = (LinearLayout) findViewById(R.id.result_title);
		blueline = findViewById(R.id.blueline);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		layout_date = (RelativeLayout) findViewById(R.id.layout_date);
		layout_query = (LinearLayout) findViewById(R.id.layout_query);
		layout_location.setOnClickListener(this);
		layout_date.setOnClickListener(this);
		layout_query.setOnClickListener(this);
		location_tv = (TextView) findViewById(R.id.location_tv);
		loadmore_tv = (TextView) findViewById(R.id.loadmore_tv);// 加载更多
		loadmore_tv.setOnClickListener(this);
		date_tv = (TextView) findViewById(R.id.date_tv);
		result_lv = (ListView) findViewById(R.id.result_lv);
		// The footer is built in code and tinted light blue. A click on it, or scrolling it into
		// view, asks for the next page.
		footer_view = (LinearLayout) View.inflate(this,
				R.layout.listview_footer_view, null);
		footer_view.setBackgroundColor(getResources().getColor(
				R.color.kjs_result_lightblue));
		footer_probar = (ProgressBar) footer_view
				.findViewById(R.id.listview_footer_view_progressbar);
		footer_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_view_text);
		footer_view.setOnClickListener(this);
		headed_view = (LinearLayout) View.inflate(this,
				R.layout.listview_header_view, null);
		// The footer is added before any adapter is set, because older Android versions only
		// accept addFooterView before setAdapter.
		result_lv.addFooterView(footer_view);
		result_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 10 rows the footer sits at position 10, which equals adapter.getCount(), so
				// reaching it at rest starts a load. The spinner check stops a second request
				// while one is still in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE// 获取静止
						&& lastVisibleIndex == adapter.getCount() // 最后可见位置到达列表末尾
						&& footer_view.isShown() // footview显示
						&& !footer_probar.isShown()) { // 没有显示加载更多数据（加载数据）
					footer_probar.setVisibility(View.VISIBLE);// 显示滚动条
					footer_text.setText("获取数据...");
					getDoDataMore();
				}
				Log.d("aa", scrollState + ",lastVisibleIndex="
						+ lastVisibleIndex + ", adapter.getCount()="
						+ adapter.getCount());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 3 and 8 rows visible give last position 10.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;// 最后可见的positon
			}
		});
	};

	@Override
	public void action(int actionCode, final String resultStr,
			final int httpFlag) {
		// 513 is handled as a network failure and answered with the net_error toast. 514 carries a
		// response body, parsed according to httpFlag: 1 for areas, 2 for load more, 3 for a new
		// query or refresh. A failure of 2 or 3 carries its flag as arg1 for the handler.
		switch (actionCode) {
		case 513:
			switch (httpFlag) {
			case 1:
				// This failure has no arg1, so the handler only shows a toast and changes no
				// paging or header state.
				Message moreMeg = mHandler.obtainMessage(6,
						getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
			case 2:
			case 3:
				Message errorMeg = mHandler.obtainMessage(6, httpFlag, 0,
						getString(R.string.net_error));
				errorMeg.sendToTarget();
				break;
			default:
				break;
			}
			break;
		case 514:
			// The flag goes in arg1 so that an empty reply still triggers the handler's rollback
			// for load more, or the header close for refresh.
			if (TextUtils.isEmpty(resultStr)) {
				mHandler.sendMessage(mHandler.obtainMessage(260, httpFlag, 0,
						"服务器返回为空"));
			} else {
				Log.d("##", resultStr);
				switch (httpFlag) {
				case 1:
					try {
						Message message = mHandler.obtainMessage(1,
								ParserRequest.parseQueryArea(resultStr));
						message.sendToTarget();
					} catch (ProtocolException e) {
						Message moreMeg = mHandler.obtainMessage(
								272, e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(
								272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				case 2:// 加载更多
					try {
						// tempList is passed to parseQueryResult, and the handler's case 2 then
						// appends its contents to resultList.
						Message mes = mHandler.obtainMessage(2,
								ParserRequest.parseQueryResult(resultStr,
										tempList));
						mes.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(
								272, httpFlag, 0, e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(
								272, httpFlag, 0,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				case 3:// 下拉刷新
					try {
						// Same parse as load more, but case 3 in the handler replaces the list
						// instead of appending.
						Message message = mHandler.obtainMessage(
								3, ParserRequest
										.parseQueryResult(resultStr, tempList));
						message.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(
								272, httpFlag, 0, e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = mHandler.obtainMessage(
								272, httpFlag, 0,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				}
			}
			break;
		}
	};

	/**
	 * 刷新页面
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A failed load more gives its page back and frees the footer; a failed query or
			// refresh closes the refresh header.
			if (msg.arg1 == 2) {
				pageNo--;
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
			} else if (msg.arg1 == 3) {
				listLayout.endUpdate(refresh_time);
			}
			switch (msg.what) {
			case 1:
				// The parsed map keeps the area list under "areaList".
				areaMap = (Map<String, Object>) msg.obj;
				areaList = (ArrayList<AreaInfo>) areaMap.get("areaList");
				initAreaData();
				break;
			case 2:
				nodataTV.setVisibility(View.GONE);
				Map<String, Object> moreMap = (Map<String, Object>) msg.obj;
				if (moreMap != null) {
					String str = (String) moreMap.get("total");
					totalCount = Integer.parseInt(str);
					for (int i = 0; i < tempList.size(); i++) {
						resultList.add(tempList.get(i));
					}
					tempList.clear();
					// The adapter is built once over resultList. Later pages only change that same
					// list, so notifyDataSetChanged is enough.
					if (adapter == null) {
						adapter = new KJSQueryAdapter(QJSQueryActivity.this,
								resultList);
						result_lv.setAdapter(adapter);
						adapter.addMoreContract(tempList);
					} else {
						adapter.notifyDataSetChanged();
					}
					// A total of 0 hides the list and summary and shows the no-data text instead.
					if (totalCount == 0) {
						listLayout.setVisibility(View.GONE);
						result_info.setVisibility(View.GONE);
						nodataTV.setVisibility(View.VISIBLE);
					}
					// Ceiling division: total 23 gives s=2 and t=3, so s becomes 3 pages. The
					// footer is removed once pageNo reaches 3.
					int s = totalCount / pageSize; // 计算总页数
					int t = totalCount - s * pageSize;
					if (t > 0) {
						s = s + 1;
					}
					if (pageNo >= s) { // 已到最后一页
						if (result_lv.getFooterViewsCount() > 0) {
							result_lv.removeFooterView(footer_view); // 移除底部视图
						}
					} else {
						// Puts the footer back when more pages remain, for example after a new
						// query follows a fully loaded list.
						if (result_lv.getFooterViewsCount() < 1) {
							result_lv.addFooterView(footer_view);
						}
					}
				} else {
					Toast.makeText(QJSQueryActivity.this, "返回数据失败:responsecode=0",
							Toast.LENGTH_SHORT).show();
				}
				// The footer is reset whether the page loaded or the map was null.
				footer_probar.setVisibility(View.GONE);
				footer_text.setText("更多");
				break;
			case 3:
				nodataTV.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				result_info.setVisibility(View.VISIBLE);
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (map != null) {
					String str = (String) map.get("total");
					// If "total" cannot be parsed, the previous totalCount is kept and used for
					// the page math below.
					try {
						totalCount = Integer.valueOf(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Clearing first makes a new query or refresh replace the rows instead of
					// appending to them.
					resultList.clear();
					for (int i = 0; i < tempList.size(); i++) {
						resultList.add(tempList.get(i));
					}
					if (adapter == null) {
						adapter = new KJSQueryAdapter(QJSQueryActivity.this,
								resultList);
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
					int s = totalCount / pageSize; // 计算总页数
					int t = totalCount - s * pageSize;
					if (t > 0) {
						s = s + 1;
					}
					if (pageNo >= s) { // 已到最后一页
						if (result_lv.getFooterViewsCount() > 0) {
							result_lv.removeFooterView(footer_view); // 移除底部视图
						}
					} else {
						if (result_lv.getFooterViewsCount() < 1) {
							result_lv.addFooterView(footer_view);
						}
					}
					// The time of the last successful load, later shown in the pull-to-refresh
					// header.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日   HH:mm:ss     ");
					Date curDate = new Date(System.currentTimeMillis());
					refresh_time = formatter.format(curDate);
				} else {
					Toast.makeText(QJSQueryActivity.this, "返回数据失败",
							Toast.LENGTH_SHORT).show();
				}
				// Closes the refresh header on success too. Failures close it through the arg1
				// check above.
				listLayout.endUpdate(refresh_time);
				break;
			case 6:
				Toast.makeText(QJSQueryActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			// Parse failures: the ProtocolException text, or the generic backinfo_error string.
			case 272:
				Toast.makeText(QJSQueryActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 260:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == AREA_PICKER_ID) {
			dialog = new AlertDialog.Builder(QJSQueryActivity.this)
					.setTitle("请选择监测区域")
					.setSingleChoiceItems(areasNames, checkedAreaIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									checkedAreaIndex = which;
									location_tv.setText(areasNames[which]);
									selectedAreaName = areasNames[which];
									selectedAreaId = areaIds[which];
									dialog.dismiss();// 选择后消失
									// showDialog caches dialogs by id. Removing this one makes the
									// next showDialog rebuild it with the current checkedAreaIndex and
									// names.
									removeDialog(AREA_PICKER_ID);
								}
							}).create();
		} else if (id == DATE_PICKER_ID) {
			int year, month, day;
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects. The formatTime
			// and parseInt round trip returns the same number.
			month = Integer.parseInt(formatTime(c.get(Calendar.MONTH)));
			day = Integer.parseInt(formatTime(c.get(Calendar.DAY_OF_MONTH)));
			dialog = new DatePickerDialog(this, onDateSetListener, year, month,
					day);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Converts the zero-based month for display: monthOfYear 2 and day 5 give year-03-05.
			// This text is later sent as testdate.
			int month = monthOfYear + 1;
			String queryDateStr = (year + "-" + formatTime(month) + "-" + formatTime(dayOfMonth));
			date_tv.setText(queryDateStr);
		}
	};

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String formatTime(int t) {
		String str;
		if (t >= 10) {
			str = "" + t;
		} else {
			str = "0" + t;
		}
		return str;
	}

	/**
	 * Set by the area picker. The id is sent as testareaid and stays null until an area is chosen.
	 */
	private String selectedAreaName;
	private String selectedAreaId;

	/**
	 * Used both by the query button and by pull-to-refresh. pageNo returns to 1 so that the footer
	 * math in case 3 starts from the first page.
	 */
	private void submitQuery() {
		pageNo = 1;
		dialog = Utils.createProgressDialog(this, "正在查询...");
		dialog.show();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "appquerydayscheduletest");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("testdate", date_tv.getText().toString().trim());
		map.put("testareaid", selectedAreaId);
		httpManage = new HttpManage(this, this, urlPath, map, 3);
	}

	/**
	 * pageNo is raised before the request, and mHandler lowers it again if the reply fails. Date
	 * and area are read anew, so a date or area picked since the last query also applies to the
	 * next page.
	 */
	private void getDoDataMore() {
		dialog = Utils.createProgressDialog(this, "正在加载...");
		dialog.show();
		pageNo++;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "appquerydayscheduletest");
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		map.put("testdate", date_tv.getText().toString().trim());
		map.put("testareaid", selectedAreaId);
		httpManage = new HttpManage(this, this, urlPath, map, 2);
	}

	@Override
	public void onClick(View v) {
		// Matched by view identity: the title buttons, the picker rows, the query row and the list
		// footer.
		if (v == btnTitleLeft) {
			finish();
		} else if (v == layout_location) {
			showDialog(AREA_PICKER_ID);
		} else if (v == layout_date) {
			showDialog(DATE_PICKER_ID);
		} else if (v == layout_query) {
			submitQuery();
			info_layout.setVisibility(View.GONE);
		} else if (v == loadmore_tv) {// 加载更多
		} else if (v == footer_view && !footer_probar.isShown()) {
			footer_probar.setVisibility(View.VISIBLE);
			footer_text.setText("获取数据...");
			getDoDataMore();
		} else if (v == btnTitleRight) {// 送检
			Intent intent = new Intent(this, ShortCutQueryActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onUpdate() {
		submitQuery();
	}

}
