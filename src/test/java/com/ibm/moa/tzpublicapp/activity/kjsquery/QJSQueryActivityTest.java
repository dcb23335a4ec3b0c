/*
 * Runs the area-and-date query screen end to end against the server that ServerTestBase provides.
 * It opens the screen through DailyCheck, picks the first area and a date, queries, pages with the
 * "more" row and pulls to refresh. It then points urlPath at a port that refuses connections, to
 * check that a failed refresh and a failed "more" leave the screen usable and that a retry still
 * gets page two. Finally it checks the title button. The pull helper is shared with
 * ShortCutQueryActivityTest.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QJSQueryActivityTest extends ServerTestBase {

	@Test
	public void areaAndDateListResultsWithMoreAndRefresh() {
		DailyCheck check = Robolectric.setupActivity(DailyCheck.class);
		check.findViewById(R.id.layout_dialycheck).performClick();
		// The activity is built from the intent DailyCheck actually started, so whatever
		// DailyCheck puts in that intent reaches it as in the app.
		QJSQueryActivity a = Robolectric.buildActivity(QJSQueryActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog shown during setup must close before the test clicks anything;
		// otherwise the clicks would race the first load.
		await(() -> !loading.isShowing());

		a.findViewById(R.id.layout_location).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("椒江东山农贸市场", ((TextView) a.findViewById(R.id.location_tv)).getText().toString());
		a.findViewById(R.id.layout_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May, which is why the date text is expected
		// to read 2024-05-20.
		picker.updateDate(2024, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = (TextView) a.findViewById(R.id.date_tv);
		await(() -> "2024-05-20".equals(date.getText().toString()));

		// 该区域当天12条：第一页10条加"更多"，第5条不合格标红
		a.findViewById(R.id.layout_query).performClick();
		ListView list = (ListView) a.findViewById(R.id.result_lv);
		// Eleven is the ten rows of page one plus the "more" row at index 10; clicking that row
		// brings the last two records, and the count reaches 12.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		TextView result = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.jcjg_tv);
		assertEquals("不合格", result.getText().toString());
		assertEquals(a.getResources().getColor(R.color.red), result.getCurrentTextColor());
		list.getAdapter().getView(10, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 12);

		pull(a.findViewById(R.id.doc_list_layout));
		// The refresh drops page two, so the count goes back from 12 to 11.
		await(() -> list.getAdapter().getCount() == 11);

		// 连不上服务器：刷新的对话框和头部收起，"更多"失败后可再点并取回第二页
		String url = a.urlPath;
		// Nothing listens on port 1 of the loopback address, so each request fails quickly. The
		// toast count is read first so that each failure shows up as exactly one new toast.
		a.urlPath = "http://127.0.0.1:1/";
		int toasts = ShadowToast.shownToastCount();
		pull(a.findViewById(R.id.doc_list_layout));
		await(() -> ShadowToast.shownToastCount() == toasts + 1);
		// Both the loading dialog and the pull header must be closed after the failure, or the
		// screen would stay blocked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.refresh_progress).getVisibility());
		// The same "more" view is clicked twice. After the failed click it must still respond, and
		// the retry must fetch page two (count 12), not page three.
		View more = list.getAdapter().getView(10, null, list);
		more.performClick();
		await(() -> ShadowToast.shownToastCount() == toasts + 2);
		a.urlPath = url;
		more.performClick();
		await(() -> list.getAdapter().getCount() == 12);

		// 右上角"送检"打开送检查询
		a.findViewById(R.id.btnTitleRight).performClick();
		assertEquals(ShortCutQueryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** 列表在顶部时向下拉并松开 */
	public static void pull(View layout) {
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y value at x 100: down at 10, moves to 100 and 600, then up
		// at 600. That is a 590-pixel downward drag, and every event has the same time t.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}
}
