/*
 * Exercises the screen that lists one user's individual-business applications against the
 * in-process server. Applications are seeded straight through RegisterApi and given review
 * results, then the list, detail, wizard and rename screens are driven in turn. Rows are found by
 * business name rather than by position. After each edit, the stored record is read back through
 * the same RegisterApi list, which proves the change reached the server and reset the result to
 * "0".
 */
package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ibm.moa.tzpublicapp.activity.ChangeNameCommitActivity;
import com.ibm.moa.tzpublicapp.activity.PersonInfoDetailActivity;
import com.ibm.moa.tzpublicapp.activity.PersonInfoSelectActivity;
import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.module.PersonApply;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tzserver.RegisterApi;

/** My applications: listed by page; a refused one reopened in the wizard and resubmitted; a refused name renamed. */
public class PersonInfoSelectActivityTest extends ServerTestBase {

	@Test
	public void myApplications() {
		Main2ActivityTest.logIn("U-list");
		submit("U-list", "张三小吃店");
		submit("U-list", "李四五金店");
		// Indexes 0 and 1 are this user's two submissions in RegisterApi.list order; the ids are
		// kept because setResult and stored look records up by id.
		String shop = RegisterApi.list("person", "U-list").get(0).get("id").toString();
		String hardware = RegisterApi.list("person", "U-list").get(1).get("id").toString();
		// Result "2" with advice makes the row read "不同意"; result "3" on the next line makes it
		// read "企业名称不合格", as checked below.
		RegisterApi.setResult("person", shop, "2", "经营场所照片不清晰");
		RegisterApi.setResult("person", hardware, "3", "名称与已登记的企业重复");
		// 张三小吃店是家庭经营，带一名家庭成员
		RegisterApi.list("person", "U-list").get(0).put("constitute", 1);
		RegisterApi.list("person", "U-list").get(0).put("operateJoinUserInfo", "[{\"name\":\"李梅\",\"cardno\":\"330102199102021222\"}]");

		ActivityController<PersonInfoSelectActivity> controller = Robolectric.buildActivity(PersonInfoSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonInfoSelectActivity.class).putExtra("userid", "U-list")).setup();
		PersonInfoSelectActivity select = controller.get();
		ListView list = ((PullToRefreshListView) select.findViewById(R.id.listView)).getRefreshableView();
		// Rows arrive from an HTTP callback, so await keeps idling the main looper until both are
		// in the adapter.
		await(() -> rows(list) == 2);
		assertEquals("企业名称不合格", status(list, "李四五金店"));
		assertEquals("不同意", status(list, "张三小吃店"));

		// 不同意：详情，下一步填写，向导带着原内容，改经营场所后重新提交
		PersonInfoDetailActivity detail = open(select, list, "张三小吃店", PersonInfoDetailActivity.class);
		assertEquals("不同意", text(detail, R.id.company_info_detail_status));
		assertEquals("经营场所照片不清晰", text(detail, R.id.tvAdvice));
		assertEquals("椒江区市府大道100号", text(detail, R.id.company_info_detail_address1));
		assertEquals("椒江区中山西路1号", text(detail, R.id.company_info_detail_address2));
		detail.findViewById(R.id.regist_commit).performClick();
		Intent reopen = shadowOf(detail).getNextStartedActivity();
		RegistPersonActivity wizard = Robolectric.buildActivity(RegistPersonActivity.class, reopen).setup().get();
		// Seven presses walk the prefilled wizard to submission; only page index 5 is edited,
		// replacing the operating address.
		for (int page = 0; page < 7; page++) {
			if (page == 5) {
				((EditText) wizard.findViewById(R.id.regist_person6_ed)).setText("椒江区中山西路2号");
			}
			ShadowToast.reset();
			wizard.findViewById(R.id.person_next_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Presses on pages 0 to 5 must show no toast, since any toast there would be a
			// validation error on prefilled data; the seventh press submits and may toast success,
			// so it is not checked.
			assertNull(page < 6 ? ShadowToast.getTextOfLatestToast() : null);
		}
		await(() -> wizard.isFinishing());
		JSONObject resubmitted = stored(shop);
		assertEquals("0", resubmitted.getString("result"));
		assertEquals("椒江区中山西路2号", resubmitted.getString("operateAddress"));
		assertEquals("张三小吃店", resubmitted.getString("indName"));
		assertEquals(1, resubmitted.getIntValue("constitute"));
		assertEquals("李梅", resubmitted.getJSONArray("operateJoinUserInfo").getJSONObject(0).getString("name"));

		// 回到列表时刷新
		controller.pause().resume();
		await(() -> "申请中".equals(status(list, "张三小吃店")));
		assertEquals(2, rows(list));

		// 名称不合格：直接改名提交
		ChangeNameCommitActivity rename = open(select, list, "李四五金店", ChangeNameCommitActivity.class);
		assertEquals("李四五金店", text(rename, R.id.regist_person_name));
		((EditText) rename.findViewById(R.id.regist_person_name)).setText("李四日用品店");
		rename.findViewById(R.id.person_next_btn).performClick();
		await(() -> rename.isFinishing());
		// The rename screen passes the updated apply as the "apply" extra of the screen it starts;
		// its result "0" comes from the server's answer.
		PersonApply shown = (PersonApply) shadowOf(rename).getNextStartedActivity().getSerializableExtra("apply");
		assertEquals("0", shown.getResult());
		JSONObject renamed = stored(hardware);
		assertEquals("李四日用品店", renamed.getString("indName"));
		assertEquals("0", renamed.getString("result"));
		assertEquals(2, RegisterApi.list("person", "U-list").size());
	}

