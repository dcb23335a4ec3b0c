/*
 * Login screen tests against the test server's account U0001, whose mobile is 13800000001. They
 * cover the empty-field checks, a wrong and a right password, what is remembered afterwards, and
 * the redirect to the registration hub when login is opened from that tile.
 */
package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

	@Test
	public void logsInWithMobileAndPassword() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// Empty fields are checked in order, the username first, each with its own toast shown at
		// once.
		a.findViewById(R.id.login_button).performClick();
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_username)).setText("13800000001");
		a.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_password)).setText("111111");
		// The server rejects 111111; its error toast arrives asynchronously, so await polls for
		// it.
		a.findViewById(R.id.login_button).performClick();
		await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		// A successful login finishes the activity and stores U0001 and the mobile in the
		// application's user info and static fields. It also returns login=true in the result
		// intent.
		a.findViewById(R.id.login_button).performClick();
		await(a::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("U0001", TZPublicAppApplication.getInstance().getUserInfo().getUserID());
		assertEquals("U0001", TZPublicAppApplication.userid);
		assertEquals("13800000001", TZPublicAppApplication.iphone);
		assertEquals("true", shadowOf(a).getResultIntent().getStringExtra(LoginActivity.login));
	}

	@Test
	public void keepsTheMobileButNotThePassword() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.login_button).performClick();
		await(a::isFinishing);
		// No value in the jjarea preferences may equal the password. The next LoginActivity is
		// then prefilled with the mobile but an empty password, so logging in again asks for the
		// password.
		assertFalse(a.getSharedPreferences("jjarea", 0).getAll().containsValue("123456"));
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
		assertEquals("", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
		next.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFromRegistrationTileOpensRegistrationHub() {
		// Opened with isCompanyRegisterIn=yes, a successful login must start Main2Activity and
		// pass the logged-in userid along.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isCompanyRegisterIn", "yes");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.login_button).performClick();
		await(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("U0001", next.getStringExtra("userid"));
	}
}
