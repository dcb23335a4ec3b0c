/*
 * Drives the password-reset screen against the test server. The login screen's find-password link
 * must launch it. The test requests an SMS code and reads it back from the server's smsCodes map.
 * A wrong code must be rejected with a toast. The right code must then finish the screen, return
 * to the login screen and leave the MD5 of the new password in the server's user store. The wrong
 * attempt comes first, so one screen and one issued code serve both checks.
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

public class ForgetActivityTest extends ServerTestBase {

	@Test
	public void resetsPasswordWithSmsCode() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_login_findpassword).performClick();
		// Robolectric only records the started intent here, so the reset screen is built
		// separately on the next lines.
		assertEquals(ForgetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		ForgetActivity a = Robolectric.setupActivity(ForgetActivity.class);
		String phone = "13800000002";
		((EditText) a.findViewById(R.id.phone_number_forget)).setText(phone);
		a.findViewById(R.id.benSendmsm).performClick();
		await(() -> server.smsCodes.containsKey(phone));
		((EditText) a.findViewById(R.id.input_pwd_forget)).setText("new888");
		((EditText) a.findViewById(R.id.input_pwd_again_forget)).setText("new888");
		((EditText) a.findViewById(R.id.code_forget)).setText("x" + server.smsCodes.get(phone));
		// The code field holds the issued code with "x" in front, so it can never match and this
		// click must fail verification.
		a.findViewById(R.id.forget_btn).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.code_forget)).setText(server.smsCodes.get(phone));
		a.findViewById(R.id.forget_btn).performClick();
		await(a::isFinishing);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MD5Encryptor.encrypt("new888"), AccountApi.users.get(phone).get("password"));
	}
}