	@Test
	public void listedByPage() {
		Main2ActivityTest.logIn("U-pages");
		for (int i = 1; i <= 12; i++) {
			submit("U-pages", "第" + i + "号小店");
		}
		// Clearing the first submission's result covers an application with no result field.
		RegisterApi.setResult("person", RegisterApi.list("person", "U-pages").get(0).get("id").toString(), null, null);
		PersonInfoSelectActivity select = Robolectric.buildActivity(PersonInfoSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonInfoSelectActivity.class).putExtra("userid", "U-pages")).setup().get();
		ListView list = ((PullToRefreshListView) select.findViewById(R.id.listView)).getRefreshableView();
		// Twelve applications give a first page of ten; onLastItemVisible asks for the next page,
		// bringing the total to 12.
		await(() -> rows(list) == 10);
		select.onLastItemVisible();
		await(() -> rows(list) == 12);
		// Header count plus 11 is the twelfth and last data row, and it holds the first
		// submission, so the list runs newest first.
		assertEquals("第1号小店", ((PersonApply) list.getAdapter().getItem(list.getHeaderViewsCount() + 11)).getIndName());
		// 结果字段缺失的申请：点开是详情，显示申请中
		assertEquals("申请中", text(open(select, list, "第1号小店", PersonInfoDetailActivity.class), R.id.company_info_detail_status));
	}

	/** An application as the wizard sends it, with its pictures. */
	private static void submit(String user, String name) {
		String picture = server.store("p.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		JSONObject apply = new JSONObject();
		apply.put("createUserId", user);
		apply.put("registrationName", "椒江区市场监督管理局");
		apply.put("indName", name);
		apply.put("operatorName", "张三");
		apply.put("operatorSex", 1);
		apply.put("operatorIdentity", "330102199001011234");
		apply.put("operatorIdentityFrontUrl", picture);
		apply.put("operatorIdentityReverseUrl", picture);
		apply.put("operatorPicUrl", picture);
		apply.put("operatorMobile", "13800000001");
		apply.put("operatorMail", "zhangsan@163.com");
		apply.put("operatorAddress", "椒江区市府大道100号");
		apply.put("operatorPolitical", "群众");
		apply.put("operatorNation", "汉族");
		apply.put("operatorCulture", "高中");
		apply.put("operatorJob", "个体经营");
		apply.put("operateScope", "小吃服务");
		apply.put("operateAddress", "椒江区中山西路1号");
		apply.put("houseProprietaryUrl", picture);
		apply.put("practitioner", 2);
		apply.put("fund", "5");
		assertEquals("0", RegisterApi.apply("person", apply.toJSONString(), "").get("resCode"));
	}

	private static JSONObject stored(String id) {
		for (Map<String, Object> a : RegisterApi.list("person", "U-list")) {
			if (id.equals(a.get("id"))) {
				return new JSONObject(a);
			}
		}
		return null;
	}

	/**
	 * The adapter count includes the pull-to-refresh header and any footers, so they are
	 * subtracted; before the first load the adapter can be null and this gives 0.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Each row view is built afresh from the adapter and matched on its name; null means no such
	 * row yet, which await conditions treat as not loaded.
	 */
	private static String status(ListView list, String name) {
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.cname)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.cstatus)).getText().toString();
			}
		}
		return null;
	}

	/** Taps the row of that name; returns the screen it opens. */
	private static <T extends Activity> T open(PersonInfoSelectActivity select, ListView list, String name, Class<T> screen) {
		// The adapter position, header included, is passed as both position and id; if no row
		// matches, nothing starts and the null intent fails the test.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			if (name.equals(((PersonApply) list.getAdapter().getItem(i)).getIndName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		Intent intent = shadowOf(select).getNextStartedActivity();
		// The class check proves the row's status chose the follow-up screen: detail for refused
		// or pending, rename for a refused name.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
