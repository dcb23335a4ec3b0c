/*
 * Builds the home screen: two auto-scrolling carousels (news headlines passed in by the launching
 * intent, and pictures with titles held in static application arrays), a grid of tiles that open
 * other screens, and a login button in the title bar. onCreate reads the installed version name,
 * wires the views, then posts a version check. Replies arrive in action, are parsed there and
 * posted to handler, which either shows an optional or forced upgrade dialog or shows a toast.
 * Login state is the shared static userid on the application, where an empty string means nobody
 * is signed in.
 */
package com.ibm.moa.tzpublicapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.activity.BaseActivity;
import com.ibm.moa.tzpublicapp.activity.WebYearCheckActivity;
import com.ibm.moa.tzpublicapp.activity.companyquery.CompanyInfo;
import com.ibm.moa.tzpublicapp.activity.companyquery.CompanyQueryActivity;
import com.ibm.moa.tzpublicapp.activity.complaint.ComplaintActivity;
import com.ibm.moa.tzpublicapp.activity.kjsquery.DailyCheck;
import com.ibm.moa.tzpublicapp.activity.notice.NewInfoActivity;
import com.ibm.moa.tzpublicapp.activity.notice.NoticeListActivity;
import com.ibm.moa.tzpublicapp.activity.set.SetActivity;
import com.ibm.moa.tzpublicapp.activity.tellomplaint.TellComplaintActivity;
import com.ibm.moa.tzpublicapp.module.AppInfo;
import com.ibm.moa.tzpublicapp.module.NewsItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.netwrok.DownLoadApkTask;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.ibm.moa.tzpublicapp.view.MyImgScroll;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements HttpRequestListener, View.OnClickListener {
	/**
	 * Cast of getApplication(); its userid is a static field read through this reference.
	 */
	TZPublicAppApplication APP;
	private ArrayList<NewsItem> newsList;
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;// 圆点
	private ArrayList<View> pageViews;// 滚动图片数组
	private Button btnTitleRight,btnTitleLeft;
	/**
	 * Taken from the "userid" intent extra in onCreate, while the login checks in onClick read
	 * APP.userid instead.
	 */
	private String userid = null;
	private HttpManage httpManage;
	/**
	 * Time of the pending first back press in the double-press exit; 0 means no press is pending.
	 */
	private long backTime; // 退出系统时间
	/**
	 * Progress dialog shown by getNews and dismissed by the next message handler processes; null
	 * whenever none is open.
	 */
	private Dialog dialog;
	private String zjURl = Constants.PORTAL_HOME; // 主页网址

	private LinearLayout layout_comquery, layout_kjsquery, layout_notice,
			layout_set, layout_complaint, layout_tellcomplaint,layout_phone_tousu;
	/**
	 * Request code whose OK result forwards all its extras to CompanyInfo.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Request code shared by the login and settings screens; the result's "login" extra decides
	 * whether the login button stays visible.
	 */
	private static final int SCANNIN_LOGIN_CODE = 2;
	/**
	 * Installed versionName; stays empty if the package lookup fails, and is then sent unchanged
	 * in the version check.
	 */
	private String mVersion = "";
	/**
	 * newAppUrl, appRemark and updateTile are filled by handler from the version reply and read by
	 * the dialogs built in onCreateDialog.
	 */
	private String newAppUrl = "";
	private String appRemark = "";
	private String updateTile = "";
	// 自营图片
	private MyImgScroll imgscroll;
	private LinearLayout imgOvalLayout;
	private ArrayList<View> imgPageViews;
	private int[] imgs = {R.drawable.onlyone};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// versionName must be read before checkUpdate runs, because the request carries it.
		try {
			PackageInfo p = this.getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersion = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		userid = getIntent().getStringExtra("userid");

		APP = (TZPublicAppApplication) getApplication();

		// Views are looked up first because initViewPager and the reply handling both use them.
		initView();
		checkUpdate();
		initViewPager();

	}

	/**
	 * Looks up every widget and routes all tile and title-bar clicks to this activity's onClick,
	 * which tells them apart by reference.
	 */
	private void initView() {
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		// 自营图片轮播效果
		imgscroll=(MyImgScroll) findViewById((R.id.imgscroll));
		imgOvalLayout=(LinearLayout) findViewById(R.id.img_layout_vb);
		//------新闻轮播效果-----
		myPager = (MyImgScroll) findViewById(R.id.myscroll);
		ovalLayout = (LinearLayout) findViewById(R.id.layout_vb);
		
		layout_comquery = (LinearLayout) findViewById(R.id.layout_comquery);
		layout_kjsquery = (LinearLayout) findViewById(R.id.layout_kjsquery);
		layout_notice = (LinearLayout) findViewById(R.id.layout_notice);
		layout_set = (LinearLayout) findViewById(R.id.layout_set);
		layout_complaint = (LinearLayout) findViewById(R.id.layout_complaint);
		layout_tellcomplaint = (LinearLayout) findViewById(R.id.layout_tellcomplaint);
		layout_phone_tousu = (LinearLayout) findViewById(R.id.layout_phone_tousu);

		btnTitleLeft.setBackgroundResource(R.drawable.icon_set_normal);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);

		btnTitleRight.setText("登录");
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		// Removing the background leaves the right button as plain text.
		btnTitleRight.setBackgroundResource(0);


		layout_comquery.setOnClickListener(this);
		layout_kjsquery.setOnClickListener(this);
		layout_notice.setOnClickListener(this);
		layout_set.setOnClickListener(this);
		layout_complaint.setOnClickListener(this);
		layout_tellcomplaint.setOnClickListener(this);
		layout_phone_tousu.setOnClickListener(this);

	}

	/**
	 * Fills both carousels. The news carousel is built only when the launching intent carried a
	 * "newsdata" list, with one page per item whose click opens NewInfoActivity with that item's
	 * newsid. The picture carousel always gets one page per slot of the application's myBitmaps
	 * array, paired by index with scrollImgTitles.
	 */
	@SuppressLint("NewApi") private void initViewPager() {

		pageViews = new ArrayList<View>();
		imgPageViews = new ArrayList<View>();
		newsList = (ArrayList<NewsItem>) getIntent().getSerializableExtra("newsdata");
		if(newsList!=null){
			for (int i = 0; i < newsList.size(); i++) {
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pager_item, null);
				// Declared final so the click listener below captures this page's own item.
				final NewsItem newsItem = newsList.get(i);
				TextView tv_news_title = (TextView) layout.findViewById(R.id.tv_news_title);
				TextView tv_news_time = (TextView) layout.findViewById(R.id.tv_news_time);
				tv_news_title.setText(newsItem.newstitle);
				tv_news_time.setText(newsItem.newsdate);
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(MainActivity.this,NewInfoActivity.class);
						intent.putExtra("newsid", newsItem.newsid);
						startActivity(intent);
					}
				});
				pageViews.add(layout);
			}
			// Starts the news scroller with 4000 as its timing argument and ovalLayout as its
			// indicator row.
			myPager.start(this, pageViews, 4000, ovalLayout,
					R.layout.ad_bottom_item, R.id.ad_item_v,
					R.drawable.oval_blue, R.drawable.circle_gray,true);// 也可以使用普通警点图片

		}else{
			Log.e("==ss==","tiaozhuan");
		}
		// 初始化图片轮播效果
		for (int i = 0; i < TZPublicAppApplication.myBitmaps.length; i++) {
			FrameLayout myFrameLayout=(FrameLayout) LayoutInflater.from(this).inflate(R.layout.img_pager, null);
			ImageView scrollImg =(ImageView) myFrameLayout.findViewById(R.id.scrollImg);
			TextView scrollImgTitle =(TextView) myFrameLayout.findViewById(R.id.scrollImgTitle);
			scrollImg.setBackground(TZPublicAppApplication.myBitmaps[i]);
			scrollImgTitle.setText(TZPublicAppApplication.scrollImgTitles[i]);
			imgPageViews.add(myFrameLayout);
			
		}
		imgscroll.start(this, imgPageViews, 4000, imgOvalLayout,
				R.layout.img_bottom_item, R.id.img_item_v,
				R.drawable.full_circle, R.drawable.empty_circle,true);// 也可以使用普通警点图片

	}
	
	/**
	 * Posts the version-check request; the trailing 2 matches the httpFlag that action treats as
	 * the version reply, whose parsed result reaches handler as message 22.
	 */
	private void checkUpdate() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("frameworkId", "android_tzgzapp");
		map.put("invoke", "getFramVersion");
		map.put("version", mVersion);
		Log.e("==ss==","mversion="+mVersion+"==="+TZPublicAppApplication.updateUrl);
		httpManage = new HttpManage(this, this, TZPublicAppApplication.updateUrl, map, 2);
	}
	
	/**
	 * Posts a request for page 1 of notices with page size 5; the trailing 1 matches action's news
	 * branch, whose parsed list reaches handler as message 271. The progress dialog is created
	 * only if none is open, so repeated calls don't stack dialogs.
	 */
	private void getNews() {
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在初始化...");
			dialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("methodId", "list");
		map.put("appId", "pubnoti");
		map.put("methodname", "list");
		map.put("userid", "");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<node>"
				+ "<property name=\"userid\"></property>"
				+ "<property name=\"type\">inform </property>"
				+ "\t<property name=\"pageno\">1</property>"
				+ "<property name=\"pagesize\">5</property>"
				+ "<property name=\"moduleid\">oa-readpublic</property>" + "</node>";
		map.put("reqxml", xml);
		httpManage = new HttpManage(this, this, TZPublicAppApplication.newsUrl, map, 1);
	}

	/**
	 * Resumes the timers that onStop halted; newsList is null when no news pages were built, and
	 * only then is myPager skipped.
	 */
	@Override
	protected void onRestart() {
		if (newsList != null) {
			myPager.startTimer();
		}
		if (imgPageViews != null) {
			imgscroll.startTimer();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (newsList != null) {
			myPager.stopTimer();
		}
		if (imgPageViews != null) {
			imgscroll.stopTimer();
		}
		super.onStop();
	}

	/**
	 * Leaving takes two back presses within 10 seconds. Example: a first press at 0 s records
	 * backTime and shows a toast; a press at 3 s finishes the activity and clears the shared
	 * userid and iphone; a press at 12 s instead counts as a new first press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 监控/拦截/屏蔽返回键
			long time = System.currentTimeMillis();
			if ( backTime == 0 || (backTime != 0 && time - backTime > 10 * 1000)) {
				backTime = time;
				Toast.makeText(this, "再按一次返回将退出程序", Toast.LENGTH_SHORT).show();
			} else {
				finish();
				TZPublicAppApplication application = (TZPublicAppApplication) getApplication();
				application.userid = "";
				application.iphone = "";
				
			}
			// Returning true consumes every back down-event, so the default back handling never
			// runs for it.
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Intent resultIntent = new Intent(MainActivity.this,
						CompanyInfo.class);
				resultIntent.putExtras(bundle);
				startActivity(resultIntent);

			}
			break;
		case SCANNIN_LOGIN_CODE:
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("login");
				// Only the exact string "true" hides the login button; any other value, or a
				// missing extra, shows it again.
				if ("true".equals(result)) {
					btnTitleRight.setVisibility(View.INVISIBLE);
				} else {
					btnTitleRight.setVisibility(View.VISIBLE);
				}

			}
			break;
		}
	}

	/**
	 * Tiles are told apart by view identity. The settings tile and the right title button both
	 * open LoginActivity when APP.userid is empty; once signed in, the tile passes the userid to
	 * Main2Activity through jumpToOther and the button just shows a toast.
	 */
	public void onClick(View v) {
		if (v == layout_comquery) {
			Intent intent = new Intent(this,CompanyQueryActivity.class);
			startActivity(intent);
		} else if (v == layout_kjsquery) {
			Intent intent = new Intent(this,DailyCheck.class);
			startActivity(intent);
		} else if (v == layout_notice) {
			Intent intent = new Intent(this,NoticeListActivity.class);
			startActivity(intent);
		} else if (v== layout_phone_tousu) {
			Intent intent = new Intent(this,TellComplaintActivity.class);
			startActivity(intent);
		} else if (v == layout_set) {
			
			if(("").equals(APP.userid)){
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("isCompanyRegisterIn", "yes");
				startActivityForResult(intent, SCANNIN_LOGIN_CODE);
			}else {
				jumpToOther(Main2Activity.class,APP.userid);
			}
		} else if (v == layout_complaint) {
			Intent intent = new Intent(this,ComplaintActivity.class);
			startActivity(intent);
		} else if (v == layout_tellcomplaint) {
			Intent intent = new Intent(this,WebYearCheckActivity.class);
			startActivity(intent);
		} else if (v == btnTitleLeft) {
			Intent intent = new Intent(this,SetActivity.class);
			startActivityForResult(intent, SCANNIN_LOGIN_CODE);

		} else if (v == btnTitleRight) {
			if(("").equals(APP.userid)){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, SCANNIN_LOGIN_CODE);
			}else {
				Toast.makeText(this, "已登录!", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Builds the two upgrade dialogs that handler requests with showDialog. Id 0 is the optional
	 * prompt, whose cancel button only closes it; id 1 is the forced prompt, where declining or
	 * cancelling the dialog finishes this activity. Android creates each id once and then reuses
	 * it, so updateTile, appRemark and newAppUrl must be set before the first showDialog for that
	 * id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Log.w("nn","======");
		if (id == 0) {
			return new AlertDialog.Builder(this).setTitle(updateTile)
					.setMessage(appRemark)
					.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk(newAppUrl);
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();

		} else if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(updateTile)
					.setMessage(appRemark)
					.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk(newAppUrl);
							dialog.dismiss();
						}
					})
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					})
					.create();
		} else {
			return super.onCreateDialog(id);
		}
	}



	/**
	 * Starts DownLoadApkTask only while external storage is mounted; otherwise the user is asked
	 * to insert an SD card and nothing is fetched.
	 */
	private void downLoadApk(String apkUrl) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DownLoadApkTask downLoadApk = new DownLoadApkTask(this);
			downLoadApk.execute(apkUrl);
		} else {
			Toast.makeText(this, "请先插入SD卡", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Receives each HTTP reply for this activity. With actionCode 514 the body is parsed here
	 * according to httpFlag (1 news, 2 version) and the result is posted to handler. A parse
	 * failure posts message 272 with either the protocol message or a generic error string.
	 * actionCode 513 posts 272 with the network-error string, and other codes are ignored.
	 */
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		switch (actionCode) {
		case 514:
			if (httpFlag == 1) {// 新闻
				try {
					Log.d("滚动新闻", resultStr);
					Message msg = handler.obtainMessage(271, ParserRequest
							.parseNews(resultStr));
					msg.sendToTarget();
				} catch (ProtocolException e) {
					handler.sendMessage(handler.obtainMessage(272,
							e.getExceptionMessage()));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(272,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}
				Log.w("nn","=====1====");
			} else if (httpFlag == 2) {
				try {
					Log.d("版本升级", resultStr);
					Message msg = handler.obtainMessage(22, ParserRequest
							.parseGetFramVersion(resultStr));
					msg.sendToTarget();
				} catch (ProtocolException e) {
					handler.sendMessage(handler.obtainMessage(272,
							e.getExceptionMessage()));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(272,
							getString(R.string.backinfo_error)));
					e.printStackTrace();
				}
				Log.w("nn","=====2====");
			}

			break;
		case 513:
			handler.sendMessage(handler.obtainMessage(272,
					getString(R.string.net_error)));
			break;
		}
	}

	/**
	 * Created during activity construction, so it runs on the main thread and all UI changes from
	 * replies happen here. Any message first closes the progress dialog. Message 22 carries an
	 * AppInfo, 271 a news list, and 272 a text for a long toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 22:
				AppInfo info = (AppInfo) msg.obj;
				if (info != null) {
					String version = info.version;
					// Any non-empty server version that differs from the installed one counts as
					// new, whatever the ordering: with "1.2" installed and "1.1" reported, the
					// prompt still appears.
					if (!TextUtils.isEmpty(version) && !version.equals(mVersion)) {
						newAppUrl = info.appUrl;
						appRemark = info.appRemark;

						// mustUpdate "1" with a download URL selects the forced dialog. Without a
						// URL, no dialog is shown at all, even when the versions differ.
						if (!TextUtils.isEmpty(newAppUrl) && "1".equals(info.mustUpdate)) {
							updateTile = "版本强制升级提示!";
							if (TextUtils.isEmpty(appRemark)) {
								appRemark = "已检测到新版本，此为强制升级，是否升级？";
							}
							showDialog(1);
							Log.w("nn","1");
						} else if (!TextUtils.isEmpty(newAppUrl)) {
							updateTile = "新版本升级提示！";
							if (TextUtils.isEmpty(appRemark)) {
								appRemark = "已检测到新版本，是否升级？";
							}
							showDialog(0);
							Log.w("nn","0");
						}
					}
				}
				break;

			case 272:
				Toast.makeText(MainActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 271:
				newsList = (ArrayList<NewsItem>) msg.obj;
				// An empty or null list triggers no rebuild.
				if (newsList != null && newsList.size() > 0) {
					initViewPager();
				}

				break;

			default:
				break;
			}
		}

	};

}
