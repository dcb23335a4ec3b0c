/*
 * Robolectric tests of the start and home screens against the test server. They cover first-run
 * help and login into the home screen, the two carousels and the tiles, the annual report page,
 * the upgrade prompts, and the double-back exit. The server's AccountApi.version map drives the
 * upgrade checks. home() reports version 1.0, and the newer-version test relies on the 1.1 that
 * the @After hook restores. Asynchronous work such as downloads, server replies and dialogs is
 * polled with await rather than asserted at once.
 */
package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.ibm.moa.tzpublicapp.activity.WebYearCheckActivity;
import com.ibm.moa.tzpublicapp.activity.companyquery.CompanyQueryActivity;
import com.ibm.moa.tzpublicapp.activity.complaint.ComplaintActivity;
import com.ibm.moa.tzpublicapp.activity.kjsquery.DailyCheck;
import com.ibm.moa.tzpublicapp.activity.notice.NewInfoActivity;
import com.ibm.moa.tzpublicapp.activity.notice.NoticeListActivity;
import com.ibm.moa.tzpublicapp.activity.set.SetActivity;
import com.ibm.moa.tzpublicapp.activity.tellomplaint.TellComplaintActivity;
import com.ibm.moa.tzpublicapp.module.NewsItem;
import com.ibm.moa.tzpublicapp.utils.ConfigManager;
import com.ibm.moa.tzpublicapp.view.MyImgScroll;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tzserver.AccountApi;

public class HomeTest extends ServerTestBase {

	@After
	public void restoreVersion() {
		AccountApi.version.put("version", "1.1");
		AccountApi.version.put("mustUpdate", "0");
	}

