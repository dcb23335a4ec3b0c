/*
 * Signs a user in with a mobile number and an MD5-hashed password, then keeps the returned user in
 * the application object and saves the mobile number for the next visit. onClick checks the input
 * and hands a parameter map to login, which posts it through the inherited postFullUrl and reacts
 * to the parsed ResInfo. checkVersion can set shouldUpdate, and onClick reads that flag to refuse
 * login. getNews and getImg send HttpManage requests with this activity as listener. action routes
 * each reply by httpFlag, and the main-thread handler closes the progress dialog and opens
 * MainActivity with any parsed news.
 */
package com.ibm.moa.tzpublicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.activity.BaseActivity;
import com.ibm.moa.tzpublicapp.activity.ForgetActivity;
import com.ibm.moa.tzpublicapp.activity.RegistActivity;
import com.ibm.moa.tzpublicapp.module.AppVersion;
import com.ibm.moa.tzpublicapp.module.NewsItem;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.UIEvent;
import com.ibm.moa.tzpublicapp.netwrok.DownLoadApkTask;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.MD5Encryptor;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登录页
 * 
 */
public class LoginActivity extends BaseActivity implements HttpRequestListener, View.OnClickListener{
	
	private EditText username, pwd;//用户名，密码输入框
	private Button loginBtn;
	private TextView regist, forget ;//注册，忘记密码
	private LinearLayout layout_login;
	private ImageButton iv_login_quit;
	private HttpManage httpManage;
	private Dialog dialog;
	/**
	 * Read once in onCreate; after a successful login null means just finish, and any value means
	 * open Main2Activity with the user id first.
	 */
	private String isCompanyRegisterIn = null;//判断是否为企业内部注册，null为不是，否则为是
	/**
	 * Key of the extra set to "true" in the RESULT_OK intent, so the starting activity can tell
	 * that a login happened.
	 */
	public static final String login = "login";
	private String password;
	
