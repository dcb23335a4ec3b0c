/*
 * Checks QR scanning without a camera. takePicture opens MipcaActivityCapture, finds the camera
 * intent it starts, writes an image to that intent's EXTRA_OUTPUT file and returns RESULT_OK to
 * the activity. A company code served by the server must come back as the result extra and open
 * CompanyInfo from the company query screen. An image without a code must cancel and show a toast.
 */
package com.ibm.moa.tzpublicapp.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.activity.companyquery.CompanyInfo;
import com.ibm.moa.tzpublicapp.activity.companyquery.CompanyQueryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MipcaActivityCaptureTest extends ServerTestBase {

	@Test
	public void scannedCompanyQrOpensItsCard() throws Exception {
		CompanyQueryActivity query = Robolectric.setupActivity(CompanyQueryActivity.class);
		query.findViewById(R.id.btnTitleRight).performClick();
		IntentForResult scan = shadowOf(query).getNextStartedActivityForResult();
		// The server's codeImg.do returns a QR image for nbxh 3310000005, which the capture
		// activity must decode back to the same string.
		MipcaActivityCapture capture = takePicture(scan.intent, server.root + "/TZProjectTest/pubappClient/codeImg.do?nbxh=3310000005");
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("3310000005", result.getStringExtra("result"));

		// The scan result is fed back to the query screen, which must start CompanyInfo with
		// fromerweima set to true.
		shadowOf(query).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent card = shadowOf(query).getNextStartedActivity();
		assertTrue(card.getBooleanExtra("fromerweima", false));
		CompanyInfo info = Robolectric.buildActivity(CompanyInfo.class, card).setup().get();
		TextView name = (TextView) info.findViewById(R.id.companyName);
		await(() -> "台州市临海绿源食品有限公司".equals(name.getText().toString()));
		assertEquals("李明", ((TextView) info.findViewById(R.id.fddbr_tv)).getText().toString());
	}

	@Test
	public void pictureWithoutCodeReturnsNothing() throws Exception {
		// A drawable icon without any QR code, read through a file URI, makes the decode fail.
		MipcaActivityCapture capture = takePicture(new Intent(), Paths.get("src/main/res/drawable/icon_erweima.png").toUri().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
	}

	/** 打开扫码页，相机应用把图片写入EXTRA_OUTPUT后返回 */
	private static MipcaActivityCapture takePicture(Intent intent, String picture) throws Exception {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT holds the file URI where the capture activity expects the camera app to
		// save the photo.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// URL.openStream reads both http and file URLs, so one helper serves the server image and
		// the local drawable.
		try (InputStream in = new URL(picture).openStream()) {
			Files.write(Paths.get(out.getPath()), in.readAllBytes());
		}
		// The data intent is null, as from a camera app that saved to EXTRA_OUTPUT, so the
		// activity must read the file it named.
		shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After a camera result the activity must finish, whether or not a code was found.
		assertTrue(capture.isFinishing());
		return capture;
	}
}