	/**
	 * Builds a fully set-up MainActivity whose intent carries one NewsItem per title, with newsid
	 * "id-" plus the title. For example, home("A") gives a single item with id "id-A", and home()
	 * gives an empty list.
	 */
	private static MainActivity home(String... titles) {
		AccountApi.version.put("version", "1.0");
		ArrayList<NewsItem> news = new ArrayList<NewsItem>();
		for (String title : titles) {
			NewsItem item = new NewsItem();
			item.newstitle = title;
			item.newsid = "id-" + title;
			news.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("newsdata", news);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Takes the next started-activity intent off the activity's queue and loads its class. Each
	 * call removes one entry, so the calls must follow the order of the clicks.
	 */
	private static Class<?> nextStarted(android.app.Activity activity) throws ClassNotFoundException {
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartShowsHelpOnceThenEntersHomeWithNewsAndPictures() throws Exception {
		// On a first start, LoginNoPasswordActivity sends the user to HelpActivity.
		LoginNoPasswordActivity start = Robolectric.buildActivity(LoginNoPasswordActivity.class).setup().get();
		assertEquals(HelpActivity.class, nextStarted(start));
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Gallery gallery = (Gallery) help.findViewById(R.id.helpGallery);
		// Clicking gallery position 3 must finish the help screen and save isHelp as true in
		// ConfigManager's preferences.
		gallery.performItemClick(null, 3, 3);
		assertTrue(help.isFinishing());
		assertTrue(ConfigManager.getBoolean(help, "isHelp", false));

		// The scroll pictures arrive asynchronously into the application's static arrays, so the
		// test waits for the fourth one before checking its title.
		await(() -> TZPublicAppApplication.myBitmaps[3] != null);
		assertEquals("消费投诉举报请拨打12315", TZPublicAppApplication.scrollImgTitles[3]);
		start = Robolectric.buildActivity(LoginNoPasswordActivity.class).setup().get();
		// Discards whatever this second start launched by itself, so the next read sees only the
		// intent caused by the login click.
		shadowOf(start).getNextStartedActivity();
		// Clicking the login area finishes the screen asynchronously and must start MainActivity
		// with a non-empty news list.
		start.findViewById(R.id.layout_login).performClick();
		LoginNoPasswordActivity entered = start;
		await(entered::isFinishing);
		Intent home = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(((ArrayList<?>) home.getSerializableExtra("newsdata")).isEmpty());
	}

	@Test
	public void homeCarouselsAndTilesOpenTheirScreens() throws Exception {
		MainActivity main = home("第一条", "第二条");
		// With two titles, the news pager and layout_vb each have two children, and img_layout_vb
		// has four.
		assertEquals(2, ((MyImgScroll) main.findViewById(R.id.myscroll)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.layout_vb)).getChildCount());
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.img_layout_vb)).getChildCount());
		MyImgScroll news = (MyImgScroll) main.findViewById(R.id.myscroll);
		// Advancing the main looper 4 seconds must move both carousels exactly one auto-scroll
		// step, from page 0 to page 1.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
		assertEquals(1, news.getCurrentItem());
		assertEquals(1, ((MyImgScroll) main.findViewById(R.id.imgscroll)).getCurrentItem());
		// Clicking the news pager's first child opens NewInfoActivity with that item's "id-"
		// newsid.
		news.getChildAt(0).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("newsid").startsWith("id-"));

		// Parallel arrays: the tile at each index must open the screen at the same index. For
		// example, layout_tellcomplaint opens WebYearCheckActivity and btnTitleLeft opens
		// SetActivity.
		int[] tiles = { R.id.layout_comquery, R.id.layout_kjsquery, R.id.layout_notice, R.id.layout_phone_tousu,
				R.id.layout_complaint, R.id.layout_tellcomplaint, R.id.btnTitleLeft };
		Class<?>[] screens = { CompanyQueryActivity.class, DailyCheck.class, NoticeListActivity.class, TellComplaintActivity.class,
				ComplaintActivity.class, WebYearCheckActivity.class, SetActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i], nextStarted(main));
		}

		// With an empty userid, the registration tile opens LoginActivity marked
		// isCompanyRegisterIn=yes instead of the hub.
		TZPublicAppApplication.userid = "";
		main.findViewById(R.id.layout_set).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("yes", login.getStringExtra("isCompanyRegisterIn"));
		main.findViewById(R.id.btnTitleRight).performClick();
		assertEquals(LoginActivity.class, nextStarted(main));
		// Feeding the login result back with login=true must hide the title's right-hand button.
		shadowOf(main).receiveResult(login, android.app.Activity.RESULT_OK, new Intent().putExtra("login", "true"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btnTitleRight).getVisibility());
		// Once a userid is set, the same tile opens Main2Activity directly.
		TZPublicAppApplication.userid = "U0001";
		main.findViewById(R.id.layout_set).performClick();
		assertEquals(Main2Activity.class, nextStarted(main));
	}

	@Test
	public void annualReportShowsThePortalPage() throws Exception {
		MainActivity main = home("第一条");
		main.findViewById(R.id.layout_tellcomplaint).performClick();
		// Follows the tile to WebYearCheckActivity, checks that the WebView loaded a page under
		// the test server's root, and fetches that URL to compare its UTF-8 text with the server's
		// portal.html.
		WebYearCheckActivity report = Robolectric.buildActivity(WebYearCheckActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.root + "/"));
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertEquals(server.readData("portal.html"), new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void newerVersionOffersUpgradeAndForcedOneExits() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the server reporting a newer version, starting MainActivity shows an optional
		// upgrade dialog. Accepting it must lead to an install intent of the Android
		// package-archive type.
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本升级提示！", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

		// Clears the recorded dialogs so that the next wait cannot match the earlier offer.
		ShadowAlertDialog.reset();
		// mustUpdate=1 turns the offer into a forced-upgrade dialog, whose negative button
		// finishes the activity.
		AccountApi.version.put("mustUpdate", "1");
		MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本强制升级提示!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(forced::isFinishing);
	}

	@Test
	public void backTwiceLeavesAndForgetsTheUser() {
		MainActivity main = home();
		// A logged-in user is set so the test can check that leaving clears it.
		TZPublicAppApplication.userid = "U0001";
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a warning toast. The second finishes the activity,
		// resets userid to the empty string and starts no other screen.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次返回将退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertEquals("", TZPublicAppApplication.userid);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