	/**
	 * Only EVENT_GET_DATA_SUCCESS leads anywhere; any other what value, such as
	 * EVENT_GET_DATA_FAILURE from action, only closes the dialog and leaves the user on this
	 * screen.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every message, success or failure, closes the progress
			// dialog opened by getNews and clears it so a later getNews can open a new one.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case UIEvent.EVENT_GET_DATA_SUCCESS:// 跳转主页
				Intent intent1 = new Intent(LoginActivity.this,
						MainActivity.class);
				ArrayList<NewsItem> newsList = (ArrayList<NewsItem>) msg.obj;
				// A null or empty parse result still opens MainActivity, just without the
				// "newsdata" extra.
				if (newsList != null && newsList.size() > 0) {
					intent1.putExtra("newsdata", newsList);
				}
				startActivity(intent1);
				LoginActivity.this.finish();
				break;
			}  
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isCompanyRegisterIn = getIntent().getStringExtra("isCompanyRegisterIn");
		initView();
	}

	private void initView() {
		
		username = (EditText) findViewById(R.id.et_username);
		pwd = (EditText) findViewById(R.id.et_password);
		loginBtn = (Button) findViewById(R.id.login_button);
		regist = (TextView) findViewById(R.id.tv_login_register);
		forget = (TextView) findViewById(R.id.tv_login_findpassword);
		iv_login_quit = (ImageButton) findViewById(R.id.ib_login_quit);

		//登录页面默认显示上次登录用户名（密码不保存）
		 SharedPreferences sp = getSharedPreferences("jjarea",
					0); 
		    // The stored mobile number from the last successful login is prefilled; null when
		    // nothing was saved yet, which leaves the field empty.
		    String usernamestring=sp.getString("username", null);
		    username.setText(usernamestring);
		    
		loginBtn.setOnClickListener(this);
		regist.setOnClickListener(this);
		forget.setOnClickListener(this);
		iv_login_quit.setOnClickListener(this);
	}
	
	private void getNews() {
		// The check keeps repeated calls from stacking dialogs while one request is still running.
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在初始化...");
			dialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "list");
		map.put("appId", "pubnoti");
		map.put("methodname", "list");
		map.put("userid", "");
		// Asks for page 1 with 5 items of type inform from module oa-readpublic, with an empty
		// userid.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><node><property name=\"userid\"></property><property name=\"type\">inform </property>"
				+ "\t<property name=\"pageno\">1</property><property name=\"pagesize\">5</property><property name=\"moduleid\">oa-readpublic</property></node>";
		map.put("reqxml", xml);
		// The final 1 is the flag that action checks to parse the reply as news.
		httpManage = new HttpManage(this, this, TZPublicAppApplication.newsUrl, map,
				1);
	}

	private void getImg() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageno", "1");
		map.put("pagesize", "4");
		map.put("invoke", "getImg");
		// Flag 2 makes action treat the reply as the scroll images, page 1 with 4 entries.
		httpManage = new HttpManage(this, this, TZPublicAppApplication.urls, map, 2);
	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		switch (actionCode) {
		case HttpRequestListener.EVENT_GET_DATA_FAIL:
			handler.sendEmptyMessage(UIEvent.EVENT_GET_DATA_FAILURE);
			break;
		case HttpRequestListener.EVENT_GET_DATA_SUCCESS:
			// An empty body counts as failure even though the transport succeeded: the dialog
			// closes and a toast is shown, with no navigation.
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
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}
			else if (httpFlag == 2) {
				try {
					Log.d("#获取滚动图片", resultStr);
					// Fills the application's shared myBitmaps and scrollImgTitles in place;
					// nothing is posted on success.
					ParserRequest.parseMainInfo(resultStr,
							TZPublicAppApplication.myBitmaps, TZPublicAppApplication.scrollImgTitles);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(UIEvent.EVENT_GET_DATA_FAILURE,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_login_quit:
			finish();
			break;
		case R.id.login_button:
			// Set only by checkVersion when the server marks the update as mandatory, so login
			// stays blocked until the app is updated.
			if (shouldUpdate) {
				ToastUtils.showToast(this, "您的版本已过期，请更新后使用！");
				break;
			}
			String name = username.getText().toString();
			String pass = pwd.getText().toString();
			 password = pwd.getText().toString();
			// Both tests hold only for an empty string, so a name made of spaces passes.
			if ("".equals(name) && name.length() <= 0) {
				ToastUtils.showToast(this, "请输入用户名！");
				break;
			}
			if ("".equals(pass) && pass.length() <= 0) {
				ToastUtils.showToast(this, "请输入密码！");
				break;
			}
			// Only the MD5Encryptor output goes into the request; the plain text never leaves the
			// device.
			pass = MD5Encryptor.encrypt(pass);
			Map<String,String> params = new HashMap<String,String>();
			params.put("mobile", name);
			params.put("password", pass);
			login(params);

			break;
		case R.id.tv_login_register:
			jumpToOther(RegistActivity.class);
			break;
		case R.id.tv_login_findpassword:
			jumpToOther(ForgetActivity.class);
			break;
			default:
				break;
		}

	}
	
	/**
	 * 登录
	 * 
	 * @param params
	 */
	private void login(Map<String,String> params){
		// The reply body is parsed into ResInfo before onSuccess receives it as obj.
		postFullUrl(Constants.LOGINURL,params,ResInfo.class, new HttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					Object obj) {
				ResInfo result = (ResInfo) obj;
				int resCode = result.getResCode();
				// resCode 0 is success, 1 shows the server's own message, and any other value
				// shows a generic wrong-credentials toast.
				if (resCode == 0) {
					ToastUtils.showToast(LoginActivity.this, "登录成功！");
					// The user is kept both through setUserInfo and as the separate userid and
					// iphone fields on the application.
					TZPublicAppApplication.getInstance().setUserInfo(result.getUser());
					TZPublicAppApplication application  = (TZPublicAppApplication) getApplication();
					application.userid = result.getUser().getUserID();
					application.iphone = result.getUser().getMobile();
					Intent intent = new Intent();
					intent.putExtra(login, "true");
					// The result is set before any finish call, so the caller always gets
					// RESULT_OK with login set to "true".
					setResult(Activity.RESULT_OK, intent);
					if (isCompanyRegisterIn == null) {
						LoginActivity.this.finish();
					} else {
						// finish only schedules closing, so the code below still runs and saves
						// the preferences in both branches.
						jumpToOther(Main2Activity.class, result.getUser().getUserID());
					}
					SharedPreferences sp = getSharedPreferences("jjarea",
							0);
					SharedPreferences.Editor editor = sp.edit();
					// Saves the mobile number returned by the server, not the typed text; initView
					// shows it next time.
					editor.putString("username", result.getUser().getMobile());
					editor.remove("password1");// 不保存明文密码，清除旧版本存下的
					// commit writes synchronously, so the name is saved before the activity
					// closes.
					editor.commit();
					LoginActivity.this.finish();
				}else if(resCode == 1){
					ToastUtils.showToast(LoginActivity.this, result.getResMsg());
				}else{
					ToastUtils.showToast(LoginActivity.this, "用户名或密码错误！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String message, Throwable e) {
				ToastUtils.showToast(LoginActivity.this,"错误码：" + statusCode +"  "+ message);
			}
			
		}, true);
	}

	/**
	 * Starts false and is changed only by checkVersion.
	 */
	private boolean shouldUpdate = false;
	
	private void checkVersion() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("clientType", "android");
		postFullUrl(Constants.APPVERSIONURL, params, AppVersion.class, new HttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, Object obj) {
				final AppVersion appVersion = (AppVersion)obj;
				// Both versions are parsed to floats and compared; for example, server "1.3"
				// against a local versionName of "1.2" gives 1.3 > 1.2, so the dialog is shown.
				float wVersion = MathUtils.parseFloat(appVersion.getVersion());
				try {
					float lVersion = MathUtils.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					if (wVersion > lVersion) {
						AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
						// Not cancelable, so the dialog can only be left through its buttons; a
						// mandatory update gets no cancel button.
						builder.setCancelable(false);
						builder.setTitle("版本升级:");
						if("1".equals(appVersion.getShouldupdate())){
							builder.setMessage(Html.fromHtml("当前版本" + lVersion + ",最新版本" + wVersion + "<br/>" + "此版本必须升级<br/>" + appVersion.getMessage()));
							shouldUpdate = true;
						}else{
							shouldUpdate = false;
							builder.setMessage(Html.fromHtml("当前版本" + lVersion + ",最新版本" + wVersion + "<br/>" + appVersion.getMessage()));
							builder.setNegativeButton("取消", null);
						}
						builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DownLoadApkTask downLoadApkTask = new DownLoadApkTask(LoginActivity.this);
								// The download task receives the URL from the server reply.
								downLoadApkTask.execute(appVersion.getUrl());
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}catch(Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {
				// A failed version check is only logged and leaves shouldUpdate as it was.
				Log.e("JJArea","获取版本错误码：" + statusCode +"  "+ message);
			}
		}, false);
	}

}
