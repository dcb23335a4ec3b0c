/*
 * Checks the send-for-testing query in its two modes. With no login, a typed card number gives its
 * results. With TZPublicAppApplication.iphone set, the screen hides the query bar and loads by
 * phone number at once, then pages, refreshes and recovers from an unreachable server. The static
 * login field is cleared after each test.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShortCutQueryActivityTest extends ServerTestBase {

	@After
	public void logOut() {
		// iphone is static application state, so it is reset after every test; otherwise the phone
		// mode would leak into later tests.
		TZPublicAppApplication.iphone = "";
	}

	@Test
	public void resultsByTypedCardThenByLoggedInPhone() {
		DailyCheck check = Robolectric.setupActivity(DailyCheck.class);
		check.findViewById(R.id.layout_sendcheck).performClick();
		ShortCutQueryActivity a = Robolectric.buildActivity(ShortCutQueryActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.et_resultcard)).setText("SJ20240503");
		a.findViewById(R.id.tv_query).performClick();
		ListView list = (ListView) a.findViewById(R.id.result_lv);
		// The typed card gives exactly two rows, and the first row's food name is checked.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("陈氏水产", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.spmc_tv)).getText().toString());

		// 登录后按手机号自动查询：两张卡共11条，"更多"取第二页，下拉刷新回到第一页
		TZPublicAppApplication.iphone = "13800000001";
		// No intent is given here: with iphone set, the activity alone must hide ll_query and
		// start the query.
		ShortCutQueryActivity b = Robolectric.setupActivity(ShortCutQueryActivity.class);
		assertEquals(View.GONE, b.findViewById(R.id.ll_query).getVisibility());
		ListView phoneList = (ListView) b.findViewById(R.id.result_lv);
		await(() -> phoneList.getAdapter() != null && phoneList.getAdapter().getCount() == 11);
		phoneList.getAdapter().getView(10, null, phoneList).performClick();
		// The two cards hold 11 records in all. Page one is 10 rows plus the "more" footer, which
		// also gives a count of 11, so only the footer count (1 to 0) shows that page two arrived.
		await(() -> phoneList.getFooterViewsCount() == 0);
		assertEquals(11, phoneList.getAdapter().getCount());
		QJSQueryActivityTest.pull(b.findViewById(R.id.doc_list_layout));
		// The refresh brings the footer back while the adapter count stays 11: ten rows plus the
		// footer.
		await(() -> phoneList.getFooterViewsCount() == 1);
		assertEquals(11, phoneList.getAdapter().getCount());

		// 连不上服务器：下拉刷新收起头部，"更多"失败后可再点并取回第二页
		String url = b.urlPath;
		// The port refuses connections, so the refresh and the first "more" click each fail with
		// one toast, counted from the saved value.
		b.urlPath = "http://127.0.0.1:1/";
		int toasts = ShadowToast.shownToastCount();
		QJSQueryActivityTest.pull(b.findViewById(R.id.doc_list_layout));
		await(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals(View.GONE, b.findViewById(R.id.refresh_progress).getVisibility());
		View more = phoneList.getAdapter().getView(10, null, phoneList);
		more.performClick();
		await(() -> ShadowToast.shownToastCount() == toasts + 2);
		b.urlPath = url;
		more.performClick();
		// The retry with the real URL removes the footer, so the eleventh record was loaded on the
		// second attempt.
		await(() -> phoneList.getFooterViewsCount() == 0);
		assertEquals(11, phoneList.getAdapter().getCount());
	}
}
