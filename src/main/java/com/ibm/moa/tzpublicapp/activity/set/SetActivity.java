/*
 * A settings screen that offers clearing the cache, checking for an app update, changing the
 * password and logging out; every click is routed through one onClick. The update check sends a
 * request built from the installed versionName, and action turns the reply into messages for the
 * handler. The handler then dismisses the shared progress dialog, compares versions and opens one
 * of the dialogs built in onCreateDialog by id. Only the update and logout paths change state:
 * newAppUrl is set for the upgrade buttons, and logout clears the application's user fields.
 */
package com.ibm.moa.tzpublicapp.activity.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.LoginNoPasswordActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.activity.BaseActivity;
import com.ibm.moa.tzpublicapp.activity.ForgetActivity;
import com.ibm.moa.tzpublicapp.module.AppInfo;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.netwrok.DownLoadApkTask;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class SetActivity extends BaseActivity implements HttpRequestListener,View.OnClickListener{

	private TextView tvTitle;					//标题
	private Button btnTitleLeft;			//返回按钮
	
	private TextView tv_clearcache;			//清除缓存
	private TextView tv_version;			//版本号
	private TextView tv_checkupdate;		//检查更新
	private TextView tv_quitlogin;			//退出登录
	private TextView tv_changpassword;		//修改密码
	
	/**
	 * Result extra key; the logout path returns it to the caller with the value "false" under
	 * RESULT_OK.
	 */
	public static final String login = "login";

	
	/**
	 * One progress dialog shared by cache clearing and update checking; the null checks keep a
	 * second one from opening, and the handler's next message of any kind dismisses it and resets
	 * it to null.
	 */
	private Dialog dialog;
	/**
	 * Stays "" if the package lookup fails, and is then sent as the version and compared against
	 * the server's version as "".
	 */
	private String mVersion = "";//程序当前版本
	/**
	 * Written by the handler before showDialog, and read by the upgrade buttons when clicked, so a
	 * cached dialog still uses the latest URL.
	 */
	private String newAppUrl = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("设置");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		
		tv_clearcache = (TextView) findViewById(R.id.tv_clearcache);
		tv_checkupdate = (TextView) findViewById(R.id.tv_checkupdate);
		tv_quitlogin = (TextView) findViewById(R.id.tv_quitlogin);
		tv_changpassword = (TextView) findViewById(R.id.tv_changpassword);
		
		tv_clearcache.setOnClickListener(this);
		tv_checkupdate.setOnClickListener(this);
		tv_quitlogin.setOnClickListener(this);
		tv_changpassword.setOnClickListener(this);
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// The versionName read here is both shown and reused by checkUpdate and the handler's
			// comparison.
			PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersion = p.versionName;
			tv_version.setText("版本号 : "+mVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	
	@Override
	public void onClick(View v) {
		if(v == btnTitleLeft){
			finish();
		}else if(v == tv_clearcache){
			// If an update check already holds the dialog, no new one appears, and the first
			// message to arrive closes that check's dialog.
			if (dialog == null) {
				dialog = Utils.createProgressDialog(this, "正在清除缓存 ...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			// Only a delayed message 1 is posted; after 2000 ms the handler closes the dialog and
			// shows the success toast.
			handler.sendEmptyMessageDelayed(1, 2000);
		}else if(v == tv_checkupdate){
			checkUpdate();
		}else if(v == tv_changpassword){
			jumpToOther(ForgetActivity.class);
		}else if(v == tv_quitlogin){
			// A managed dialog: onCreateDialog builds id 2 once, and later calls reuse it.
			showDialog(2);
		}
	}
	
	private void restartApplication() {
		// Relaunches the package's launch activity; CLEAR_TOP finishes the activities above it if
		// it is already in the task.
		Intent intent =
				getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	 /**
     * 删除本应用shared_prefs目录下的文件
     */
    public static void cleanSharedPreference(Context context) {
        // The path is built from the fixed /data/data/ prefix plus the package name.
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));
    }
    
    /**
     * 按目录删除文件夹文件方法
     */
    private static void deleteFilesByDirectory(File directory) {
        // Removes only the direct children and ignores each delete result; a missing or
        // non-directory path does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
	
	
	private void checkUpdate() {
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在检查更新...");
			dialog.show(); // 进度条还未收到消息时候便先显示
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("frameworkId", "android_tzgzapp");
		map.put("invoke", "getFramVersion");
		map.put("version", mVersion);
		// The flag 1 passed here is the httpFlag that action requires before it parses a reply.
		httpManage = new HttpManage(this, this, TZPublicAppApplication.updateUrl, map, 1);
	}

	private HttpManage httpManage;
	//弹出dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		//版本更新
		if (id == 0) {
			// Ids 0 and 1 both offer the upgrade; id 1 also closes this screen when the user
			// declines or cancels.
			return new AlertDialog.Builder(this).setTitle("新版本提示")
					.setMessage("已检测到新版本，是否升级？")
					.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							downLoadApk(newAppUrl);//下载更新版本
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.create();
		}else if(id == 1){
			//版本更新--强制更新
			return new AlertDialog.Builder(this).setTitle("新版本提示")
					.setMessage("已检测到新版本，此为强制升级，是否升级？")
					.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							downLoadApk(newAppUrl);//下载更新版本
							dialog.dismiss();
						}
					})
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Declining the forced update closes this screen rather than leaving
							// it open on an old version.
							finish();
							dialog.dismiss();
						}
					})
			        .setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// A back-press cancel is handled the same way as the exit button.
							finish();
						}
					})
					.create();
		}else if(id == 2){
			return new AlertDialog.Builder(this).setTitle("退出登陆")
					.setMessage("再按一次退出登陆？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Clears the stored user id and phone, opens the login screen and
							// returns login="false" to whichever activity started this one.
							TZPublicAppApplication application = (TZPublicAppApplication) getApplication();
							application.userid="";
							application.iphone="";
							startActivity(new Intent(SetActivity.this, LoginNoPasswordActivity.class));
							Intent intent = new Intent();
							intent.putExtra(login, "false");
							SetActivity.this.setResult(Activity.RESULT_OK, intent);
							finish();
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.create();
		}

		// Any other id goes to the default handling.
		return super.onCreateDialog(id);
	}
	
	
	/**
	 * 下载更新版本
	 */
	private void downLoadApk(String apkUrl) {
		// 判断是否插入SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DownLoadApkTask downLoadApk = new DownLoadApkTask(this);
			downLoadApk.execute(apkUrl);
		} else {
			Toast.makeText(SetActivity.this, "请先插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		switch (actionCode) {
		// Request failures become message 0x110 without an object, so the handler shows its
		// generic failure text.
		case 0x201:
			// 请求接口失败
			handler.sendEmptyMessage(0x110);
			break;
			
		case 0x202:
			// Only replies for flag 1, the update check, are parsed; other flags are ignored.
			if (httpFlag == 1) {
				try {
					// Parsed results and errors go to the handler as messages, so every toast and
					// dialog is shown through handleMessage.
					Message msg = handler.obtainMessage(0x10f, ParserRequest.parseGetFramVersion(resultStr));
					msg.sendToTarget();
				} catch (ProtocolException e) {
					handler.sendMessage(handler.obtainMessage(0x110, e.getExceptionMessage()));
					e.printStackTrace();
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(0x110, getString(R.string.backinfo_error)));
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity,
	 * normally the main thread, which is where its toasts and dialogs must run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so any result closes whichever progress dialog is open.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(SetActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
				break;

			case 0x10f:
				AppInfo appInfo = (AppInfo) msg.obj;
				if (appInfo == null) {
					Toast.makeText(SetActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					return;
				}
				String version = appInfo.version;
				// Any difference counts as new: a server "1.9" against an installed "2.0" still
				// leads to the upgrade prompt.
				if (TextUtils.isEmpty(version) || version.equals(mVersion)) {
					Toast.makeText(SetActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					return;
				}
				newAppUrl = appInfo.appUrl;
				// If the URL is empty, no dialog and no toast appear.
				if (!TextUtils.isEmpty(newAppUrl)) {
					// Only the exact string "1" selects the forced dialog; any other value,
					// including null, selects the optional one.
					if("1".equals(appInfo.mustUpdate)){//强制更新
						showDialog(1);
					}else{
						showDialog(0);
					}
				}
				break;

			case 0x110:
				String errStr = (String) msg.obj;
				if (!TextUtils.isEmpty(errStr)) {
					Toast.makeText(SetActivity.this, errStr, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SetActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
