/*
 * Runs a complaint form's verification sequence. A picture code tied to the device IMEI is fetched
 * on create, typing its fourth character sends it for checking, and a pass enables the SMS-code
 * button. Submitting checks the SMS code, then either posts a one-click complaint or opens
 * TouSuDetailActivity with the name and phone. When APP.iphone is non-empty the SMS steps are
 * skipped and the form goes straight to the detail screen. Each request builds an HttpManage with
 * an integer flag from 1 to 5; action() routes each result by that flag into handler messages, and
 * handleMessage updates the views.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TouSuActivity extends Activity implements OnClickListener, HttpRequestListener{
	private Context mContext;
	private Dialog dialog;
	private TextView tvTitle,authcode_btn,tousu_btn;
	private Button btnTitleLeft;
	private EditText name_et,mobilephone_et,authcode_et,imgauthcode_et;
	private ImageView imgcode_iv;
	TZPublicAppApplication APP ;
	private LinearLayout ll_identifyCode,layout_query;
	private String nameStr,imgauthcodeStr;
	private String mobilephoneStr;
	private String authcodeStr;

	/**
	 * Base address of the picture code. getImgAuthCode sends the IMEI as a parameter, while
	 * action() loads the bitmap for flag 1 from this address with IMEIStr appended.
	 */
	private static final String IMG_CODE_URL = Constants.SERVER + "/TZProject/pubappClient/randomImg.do?imei=";
	private String checkAuthCodePath = Constants.PUBAPP_URL;
	/**
	 * Result of the last picture-code check (flag 2) or SMS-code check (flag 4); 1 means passed,
	 * and any other value counts as failed.
	 */
	private int Auth_flag = 0;
	/**
	 * SMSflag from the SMS send reply (flag 3); only 1 starts the countdown.
	 */
	private int sendSMSAuth_flag = 0;
	/**
	 * SMSflag from the one-click submit reply (flag 5); 1 means the complaint was accepted.
	 */
	private int flag = 0;
	/**
	 * Holds only the newest request object; every request method overwrites it.
	 */
	private HttpManage httpManage;
	
	private TimeCount mTimeCount;
	private String IMEIStr;
	
	/**
	 * Both maps are replaced by the parsed reply in handleMessage for flags 3 and 5.
	 */
	Map<String, String> SMSResultmap = new HashMap<String, String>();
	Map<String, String> shortcutToSumap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu);
		initView();
		getImgAuthCode();
	}
	/**
	 * Posts the one-click complaint under invoke=complaint. Only the name, the phone and the
	 * companyName extra carry data; the other fields go as empty strings with type 1. nameStr and
	 * mobilephoneStr are filled by isHasEmptyItem, which onClick runs before checkSMSCode, so they
	 * are set by the time flag 4 succeeds. A JSONException is only printed, and the request still
	 * goes out with whatever was put.
	 */
	private void submit() {
		dialog = Utils.createProgressDialog(mContext,"正在提交...");
		dialog.show();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "complaint");
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("complainUserName", nameStr);
			jsonObj.put("complainPhone", mobilephoneStr);
			jsonObj.put("complaintsName", getIntent().getStringExtra("companyName"));
			jsonObj.put("businessAddress", "");
			jsonObj.put("contactPhone", "");
			jsonObj.put("complainFact", "");
			jsonObj.put("complainProposal", "");
			jsonObj.put("type", "1");
			jsonObj.put("isAnonymity", "");
			jsonObj.put("imgpaths", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("paramjson", jsonObj.toString());
		httpManage = new HttpManage(mContext, this, TZPublicAppApplication.uploadUrl, map, 5);
	}

	/**
	 * Clears the typed code and disables the SMS button until a new picture code passes. Clearing
	 * the text fires afterTextChanged with length 0, so it does not start a check.
	 */
	private void getImgAuthCode(){
		dialog = Utils.createProgressDialog(mContext,"正在获取图形验证码...");
		dialog.show();
		imgauthcode_et.setText("");
		authcode_btn.setEnabled(false);
		authcode_btn.setTextColor(getResources().getColor(R.color.drak_gray));
		//获取 手机的imei
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				  
		// Kept in a field because checkImgAuthCode and the bitmap load in action() reuse the same
		// IMEI.
		IMEIStr = tm.getDeviceId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", IMEIStr);
		httpManage = new HttpManage(this, this, IMG_CODE_URL, map, 1);
	}

	private void initView() {
		APP = ((TZPublicAppApplication) getApplication());
		mContext = this;
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("投诉");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		layout_query = (LinearLayout) findViewById(R.id.layout_query);
		layout_query.setOnClickListener(this);
		
		name_et = (EditText) findViewById(R.id.name_et);
		imgauthcode_et = (EditText) findViewById(R.id.imgauthcode_et);
		mobilephone_et = (EditText) findViewById(R.id.mobilephone_et);
		authcode_et = (EditText) findViewById(R.id.authcode_et);
		authcode_btn = (TextView) findViewById(R.id.authcode_btn);
		tousu_btn = (TextView) findViewById(R.id.tousu_btn);
		imgcode_iv = (ImageView) findViewById(R.id.imgcode_iv);
		ll_identifyCode = (LinearLayout) findViewById(R.id.ll_identifyCode);
		// With an empty APP.iphone the SMS-code row is shown and its button wired; otherwise the
		// phone is prefilled and the SMS button gets no listener.
		if("".equals(APP.iphone)){
			ll_identifyCode.setVisibility(View.VISIBLE);
			authcode_btn.setOnClickListener(this);
			
		}else{
			mobilephone_et.setText(APP.iphone);
		}
		tousu_btn.setOnClickListener(this);
		imgcode_iv.setOnClickListener(this);
		imgauthcode_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Exactly four characters starts a server check. Typing a fifth and deleting back
				// to four sends another check.
				if(temp.length() == 4){
					checkImgAuthCode();
				}
			}
		});
	}
	
	/**
	 * Trims all four fields into the shared string fields for the not-logged-in path; true if any
	 * is empty, including a field holding only spaces.
	 */
	private boolean isHasEmptyItem() {
		nameStr = name_et.getText().toString().trim();
		imgauthcodeStr = imgauthcode_et.getText().toString().trim();
		mobilephoneStr = mobilephone_et.getText().toString().trim();
		authcodeStr = authcode_et.getText().toString().trim();
		return (TextUtils.isEmpty(nameStr) || TextUtils
				.isEmpty(imgauthcodeStr) || TextUtils.isEmpty(mobilephoneStr) || TextUtils.isEmpty(authcodeStr));
	}
	
	/**
	 * Logged-in variant: the SMS code is not read, since that row stays hidden.
	 */
	private boolean isHasEmptyItemWithLogin() {
		nameStr = name_et.getText().toString().trim();
		imgauthcodeStr = imgauthcode_et.getText().toString().trim();
		mobilephoneStr = mobilephone_et.getText().toString().trim();
		return (TextUtils.isEmpty(nameStr) || TextUtils
				.isEmpty(imgauthcodeStr) || TextUtils.isEmpty(mobilephoneStr));
	}
	
	
	private void checkImgAuthCode() {
		dialog = Utils.createProgressDialog(mContext,"正在校验图形码...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "imgsecurityCode");
		map.put("validateCode", imgauthcode_et.getText().toString().trim());
		map.put("imei", IMEIStr);
		httpManage = new HttpManage(this, this, checkAuthCodePath, map, 2);
	}

	private void getSMSSecurityCode() {
		String inputMobileNum = mobilephone_et.getText().toString().trim();
		// Only an empty number is rejected here; the format is left to the server.
		if("".equals(inputMobileNum)){
			Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		}else{
			dialog = Utils.createProgressDialog(mContext,
					"正在发送短信验证码...");
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("invoke", "getSMSSecurityCode");
			map.put("mobilePhone", inputMobileNum);
			map.put("type", "1");
			httpManage = new HttpManage(this, this, checkAuthCodePath, map, 3);
		}
	}
	
	private void checkSMSCode () {
		dialog = Utils.createProgressDialog(mContext,"正在校验短信码...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "SMSsecurityCode");
		map.put("validateCode", authcode_et.getText().toString().trim());
		map.put("mobilePhone", mobilephone_et.getText().toString().trim());
		httpManage = new HttpManage(this, this, checkAuthCodePath, map, 4);
	}
	
	@Override
	public void onClick(View v) {
		// Back returns to ComplaintActivity unless the "easy" extra is "1".
		if (v == btnTitleLeft) {
			this.finish();
			if (!"1".equals(getIntent().getStringExtra("easy"))) {
				startActivity(new Intent(mContext, ComplaintActivity.class));
			}
		} else if(v==authcode_btn){//获取验证码
			getSMSSecurityCode();
		} else if(v==layout_query || v==tousu_btn){
			// Not logged in: all four fields must be filled, and the SMS code must pass on the
			// server (flag 4) before moving on. Logged in: three fields suffice and the detail
			// screen opens directly.
			if("".equals(APP.iphone)){
				if(!isHasEmptyItem()) {
					checkSMSCode();
				}else {
					Toast.makeText(mContext,"您有信息未填写完整", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(!isHasEmptyItemWithLogin()) {
					Intent intent = new Intent(mContext, TouSuDetailActivity.class);
					intent.putExtra("complainUserName", nameStr);
					intent.putExtra("complainPhone", mobilephoneStr);
					finish();
					startActivity(intent);
				}else {
					Toast.makeText(mContext,"您有信息未填写完整", Toast.LENGTH_SHORT).show();
				}
			}
		} else if(v==imgcode_iv) {
			getImgAuthCode();
		}
	}
	
	/**
	 * Created on the thread that builds the activity, so the view updates below run there. Every
	 * message first closes the current progress dialog, so any reply, success or failure, ends the
	 * spinner. Since each request replaces the dialog field, only the latest dialog is closed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			// Codes 260 (empty reply), 6, 7 and 8 (request failures), 11 (bitmap error) and 272
			// (parse or protocol error) only show their text as a toast.
			case 260:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(mContext, (String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(mContext, (String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(mContext, (String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(mContext, (String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 272:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Bitmap obj = (Bitmap)msg.obj;
				imgcode_iv.setImageBitmap(obj);
				break;
			case 2:
				// The parser result is read as an integer: 1 enables the SMS button in white, and
				// anything else clears the field and fetches a fresh picture.
				Auth_flag = Integer.parseInt(msg.obj.toString());
				if (Auth_flag == 1) { // 校验图形码，==1通过，进而可获取短信码
					authcode_btn.setEnabled(true);
					authcode_btn.setTextColor(getResources().getColor(R.color.white));
					Toast.makeText(mContext, "通过", Toast.LENGTH_SHORT).show();
				} else { // 图形码不通过，再次获取
					authcode_btn.setEnabled(false);
					Toast.makeText(mContext, "图形码验证失败", Toast.LENGTH_SHORT).show();
					imgauthcode_et.setText("");
					getImgAuthCode();
				}
				break;
			case 3:
				SMSResultmap=(Map<String, String>)msg.obj;
				sendSMSAuth_flag = Integer.parseInt(SMSResultmap.get("SMSflag"));
				if(sendSMSAuth_flag == 1){
					//120秒倒计时
                    mTimeCount = new TimeCount(120000, 1000);
                    mTimeCount.start();
                    Toast.makeText(mContext, "短信验证码已发送到您的手机，请注意查收", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, SMSResultmap.get("responseMessage"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Auth_flag = Integer.parseInt(msg.obj.toString());
				if (Auth_flag == 1) {//短信码验证成功
					// One-click mode posts the complaint at once (flag 5); otherwise the verified
					// name and phone go to the detail screen.
					if("1".equals(getIntent().getStringExtra("easy"))){//一键投诉直接提交
						submit();
					}else{
						finish();
						Intent intent = new Intent(mContext, TouSuDetailActivity.class);
						intent.putExtra("complainUserName", nameStr);
						intent.putExtra("complainPhone", mobilephoneStr);
						finish();
						startActivity(intent);
					}
				} else {
					Toast.makeText(mContext, "短信码验证失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				// The submit reply uses the same parser as the SMS send, so success is again read
				// from the SMSflag key.
				shortcutToSumap=(Map<String, String>)msg.obj;
				flag=Integer.parseInt(shortcutToSumap.get("SMSflag"));
				if (flag == 1) {//提交成功
					finish();
					Intent intent = new Intent(mContext, TouSuDetailActivity.class);
					startActivity(intent);
					} else {
					Toast.makeText(mContext, shortcutToSumap.get("responseMessage"), Toast.LENGTH_SHORT).show();
			}
				default:
				break;
			}
		}
	};
	/*定义一个倒计时的内部类*/
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        /**
         * Restores the label and lets the user request another SMS code.
         */
        @Override
        public void onFinish() {//计时完毕时触发
        	authcode_btn.setText("获取验证码");
        	authcode_btn.setClickable(true);
        }
        /**
         * Example: with 119999 ms left, integer division gives 119, so the button shows "119秒".
         * Turning clickable off each tick keeps a second request from being sent while counting.
         */
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	authcode_btn.setClickable(false);
        	authcode_btn.setText(millisUntilFinished /1000+"秒");
        }
    }
	/**
	 * Cancelling the timer stops further onTick and onFinish calls from touching views after the
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
	}
	/**
	 * Callback from HttpManage: actionCode tells success or failure, and httpFlag is the last
	 * constructor argument of the request. No views are touched here; every outcome becomes a
	 * handler message whose what code selects the branch in handleMessage.
	 */
	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Message msg = null;
		switch (actionCode) {
		case EVENT_GET_DATA_FAIL:
			switch (httpFlag) {
			case 1:
			case 4:
			case 5:
				// Failures of the picture fetch, the SMS check and the submit share the
				// network-error text; flags 2 and 3 get their own texts.
				msg = handler.obtainMessage(6, getString(R.string.net_error));
				msg.sendToTarget();
				break;
			case 2:
				msg = handler.obtainMessage(7, "获取图形码失败");
				msg.sendToTarget();
				break;
			case 3:
				msg = handler.obtainMessage(8, "发送短信码失败");
				msg.sendToTarget();
				break;

			default:
				break;
			}
			break;
		case EVENT_GET_DATA_SUCCESS:
			switch (httpFlag) {
			case 1:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## getImgAuthCode：", resultStr);
					try {
						// The reply text is only checked for being non-empty and logged. The
						// bitmap itself is loaded again from the base URL with IMEIStr appended,
						// and any failure becomes code 11.
						Bitmap obj = ParserRequest
								.convertStringToIcon(IMG_CODE_URL+ IMEIStr);
						Message moreMeg = handler.obtainMessage(1, obj);
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(11,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## check ImgAuthCode：", resultStr);
					try {
						msg = handler.obtainMessage(2,
								ParserRequest.parseAuthCodeCheckResult(resultStr));
						msg.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						msg = handler.obtainMessage(272, e.getExceptionMessage());
						msg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## tousu getSMSAuthCode：", resultStr);
					try {
						msg = handler.obtainMessage(3,
								ParserRequest.parseSMSAuthCodeResult(resultStr));
						msg.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## check SMSAuthCode：", resultStr);
					try {
						// The SMS-code check reuses the picture-code parser, so both report pass
						// or fail the same way.
						msg = handler.obtainMessage(4,
								ParserRequest.parseAuthCodeCheckResult(resultStr));
						msg.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						msg = handler.obtainMessage(272, e.getExceptionMessage());
						msg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 5:
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## sumit 一键投诉结果：", resultStr);
					try {
						// The submit reply goes through the SMS-send parser, giving the same map
						// shape that handleMessage reads for code 5.
						msg = handler.obtainMessage(5,
								ParserRequest.parseSMSAuthCodeResult(resultStr));
						msg.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						msg = handler.obtainMessage(272, e.getExceptionMessage());
						msg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			default:
				break;
			}
			break;
		}
	}
}
