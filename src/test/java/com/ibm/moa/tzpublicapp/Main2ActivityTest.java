/*
 * Drives one Main2Activity through its whole flow in a single test method, because later steps
 * depend on the office saved by earlier ones. The steps run in order: the server notice, the
 * enterprise-type import, the first office choice with confirmation, changing the office, the
 * remaining tiles, and a fresh hub that reads the saved office.
 */
package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.activity.CompanyInfoSelectActivity;
import com.ibm.moa.tzpublicapp.activity.PersonInfoSelectActivity;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.db.EntTypeDBUtils;
import com.ibm.moa.tzpublicapp.module.UserInfo;
import com.ibm.moa.tzpublicapp.service.ImpEntTypesService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The registration hub: notice, office chosen and kept, enterprise types imported, the four tiles. */
public class Main2ActivityTest extends ServerTestBase {

	/**
	 * Sets both the application's UserInfo and the static userid, so code that reads either one
	 * sees the same user.
	 */
	static void logIn(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setMobile("13800000000");
		TZPublicAppApplication.getInstance().setUserInfo(user);
		TZPublicAppApplication.userid = userId;
	}

	@Test
	public void hub() {
		logIn("U-hub");
		TZPublicAppApplication.isfirst = 0;
		Application app = RuntimeEnvironment.getApplication();
		Main2Activity hub = Robolectric.buildActivity(Main2Activity.class,
				new Intent(app, Main2Activity.class).putExtra("userid", "U-hub")).setup().get();

		// 通知：服务器的文字替换内置说明
		TextView hint = hub.findViewById(R.id.tvHint);
		// The notice text comes from the server asynchronously, so the test waits until it
		// contains the expected phrase.
		await(() -> hint.getText().toString().contains("网上登记系统受理"));

		// 企业类型：服务把 assets/enttype.xls 导入数据库
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ImpEntTypesService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(ImpEntTypesService.class, service).create().handleIntent();
		EntTypeDBUtils db = EntTypeDBUtils.getInstance();
		// The counts come from the bundled sheet: 45 rows and three top-level categories. Lookups
		// chain by code, for example category F to its big types, and code 52 to its mid and then
		// small types.
		assertEquals(45, db.getCount());
		assertEquals(3, db.getDoorTypeList().size());
		assertEquals("批发和零售业", db.getDoorTypeList().get(1).getTypeName());
		assertEquals("零售业", db.getBigTypeList("F").get(1).getTypeName());
		assertEquals("超级市场零售", db.getSmallTypeList(db.getMidTypeList("52").get(0).getMidType()).get(1).getTypeName());
		// After the import, the jjarea preferences hold typeVersion 1.
		assertEquals(1, app.getSharedPreferences("jjarea", 0).getInt("typeVersion", 0));

		// 第一次登记：选登记机关，确认后保存并进入个体户登记
		hub.findViewById(R.id.person_regist_lin).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.pop_jiaojiang).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定选择\"椒江区市场监督管理局\"吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the follow-up to the confirmation run. That follow-up saves
		// the full office name under djjg, shows the short name and starts RegistPersonActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("椒江区市场监督管理局", app.getSharedPreferences("djjg", 0).getString("djjg", null));
		assertEquals("椒江区局", ((TextView) hub.findViewById(R.id.tv_djjg_choose)).getText().toString());
		assertStarted(hub, RegistPersonActivity.class);

		// 更换登记机关
		hub.findViewById(R.id.tv_djjg_choose).performClick();
		// Changing the office from the label's popup saves it straight away, with no confirmation
		// dialog.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_luqiao).performClick();
		assertEquals("路桥区市场监督管理局", app.getSharedPreferences("djjg", 0).getString("djjg", null));

		// 机关已知：其余入口直接打开
		hub.findViewById(R.id.company_regist_lin).performClick();
		assertStarted(hub, RegistCompanyActivity.class);
		hub.findViewById(R.id.person_select_lin).performClick();
		assertStarted(hub, PersonInfoSelectActivity.class);
		hub.findViewById(R.id.company_select_lin).performClick();
		assertStarted(hub, CompanyInfoSelectActivity.class);

		// 再次进入：保存的机关直接显示
		Main2Activity again = Robolectric.buildActivity(Main2Activity.class,
				new Intent(app, Main2Activity.class).putExtra("userid", "U-hub")).setup().get();
		assertEquals("路桥区局", ((TextView) again.findViewById(R.id.tv_djjg_choose)).getText().toString());
	}

	/**
	 * Takes the next started intent off the queue and checks both its target screen and the U-hub
	 * userid extra.
	 */
	private static void assertStarted(Main2Activity hub, Class<?> screen) {
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals("U-hub", next.getStringExtra("userid"));
	}
}
