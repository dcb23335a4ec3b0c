/*
 * Resets a forgotten password in two steps. The user first requests an SMS code for a phone
 * number, which starts a 60-second resend countdown. They then submit the code and a new password
 * typed twice. The countdown state lives in spanTime and is driven by timeRunnable on mHandler;
 * network callbacks can zero spanTime to end it early, and onDestroy removes the pending runnable.
 * A successful reset opens the login screen and closes this one.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.LoginActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.module.Response;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.MD5Encryptor;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * @description 忘记密码，重置密码
 */
public class ForgetActivity extends BaseActivity implements OnClickListener{
	private ImageView forget_back;
	private Button forget_btn;
	private Button benSendmsm;
	/**
	 * Runs the countdown ticks on the main thread, so timeRunnable can update the button directly.
	 */
	private Handler mHandler = new Handler();
	private EditText phone_number_forget;
	private EditText code_forget;
	private EditText input_pwd_forget;
	private EditText input_pwd_again_forget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget);
		initView();
    }
	
	public void initView(){
		forget_back = (ImageView) findViewById(R.id.forget_back);
		benSendmsm = (Button) findViewById(R.id.benSendmsm);
		forget_btn = (Button) findViewById(R.id.forget_btn);
		phone_number_forget = (EditText) findViewById(R.id.phone_number_forget);
		code_forget = (EditText) findViewById(R.id.code_forget);
		input_pwd_forget = (EditText) findViewById(R.id.input_pwd_forget);
		input_pwd_again_forget = (EditText) findViewById(R.id.input_pwd_again_forget);
		initData();
		forget_back.setOnClickListener(this);
		benSendmsm.setOnClickListener(this);
		forget_btn.setOnClickListener(this);
	}
	
	private void initData(){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so it cannot touch the button after the activity is
		// gone.
		mHandler.removeCallbacks(timeRunnable);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.benSendmsm:
			sendMsg();
			break;
		case R.id.forget_btn:
			String phone = phone_number_forget.getText().toString();
			String smsCode = code_forget.getText().toString();
			String pwd = input_pwd_forget.getText().toString();
			String pwds = input_pwd_again_forget.getText().toString();
			// Checks are ordered: phone, then code, then password, then the repeated password; the
			// first failure stops the submit.
			if(!ValidUtils.validMobile(this, phone)){
				return;
			}
			if("".equals(smsCode)&&smsCode.length()<=0){
				ToastUtils.showToast(getApplicationContext(), "请填写验证码");
				break;
			}
			if("".equals(pwd)&&pwd.length()<=0){
				ToastUtils.showToast(getApplicationContext(), "请输入密码");
				break;
			}
			if(!pwd.equals(pwds)){
				ToastUtils.showToast(getApplicationContext(), "两次密码不一致！");
				break;
			}
			// Only the MD5 hash of the new password is sent, together with the phone number and
			// the SMS code under the key "invok".
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("password", MD5Encryptor.encrypt(pwd));
			params.put("invok", smsCode);
			
			get(Constants.MODIFYPWDURL, params,
					ResInfo.class, new HttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, Object obj) {
							// A null body counts as failure, with a generic message and no
							// navigation.
							if (obj == null) {
								ToastUtils.showToast(ForgetActivity.this,
										"设置失败！");
								return;
							}

							ResInfo result = (ResInfo) obj;
							int resCode = result.getResCode();
							// ResInfo carries an integer code where 0 means success; any other
							// value shows the server's message and keeps the form open.
							if(resCode==0){
								System.out.println("-----------------Success");
								ToastUtils.showToast(ForgetActivity.this,
									"设置成功！");
								jumpToOther(LoginActivity.class);
								finish();
							}else{
								ToastUtils.showToast(ForgetActivity.this,
										 result.getResMsg());
							}
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String message, Throwable e) {
							ToastUtils.showToast(ForgetActivity.this,
									"错误码：" + statusCode + "  " + message);
						}
					}, true);
			break;
		default:
			break;
		}
	}
	/**
	 * Seconds left before the code button re-enables; set to 60 on each send, and set to 0 by a
	 * failed send so the next tick ends the countdown.
	 */
	protected int spanTime = 60;
	private void sendMsg() {
		String phone = phone_number_forget.getText().toString();
		if(!ValidUtils.validMobile(this, phone)){
			return;
		}
		spanTime = 60;
		// The button is disabled and the countdown started before the request goes out, so
		// repeated taps cannot fire parallel sends.
		benSendmsm.setEnabled(false);
		mHandler.post(timeRunnable);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);

		postFullUrl(Constants.SENDMSMURL, params, Response.class, new HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Object obj) {
				if(obj != null && obj instanceof Response){
					// Response returns its code as a string here, so success is a match with "0";
					// any other code ends the countdown so the user can resend.
					if(!"0".equals(((Response)obj).getResCode())){
						ToastUtils.showToast(ForgetActivity.this, ((Response)obj).getResMsg());
						spanTime = 0;// 发送失败，倒计时结束，可重发
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String message, Throwable e) {
				ToastUtils.showToast(ForgetActivity.this, "错误码：" + statusCode + "  " + message);
				spanTime = 0;
			}
		},false);
	}

	/**
	 * Each tick decrements and reschedules itself one second later while spanTime exceeds 1. From
	 * 60 the button reads 59 down to 1, and the tick that sees 1, or a 0 set by a failure,
	 * re-enables the button and restores its label.
	 */
	private Runnable timeRunnable = new Runnable(){
		@Override
		public void run() {
			if(spanTime > 1){
				spanTime -= 1;
				benSendmsm.setText(spanTime + "秒后重发");
				mHandler.postDelayed(timeRunnable, 1000);
			}else{
				benSendmsm.setEnabled(true);
				benSendmsm.setText(R.string.getcode);
			}
		}
	};

}
