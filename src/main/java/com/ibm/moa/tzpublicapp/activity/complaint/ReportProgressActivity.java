/*
 * Shows paged report-progress results in a list, fetched from the server either by a typed number
 * or by the application's iphone value. When that value is empty, the number row is shown and a
 * tap on the query text starts the lookup; otherwise the first page is requested at once. Each
 * request builds a paramjson map and hands it to a new HttpManage with this activity as listener,
 * and action() turns the reply into message 271 (first page), 22 (next page) or 272 (failure) for
 * the handler. The handler dismisses the shared progress dialog, fills or extends datasList and
 * decides whether the load-more footer stays. pageNum is shared state: first queries start at page
 * 1, follow-on queries raise it, and a failed follow-on lowers it again.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.ibm.moa.tzpublicapp.module.ProcessItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and query controls, and as the HTTP listener whose
 * action() receives every reply.
 */
public class ReportProgressActivity extends Activity implements HttpRequestListener, View.OnClickListener {

    private Button btnTitleLeft;
    private TextView tvTitle;
    private EditText et_resultcard;
    private TextView tv_query;
    private View view_line;
    private FrameLayout fl_dataslayout;
    private ListView lv_listview;
    private LinearLayout footer_view;
    private ProgressBar footer_probar;
    private TextView footer_text;
    private LinearLayout ll_query_code;

    /**
     * Application object read for its iphone field, which picks between the typed-number and
     * iphone queries both here and in the scroll listener.
     */
    TZPublicAppApplication APP;


