/*
 * Registers a new account from a mobile number, an SMS code and a password entered twice. sendMsg
 * checks the number, asks the server to send a code and starts a 60-second countdown on the send
 * button, driven by timeRunnable on mHandler. A failed send sets spanTime to 0 so the next tick
 * re-enables the button at once. The register button checks the number and code and that both
 * passwords match, then posts them with the password hashed by MD5Encryptor. A result code of 0
 * moves to LoginActivity, and onDestroy removes pending ticks.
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

public class RegistActivity extends BaseActivity implements OnClickListener {
	private EditText phone_number, code, input_pwd, input_pwd_again;
	private ImageView regist_back;
	private Button benSendmsm, regist_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);

		initView();
	}

	public void initView() {
		regist_back = (ImageView) findViewById(R.id.regist_back);
		benSendmsm = (Button) findViewById(R.id.benSendmsm);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		phone_number = (EditText) findViewById(R.id.phone_number);
		code = (EditText) findViewById(R.id.code);
		input_pwd = (EditText) findViewById(R.id.input_pwd);
		input_pwd_again = (EditText) findViewById(R.id.input_pwd_again);
		initData();
		regist_back.setOnClickListener(this);
		benSendmsm.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
	}

	private void initData() {
	}

	private Handler mHandler = new Handler();
	/**
	 * Seconds left before the code can be requested again; set by sendMsg, counted down by
	 * timeRunnable and zeroed by the send callbacks on failure.
	 */
	private int spanTime = 60;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the runnable would keep rescheduling itself every second and updating the
		// button after the screen is gone.
		mHandler.removeCallbacks(timeRunnable);
	}

	// Counts down the resend delay once per second, then re-enables the button
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// Starting from 60, the first run shows 59, and the run after the one that shows 1
			// takes the else branch, about 60 seconds in all. If a callback sets spanTime to 0,
			// the next run re-enables the button within a second.
			if (spanTime > 1) {
				spanTime--;
				benSendmsm.setText(spanTime + "秒后重发");
				mHandler.postDelayed(timeRunnable, 1000);
			} else {
				benSendmsm.setEnabled(true);
				benSendmsm.setText(R.string.getcode);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.benSendmsm:
			sendMsg();
			break;
		case R.id.regist_btn:
			String phone = phone_number.getText().toString();
			String smsCode = code.getText().toString();
			String pwd = input_pwd.getText().toString();
			String pwds = input_pwd_again.getText().toString();

			if (!ValidUtils.validMobile(this, phone)) {
				return;
			}
			// A code must be entered before the passwords are checked; an empty password is
			// rejected, and then both entries must match exactly.
			if (!"".equals(smsCode) && smsCode.length() > 0) {
				if ("".equals(pwd) && pwd.length() <= 0) {
					ToastUtils.showToast(getApplicationContext(), "请输入密码");
					return;
				}
				if (!pwd.equals(pwds)) {
					ToastUtils.showToast(getApplicationContext(), "两次密码不一致！");
					return;
				}
			} else {
				ToastUtils.showToast(getApplicationContext(), "请填写验证码");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			// The password is sent only as MD5Encryptor's output, while the SMS code goes in the
			// "invok" field.
			params.put("password", MD5Encryptor.encrypt(pwd));
			params.put("invok", smsCode);
								postFullUrl(Constants.REGISTURL, params,
										ResInfo.class,
										new HttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode,
													Header[] headers, Object obj) {
												ResInfo result = (ResInfo) obj;
												// Codes 2 and 3 get specific messages and any other
												// nonzero code a generic one. On 0 the activity
												// finishes after jumping, so going back from the
												// login screen does not return here.
												int resCode=result.getResCode();
												if(resCode==0){
													System.out.println("-----------------Success");
														ToastUtils.showToast(RegistActivity.this, "注册成功！");
														jumpToOther(LoginActivity.class);
														finish();
												}else if(resCode==2){
													ToastUtils.showToast(RegistActivity.this,
															"验证码错误！");
												}else if(resCode==3){
													ToastUtils.showToast(RegistActivity.this,
															"当前手机号已被注册！");
												}else{
													ToastUtils.showToast(RegistActivity.this,
															"注册失败！");
												}
											}

											@Override
											public void onFailure(int statusCode,
													Header[] headers,
													String message, Throwable e) {
												ToastUtils.showToast(RegistActivity.this,
														"错误码："+statusCode+"  "+message);
											}
										}, true);

			break;
		case R.id.regist_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendMsg() {
		String phone = phone_number.getText().toString();

		if (!ValidUtils.validMobile(this, phone)) {
			return;
		}

		// Restarts the count at 60 on every send and keeps the button disabled until the countdown
		// ends or a failure zeroes it.
		spanTime = 60;
		benSendmsm.setEnabled(false);
		// The countdown starts before the server answers, so the button is locked even while the
		// request is still pending.
		mHandler.post(timeRunnable);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		postFullUrl(Constants.SENDMSMURL, params, Response.class,
				new HttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Object obj) {
						if (obj != null && obj instanceof Response) {
							// Here the result code is compared as the string "0", unlike the
							// integer code read from ResInfo during registration.
							if (!"0".equals(((Response) obj).getResCode())) {
								ToastUtils.showToast(RegistActivity.this, ((Response) obj).getResMsg());
								spanTime = 0;// 发送失败，倒计时结束，可重发
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String message, Throwable e) {
						// A network failure shows the status code and message, then ends the
						// countdown the same way a rejected send does.
						ToastUtils.showToast(RegistActivity.this, "错误码：" + statusCode + "  " + message);
						spanTime = 0;
					}
				}, false);
	}

}
