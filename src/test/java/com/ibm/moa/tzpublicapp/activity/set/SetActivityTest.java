/*
 * Checks the settings screen. Clear cache shows its toast after delayed work, change password
 * opens ForgetActivity, and logout after confirmation clears userid, starts the login screen and
 * returns login "false". The update check is tried against two server versions: with 1.0 the app
 * reports that it is current, with 1.1 it offers an update that downloads the server's apk and
 * asks to install it.
 */
package com.ibm.moa.tzpublicapp.activity.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ibm.moa.tzpublicapp.LoginNoPasswordActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.activity.ForgetActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tzserver.AccountApi;

public class SetActivityTest extends ServerTestBase {

	@Test
	public void clearsCacheChangesPasswordAndLogsOut() {
		SetActivity a = Robolectric.setupActivity(SetActivity.class);
		a.findViewById(R.id.tv_clearcache).performClick();
		// The clear-cache toast appears only after delayed work, so the main looper clock is moved
		// on two seconds before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_changpassword).performClick();
		assertEquals(ForgetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A non-empty userid is set first, so the empty string afterwards proves that logout
		// cleared it.
		TZPublicAppApplication.userid = "U0001";
		a.findViewById(R.id.tv_quitlogin).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm click may post work to the main looper; idle runs it before the results are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", TZPublicAppApplication.userid);
		assertEquals(LoginNoPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("false", shadowOf(a).getResultIntent().getStringExtra(SetActivity.login));
	}

	@Test
	public void checksForUpdateAndDownloadsIt() throws Exception {
		SetActivity a = Robolectric.setupActivity(SetActivity.class);
		// AccountApi.version is shared server state. The finally block restores 1.1 even if the
		// wait fails, so the second check and later tests still see an update on offer.
		AccountApi.version.put("version", "1.0");
		try {
			a.findViewById(R.id.tv_checkupdate).performClick();
			await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AccountApi.version.put("version", "1.1");
		}
		a.findViewById(R.id.tv_checkupdate).performClick();
		// The latest dialog may be a progress dialog, so the test waits for a showing AlertDialog
		// before casting it.
		await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("已检测到新版本，是否升级？", shadowOf(offer).getMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The lambda can only capture effectively final locals, so a one-element array carries the
		// started intent out of the wait condition.
		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installed file must be byte-for-byte the apk in the server's data folder, which
		// proves the download wrote the whole file.
		assertArrayEquals(Files.readAllBytes(server.data.resolve("account_tzpublicapp.apk")), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}
}