    /**
     * Created on the first non-empty result around datasList itself, so later changes to datasList
     * only need notifyDataSetChanged.
     */
    private ProcessAdapter mAdapter;
    /**
     * Rows currently shown; a first-page reply replaces its contents and a follow-on reply appends
     * to it.
     */
    private ArrayList<ProcessItem> datasList = new ArrayList<ProcessItem>();
    /**
     * Sent as pagesize, while the handler's page count divides by the literal 10, so the two must
     * stay equal.
     */
    private int pageSize = 10;//每页显示个数
    private int pageNum = 1;//当前页数
    private int totalCount = 0;//总个数
    private int pageCount = 0;//总页数
    /**
     * List part of the latest parsed reply, copied into datasList by the handler.
     */
    private ArrayList<ProcessItem> tempList;
    private HttpManage httpManage;
    private String urlPath = Constants.PUBAPP_URL;
    /**
     * Progress dialog shared by all requests: created only when null, so overlapping requests
     * reuse one dialog, and reset to null by the handler after it is dismissed.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaintprocess);
        APP = (TZPublicAppApplication) getApplication();
        initView();
    }

    private void initView() {

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("举报进展");
        btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setVisibility(View.VISIBLE);
        btnTitleLeft.setOnClickListener(this);

        et_resultcard = (EditText) findViewById(R.id.et_resultcard);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_query.setOnClickListener(this);
        view_line = findViewById(R.id.view_line);
        fl_dataslayout = (FrameLayout) findViewById(R.id.fl_dataslayout);
        lv_listview = (ListView) findViewById(R.id.lv_listview);


        // The footer holds a spinner and a text; the handler later removes or re-adds it depending
        // on whether more pages remain.
        footer_view = (LinearLayout) View.inflate(ReportProgressActivity.this, R.layout.listview_footer_view, null);
        footer_probar = (ProgressBar) footer_view.findViewById(R.id.listview_footer_view_progressbar);
        footer_text = (TextView) footer_view.findViewById(R.id.listview_footer_view_text);
        lv_listview.addFooterView(footer_view);
        lv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With no header views the footer sits at position mAdapter.getCount(), so a last
                // visible index equal to that means the footer is on screen, and the spinner check
                // blocks a second load while one is pending. Example: 10 rows plus the footer fill
                // positions 0 to 10; first visible 3 with 8 visible gives last index 10, so a load
                // starts.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == mAdapter.getCount() && footer_view.isShown() && !footer_probar.isShown()) {
                    footer_probar.setVisibility(View.VISIBLE);
                    footer_text.setText("加载更多...");
                    // The same iphone test as in initView chooses which follow-on query to send.
                    if("".equals(APP.iphone)){
                        queryMoreRreportProgress();
                    }else{
                        queryMoreRreportProgressWithLogin();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Last visible position, footer included, kept for onScrollStateChanged to read
                // when scrolling stops.
                ReportProgressActivity.this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        ll_query_code = (LinearLayout) findViewById(R.id.ll_query_code);
        // With an empty iphone value the user must type a number first; otherwise the first page
        // is requested straight away.
        if("".equals(APP.iphone)){
            ll_query_code.setVisibility(View.VISIBLE);
            tv_query.setOnClickListener(this);
        }else{
            queryRreportProgressWithLogin();
        }


    }

    private int lastVisibleIndex;

    /**
     * Requests the first page for the typed number with iphone sent empty; flag 1 makes action()
     * post the reply as message 271.
     */
    private void queryRreportProgress() {
        if (dialog == null) {
            dialog = Utils.createProgressDialog(ReportProgressActivity.this, "正在获取举报进展...");
            dialog.show();
        }
        // A new query starts again at the first page.
        pageNum = 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("invoke", "reportprogress");
        JSONObject paramjson = new JSONObject();
        try {
            paramjson.put("pageno", "" + pageNum);
            paramjson.put("pagesize", "" + pageSize);
            // Trimmed text; onClick calls this method only when it is non-empty.
            paramjson.put("resultCard", et_resultcard.getText().toString().trim());
            paramjson.put("iphone","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("paramjson", paramjson.toString());
        // Passing this activity as listener routes the reply into action(), where the last
        // argument comes back as httpFlag.
        httpManage = new HttpManage(ReportProgressActivity.this, ReportProgressActivity.this, urlPath, map, 1);
    }

    /**
     * Same request keyed by APP.iphone with an empty resultCard; it does not reset pageNum and
     * sends the current value, which is 1 when initView calls it.
     */
    private void queryRreportProgressWithLogin() {
        if (dialog == null) {
            dialog = Utils.createProgressDialog(ReportProgressActivity.this, "正在获取举报进展...");
            dialog.show();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("invoke", "reportprogress");
        JSONObject paramjson = new JSONObject();
        try {
            paramjson.put("pageno", "" + pageNum);
            paramjson.put("pagesize", "" + pageSize);
            paramjson.put("resultCard", "");
            paramjson.put("iphone",APP.iphone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("paramjson", paramjson.toString());
        httpManage = new HttpManage(ReportProgressActivity.this, ReportProgressActivity.this, urlPath, map, 1);
    }

    /**
     * Follow-on page for the typed number: pageNum is raised before paramjson is built, so after
     * page 1 it asks for page 2, and flag 2 routes the reply to message 22.
     */
    private void queryMoreRreportProgress() {
        if (dialog == null) {
            dialog = Utils.createProgressDialog(ReportProgressActivity.this, "正在获取举报进展...");
            dialog.show();
        }
        pageNum++;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("invoke", "reportprogress");
        JSONObject paramjson = new JSONObject();
        try {
            paramjson.put("pageno", "" + pageNum);
            paramjson.put("pagesize", "" + pageSize);
            paramjson.put("resultCard", et_resultcard.getText().toString().trim());
            paramjson.put("iphone","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("paramjson", paramjson.toString());
        httpManage = new HttpManage(ReportProgressActivity.this, ReportProgressActivity.this, urlPath, map, 2);
    }

    /**
     * Follow-on page keyed by APP.iphone; pageNum is raised first and lowered again by the handler
     * if the reply fails.
     */
    private void queryMoreRreportProgressWithLogin() {
        if (dialog == null) {
            dialog = Utils.createProgressDialog(ReportProgressActivity.this, "正在获取举报进展...");
            dialog.show();
        }
        pageNum++;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("invoke", "reportprogress");
        JSONObject paramjson = new JSONObject();
        try {
            paramjson.put("pageno", "" + pageNum);
            paramjson.put("pagesize", "" + pageSize);
            paramjson.put("resultCard", "");
            paramjson.put("iphone", APP.iphone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("paramjson", paramjson.toString());
        httpManage = new HttpManage(ReportProgressActivity.this, ReportProgressActivity.this, urlPath, map, 2);
    }

    /**
     * The back button closes the activity; the query text starts a first-page lookup only when the
     * trimmed number is non-empty, otherwise it shows a toast asking for it.
     */
    @Override
    public void onClick(View v) {
        if (v == btnTitleLeft) {
            finish();
        } else if (v == tv_query) {
            if (TextUtils.isEmpty(et_resultcard.getText().toString().trim())) {
                Toast.makeText(ReportProgressActivity.this, "请输入编号", Toast.LENGTH_LONG).show();
            } else {
                queryRreportProgress();
            }
        }
    }

    /**
     * Receives the result of each HttpManage request and only posts handler messages, leaving all
     * view changes to the handler. Parsed replies become 271 or 22 by httpFlag; a transport
     * failure, a business error and any other parse error all become 272.
     */
    @Override
    public void action(int actionCode, String resultStr, int httpFlag) {
        switch (actionCode) {
            case EVENT_GET_DATA_FAIL: // 访问服务器失败
                // No text is attached, so the handler falls back to its generic failure toast.
                handler.sendEmptyMessage(272);
                break;
            case EVENT_GET_DATA_SUCCESS:
                if (httpFlag == 1) {//第一次请求
                    try {
                        Log.d("举报进展", resultStr);
                        Message msg = handler.obtainMessage(271, ParserRequest.parseRreportProgress(resultStr));
                        msg.sendToTarget();
                    } catch (ProtocolException e) {// 网络通信没问题，但是业务层有异常
                        // The exception's own message becomes the toast text.
                        handler.sendMessage(handler.obtainMessage(272, e.getExceptionMessage()));
                        e.printStackTrace();
                    } catch (Exception e) {// 解析异常
                        // A malformed reply is reported with the backinfo_error string resource.
                        handler.sendMessage(handler.obtainMessage(272, getString(R.string.backinfo_error)));
                        e.printStackTrace();
                    }
                } else if (httpFlag == 2) {//查询更多
                    try {
                        Log.d("查询更多", resultStr);
                        Message msg = handler.obtainMessage(22, ParserRequest.parseRreportProgress(resultStr));
                        msg.sendToTarget();
                    } catch (ProtocolException e) {// 网络通信没问题，但是业务层有异常
                        handler.sendMessage(handler.obtainMessage(272, e.getExceptionMessage()));
                        e.printStackTrace();
                    } catch (Exception e) {// 解析异常
                        handler.sendMessage(handler.obtainMessage(272, getString(R.string.backinfo_error)));
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Handles every reply on the thread that created the activity; before looking at the message
     * it closes the dialog and hides the footer spinner, for success and failure alike.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // It also ends the footer's spinner, so the next scroll to the footer loads again. The
            // spinner shows only while a follow-on page is pending; if that page failed, it is
            // asked for again.
            if (msg.what == 272 && footer_probar.getVisibility() == View.VISIBLE) {
                // Example: page 2 fails, so pageNum goes from 2 back to 1 and the next scroll to
                // the footer asks for page 2 again.
                pageNum--;
            }
            footer_probar.setVisibility(View.GONE);
            switch (msg.what) {
                case 271:// 第一次请求
                    // The parsed reply is expected as a map with totalCount, pageCount and list; a
                    // null map shows the failure toast below.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    if (map != null) {
                        try {
                            totalCount = (Integer) map.get("totalCount");
                            pageCount = (Integer) map.get("pageCount");
                            tempList = (ArrayList<ProcessItem>) map.get("list");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tempList != null && tempList.size() > 0) {
                            // A first page replaces all earlier rows, so a new number's results do
                            // not mix with the previous ones.
                            datasList.clear();
                            for (int i = 0; i < tempList.size(); i++) {
                                datasList.add(tempList.get(i));
                            }
                            if (mAdapter == null) {
                                mAdapter = new ProcessAdapter(ReportProgressActivity.this, datasList);
                                lv_listview.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // A reply with rows but a zero total still hides the list area.
                            if (totalCount == 0) {
                                view_line.setVisibility(View.GONE);
                                fl_dataslayout.setVisibility(View.GONE);
                                Toast.makeText(ReportProgressActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                            } else {
                                view_line.setVisibility(View.VISIBLE);
                                fl_dataslayout.setVisibility(View.VISIBLE);
                            }

                            // Page count is totalCount divided by 10, rounded up. Example:
                            // totalCount 23 gives s 2 and t 3, so s becomes 3; pageNum 1 keeps the
                            // footer, and it is removed once page 3 has loaded.
                            int s = totalCount / 10;
                            int t = totalCount - s * 10;
                            if (t > 0) {
                                s = s + 1;
                            }

                            // Removing the footer on the last page stops the scroll listener from
                            // loading more, and re-adding it lets a new search with several pages
                            // page again.
                            if (pageNum >= s) {// 如果当前页数>=总页数
                                if (lv_listview.getFooterViewsCount() > 0)
                                    lv_listview.removeFooterView(footer_view);
                            } else {
                                if (lv_listview.getFooterViewsCount() < 1)
                                    lv_listview.addFooterView(footer_view);
                            }
                        } else {
                            // An empty first page hides the list area.
                            view_line.setVisibility(View.GONE);
                            fl_dataslayout.setVisibility(View.GONE);
                            Toast.makeText(ReportProgressActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        view_line.setVisibility(View.GONE);
                        fl_dataslayout.setVisibility(View.GONE);
                        Toast.makeText(ReportProgressActivity.this, "获取举报进展失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 22://查询更多
                    // Same map layout as the first-page reply.
                    HashMap<String, Object> map2 = (HashMap<String, Object>) msg.obj;
                    if (map2 != null) {
                        try {
                            totalCount = (Integer) map2.get("totalCount");
                            pageCount = (Integer) map2.get("pageCount");
                            tempList = (ArrayList<ProcessItem>) map2.get("list");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tempList != null && tempList.size() > 0) {
                            // New rows are appended after those already shown.
                            for (int i = 0; i < tempList.size(); i++) {
                                datasList.add(tempList.get(i));
                            }
                            if (mAdapter == null) {
                                mAdapter = new ProcessAdapter(ReportProgressActivity.this, datasList);
                                lv_listview.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            if (totalCount == 0) {
                                view_line.setVisibility(View.GONE);
                                fl_dataslayout.setVisibility(View.GONE);
                                Toast.makeText(ReportProgressActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                            } else {
                                view_line.setVisibility(View.VISIBLE);
                                fl_dataslayout.setVisibility(View.VISIBLE);
                            }

                            // Same rounded-up page count as for the first page.
                            int s = totalCount / 10;
                            int t = totalCount - s * 10;
                            if (t > 0) {
                                s = s + 1;
                            }

                            // Same footer rule: removed once pageNum reaches the page count, kept
                            // while more pages remain.
                            if (pageNum >= s) {// 如果当前页数>=总页数
                                if (lv_listview.getFooterViewsCount() > 0)
                                    lv_listview.removeFooterView(footer_view);
                            } else {
                                if (lv_listview.getFooterViewsCount() < 1)
                                    lv_listview.addFooterView(footer_view);
                            }
                        } else {
                            // An empty follow-on page keeps the rows already shown.
                            if (datasList.isEmpty()) {
                                view_line.setVisibility(View.GONE);
                                fl_dataslayout.setVisibility(View.GONE);
                            }
                            Toast.makeText(ReportProgressActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A null parse result hides the list area and shows the failure toast.
                        view_line.setVisibility(View.GONE);
                        fl_dataslayout.setVisibility(View.GONE);
                        Toast.makeText(ReportProgressActivity.this, "获取举报进展失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 272:
                    // The text is null when the request itself failed, which selects the generic
                    // message.
                    String errStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(errStr))
                        Toast.makeText(ReportProgressActivity.this, errStr, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ReportProgressActivity.this, "获取举报进展数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
