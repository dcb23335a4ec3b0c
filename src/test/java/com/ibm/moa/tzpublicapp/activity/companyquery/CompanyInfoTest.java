/*
 * Opens the company detail screen with a company number and placeholder extras. It waits until the
 * QR picture appears at 240 pixels wide, then checks that the title-bar button launches the
 * complaint screen in easy mode with the company name, and that the name is displayed.
 */
package com.ibm.moa.tzpublicapp.activity.companyquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.activity.complaint.TouSuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CompanyInfoTest extends ServerTestBase {

	@Test
	public void showsCompanyWithQrPictureAndOpensEasyComplaint() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyInfo.class).putExtra("fromerweima", false).putExtra("nbxh", "3310000008");
		// Each remaining extra is filled with its own key; only the company name and number matter
		// to the checks.
		for (String k : new String[] {"qylx", "fddbr", "zch", "jyfw", "zxzb", "djjg", "jyqsrq", "jyjzrq"}) {
			intent.putExtra(k, k);
		}
		CompanyInfo a = Robolectric.buildActivity(CompanyInfo.class, intent.putExtra("qymc", "台州市天台山茶业有限公司")).setup().get();
		ImageView qr = (ImageView) a.findViewById(R.id.qscode_iv);
		await(() -> qr.getDrawable() != null);
		assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.btnTitleRight).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TouSuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("easy"));
		assertEquals("台州市天台山茶业有限公司", next.getStringExtra("companyName"));
		assertEquals("台州市天台山茶业有限公司", ((TextView) a.findViewById(R.id.companyName)).getText().toString());
	}
}
