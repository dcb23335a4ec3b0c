/*
 * Covers registration on the signup screen against the test server. The first case reaches the
 * screen from the login screen's register link and requests an SMS code. A mistyped code is
 * rejected, and then the right code finishes the screen, returns to login and stores the
 * password's MD5 for the phone. The second case registers a number the server already holds and
 * expects the duplicate-phone toast.
 */
package com.ibm.moa.tzpublicapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ibm.moa.tzpublicapp.LoginActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.utils.MD5Encryptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tzserver.AccountApi;

public class RegistActivityTest extends ServerTestBase {

	@Test
	public void registersWithSmsCode() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_login_register).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
		String phone = "13900000003";
		((EditText) a.findViewById(R.id.phone_number)).setText(phone);
		a.findViewById(R.id.benSendmsm).performClick();
		await(() -> server.smsCodes.containsKey(phone));
		((EditText) a.findViewById(R.id.input_pwd)).setText("abc123");
		((EditText) a.findViewById(R.id.input_pwd_again)).setText("abc123");
		((EditText) a.findViewById(R.id.code)).setText("x" + server.smsCodes.get(phone));
		a.findViewById(R.id.regist_btn).performClick();
		// This toast ends with a full-width exclamation mark, unlike the reset screen's message,
		// so the exact string of this screen must be matched.
		await(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.code)).setText(server.smsCodes.get(phone));
		a.findViewById(R.id.regist_btn).performClick();
		await(a::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MD5Encryptor.encrypt("abc123"), AccountApi.users.get(phone).get("password"));
	}

	@Test
	public void registeredMobileRefused() {
		// The code comes straight from server.sendSms and skips the send button, so the only
		// reason left for refusal is that the number is already registered.
		RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
		((EditText) a.findViewById(R.id.phone_number)).setText("13800000001");
		((EditText) a.findViewById(R.id.input_pwd)).setText("abc123");
		((EditText) a.findViewById(R.id.input_pwd_again)).setText("abc123");
		((EditText) a.findViewById(R.id.code)).setText(server.sendSms("13800000001"));
		a.findViewById(R.id.regist_btn).performClick();
		await(() -> "当前手机号已被注册！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
