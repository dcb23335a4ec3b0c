/*
 * Main screen after login, offering person and company registration and lookup, plus the choice of
 * a registration authority. On creation it may start a background import of enterprise types,
 * reads the user id from the intent, wires the four tiles, fetches a notice to replace the
 * built-in hint, and shows the saved authority's short label. The authority's full name is stored
 * in the preferences file "djjg" under the key "djjg", and tvvisible records whether a choice is
 * known. Without a choice, a registration tile opens a centered picker; confirming an entry saves
 * it and then opens person or company registration according to ispersonregister. With a choice,
 * tapping the label opens a dropdown that highlights the current entry and lets the user switch
 * it.
 */
package com.ibm.moa.tzpublicapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.activity.BaseActivity;
import com.ibm.moa.tzpublicapp.activity.CompanyInfoSelectActivity;
import com.ibm.moa.tzpublicapp.activity.PersonInfoSelectActivity;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.db.EntTypeDBUtils;
import com.ibm.moa.tzpublicapp.module.Notify;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.service.ImpEntTypesService;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.widget.DrawerArrowDrawable;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The activity is the single click listener for its own tiles and for the views inside both
 * popups, so ids from the activity layout and from the two popup layouts share one switch in
 * onClick.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class Main2Activity extends BaseActivity implements View.OnClickListener {

    private ActionBar ab;
    // Holds whichever popup was built last, either the centered picker or the dropdown switcher;
    // each show method replaces it, and the click handlers and the confirm button dismiss that
    // current instance.
    private PopupWindow mPopWindow;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private DrawerArrowDrawable drawerArrow;
    private LinearLayout person_regist;
    private LinearLayout person_info;
    private LinearLayout company_regist;
    private LinearLayout company_info;


    // Entries of the dropdown switcher, looked up again each time showDjjgPop inflates a fresh
    // layout.
    private TextView tvpop_taizhou;
    private TextView tvpop_kaifa;
    private TextView tvpop_huangyan;
    private TextView tvpop_jiaojiang;
    private TextView tvpop_luqiao;
    private TextView tvpop_xianju;
    private TextView tvpop_linhai;
    private TextView tvpop_tiantai;
    private TextView tvpop_sanmen;
    private TextView tvpop_yuhuan;
    private TextView tvpop_jiju;
    private TextView tvpop_wenling;


    // Login user id taken from the launching intent; it is passed to every screen opened from
    // here, and a null value makes onResume close this screen.
    private String userid = null;
    private boolean canBack = false;
    // Shows the short name of the stored authority; it gets its click listener only once a stored
    // or just-confirmed name is known.
    private TextView tv_djjg_choose;
    private TextView tvHint;
    // Views of the centered picker, null until showPopupWindow runs; the tapped entry's marker
    // stays visible while its confirmation dialog is open, and all markers are hidden again on
    // cancel.
    private ImageView iv_exit;
    private ImageView iv_taizhou;
    private ImageView iv_kaifa;
    private ImageView iv_jiaojiang;
    private ImageView iv_jiju;
    private ImageView iv_huangyan;
    private ImageView iv_luqiao;
    private ImageView iv_linhai;
    private ImageView iv_yuhuan;
    private ImageView iv_tiantai;
    private ImageView iv_sanmen;
    private ImageView iv_xianju;
    private ImageView iv_wenling;
    // True once an authority is known on this screen; the registration tiles go straight to
    // registration only when it is true, otherwise they show the picker first.
    private boolean tvvisible = false;


    private boolean shouldUpdate = false;
    // Remembers which registration tile opened the picker, so the confirmation dialog knows
    // whether to open person or company registration.
    private boolean ispersonregister;
    private ImageView main2back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Runs before the user id is read and before any view setup, so the import check does not
        // depend on login state.
        startImport();
        userid = getIntent().getStringExtra("userid");
        // Views must be looked up before init attaches listeners and before djjgDisplay writes to
        // the label.
        initView();
        init();
        // The request is asynchronous; the hint set in initView remains on screen until a
        // non-empty notice arrives.
        getNews();
        djjgDisplay();
    }

    // Shows the label for a just-confirmed name, mapping the full name to its short form with the
    // same table as djjgDisplay. Unlike djjgDisplay it takes the name directly instead of reading
    // preferences and ignores the launch counter. A name outside the twelve listed ones leaves the
    // label text unchanged, yet the label is still made visible and clickable.
    private void djjgDisplayFirst(String mydjjg) {
        tv_djjg_choose.setVisibility(View.VISIBLE);
        tvvisible = true;
        if (mydjjg.equals("台州市市场监督管理局")) {
            tv_djjg_choose.setText("台州市局");
        } else if (mydjjg.equals("台州市市场监督管理局经济开发区分局")) {
            tv_djjg_choose.setText("开发区局");
        } else if (mydjjg.equals("椒江区市场监督管理局")) {
            tv_djjg_choose.setText("椒江区局");
        } else if (mydjjg.equals("台州市市场监督管理局集聚区分局")) {
            tv_djjg_choose.setText("集聚区局");
        } else if (mydjjg.equals("黄岩区市场监督管理局")) {
            tv_djjg_choose.setText("黄岩区局");
        } else if (mydjjg.equals("路桥区市场监督管理局")) {
            tv_djjg_choose.setText("路桥区局");
        } else if (mydjjg.equals("临海市市场监督管理局")) {
            tv_djjg_choose.setText("临海市局");
        } else if (mydjjg.equals("玉环县市场监督管理局")) {
            tv_djjg_choose.setText("玉环县局");
        } else if (mydjjg.equals("天台县市场监督管理局")) {
            tv_djjg_choose.setText("天台县局");
        } else if (mydjjg.equals("三门县市场监督管理局")) {
            tv_djjg_choose.setText("三门县局");
        } else if (mydjjg.equals("仙居县市场监督管理局")) {
            tv_djjg_choose.setText("仙居县局");
        } else if (mydjjg.equals("温岭市市场监督管理局")) {
            tv_djjg_choose.setText("温岭市局");
        }
        tv_djjg_choose.setOnClickListener(this);
    }

    // Increments the application-wide counter isfirst on every creation of this screen. When the
    // counter becomes 1, nothing else is changed, so tvvisible stays false and the first
    // registration tap shows the picker even if a name was saved earlier. Example: on the second
    // creation the counter becomes 2, so the saved name is read and shown.
    private void djjgDisplay() {
        TZPublicAppApplication.isfirst++;
        if (TZPublicAppApplication.isfirst != 1) {
            tv_djjg_choose.setVisibility(View.VISIBLE);
            tvvisible = true;
            // Mode 0 is the private mode; a missing key yields null, which hides the label and
            // clears tvvisible so the registration tiles fall back to the picker.
            String mydjjg = getSharedPreferences("djjg", 0).getString("djjg", null);
            if (mydjjg == null) {
                tv_djjg_choose.setVisibility(View.INVISIBLE);
                tvvisible = false;
            } else {
                if (mydjjg.equals("台州市市场监督管理局")) {
                    tv_djjg_choose.setText("台州市局");
                } else if (mydjjg.equals("台州市市场监督管理局经济开发区分局")) {
                    tv_djjg_choose.setText("开发区局");
                } else if (mydjjg.equals("椒江区市场监督管理局")) {
                    tv_djjg_choose.setText("椒江区局");
                } else if (mydjjg.equals("台州市市场监督管理局集聚区分局")) {
                    tv_djjg_choose.setText("集聚区局");
                } else if (mydjjg.equals("黄岩区市场监督管理局")) {
                    tv_djjg_choose.setText("黄岩区局");
                } else if (mydjjg.equals("路桥区市场监督管理局")) {
                    tv_djjg_choose.setText("路桥区局");
                } else if (mydjjg.equals("临海市市场监督管理局")) {
                    tv_djjg_choose.setText("临海市局");
                } else if (mydjjg.equals("玉环县市场监督管理局")) {
                    tv_djjg_choose.setText("玉环县局");
                } else if (mydjjg.equals("天台县市场监督管理局")) {
                    tv_djjg_choose.setText("天台县局");
                } else if (mydjjg.equals("三门县市场监督管理局")) {
                    tv_djjg_choose.setText("三门县局");
                } else if (mydjjg.equals("仙居县市场监督管理局")) {
                    tv_djjg_choose.setText("仙居县局");
                } else if (mydjjg.equals("温岭市市场监督管理局")) {
                    tv_djjg_choose.setText("温岭市局");
                }
                // The listener is attached only on this branch, where a stored name exists, so the
                // dropdown that reads that name is reachable only after one is saved.
                tv_djjg_choose.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen: if no user id arrived or the application no longer
        // holds user info, it shows an expiry toast and closes the screen.
        super.onResume();
        if (userid == null || TZPublicAppApplication.getInstance().getUserInfo() == null) {
            ToastUtils.showToast(this, "登录信息已过期，请重新登录");
            finish();
        }
    }

    /**
     * 企业类型数据不完整时启动导入服务
     */
    private void startImport() {
        // Reads the stored typeVersion, 0 when absent, from the preferences file "jjarea", and the
        // row count of the local enterprise type table.
        SharedPreferences sp = getSharedPreferences("jjarea", Context.MODE_APPEND);
        int version = sp.getInt("typeVersion", 0);
        int count = EntTypeDBUtils.getInstance().getCount();

        // Import starts when either check fails; for example, version 1 with 1200 rows starts it,
        // version 0 with 1500 rows starts it, and version 1 with 1300 rows does not.
        if (version < 1 || count < 1300) {
            Intent intent = new Intent(getApplicationContext(), ImpEntTypesService.class);
            startService(intent);
        }
    }

    /**
     * 返回按钮监听方法
     */
    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than relying on the default back handling.
        finish();
    }

    /**
     * Called when a menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer between open and closed; the item is then passed to
        // the superclass either way.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化
     */
    public void init() {
        // Must run after initView, which looks these tiles up; all four route to onClick.
        person_regist.setOnClickListener(this);
        person_info.setOnClickListener(this);
        company_regist.setOnClickListener(this);
        company_info.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        person_regist = (LinearLayout) findViewById(R.id.person_regist_lin);
        person_info = (LinearLayout) findViewById(R.id.person_select_lin);
        company_regist = (LinearLayout) findViewById(R.id.company_regist_lin);
        company_info = (LinearLayout) findViewById(R.id.company_select_lin);
        tv_djjg_choose = (TextView)findViewById(R.id.tv_djjg_choose);
        main2back = (ImageView) findViewById(R.id.main2back);
        // The back icon is wired here rather than in init, and simply closes the screen.
        main2back.setOnClickListener(this);
        tvHint = (TextView) findViewById(R.id.tvHint);
        // Built-in notice shown until getNews replaces it; Html.fromHtml turns the non-breaking
        // space entities into the leading indent of each paragraph.
        String hint = "<p>&nbsp;&nbsp;&nbsp;&nbsp;本系统目前仅适用于个体工商户（个人经营）开业登记，有限公司（不设董事会、监事会）设立登记。" +
                "<br/>申请人对申请材料的真实性负责，否则将承担法律 责任。</p>" +
                "<p>&nbsp;&nbsp;&nbsp;&nbsp;请准备好经营者（个体户）或公司全体股东、执行董事、监事、经理、财务负责人、联络人的二代身份证原件。</p>";
        tvHint.setText(Html.fromHtml(hint));
    }

    // Posts an empty parameter map to the news URL and expects the response body as a String.
    private void getNews() {
        Map<String, String> params = new HashMap<String, String>();
        postFullUrl(Constants.FINDNEWSURL, params, String.class, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, Object data) {
                String resultString = (String) data;
                try {
                    // An empty body leaves the built-in hint; otherwise the body is parsed as JSON
                    // into Notify, and its content, rendered as HTML, replaces the hint only when
                    // non-empty.
                    if (!TextUtils.isEmpty(resultString)) {
                        Notify result = JSON.parseObject(resultString, Notify.class);
                        if (result != null) {
                            String content = result.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                tvHint.setText(Html.fromHtml(content));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(Main2Activity.this, "数据解析错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String resultString,
                                  Throwable e) {
                // The toast shows the status code followed by the raw response text.
                ToastUtils.showToast(Main2Activity.this, "错误码：" + statusCode + "  " + resultString);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the main tiles, the dropdown entries and the picker entries each
        // have their own group of cases.
        switch (v.getId()) {
            case R.id.main2back:
                finish();
                break;
            case R.id.tv_djjg_choose:
                showDjjgPop();
                break;
            case R.id.person_regist_lin:
                // With a known authority the person tile opens registration directly; otherwise
                // the picker is shown.
                if (tvvisible == true) {
                    jumpToOther(RegistPersonActivity.class, userid);
                } else {
                    showPopupWindow();
                    // The flag is set after the picker is shown but is read only when the user
                    // later confirms in the dialog, so this order is enough.
                    ispersonregister = true;
                }
                break;
            case R.id.person_select_lin:
                jumpToOther(PersonInfoSelectActivity.class, userid);
                break;
            case R.id.company_regist_lin:
                // Same rule as the person tile, with the flag cleared so confirmation leads to
                // company registration.
                if (tvvisible == true) {
                    jumpToOther(RegistCompanyActivity.class, userid);
                } else {
                    showPopupWindow();
                    ispersonregister = false;
                }
                break;
            case R.id.company_select_lin:
                jumpToOther(CompanyInfoSelectActivity.class, userid);
                break;

            // Dropdown entries: each sets the short label, stores the full name, marks a choice as
            // known and closes the dropdown, without opening a registration screen.
            case R.id.tv_taizhou:
                tv_djjg_choose.setText("台州市局");
                setSp("台州市市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_kaifa:
                tv_djjg_choose.setText("开发区局");
                setSp("台州市市场监督管理局经济开发区分局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_jiaojiang:
                tv_djjg_choose.setText("椒江区局");
                setSp("椒江区市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_jiju:
                tv_djjg_choose.setText("集聚区局");
                setSp("台州市市场监督管理局集聚区分局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_huangyan:
                tv_djjg_choose.setText("黄岩区局");
                setSp("黄岩区市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_luqiao:
                tv_djjg_choose.setText("路桥区局");
                setSp("路桥区市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_linhai:
                tv_djjg_choose.setText("临海市局");
                setSp("临海市市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_yuhuan:
                tv_djjg_choose.setText("玉环县局");
                setSp("玉环县市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_tiantai:
                tv_djjg_choose.setText("天台县局");
                setSp("天台县市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_sanmen:
                tv_djjg_choose.setText("三门县局");
                setSp("三门县市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_xianju:
                tv_djjg_choose.setText("仙居县局");
                setSp("仙居县市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            case R.id.tv_wenling:
                tv_djjg_choose.setText("温岭市局");
                setSp("温岭市市场监督管理局");
                tvvisible = true;
                mPopWindow.dismiss();
                break;
            // Close icon of the centered picker; dismissing it triggers poponDismissListener,
            // which restores the window's full opacity.
            case R.id.iv_exit:
                mPopWindow.dismiss();
                break;
            // Picker entries: each reveals its marker and asks for confirmation; nothing is stored
            // until the user confirms in the dialog.
            case R.id.pop_taizhou:
                iv_taizhou.setVisibility(View.VISIBLE);
                showMyDialog("台州市市场监督管理局");
                break;
            case R.id.pop_kaifa:
                iv_kaifa.setVisibility(View.VISIBLE);
                showMyDialog("台州市市场监督管理局经济开发区分局");
                break;
            case R.id.pop_jiaojiang:
                iv_jiaojiang.setVisibility(View.VISIBLE);
                showMyDialog("椒江区市场监督管理局");
                break;
            case R.id.pop_jiju:
                iv_jiju.setVisibility(View.VISIBLE);
                showMyDialog("台州市市场监督管理局集聚区分局");
                break;
            case R.id.pop_huangyan:
                iv_huangyan.setVisibility(View.VISIBLE);
                showMyDialog("黄岩区市场监督管理局");
                break;
            case R.id.pop_luqiao:
                iv_luqiao.setVisibility(View.VISIBLE);
                showMyDialog("路桥区市场监督管理局");
                break;
            case R.id.pop_linhai:
                iv_linhai.setVisibility(View.VISIBLE);
                showMyDialog("临海市市场监督管理局");
                break;
            case R.id.pop_yuhuan:
                iv_yuhuan.setVisibility(View.VISIBLE);
                showMyDialog("玉环县市场监督管理局");
                break;
            case R.id.pop_tiantai:
                iv_tiantai.setVisibility(View.VISIBLE);
                showMyDialog("天台县市场监督管理局");
                break;
            case R.id.pop_sanmen:
                iv_sanmen.setVisibility(View.VISIBLE);
                showMyDialog("三门县市场监督管理局");
                break;
            case R.id.pop_xianju:
                iv_xianju.setVisibility(View.VISIBLE);
                showMyDialog("仙居县市场监督管理局");
                break;
            case R.id.pop_wenling:
                iv_wenling.setVisibility(View.VISIBLE);
                showMyDialog("温岭市市场监督管理局");
                break;
            default:
                break;
        }
    }

    // Writes the full name under the key "djjg" in the private preferences file "djjg"; commit
    // writes it synchronously and returns whether the write succeeded.
    private void setSp(String djjg) {
        SharedPreferences sp = getSharedPreferences("djjg", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("djjg", djjg);
        editor.commit();
    }

    // Builds a new dropdown each time it is called, so the highlight always reflects the currently
    // stored name.
    private void showDjjgPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupdjjglayout,
                null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);

        tvpop_taizhou = (TextView) contentView.findViewById(R.id.tv_taizhou);
        tvpop_kaifa = (TextView) contentView.findViewById(R.id.tv_kaifa);
        tvpop_huangyan = (TextView) contentView.findViewById(R.id.tv_huangyan);
        tvpop_jiaojiang = (TextView) contentView.findViewById(R.id.tv_jiaojiang);
        tvpop_luqiao = (TextView) contentView.findViewById(R.id.tv_luqiao);
        tvpop_xianju = (TextView) contentView.findViewById(R.id.tv_xianju);
        tvpop_linhai = (TextView) contentView.findViewById(R.id.tv_linhai);
        tvpop_tiantai = (TextView) contentView.findViewById(R.id.tv_tiantai);
        tvpop_sanmen = (TextView) contentView.findViewById(R.id.tv_sanmen);
        tvpop_yuhuan = (TextView) contentView.findViewById(R.id.tv_yuhuan);
        tvpop_wenling = (TextView) contentView.findViewById(R.id.tv_wenling);
        tvpop_jiju = (TextView) contentView.findViewById(R.id.tv_jiju);

        // Every entry is reset to a white background before one is highlighted, so only the stored
        // choice stands out.
        tvpop_taizhou.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_kaifa.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_huangyan.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_jiaojiang.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_luqiao.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_xianju.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_linhai.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_tiantai.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_sanmen.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_yuhuan.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_wenling.setBackgroundColor(Color.parseColor("#ffffff"));
        tvpop_jiju.setBackgroundColor(Color.parseColor("#ffffff"));

        // Expects a stored name; the label listener that leads here is attached only on paths
        // where a name has been read or just saved.
        String reddjjg = getSharedPreferences("djjg", 0).getString("djjg", null);
        // The stored entry gets white text on a blue background; a full name outside the twelve
        // listed ones highlights nothing.
        if (reddjjg.equals("台州市市场监督管理局")) {
            tvpop_taizhou.setTextColor(Color.parseColor("#ffffff"));
            tvpop_taizhou.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("台州市市场监督管理局经济开发区分局")) {
            tvpop_kaifa.setTextColor(Color.parseColor("#ffffff"));
            tvpop_kaifa.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("椒江区市场监督管理局")) {
            tvpop_jiaojiang.setTextColor(Color.parseColor("#ffffff"));
            tvpop_jiaojiang.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("台州市市场监督管理局集聚区分局")) {
            tvpop_jiju.setTextColor(Color.parseColor("#ffffff"));
            tvpop_jiju.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("黄岩区市场监督管理局")) {
            tvpop_huangyan.setTextColor(Color.parseColor("#ffffff"));
            tvpop_huangyan.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("路桥区市场监督管理局")) {
            tvpop_luqiao.setTextColor(Color.parseColor("#ffffff"));
            tvpop_luqiao.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("临海市市场监督管理局")) {
            tvpop_linhai.setTextColor(Color.parseColor("#ffffff"));
            tvpop_linhai.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("玉环县市场监督管理局")) {
            tvpop_yuhuan.setTextColor(Color.parseColor("#ffffff"));
            tvpop_yuhuan.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("天台县市场监督管理局")) {
            tvpop_tiantai.setTextColor(Color.parseColor("#ffffff"));
            tvpop_tiantai.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("三门县市场监督管理局")) {
            tvpop_sanmen.setTextColor(Color.parseColor("#ffffff"));
            tvpop_sanmen.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("仙居县市场监督管理局")) {
            tvpop_xianju.setTextColor(Color.parseColor("#ffffff"));
            tvpop_xianju.setBackgroundColor(Color.parseColor("#2485F0"));
        } else if (reddjjg.equals("温岭市市场监督管理局")) {
            tvpop_wenling.setTextColor(Color.parseColor("#ffffff"));
            tvpop_wenling.setBackgroundColor(Color.parseColor("#2485F0"));
        }

        tvpop_taizhou.setOnClickListener(this);
        tvpop_kaifa.setOnClickListener(this);
        tvpop_huangyan.setOnClickListener(this);
        tvpop_jiaojiang.setOnClickListener(this);
        tvpop_luqiao.setOnClickListener(this);
        tvpop_xianju.setOnClickListener(this);
        tvpop_linhai.setOnClickListener(this);
        tvpop_tiantai.setOnClickListener(this);
        tvpop_sanmen.setOnClickListener(this);
        tvpop_yuhuan.setOnClickListener(this);
        tvpop_wenling.setOnClickListener(this);
        tvpop_jiju.setOnClickListener(this);

        // The true flag passed to the constructor makes the popup focusable; it is anchored below
        // the label and, unlike the centered picker, does not dim the window.
        mPopWindow.showAsDropDown(tv_djjg_choose);

    }

    /**
     * 弹出确认登记机关对话框
     */
    private void showMyDialog(final String djjg) {
        // Shows a confirmation dialog naming the full authority; the chosen name is captured as
        // final so both button handlers can use it.
        Dialog alertDialg = new AlertDialog.Builder(this)
                .setMessage("您确定选择\"" + djjg + "\"吗?")
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirm stores the name the same way as setSp, then closes both
                                // the dialog and the picker; closing the picker restores the
                                // window's opacity through its dismiss listener.
                                SharedPreferences sp = getSharedPreferences("djjg", 0);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("djjg", djjg);
                                editor.commit();
                                dialog.dismiss();
                                mPopWindow.dismiss();

                                // Called before the jump so tvvisible is already true and the
                                // label shows the choice; on return the tiles open registration
                                // directly.
                                djjgDisplayFirst(djjg);
                                if (ispersonregister == true) {
                                    jumpToOther(RegistPersonActivity.class, userid);
                                } else {
                                    jumpToOther(RegistCompanyActivity.class, userid);
                                }
                            }
                        })
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel hides all twelve markers, since the tapped one is not
                                // tracked; the picker stays open for another choice.
                                iv_taizhou.setVisibility(View.INVISIBLE);
                                iv_kaifa.setVisibility(View.INVISIBLE);
                                iv_huangyan.setVisibility(View.INVISIBLE);
                                iv_jiaojiang.setVisibility(View.INVISIBLE);
                                iv_luqiao.setVisibility(View.INVISIBLE);
                                iv_xianju.setVisibility(View.INVISIBLE);
                                iv_linhai.setVisibility(View.INVISIBLE);
                                iv_tiantai.setVisibility(View.INVISIBLE);
                                iv_sanmen.setVisibility(View.INVISIBLE);
                                iv_yuhuan.setVisibility(View.INVISIBLE);
                                iv_wenling.setVisibility(View.INVISIBLE);
                                iv_jiju.setVisibility(View.INVISIBLE);
                                dialog.dismiss();
                            }
                        }).create();// 创建对话框
        alertDialg.show();// 显示对话框
    }

    // Inflates the centered picker, binds its twelve entries and the close icon to onClick, and
    // keeps the marker images in fields so the click handler and the cancel path can reach them.
    private void showPopupWindow() {
        // 一个自定义的布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.popuplayout,
                null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(contentView);

        final TextView tv_taizhou = (TextView) contentView.findViewById(R.id.pop_taizhou);
        final TextView tv_kaifa = (TextView) contentView.findViewById(R.id.pop_kaifa);
        final TextView tv_huangyan = (TextView) contentView.findViewById(R.id.pop_huangyan);
        final TextView tv_jiaojiang = (TextView) contentView.findViewById(R.id.pop_jiaojiang);
        final TextView tv_luqiao = (TextView) contentView.findViewById(R.id.pop_luqiao);
        final TextView tv_xianju = (TextView) contentView.findViewById(R.id.pop_xianju);
        final TextView tv_linhai = (TextView) contentView.findViewById(R.id.pop_linhai);
        final TextView tv_tiantai = (TextView) contentView.findViewById(R.id.pop_tiantai);
        final TextView tv_sanmen = (TextView) contentView.findViewById(R.id.pop_sanmen);
        final TextView tv_yuhuan = (TextView) contentView.findViewById(R.id.pop_yuhuan);
        final TextView tv_jiju = (TextView) contentView.findViewById(R.id.pop_jiju);
        final TextView tv_wenling = (TextView) contentView.findViewById(R.id.pop_wenling);
        iv_exit = (ImageView) contentView.findViewById(R.id.iv_exit);
        iv_taizhou = (ImageView) contentView.findViewById(R.id.iv_taizhou);
        iv_kaifa = (ImageView) contentView.findViewById(R.id.iv_kaifa);
        iv_jiaojiang = (ImageView) contentView.findViewById(R.id.iv_jiaojiang);
        iv_luqiao = (ImageView) contentView.findViewById(R.id.iv_luqiao);
        iv_xianju = (ImageView) contentView.findViewById(R.id.iv_xianju);
        iv_linhai = (ImageView) contentView.findViewById(R.id.iv_linhai);
        iv_tiantai = (ImageView) contentView.findViewById(R.id.iv_tiantai);
        iv_sanmen = (ImageView) contentView.findViewById(R.id.iv_sanmen);
        iv_yuhuan = (ImageView) contentView.findViewById(R.id.iv_yuhuan);
        iv_huangyan = (ImageView) contentView.findViewById(R.id.iv_huangyan);
        iv_wenling = (ImageView) contentView.findViewById(R.id.iv_wenling);
        iv_jiju = (ImageView) contentView.findViewById(R.id.iv_jiju);

        tv_taizhou.setOnClickListener(this);
        tv_kaifa.setOnClickListener(this);
        tv_huangyan.setOnClickListener(this);
        tv_jiaojiang.setOnClickListener(this);
        tv_luqiao.setOnClickListener(this);
        tv_xianju.setOnClickListener(this);
        tv_linhai.setOnClickListener(this);
        tv_tiantai.setOnClickListener(this);
        tv_sanmen.setOnClickListener(this);
        tv_yuhuan.setOnClickListener(this);
        tv_wenling.setOnClickListener(this);
        tv_jiju.setOnClickListener(this);
        iv_exit.setOnClickListener(this);

        // 显示PopupWindow
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.activity_main2, null);
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        // Dims the whole window to half opacity while the picker is open; the dismiss listener set
        // next undoes this.
        backgroundAlpha(0.5f);

        mPopWindow.setOnDismissListener(new poponDismissListener());
    }

    // 设置背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0.0, fully transparent, to 1.0, fully opaque; the change takes
        // effect only when the attributes are set back on the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    // Restores full window opacity whenever the centered picker is dismissed, for example by the
    // close icon or the dialog's confirm button; only showPopupWindow installs it.
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

}
