/*
 * Runs the report entry screen, which has a secret mode (phone only) and a public mode (name, ID
 * card and phone); whichever of secrecy_layout and public_layout is visible decides which fields
 * every step reads and writes. Each request goes through HttpManage tagged with an httpFlag of 1
 * to 4. The action callback parses the reply and posts a Message, whose what equals that flag or
 * an error code, to handler, which updates the views. The normal order is: fetch an image code,
 * check it once four characters are typed, send an SMS code, and check the SMS code before opening
 * JuBaoDetailActivity. When APP.iphone is non-empty the SMS steps are skipped.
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

public class JuBaoActivity extends Activity implements View.OnClickListener, HttpRequestListener{
	TZPublicAppApplication APP;
	
	private Button btnTitleLeft;
	private TextView tvTitle;
	private Button btnTitleRight;
	
	private Context mContext;
	
	private TextView secrecy_tv, public_tv;
	
	private TextView authcode_btn;
	private TextView public_authcode_btn;
	
	private TextView jubao_btn;
	
	private LinearLayout secrecy_layout;
	private LinearLayout public_layout;
	
	private EditText imgauthcode_et, authcode_et, mobilephone_et;//保密时
	private EditText public_imgauthcode_et, public_authcode_et, public_mobilephone_et, name_et, id_card_et;//公开时
	
	/**
	 * One countdown per mode for its SMS button; a new one is created on each successful send and
	 * both are cancelled in onDestroy.
	 */
	private TimeCount mTimeCount;
	private PublicTimeCount public_TimeCount;
	
	private Dialog dialog;
	
	/**
	 * The IMEI is appended to this URL when action case 1 loads the bitmap, so the image belongs
	 * to this device.
	 */
	private static final String IMG_CODE_URL = Constants.SERVER + "/TZProject/pubappClient/randomImg.do?imei=";
	
	/**
	 * Every check and SMS request posts to this one endpoint, and the "invoke" parameter tells
	 * them apart.
	 */
	private String checkAuthCodePath = Constants.PUBAPP_URL;
	/**
	 * Server flags from the last SMS send and SMS check; only 1 counts as success.
	 */
	private int sendSMSAuth_flag = 0;
	private int Auth_flag = 0;
	private boolean checkSMSCodeFlag = true;
	
	/**
	 * Trimmed form values cached by isHasEmptyItem or isHasEmptyItemWithLogin; the detail intent
	 * reads these, so one of those checks must run before the intent is built. IMEIStr is set by
	 * getImgAuthCode and reused by checkImgAuthCode.
	 */
	private String mobilephoneStr;
	private String imgauthcodeStr;
	private String authcodeStr;
	private String nameStr;
	private String idCardStr;
	private String public_mobilephoneStr;
	private String public_imgauthcodeStr;
	private String public_authcodeStr;
	private String IMEIStr;
	
	/**
	 * Holds the last SMS send reply; handler reads its "SMSflag" and "responseMessage" keys.
	 */
	Map<String, String> SMSResultmap = new HashMap<String, String>();
	
	private ImageView imgcode_iv, public_imgcode_iv;
	
	private LinearLayout layout_query;
	
	// 图片验证码结果判断
	private int img_flag = 0;
	private LinearLayout ll_jubao_identify_code;
	private LinearLayout ll_jubao_identify_code_truename;
	
	/**
	 * Each request creates a new HttpManage and overwrites this reference.
	 */
	private HttpManage httpManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao);
		
		initView();
		
		// The first image code is fetched at once; which mode gets cleared depends on the layout
		// visibility set in XML.
		getImgAuthCode();
	}

	private void initView() {
		APP = (TZPublicAppApplication) this.getApplication();
		mContext = this;
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("举报");
		
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);//返回
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		// Turns the right title button into a text button "查询" that opens ReportProgressActivity.
		btnTitleRight.setBackgroundDrawable(null);
		btnTitleRight.setText("查询");
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		
		imgcode_iv = (ImageView) findViewById(R.id.imgcode_iv);
		imgcode_iv.setOnClickListener(this);
		
		layout_query = (LinearLayout) findViewById(R.id.layout_query);
		layout_query.setOnClickListener(this);
		
		public_imgcode_iv = (ImageView) findViewById(R.id.public_imgcode_iv);
		public_imgcode_iv.setOnClickListener(this);
		
		imgauthcode_et = (EditText) findViewById(R.id.imgauthcode_et);
		imgauthcode_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Fires only when the length is exactly 4 after an edit, so a fifth character does
				// not re-check, but deleting from 5 back to 4 does; the setText("") done after a
				// failed check gives length 0 and does not loop.
				if (temp.length() == 4) {
					// 校验图形验证码
					checkImgAuthCode();
				}
			}
		});
		
		public_imgauthcode_et = (EditText) findViewById(R.id.public_imgauthcode_et);
		public_imgauthcode_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Same trigger for the public field; checkImgAuthCode picks the field by visible
				// layout, not by which watcher fired.
				if (temp.length() == 4) {
					// 校验图形验证码
					checkImgAuthCode();
				}
			}
		});
		
		secrecy_tv = (TextView) findViewById(R.id.secrecy_tv);//保密
		public_tv = (TextView) findViewById(R.id.public_tv);//公开
		
		secrecy_layout = (LinearLayout) findViewById(R.id.secrecy_layout);
		public_layout = (LinearLayout) findViewById(R.id.public_layout);
		
		authcode_btn = (TextView) findViewById(R.id.authcode_btn);
		public_authcode_btn = (TextView) findViewById(R.id.public_authcode_btn);
		
		jubao_btn = (TextView) findViewById(R.id.jubao_btn);
		
		mobilephone_et = (EditText) findViewById(R.id.mobilephone_et);
		authcode_et = (EditText) findViewById(R.id.authcode_et);
		
		name_et = (EditText) findViewById(R.id.name_et);
		id_card_et = (EditText) findViewById(R.id.id_card_et);
		
		public_mobilephone_et = (EditText) findViewById(R.id.public_mobilephone_et);
		public_authcode_et = (EditText) findViewById(R.id.public_authcode_et);
		
		ll_jubao_identify_code = (LinearLayout) findViewById(R.id.ll_jubao_identify_code);
		ll_jubao_identify_code_truename = (LinearLayout) findViewById(R.id.ll_jubao_identify_code_truename);
		
		// 未登录时需要手动输入手机号，并显示短信验证码输入行
		if ("".equals(APP.iphone)) {
			ll_jubao_identify_code_truename.setVisibility(View.VISIBLE);
			ll_jubao_identify_code.setVisibility(View.VISIBLE);
			// 获取短信验证码按钮可用
			authcode_btn.setOnClickListener(this);
			public_authcode_btn.setOnClickListener(this);
		}else {
			mobilephone_et.setText(APP.iphone);
			public_mobilephone_et.setText(APP.iphone);
		}
		
		secrecy_tv.setOnClickListener(this);
		public_tv.setOnClickListener(this);
		
		jubao_btn.setOnClickListener(this);
	}
	
	/**
	 * Shows a progress dialog, clears the visible mode's image field, greys its SMS button until a
	 * new code passes, then requests a fresh image with httpFlag 1; handler case 1 closes the
	 * dialog and shows the bitmap.
	 */
	private void getImgAuthCode() {
		dialog = Utils.createProgressDialog(mContext, "正在获取图形验证码...");
		dialog.show();
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			// Clearing here stops old input from being checked against the new image; the button
			// stays disabled until handler case 2 sees a 1.
			imgauthcode_et.setText("");
			authcode_btn.setEnabled(false);
			authcode_btn.setTextColor(getResources().getColor(R.color.drak_gray));
		}else if (public_layout.getVisibility() == View.VISIBLE) {
			public_imgauthcode_et.setText("");
			public_authcode_btn.setEnabled(false);
			public_authcode_btn.setTextColor(getResources().getColor(R.color.drak_gray));
		}
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The IMEI is read before each image request and sent again by checkImgAuthCode, so a
		// check only makes sense after this has run.
		IMEIStr = tm.getDeviceId();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", IMEIStr);
		httpManage = new HttpManage(this, this, IMG_CODE_URL, map, 1);
	}
	/**
	 * 校验图片验证码
	 */
	private void checkImgAuthCode() {
		// Sends the typed code with the IMEI and invoke "imgsecurityCode", tagged httpFlag 2.
		dialog = Utils.createProgressDialog(mContext, "正在校验图形码...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "imgsecurityCode");
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			map.put("validateCode", imgauthcode_et.getText().toString().trim());
		}else {
			map.put("validateCode", public_imgauthcode_et.getText().toString().trim());
		}
		map.put("imei", IMEIStr);
		httpManage = new HttpManage(this, this, checkAuthCodePath, map, 2);
	}
	
	/**
	 * Created with the no-arg constructor while the activity is built, so it runs on the main
	 * looper; every reply ends here before touching views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Every reply, errors included, first closes the current progress dialog.
			if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 1:
				Bitmap ImageAuthCode = (Bitmap) msg.obj;
				// The bitmap goes to the mode visible when the reply arrives, not the one visible
				// when it was requested.
				if (secrecy_layout.getVisibility() == View.VISIBLE) {
					imgcode_iv.setImageBitmap(ImageAuthCode);
				}else if (public_layout.getVisibility() == View.VISIBLE) {
					public_imgcode_iv.setImageBitmap(ImageAuthCode);
				}
				break;
			case 2:
				// msg.obj is the result of parseAuthCodeCheckResult, read as an integer; 1 means
				// the image code passed.
				img_flag = Integer.parseInt(msg.obj.toString());
				if (img_flag == 1) {
					if (secrecy_layout.getVisibility() == View.VISIBLE) {
						authcode_btn.setEnabled(true);
						authcode_btn.setTextColor(getResources().getColor(R.color.white));
					}else if (public_layout.getVisibility() == View.VISIBLE) {
						// The public branch also restores clickable, because selecting the public
						// tab set it to false.
						public_authcode_btn.setClickable(true);
						public_authcode_btn.setEnabled(true);
						public_authcode_btn.setTextColor(getResources().getColor(R.color.white));
					}
					Toast.makeText(mContext, "通过", Toast.LENGTH_SHORT).show();
				}else {
					if (secrecy_layout.getVisibility() == View.VISIBLE) {
						authcode_btn.setEnabled(false);
						imgauthcode_et.setText("");
					}else if (public_layout.getVisibility() == View.VISIBLE) {
						public_authcode_btn.setEnabled(false);
						public_imgauthcode_et.setText("");
					}
					Toast.makeText(mContext, "图形码验证失败", Toast.LENGTH_SHORT).show();
					// A failed check fetches a new image, so each wrong guess needs a new code.
					getImgAuthCode();
				}
				break;
			case 3:
				SMSResultmap = (Map<String, String>) msg.obj;
				// When "SMSflag" parses to 1, a 120000 ms countdown with 1000 ms ticks locks the
				// visible mode's SMS button for two minutes; otherwise the server's
				// responseMessage is shown.
				sendSMSAuth_flag = Integer.parseInt(SMSResultmap.get("SMSflag"));
				if (sendSMSAuth_flag == 1) {
					if (secrecy_layout.getVisibility() == View.VISIBLE) {
						mTimeCount = new TimeCount(120000, 1000);
						mTimeCount.start();
					}else if (public_layout.getVisibility() == View.VISIBLE) {
						public_TimeCount = new PublicTimeCount(120000, 1000);
						public_TimeCount.start();
					}
					Toast.makeText(mContext, "短信验证码已发送到您的手机，请注意查收", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(mContext, SMSResultmap.get("responseMessage"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// An SMS check result of 1 opens the detail screen with the values cached by
				// isHasEmptyItem; jubaoFlag is "1" for secret and "2" for public.
				Auth_flag = Integer.parseInt(msg.obj.toString());
				if (Auth_flag == 1) {
					Intent intent = new Intent(mContext, JuBaoDetailActivity.class);
					if (secrecy_layout.getVisibility() == View.VISIBLE) {
						intent.putExtra("complainPhone", mobilephoneStr);
						intent.putExtra("jubaoFlag", "1");
					}else if (public_layout.getVisibility() == View.VISIBLE) {
						intent.putExtra("complainUserName", nameStr);
						intent.putExtra("complainPhone", public_mobilephoneStr);
						intent.putExtra("IdCard", idCardStr);
						intent.putExtra("jubaoFlag", "2");
					}
					
					// finish removes this screen from the back stack, so leaving the detail screen
					// does not come back here.
					finish();
					startActivity(intent);
				}else {
					Toast.makeText(mContext, "短信码验证失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// Codes 6, 11, 260 and 272 only toast msg.obj; action posts them for network failure,
			// a failed image load, an empty reply and parse errors.
			case 6: // 网络故障
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 260:
			case 272:// 异常
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Back finishes this screen and opens ComplaintActivity directly rather than relying on
		// the back stack.
		if (v == btnTitleLeft) {
			finish();
			startActivity(new Intent(mContext, ComplaintActivity.class));
		}else if (v == secrecy_tv) {
			secrecy_tv.setBackgroundResource(R.drawable.secrecy_checked_bg);
			secrecy_tv.setTextColor(getResources().getColor(R.color.white));
			public_tv.setBackgroundDrawable(null);
			public_tv.setTextColor(getResources().getColor(R.color.blue));
			secrecy_layout.setVisibility(View.VISIBLE);
			public_layout.setVisibility(View.GONE);
			getImgAuthCode();
		}else if (v == public_tv) {
			secrecy_tv.setBackgroundDrawable(null);
			secrecy_tv.setTextColor(getResources().getColor(R.color.blue));
			public_tv.setBackgroundResource(R.drawable.public_checked_bg);
			public_tv.setTextColor(getResources().getColor(R.color.white));
			secrecy_layout.setVisibility(View.GONE);
			public_layout.setVisibility(View.VISIBLE);
			getImgAuthCode();
			// Locks the public SMS button until handler case 2 reports a passed image code.
			public_authcode_btn.setClickable(false);
			public_authcode_btn.setEnabled(false);
			public_imgauthcode_et.setText("");
		}else if (v == authcode_btn || v == public_authcode_btn) {
			getSMSSecurityCode();
		}else if (v == imgcode_iv || v == public_imgcode_iv) {
			getImgAuthCode();
		}else if (v == layout_query || v == jubao_btn) {
			if ("".equals(APP.iphone)) {
				if (!isHasEmptyItem()) {
					checkSMSCode();
				}else {
					Toast.makeText(mContext, "您有信息未填写完整", Toast.LENGTH_SHORT).show();
				}
			}else {
				if (!isHasEmptyItemWithLogin()) {
					Intent intent = new Intent(mContext, JuBaoDetailActivity.class);
					if (secrecy_layout.getVisibility() == View.VISIBLE) {
						intent.putExtra("complainPhone", mobilephoneStr);
						intent.putExtra("jubaoFlag", "1");
					}else if (public_layout.getVisibility() == View.VISIBLE) {
						intent.putExtra("complainUserName", nameStr);
						intent.putExtra("complainPhone", public_mobilephoneStr);
						intent.putExtra("IdCard", idCardStr);
						intent.putExtra("jubaoFlag", "2");
					}
					
					finish();
					startActivity(intent);
				}else {
					Toast.makeText(mContext, "您有信息未填写完整", Toast.LENGTH_SHORT).show();
				}
			}
			
			
			
		}else if(v == btnTitleRight){
			// 查询界面
			Intent intent = new Intent(this, ReportProgressActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getSMSSecurityCode() {
		// An empty phone shows a toast and sends nothing; otherwise the request is tagged httpFlag
		// 3 and handler case 3 starts the countdown.
		String inputMobileNum = "";
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			inputMobileNum = mobilephone_et.getText().toString().trim();
		}else if (public_layout.getVisibility() == View.VISIBLE) {
			inputMobileNum = public_mobilephone_et.getText().toString().trim();
		}
		if ("".equals(inputMobileNum)) {
			Toast.makeText(mContext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		}else {
			dialog = Utils.createProgressDialog(mContext, "正在发送短信验证码...");
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("invoke", "getSMSSecurityCode");
			map.put("mobilePhone", inputMobileNum);
			map.put("type", "2");
			httpManage = new HttpManage(this, this, checkAuthCodePath, map, 3);
		}
	}
	
	/**
	 * 如果APP未登陆，则检查是否有信息为空
	 */
	private boolean isHasEmptyItem() {
		// Besides answering, this caches the trimmed values the detail intent reads. For example,
		// an ID card of "   " trims to "" and counts as empty. If neither layout is visible it
		// returns false and the flow continues.
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			imgauthcodeStr = imgauthcode_et.getText().toString().trim();
			mobilephoneStr = mobilephone_et.getText().toString().trim();
			authcodeStr = authcode_et.getText().toString().trim();
			if (TextUtils.isEmpty(mobilephoneStr) || TextUtils.isEmpty(authcodeStr) || TextUtils.isEmpty(imgauthcodeStr)) {
				return true;
			}else {
				return false;
			}
		}else if (public_layout.getVisibility() == View.VISIBLE) {
			public_imgauthcodeStr = public_imgauthcode_et.getText().toString().trim();
			nameStr = name_et.getText().toString().trim();
			idCardStr = id_card_et.getText().toString().trim();
			public_mobilephoneStr = public_mobilephone_et.getText().toString().trim();
			public_authcodeStr = public_authcode_et.getText().toString().trim();
			if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(public_imgauthcodeStr) || TextUtils.isEmpty(public_mobilephoneStr) || TextUtils.isEmpty(public_authcodeStr)) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	/**
	 * 如果APP有登陆，则检查是否有信息为空
	 */
	private boolean isHasEmptyItemWithLogin() {
		// Same as isHasEmptyItem minus the SMS code fields, which are not needed when APP.iphone
		// is set.
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			imgauthcodeStr = imgauthcode_et.getText().toString().trim();
			mobilephoneStr = mobilephone_et.getText().toString().trim();
			if (TextUtils.isEmpty(mobilephoneStr) || TextUtils.isEmpty(imgauthcodeStr)) {
				return true;
			}else {
				return false;
			}
		}else if (public_layout.getVisibility() == View.VISIBLE) {
			public_imgauthcodeStr = public_imgauthcode_et.getText().toString().trim();
			nameStr = name_et.getText().toString().trim();
			idCardStr = id_card_et.getText().toString().trim();
			public_mobilephoneStr = public_mobilephone_et.getText().toString().trim();
			if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(public_imgauthcodeStr) || TextUtils.isEmpty(public_mobilephoneStr)) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	/**
	 * 校验短信验证码
	 */
	private void checkSMSCode() {
		// Reads the fields again instead of the cached strings, with the same trimming; tagged
		// httpFlag 4. If neither layout is visible, only "invoke" is sent.
		dialog = Utils.createProgressDialog(mContext, "正在校验短信码...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "SMSsecurityCode");
		if (secrecy_layout.getVisibility() == View.VISIBLE) {
			map.put("mobilePhone", mobilephone_et.getText().toString().trim());
			map.put("validateCode", authcode_et.getText().toString().trim());
		}else if (public_layout.getVisibility() == View.VISIBLE) {
			map.put("mobilePhone", public_mobilephone_et.getText().toString().trim());
			map.put("validateCode", public_authcode_et.getText().toString().trim());
		}
		httpManage = new HttpManage(this, this, checkAuthCodePath, map, 4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from changing buttons after the screen is gone.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		if (public_TimeCount != null) {
			public_TimeCount.cancel();
		}
	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		switch (actionCode) {
		case EVENT_GET_DATA_SUCCESS:
			switch (httpFlag) {
			case 1:
				if(!TextUtils.isEmpty(resultStr)){
					Log.d("## getImgAuthCode：", resultStr);
					try {
						// The bitmap is loaded from IMG_CODE_URL plus IMEIStr, not parsed from
						// resultStr, which only has to be non-empty; any exception becomes code
						// 11.
						Bitmap obj = ParserRequest.convertStringToIcon(IMG_CODE_URL+IMEIStr);
						Message moreMeg = handler.obtainMessage(1, obj);
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(11,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				}else{
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 2:
				if(!TextUtils.isEmpty(resultStr)){
					Log.d("## check ImgAuthCode：", resultStr);
					try {
						// A ProtocolException passes its own message to code 272; any other
						// exception sends the generic backinfo_error text.
						Message message = handler.obtainMessage(2, ParserRequest.parseAuthCodeCheckResult(resultStr));
						message.sendToTarget();
					}catch (ProtocolException e) {
						e.printStackTrace();
						handler.obtainMessage(272, e.getExceptionMessage()).sendToTarget();
					}catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				}else{
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 3:
				if(!TextUtils.isEmpty(resultStr)){
					Log.d("## jubao getSMSAuthCode：", resultStr);
					try {
						Message message = handler.obtainMessage(3, ParserRequest.parseSMSAuthCodeResult(resultStr));
						message.sendToTarget();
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
				}else{
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			case 4:
				if(!TextUtils.isEmpty(resultStr)){
					Log.d("##jubao check SMSAuthCode：", resultStr);
					try {
						// Uses the same parser as the image check; handler case 4 reads the result
						// as the SMS check outcome.
						Message message = handler.obtainMessage(4, ParserRequest.parseAuthCodeCheckResult(resultStr));
						message.sendToTarget();
					}catch (ProtocolException e) {
						e.printStackTrace();
						handler.obtainMessage(272, e.getExceptionMessage()).sendToTarget();
					}catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				}else{
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			}
			break;
		// A failure posts code 6 with net_error whatever the httpFlag, so the toast does not say
		// which request failed.
		case EVENT_GET_DATA_FAIL:
			Message message = handler.obtainMessage(6, getString(R.string.net_error));
			message.sendToTarget();
			break;
		}
	}

	
	/**
	 * Counts down the secret mode SMS button. onTick keeps it unclickable and shows whole seconds
	 * left, e.g. 119500 ms / 1000 = 119, shown as "119秒". onFinish restores the label and
	 * clickable but does not change enabled.
	 */
	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			authcode_btn.setText("获取验证码");
			authcode_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			authcode_btn.setClickable(false);
			authcode_btn.setText(millisUntilFinished / 1000 + "秒");
		}

	}
	/**
	 * Same countdown for the public mode SMS button, started by handler case 3 when the public
	 * layout is visible.
	 */
	public class PublicTimeCount extends CountDownTimer {

		public PublicTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			public_authcode_btn.setText("获取验证码");
			public_authcode_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			public_authcode_btn.setClickable(false);
			public_authcode_btn.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
