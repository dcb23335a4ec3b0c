/*
 * Exercises the company search list against the test server. A keyword with no match shows the
 * no-data text, a keyword matching four companies fills the list, and a keyword matching thirteen
 * returns ten rows plus a "more" footer. The second test searches with the Enter key. It then
 * points the activity's private urlPath at an unreachable address, to check that a failed
 * pull-to-refresh and a failed more-load each raise one toast and hide their progress. Finally it
 * checks that "more" still loads page two once the address is restored.
 */
package com.ibm.moa.tzpublicapp.activity.companyquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.activity.kjsquery.QJSQueryActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CompanyQueryActivityTest extends ServerTestBase {

	@Test
	public void searchShowsCompaniesPageByPageAndOpensOne() {
		CompanyQueryActivity a = Robolectric.setupActivity(CompanyQueryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.company_list);
		search(a, "火星");
		await(() -> a.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		search(a, "食品");
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(4, list.getAdapter().getCount());

		// 13家"台州市"企业：第一页10家加"更多"，点"更多"取第二页
		search(a, "台州市");
		// Ten results plus the "more" row make 11; clicking the row at index 10 adds the remaining
		// three, 10 + 3 = 13.
		await(() -> list.getAdapter().getCount() == 11);
		list.getAdapter().getView(10, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 13);
		assertEquals("台州市路桥惠民超市有限公司", ((TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.companyname_tv)).getText().toString());

		// Position 1 is the second company, and its number must reach the detail screen in the
		// nbxh extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("3310000002", next.getStringExtra("nbxh"));
		assertFalse(next.getBooleanExtra("fromerweima", true));
	}

	/** 硬键盘回车只查一次；连不上服务器时下拉刷新收起头部，"更多"可再点并取回第二页 */
	@Test
	public void enterQueriesOnceAndFailedLoadsCanBeRetried() {
		CompanyQueryActivity a = Robolectric.setupActivity(CompanyQueryActivity.class);
		ListView list = (ListView) a.findViewById(R.id.company_list);
		EditText et = (EditText) a.findViewById(R.id.search_et);
		shadowOf(a).setCurrentFocus(et);
		et.setText("台州市");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// After the results arrive, no dialog that was shown may still be open.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		// urlPath is private, so it is swapped by reflection and the original value is kept for
		// restoring it later.
		String url = ReflectionHelpers.getField(a, "urlPath");
		ReflectionHelpers.setField(a, "urlPath", "http://127.0.0.1:1/");
		// The pull-to-refresh gesture is done by a helper shared with QJSQueryActivityTest.
		QJSQueryActivityTest.pull(a.findViewById(R.id.company_list_layout));
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.refresh_progress).getVisibility());
		// The same footer view is clicked for both the failed and the restored load, so it must
		// stay usable after a failure.
		View more = list.getAdapter().getView(10, null, list);
		more.performClick();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.GONE, more.findViewById(R.id.listview_footer_view_progressbar).getVisibility());
		ReflectionHelpers.setField(a, "urlPath", url);
		more.performClick();
		await(() -> list.getAdapter().getCount() == 13);
		assertEquals("台州市路桥惠民超市有限公司", ((TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.companyname_tv)).getText().toString());
	}

	private static void search(CompanyQueryActivity a, String keyword) {
		EditText et = (EditText) a.findViewById(R.id.search_et);
		shadowOf(a).setCurrentFocus(et);
		et.setText(keyword);
		// The search is fired through the IME search action, the path a soft keyboard's search key
		// takes.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
