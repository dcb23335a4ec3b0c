/*
 * Covers the company-application list. Two applications are posted straight to the app's apply URL
 * and given review results on the server. The list, detail, wizard and rename screens are then
 * driven as a user would. Another test checks that two shareholder photo uploads answered with
 * HTML each close their progress dialog and ask about retrying. Stored records are read back by
 * index, with index 0 being the first submission.
 */
package com.ibm.moa.tzpublicapp.activity;

import static com.ibm.moa.tzpublicapp.activity.RegistCompanyActivityTest.image;
import static com.ibm.moa.tzpublicapp.activity.RegistCompanyActivityTest.login;
import static com.ibm.moa.tzpublicapp.activity.RegistCompanyActivityTest.stored;
import static com.ibm.moa.tzpublicapp.activity.RegistCompanyActivityTest.text;
import static com.ibm.moa.tzpublicapp.activity.RegistCompanyActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.utils.ExeclUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tzserver.RegisterApi;

/** 我的有限公司申请：按页列出；不同意的重新填写提交；名称不合格的改名提交。 */
public class CompanyInfoSelectActivityTest extends ServerTestBase {
	/**
	 * One user for every record here, so stored(USER, i) indexes only this test's submissions.
	 */
	private static final String USER = "u-company-2";

	@Test
	public void refusedApplicationResubmittedAndNameChanged() throws Exception {
		login(USER);
		ExeclUtils.impEntType(RuntimeEnvironment.getApplication());
		submit("台州顺达贸易有限公司");
		submit("台州天台山有限公司");
		// Result "2" shows as "不同意" with its advice on the detail page; "3" shows as "企业名称不合格" and
		// leads to the rename screen.
		RegisterApi.setResult("company", (String) stored(USER, 0).get("id"), "2", "经营范围请写明具体项目");
		RegisterApi.setResult("company", (String) stored(USER, 1).get("id"), "3", "名称与已登记企业近似");

		CompanyInfoSelectActivity select = Robolectric.buildActivity(CompanyInfoSelectActivity.class,
				new Intent().putExtra("userid", USER)).setup().get();
		ListView list = ((PullToRefreshListView) select.findViewById(R.id.listView)).getRefreshableView();
		// Counts data rows only, leaving out the pull-to-refresh header and footers; rows come
		// from an HTTP callback, hence the wait.
		await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// 新的在前（列表前有下拉头）
		int first = list.getHeaderViewsCount();
		assertEquals("企业名称不合格", text(list.getAdapter().getView(first, null, list), R.id.cstatus));
		assertEquals("不同意", text(list.getAdapter().getView(first + 1, null, list), R.id.cstatus));

		shadowOf(list).performItemClick(first + 1);
		Activity detail = Robolectric.buildActivity(CompanyInfoDetailActivity.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("不同意", text(detail.getWindow().getDecorView(), R.id.company_info_detail_status));
		assertEquals("经营范围请写明具体项目", text(detail.getWindow().getDecorView(), R.id.tvAdvice));
		// Three rows, one per member of the submitted application.
		assertEquals(3, ((ListView) detail.findViewById(R.id.info_detail_lv)).getAdapter().getCount());

		// 下一步填写：向导带着原申请打开，每页已填好，改经营范围后重新提交
		detail.findViewById(R.id.regist_commit).performClick();
		RegistCompanyActivity wizard = Robolectric.buildActivity(RegistCompanyActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// Twelve presses walk the prefilled wizard to submission; only the scope on page index 1
		// is replaced.
		for (int page = 0; page < 12; page++) {
			if (page == 1) {
				type(wizard.getWindow().getDecorView(), R.id.ed_businesss_zone_regist_company, "日用百货零售 ; 服装批发");
			}
			wizard.findViewById(R.id.next_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		await(() -> wizard.isFinishing());
		assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("日用百货零售 ; 服装批发", stored(USER, 0).get("operateScope"));
		assertEquals("0", stored(USER, 0).get("result"));
		// All three members still present shows the wizard carried the original members into the
		// resubmission.
		assertEquals(3, ((java.util.List<?>) stored(USER, 0).get("member")).size());

		// 名称不合格：直接打开改名页
		shadowOf(list).performItemClick(first);
		Intent rename = shadowOf(select).getNextStartedActivity();
		assertEquals(ChangeNameCommitCompanyActivity.class.getName(), rename.getComponent().getClassName());
		Activity change = Robolectric.buildActivity(ChangeNameCommitCompanyActivity.class, rename).setup().get();
		// An empty name is refused with a toast before anything is sent; the real name follows.
		type(change.getWindow().getDecorView(), R.id.regist_company_name, "");
		change.findViewById(R.id.person_next_btn).performClick();
		assertEquals("企业名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(change.getWindow().getDecorView(), R.id.regist_company_name, "台州天台山云雾茶有限公司");
		change.findViewById(R.id.person_next_btn).performClick();
		await(() -> change.isFinishing());
		CompanyApply shown = (CompanyApply) shadowOf(change).getNextStartedActivity().getSerializableExtra("apply");
		assertEquals("0", shown.getResult());
		assertEquals("台州天台山云雾茶有限公司", stored(USER, 1).get("entName"));
		assertEquals("0", stored(USER, 1).get("result"));

		// 结果字段缺失的申请：点开是详情，显示申请中
		RegisterApi.setResult("company", (String) stored(USER, 0).get("id"), null, null);
		CompanyInfoSelectActivity again = Robolectric.buildActivity(CompanyInfoSelectActivity.class,
				new Intent().putExtra("userid", USER)).setup().get();
		ListView rows = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
		await(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
		// first + 1 is again the first submission, the one just cleared.
		shadowOf(rows).performItemClick(first + 1);
		Activity pending = Robolectric.buildActivity(CompanyInfoDetailActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals("申请中", text(pending.getWindow().getDecorView(), R.id.company_info_detail_status));
	}

	/** 增加股东：正反面照片都在回复前发出，回复不是 JSON：各自的进度框都关掉，各问一次是否重新上传 */
	@Test
	public void shareholderPhotosNotJson() throws Exception {
		// Built without a login; only the photo handling is exercised.
		IncreaseShareholderActivity add = Robolectric.buildActivity(IncreaseShareholderActivity.class).setup().get();
		Intent[] rotate = new Intent[2];
		int[] pick = {R.id.increase_shareholder_photo, R.id.increase_shareholder_photo2};
		for (int i = 0; i < 2; i++) {
			add.findViewById(pick[i]).performClick();
			// The gallery pick is answered with a local image, and the next started screen is
			// answered with no data. The third started screen is the rotate request, which is kept
			// unanswered so both uploads start together.
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(image("plain.png"))));
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
			rotate[i] = shadowOf(add).getNextStartedActivity();
		}
		String upload = Constants.UPLOAD_URL;
		// Both replies become a stored HTML page that cannot parse as JSON; finally restores the
		// static field for later tests.
		Constants.UPLOAD_URL = server.store("busy.html", "<html>稍后再试</html>".getBytes("UTF-8"));
		try {
			for (Intent r : rotate) {
				shadowOf(add).receiveResult(r, Activity.RESULT_OK, new Intent().putExtra("path", r.getStringExtra("path")));
			}
			await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count() == 2);
		} finally {
			Constants.UPLOAD_URL = upload;
		}
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Alert dialogs stay open, while every other shown dialog, such as the progress ones,
			// has been closed.
			assertEquals(shown instanceof AlertDialog, shown.isShowing());
		}
	}

	/** 一份已提交的申请：两名股东（张三任执行董事、经理、财务负责人、法人代表，李四任监事），王五任经办人、联络人 */
	private static void submit(String name) throws Exception {
		String house = server.store("house.png", new byte[] {1});
		// Written with single quotes and turned into double quotes before sending, so no value
		// here may contain a quote of either kind.
		String json = "{'createUserId':'" + USER + "','entName':'" + name + "','entForm':'有限公司','registrationName':'椒江区市场监督管理局',"
				+ "'operateScope':'日用百货零售','plantingDuration':20,'licenseNumber':1,'entAddress':'台州市椒江区东海大道2号',"
				+ "'operateAddress':'台州市椒江区东海大道2号','operatePlaceType':0,'houseProprietaryUrl':'" + house + "','regMoney':'100.0',"
				+ "'entTelphone':'0576-88112233','entPostcode':'318000','entMail':'shunda@example.com','member':["
				+ member("张三", "zhang", 0x01 | 0x02 | 0x08 | 0x20 | 0x10, "60") + "," + member("李四", "li", 0x01 | 0x04, "40") + ","
				+ member("王五", "wang", 0x80 | 0x40, null) + "]}";
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.COMPANYAPPLYURL).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Sent as a form body: an empty relatedId and the URL-encoded JSON as applyResult;
			// only the HTTP status is checked afterwards.
			out.write(("relatedId=&applyResult=" + URLEncoder.encode(json.replace('\'', '"'), "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	private static String member(String name, String mail, int type, String amount) {
		// The type bit set is passed through unchanged. A null amount leaves out the amount,
		// share, investment form and time fields. A set 0x10 bit adds userLegalperson. For amount
		// "60", share becomes "60.00".
		return "{'userName':'" + name + "','userType':" + type + ",'identity':'331002199001010011','mobile':'13800000000','mail':'"
				+ mail + "@example.com'" + (amount == null ? "" : ",'amount':'" + amount + "','share':'" + amount + ".00"
				+ "','investmentForms':'货币','timeFund':'2024-3-5'") + ((type & 0x10) != 0 ? ",'userLegalperson':'执行董事'" : "") + "}";
	}
}
