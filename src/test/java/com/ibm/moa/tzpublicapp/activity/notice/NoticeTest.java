/*
 * Tests the notice list and the notice page against the server that ServerTestBase provides. The
 * list is paged by swiping to the bottom and refreshed by pulling down on doc_list_layout. A
 * failed "more" must retry the same page. Opening a row hides its unread dot. The page renders the
 * notice body in a WebView, lists its attachments, downloads one and opens it, and shows the
 * server's message for an unknown notice. The helpers build touch sequences, run the main looper
 * and read TextViews by id.
 */
package com.ibm.moa.tzpublicapp.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NoticeTest extends ServerTestBase {

	/** 公告列表：第一页、滑到底加载第二页、下拉刷新回到第一页、点一行打开公告，已读的去掉圆点 */
	@Test
	public void listPagesRefreshesAndOpens() {
		ActivityController<NoticeListActivity> c = Robolectric.buildActivity(NoticeListActivity.class).setup();
		ListView list = c.get().findViewById(R.id.doc_list);
		// Eleven is the ten notices of page one plus the "more" footer.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		View first = list.getChildAt(0);
		assertEquals("关于开展春季食品安全专项检查的通知", text(first, R.id.doc_list_item_content_tv));
		assertEquals("2016-05-20", text(first, R.id.doc_list_item_date_tv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.yuandian_iv).getVisibility());

		// Selecting position 10 brings the footer into view, and idle lets the list lay out before
		// the upward swipe asks for the next page.
		list.setSelection(10);
		idle();
		swipe(list, 300, 200);
		// Thirteen notices in all: the three on page two join the ten, and the footer count of 0
		// shows that there is no further page.
		await(() -> list.getAdapter().getCount() == 13);
		assertEquals(0, list.getFooterViewsCount());

		list.setSelection(0);
		idle();
		// The swipe runs from y 100 to y 400 on the outer layout while the list is at the top,
		// which is a pull-down refresh. It brings back the first page of 11.
		swipe(c.get().findViewById(R.id.doc_list_layout), 100, 400);
		await(() -> list.getAdapter().getCount() == 11);

		shadowOf(list).performItemClick(0);
		assertEquals("N013", shadowOf(c.get()).getNextStartedActivity().getStringExtra("newsid"));
		// The activity is cycled back to resumed so that the list redraws after the notice was
		// opened. The row then shows the notice as read.
		c.pause().stop().restart().start().resume();
		idle();
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.yuandian_iv).getVisibility());
		// 滑动后复用了已读行的视图的未读公告仍有圆点
		swipe(list, 400, 150);
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.yuandian_iv).getVisibility());
		}
	}

	/** "更多"连不上服务器后再点，取回的仍是第二页 */
	@Test
	public void failedMoreRetriesSamePage() {
		NoticeListActivity a = Robolectric.setupActivity(NoticeListActivity.class);
		ListView list = a.findViewById(R.id.doc_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// noticeUrl is a private field, so it is read and replaced by reflection; the original is
		// kept to put back for the retry.
		String url = ReflectionHelpers.getField(a, "noticeUrl");
		ReflectionHelpers.setField(a, "noticeUrl", "http://127.0.0.1:1/");
		View more = list.getAdapter().getView(10, null, list);
		more.performClick();
		await(() -> ShadowToast.shownToastCount() == 1);
		ReflectionHelpers.setField(a, "noticeUrl", url);
		more.performClick();
		// Thirteen shows that the retry fetched page two after the failure and did not skip ahead.
		await(() -> list.getAdapter().getCount() == 13);
	}

	/** 公告页：正文网页、两个附件，点第二个附件下载保存并打开 */
	@Test
	public void pageShowsNoticeAndSavesAttachment() throws Exception {
		NewInfoActivity a = open("N013");
		TextView num = a.findViewById(R.id.fujian_num);
		await(() -> num.getText().length() > 0);
		assertEquals("附件:共2个", num.getText().toString());
		// The WebView is the first child that the activity adds to webview_layout; its loaded HTML
		// must contain the notice text.
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_layout)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("5月下旬至6月底"));
		View item = ((ViewGroup) a.findViewById(R.id.att_layout)).getChildAt(2);
		assertEquals("第一批检查名单.txt", text(item, R.id.file_title_tv));

		// Storage is marked as mounted before the click so that the download path can write to
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		item.performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns the same
		// view intent.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The attachment is expected in TZPublicAppApplication.fileSaveDir under its displayed
		// title, and the view intent must point at that file.
		File saved = new File(TZPublicAppApplication.fileSaveDir, "第一批检查名单.txt");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("城东农贸市场"));
	}

	/** 服务器没有的公告：提示其说明，不显示正文和附件 */
	@Test
	public void unknownNoticeShowsServerMessage() {
		NewInfoActivity a = open("N999");
		// The waiting ends on the first toast of any kind; its text is then checked against the
		// server's message.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该公告不存在或已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.webview_layout)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.att_layout).getVisibility());
	}

	private static NewInfoActivity open(String newsid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewInfoActivity.class).putExtra("newsid", newsid);
		return Robolectric.buildActivity(NewInfoActivity.class, i).setup().get();
	}

	private static void idle() {
		// Runs every task already queued on the main looper, such as layout passes and posted
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 手指从 fromY 滑到 toY 后抬起 */
	private static void swipe(View v, float fromY, float toY) {
		// Down at fromY, four moves at quarter steps 100 ms apart, then up at t+500. For 300 to
		// 200 the moves are at 275, 250, 225 and 200.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
