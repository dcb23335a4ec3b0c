/*
 * Runs the complaint, public report, one-tap complaint and progress-query flows against the test
 * server. setUp gives the shadowed system a device id, phone-state and location permissions,
 * mounted external storage and a network location fix. The captcha is then read from the server's
 * captchas map under that device id, and the location picker starts from that fix. passCodes
 * clears the image-code and SMS steps shared by the forms, open() waits for and builds the next
 * screen, and read() downloads an uploaded attachment back so its content can be compared.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.LocationActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.choosemultiimg.ImgFileListActivity;
import com.ibm.moa.tzpublicapp.choosemultiimg.ImgsActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tzserver.ComplaintApi;

public class ComplaintTest extends ServerTestBase {
	/**
	 * The captchas map is read with this id, so it must equal the id the shadowed TelephonyManager
	 * reports.
	 */
	private static final String IMEI = "860000000000017";

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.6563);
		fix.setLongitude(121.4205);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Empty before each test; tests that query by phone set it themselves.
		TZPublicAppApplication.iphone = "";
	}

	/** 投诉：图形码（错的被拒）、短信码、表单（空项被拒）、位置、相册两张图片上传、提交 */
	@Test
	public void complaint() throws Exception {
		Activity entry = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
		entry.findViewById(R.id.layout_tousu).performClick();
		TouSuActivity tousu = open(entry, TouSuActivity.class);
		String phone = "13957600033";
		// true: a wrong image code is entered first and must be rejected.
		passCodes(tousu, R.id.imgcode_iv, R.id.imgauthcode_et, R.id.authcode_btn, R.id.mobilephone_et, R.id.authcode_et, phone, true);
		set(tousu, R.id.name_et, "张三");
		tousu.findViewById(R.id.tousu_btn).performClick();
		TouSuDetailActivity detail = open(tousu, TouSuDetailActivity.class);

		detail.findViewById(R.id.submit_tv).performClick();
		// Submitting the empty form must be refused.
		assertEquals("您有信息未填写完整", ShadowToast.getTextOfLatestToast());

		// 位置：定位点在市府大道，按关键字“图书馆”筛选
		detail.findViewById(R.id.location_layout).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		// The location picker is started from the latitude of the network fix set in setUp.
		assertEquals(28.6563, (Double) pick.getSerializableExtra("geoLat"), 1e-6);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		set(location, R.id.query_location, "图书馆");
		ListView places = location.findViewById(R.id.location_list);
		// Only one place matches the keyword, and clicking it sets the picker's result.
		await(() -> places.getCount() == 1);
		places.performItemClick(null, 0, 0);
		// Results between Robolectric activities are not delivered automatically, so the picker's
		// code and intent are handed back by hand.
		shadowOf(detail).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		assertEquals("台州市图书馆", ((TextView) detail.findViewById(R.id.title)).getText().toString());

		// 相册：一个文件夹里三张，勾选两张
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Each of the three files holds "图片" plus its own name, so uploaded copies can be matched
		// to the picked files later.
		dir.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			Files.write(new File(dir, name).toPath(), ("图片" + name).getBytes("UTF-8"));
		}
		detail.findViewById(R.id.iv_addFile).performClick();
		// Item 1 of the source dialog opens the album folder list; item 0, used in report(), opens
		// the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent folders = shadowOf(detail).getNextStartedActivity();
		ImgFileListActivity folderList = Robolectric.buildActivity(ImgFileListActivity.class, folders).setup().get();
		((ListView) folderList.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		Intent grid = shadowOf(folderList).getNextStartedActivity();
		ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, grid).setup().get();
		AbsListView gridView = imgs.findViewById(R.id.gridView1);
		gridView.performItemClick(null, 0, 0);
		gridView.performItemClick(null, 2, 2);
		// The names at grid positions 0 and 2 are read from the grid itself, so the check does not
		// depend on the grid's order.
		String[] picked = { "图片" + new File((String) gridView.getItemAtPosition(0)).getName(), "图片" + new File((String) gridView.getItemAtPosition(2)).getName() };
		imgs.findViewById(R.id.button3).performClick();
		// Results go back in reverse order of launch: from the grid to the folder list, then from
		// the folder list to the detail screen.
		shadowOf(folderList).receiveResult(grid, shadowOf(imgs).getResultCode(), shadowOf(imgs).getResultIntent());
		shadowOf(detail).receiveResult(folders, shadowOf(folderList).getResultCode(), shadowOf(folderList).getResultIntent());
		ListView attached = detail.findViewById(R.id.fujian_listview);
		await(() -> attached.getAdapter() != null && attached.getAdapter().getCount() == 2);

		set(detail, R.id.qy_ev, "台州某某饭店");
		set(detail, R.id.address_ev, "椒江区市府大道1号");
		set(detail, R.id.telephone_ev, "0576-88000000");
		set(detail, R.id.tsss_ev, "饭菜不卫生");
		set(detail, R.id.reason_ev, "要求退款");
		// The new complaint will sit at this index in the server's list.
		int before = ComplaintApi.complaints.size();
		detail.findViewById(R.id.submit_tv).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> c = ComplaintApi.complaints.get(before);
		assertEquals("1", c.get("type"));
		assertEquals("张三", c.get("complainUserName"));
		assertEquals("台州市图书馆", c.get("positionInfo"));
		// The two attachments are joined so the check holds whichever order they were uploaded in.
		String pictures = read(c, 0) + read(c, 1);
		assertTrue(pictures, pictures.contains(picked[0]) && pictures.contains(picked[1]));
		// After success the detail screen returns to the complaint entry screen.
		assertEquals(ComplaintActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** 举报（公开）：类型 2 的短信码、实名信息，拍照附件，提交 isAnonymity=N */
	@Test
	public void report() throws Exception {
		JuBaoActivity jubao = Robolectric.buildActivity(JuBaoActivity.class).setup().get();
		// The first captcha must be drawn before the public tab is chosen; the public form has its
		// own image, code and phone fields.
		await(() -> captchaShown(jubao.findViewById(R.id.imgcode_iv)));
		jubao.findViewById(R.id.public_tv).performClick();
		String phone = "13957600044";
		// false: the correct image code is entered on the first try.
		passCodes(jubao, R.id.public_imgcode_iv, R.id.public_imgauthcode_et, R.id.public_authcode_btn, R.id.public_mobilephone_et,
				R.id.public_authcode_et, phone, false);
		set(jubao, R.id.name_et, "李四");
		set(jubao, R.id.id_card_et, "331002199001011234");
		jubao.findViewById(R.id.jubao_btn).performClick();
		JuBaoDetailActivity detail = open(jubao, JuBaoDetailActivity.class);

		detail.findViewById(R.id.iv_addFile).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the photo itself to the file named in the camera intent and then replies
		// RESULT_OK with no data, as a camera that saves to EXTRA_OUTPUT does.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "照片".getBytes("UTF-8"));
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		ListView attached = detail.findViewById(R.id.fujian_listview);
		await(() -> attached.getAdapter() != null && attached.getAdapter().getCount() == 1);

		set(detail, R.id.qy_ev, "某某食品厂");
		set(detail, R.id.address_ev, "椒江区开发大道");
		set(detail, R.id.telephone_ev, "0576-88111111");
		set(detail, R.id.tsss_ev, "无证生产");
		set(detail, R.id.reason_ev, "请依法查处");
		// The submit fails once offline, and the same screen must then still submit successfully.
		submitOffline(detail, R.id.submit_tv);
		int before = ComplaintApi.complaints.size();
		detail.findViewById(R.id.submit_tv).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be closed after a successful submit as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Map<String, Object> c = ComplaintApi.complaints.get(before);
		assertEquals("2", c.get("type"));
		assertEquals("N", c.get("isAnonymity"));
		assertEquals("331002199001011234", c.get("identitynum"));
		assertEquals(phone, c.get("complainPhone"));
		assertEquals("照片", read(c, 0));
	}

	/** 一键投诉：短信码通过后直接存下对企业的投诉；该手机号的进展列表里有它和先前的一条 */
	@Test
	public void easyComplaint() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouSuActivity.class);
		intent.putExtra("easy", "1");
		intent.putExtra("companyName", "台州某某贸易有限公司");
		// In easy mode, clicking submit on the code screen stores the complaint before any detail
		// form is filled in.
		TouSuActivity tousu = Robolectric.buildActivity(TouSuActivity.class, intent).setup().get();
		String phone = "13957600022";
		passCodes(tousu, R.id.imgcode_iv, R.id.imgauthcode_et, R.id.authcode_btn, R.id.mobilephone_et, R.id.authcode_et, phone, false);
		set(tousu, R.id.name_et, "王五");
		submitOffline(tousu, R.id.tousu_btn);
		int before = ComplaintApi.complaints.size();
		tousu.findViewById(R.id.tousu_btn).performClick();
		open(tousu, TouSuDetailActivity.class);
		// complaintsName comes from the intent's companyName extra, not from a typed field.
		assertEquals("台州某某贸易有限公司", ComplaintApi.complaints.get(before).get("complaintsName"));

		// Setting the phone makes the progress screen list that phone's complaints: row 0 is the
		// one just saved, and row 1 is an older one the server holds.
		TZPublicAppApplication.iphone = phone;
		ReportProgressActivity progress = Robolectric.buildActivity(ReportProgressActivity.class).setup().get();
		ListView list = progress.findViewById(R.id.lv_listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("台州某某贸易有限公司", rowText(list, 0, R.id.tv_becomplaints));
		assertEquals("某某食品厂", rowText(list, 1, R.id.tv_becomplaints));
	}

	/** 进展：JuBaoActivity 的“查询”进入，按编号查（25 条的编号翻到第三页，再查从第一页起）；登录后按手机号查并加载更多 */
	@Test
	public void progress() {
		JuBaoActivity jubao = Robolectric.buildActivity(JuBaoActivity.class).setup().get();
		// The title-bar button on the report screen opens the progress query by number.
		jubao.findViewById(R.id.btnTitleRight).performClick();
		ReportProgressActivity byCode = open(jubao, ReportProgressActivity.class);
		set(byCode, R.id.et_resultcard, "TS20160503003");
		byCode.findViewById(R.id.tv_query).performClick();
		ListView list = byCode.findViewById(R.id.lv_listview);
		await(() -> list.getAdapter() != null);
		assertEquals("某某汽车维修厂", rowText(list, 0, R.id.tv_becomplaints));
		// Twenty-five complaints share one new number, enough for three pages of ten.
		for (int i = 1; i <= 25; i++) {
			ComplaintApi.complaints.add(Map.<String, Object>of("resultCard", "JB20990101025", "beComplaints", "第" + i + "家"));
		}
		set(byCode, R.id.et_resultcard, "JB20990101025");
		byCode.findViewById(R.id.tv_query).performClick();
		// Ten rows plus the footer make 11; the first scroll to the footer adds ten more (21), and
		// the second adds the last five, giving 25 with the footer removed.
		await(() -> list.getCount() == 11);
		toFooter(list);
		await(() -> list.getCount() == 21);
		toFooter(list);
		await(() -> list.getCount() == 25 && list.getFooterViewsCount() == 0);
		// Querying again restarts from page one, so there are 11 rows and the last-added entry
		// comes first.
		byCode.findViewById(R.id.tv_query).performClick();
		await(() -> list.getCount() == 11);
		assertEquals("第25家", rowText(list, 0, R.id.tv_becomplaints));

		// This phone has 11 complaints on the server: ten on the first page and one on the second.
		TZPublicAppApplication.iphone = "13957600011";
		ReportProgressActivity byPhone = Robolectric.buildActivity(ReportProgressActivity.class).setup().get();
		ListView rows = byPhone.findViewById(R.id.lv_listview);
		await(() -> rows.getAdapter() != null && rows.getCount() == 11); // 第一页 10 条 + 页脚
		// 滑到页脚停下：加载第二页（最后 1 条），页脚随之去掉
		toFooter(rows);
		await(() -> rows.getCount() == 11 && rows.getFooterViewsCount() == 0);
		assertEquals("椒江某某餐饮店", rowText(rows, 10, R.id.tv_becomplaints));
	}

	/** 滑到页脚停下 */
	private static void toFooter(ListView rows) {
		// Jumping to the last position brings the footer into view; a one-pixel smooth scroll then
		// makes the list scroll and stop, and two seconds of idling let it finish.
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		rows.smoothScrollBy(-1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** 提交时连不上服务器（地址指向关闭的端口）：提示网络失败，进度框关掉 */
	private static void submitOffline(Activity a, int buttonId) {
		String url = TZPublicAppApplication.uploadUrl;
		TZPublicAppApplication.uploadUrl = "http://127.0.0.1:1/";
		// finally restores the address even if an assertion fails, so later requests in the test
		// reach the server.
		try {
			a.findViewById(buttonId).performClick();
			await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TZPublicAppApplication.uploadUrl = url;
		}
	}

	/** 图形码（先输错一次被拒）、请求短信码、填短信码 */
	private void passCodes(Activity a, int imgId, int codeId, int smsBtnId, int phoneId, int smsId, String phone, boolean wrongFirst) {
		ImageView img = a.findViewById(imgId);
		await(() -> captchaShown(img));
		if (wrongFirst) {
			// The image is cleared so that the wait below passes only once a new captcha has been
			// drawn after the rejection.
			img.setImageDrawable(null);
			set(a, codeId, "0000");
			await(() -> captchaShown(img) && "图形码验证失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		set(a, codeId, ComplaintApi.captchas.get(IMEI));
		await(() -> "通过".equals(ShadowToast.getTextOfLatestToast()));
		// Once the image code passes, the SMS button must be enabled.
		assertTrue(a.findViewById(smsBtnId).isEnabled());
		set(a, phoneId, phone);
		// Dropping any earlier code means the wait below sees only the code this click requests.
		server.smsCodes.remove(phone);
		a.findViewById(smsBtnId).performClick();
		await(() -> server.smsCodes.containsKey(phone));
		set(a, smsId, server.smsCodes.get(phone));
	}

	/** 服务器画的验证码图片（90x36）已显示 */
	private static boolean captchaShown(ImageView img) {
		return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 90;
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// A one-element array lets the lambda pass the found intent out, since captured locals
		// must be effectively final.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// The screen is built from the started intent, so the extras it was given reach it.
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** 提交的第 i 张附件，从服务器取回的内容 */
	@SuppressWarnings("unchecked")
	private static String read(Map<String, Object> complaint, int i) throws Exception {
		// imgpaths is a list of maps, and each map's pathurl is the download URL of one
		// attachment.
		try (InputStream in = new URL((String) ((List<Map<String, Object>>) complaint.get("imgpaths")).get(i).get("pathurl")).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
