/*
 * Walks the limited-company registration wizard page by page. On each page the test first presses
 * Next with the page unfilled, to prove validation blocks it with a toast, then fills the page and
 * checks the next page's title. The helpers share the wizard field: page() finds the visible
 * fragment, next() clicks and drains the main looper before reading the title, and person() runs
 * the add-person sub-activity, including two ID photos taken through pick, crop and rotate. After
 * submission, the application the server stored is read back as a map, and its role bitmasks,
 * shares and registered capital are checked.
 */
package com.ibm.moa.tzpublicapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.ServerTestBase;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.UserInfo;
import com.ibm.moa.tzpublicapp.utils.ExeclUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tzserver.RegisterApi;

/** 有限公司设立登记：两名股东、一名外部人员担任各职务，逐页校验后提交。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistCompanyActivityTest extends ServerTestBase {
	/**
	 * Each test assigns this before calling any helper, and every helper reads pages and results
	 * through it.
	 */
	private RegistCompanyActivity wizard;

	@Test
	public void wizardSubmitsShareholdersAndEveryRole() throws Exception {
		// The server files the submitted application under this id, and stored() later looks it up
		// by the same id.
		login("u-company-1");
		ExeclUtils.impEntType(RuntimeEnvironment.getApplication());
		wizard = Robolectric.buildActivity(RegistCompanyActivity.class).setup().get();

		blocked("申请名称不能为空！");
		type(page(), R.id.ed_apply_name_registerCompany, "台州立信科技有限公司");
		next("选择或填报经营范围");

		// The add buttons are pressed only once the small-type spinner has an adapter.
		await(() -> ((Spinner) page().findViewById(R.id.smallTypeSpinner)).getAdapter() != null);
		blocked("经营范围不能为空");
		page().findViewById(R.id.addDoorType).performClick();
		page().findViewById(R.id.addSmallType).performClick();
		// Adding the same small type a second time must be refused with the duplicate-entry toast.
		page().findViewById(R.id.addSmallType).performClick();
		assertEquals("此条字段已添加，请勿重复添加！", ShadowToast.getTextOfLatestToast());
		((CheckBox) page().findViewById(R.id.cbLongTime)).setChecked(true);
		// Checking the long-term box fills the business-term field with 100.
		assertEquals("100", text(page(), R.id.ed_business_time_regist_company));
		type(page(), R.id.ed_apply_licesscount_regist_company, "2");
		next("上传公司住所（地址）信息");

		type(page(), R.id.etAddress, "台州市椒江区市府大道1号");
		blocked("请提供房产证或租房协议照片");
		// The library button starts a picker, and answer() replies with a file URI, after which
		// the photo layout must hold exactly one child.
		page().findViewById(R.id.btnLibrary).performClick();
		answer(wizard, Uri.fromFile(image("plain.png")));
		await(() -> ((ViewGroup) page().findViewById(R.id.picLayout)).getChildCount() == 1);
		next("添加股东信息");

		blocked("请添加股东信息");
		// A null name makes person() use the OCR image, so the first shareholder's name and ID
		// number come from recognition rather than typing; the contributions are 60 and 40.
		person(R.id.ivAddShareholder, null, "zhang@example.com", "60");
		person(R.id.ivAddShareholder, "李四", "li@example.com", "40");
		// 点行编辑股东：改出资额，占比重算
		tap(1);
		IntentForResult edit = shadowOf(wizard).getNextStartedActivityForResult();
		IncreaseShareholderActivity li = Robolectric.buildActivity(IncreaseShareholderActivity.class, edit.intent).setup().get();
		assertEquals("李四", text(li.getWindow().getDecorView(), R.id.regist_company_pname));
		type(li.getWindow().getDecorView(), R.id.regist_company_money, "65");
		li.findViewById(R.id.insert_gd).performClick();
		// The edit ran in a separate activity, so its result is delivered to the wizard by hand,
		// against the same request intent.
		shadowOf(wizard).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(li).getResultIntent());
		ListView holders = page().findViewById(R.id.listView);
		// Contributions are now 60 and 65, a total of 125, so row 0 shows 60/125 = 48.00 and the
		// second shareholder 52.00; the stored share and the 125.0 regMoney are checked against
		// the same figures at the end.
		assertEquals("48.00", text(holders.getAdapter().getView(0, null, holders), R.id.tvPercent));
		next("确认经办人");

		blocked("请选择经办人");
		// The handler gets no contribution, so person() skips the payment fields and the date
		// picker.
		person(R.id.iv_regist_5, "王五", "wang@example.com", null);
		assertEquals("王五", text(page(), R.id.tvName));
		next("确认执行董事");

		blocked("请选择董事");
		// Row 0, the first shareholder, is picked for director here and again for manager and
		// finance on the next two pages.
		tap(0);
		next("确认经理");
		blocked("请选择经理");
		tap(0);
		next("确认财务负责人");
		blocked("请选择财务负责人");
		tap(0);
		next("确认联络人");
		blocked("请选择联系人");
		// Row 2 is the handler added on the handler page, who also becomes the contact.
		tap(2);
		assertEquals("王五", text(page(), R.id.tvName));
		next("确认监事");
		blocked("请选择监事");
		tap(0);
		// Row 0 already holds the director, manager and finance roles, so it is refused as
		// supervisor and row 1 is taken instead.
		assertEquals("执行董事、经理、财务负责人不能兼任监事", ShadowToast.getTextOfLatestToast());
		tap(1);
		next("确认法定代表人");
		blocked("请选择法人代表");
		// This button selects the legal representative; the stored userLegalperson value later
		// shows that the executive director holds the role.
		page().findViewById(R.id.dongshi).performClick();
		next("企业联系方式");

		blocked("企业联系电话不能为空");
		type(page(), R.id.ed_companynumberphone_regist_company, "0576-88001234");
		type(page(), R.id.ed_postNum_regist_company, "318000");
		type(page(), R.id.etMail, "bad");
		// A malformed address must block the last page before a valid one is entered.
		blocked("电子邮件地址格式不正确");
		type(page(), R.id.etMail, "office@example.com");
		// On the last page Next submits, so the test waits for the wizard to finish instead of
		// checking a title.
		wizard.findViewById(R.id.next_btn).performClick();
		await(() -> wizard.isFinishing());
		assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());

		Map<String, Object> apply = stored("u-company-1", 0);
		assertEquals("台州立信科技有限公司", apply.get("entName"));
		assertEquals("125.0", apply.get("regMoney"));
		// The house photo was uploaded: its stored URL must start with the server root followed by
		// "/files/", which is the root length plus 7 characters.
		assertEquals(server.root + "/files/", ((String) apply.get("houseProprietaryUrl")).substring(0, server.root.length() + 7));
		List<Map<String, Object>> members = (List) apply.get("member");
		// Three members: the two shareholders and the outside handler, who holds no shares.
		assertEquals(3, members.size());
		assertEquals("张三", members.get(0).get("userName"));
		// 股东|执行董事|经理|财务负责人|法人代表，股东|监事，经办人|联络人
		assertEquals(0x01 | 0x02 | 0x08 | 0x20 | 0x10, members.get(0).get("userType"));
		assertEquals("执行董事", members.get(0).get("userLegalperson"));
		assertEquals(0x01 | 0x04, members.get(1).get("userType"));
		assertEquals(0x80 | 0x40, members.get(2).get("userType"));
		assertEquals("52.00", members.get(1).get("share"));
	}

	/** 已存申请里李四是股东兼监事：点他后在对话框放弃，本页仍未选；外部人员担任职务后，名单里原任者不再兼任 */
	@Test
	public void cancelledPickAndOutsideHolderLeaveOneHolderPerRole() throws Exception {
		login("u-company-roles");
		CompanyApply saved = new CompanyApply();
		saved.setEntName("台州立信贸易有限公司");
		saved.setOperateScope("日用品批发");
		saved.setPlantingDuration(20);
		saved.setLicenseNumber(1);
		saved.setEntAddress("台州市椒江区市府大道2号");
		saved.setHouseProprietaryUrl(server.root + "/files/house.png");
		// The saved members are a shareholder, a shareholder and supervisor without a mail
		// address, and a handler; member() gives each of them an amount of 50.
		saved.setMember(new ArrayList<>(Arrays.asList(member("张三", 0x01, "zhang@example.com"), member("李四", 0x01 | 0x04, null), member("王五", 0x80, "wang@example.com"))));
		// Passing the saved application as the "apply" extra lets the first pages go through on
		// plain Next calls, without any filling.
		wizard = Robolectric.buildActivity(RegistCompanyActivity.class, new Intent().putExtra("apply", saved)).setup().get();
		for (String title : new String[] {"选择或填报经营范围", "上传公司住所（地址）信息", "添加股东信息", "确认经办人", "确认执行董事"}) {
			next(title);
		}
		// Each round covers the director, manager and finance pages: the blocked toast, the next
		// title, and an add button for an outsider (0 means none, so the director stays with row
		// 0).
		String[][] steps = {{"请选择董事", "确认经理"}, {"请选择经理", "确认财务负责人"}, {"请选择财务负责人", "确认联络人"}};
		int[] add = {0, R.id.iv_regist_5, R.id.iv_regist_9};
		for (int i = 0; i < 3; i++) {
			// Tapping row 1 opens a dialog, and cancelling it must leave the page with no
			// selection, which the blocked Next then proves.
			tap(1);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			blocked(steps[i][0]);
			// Row 0 is chosen first; on the manager and finance pages an outsider added afterwards
			// takes the role, and the final check shows that row 0 no longer holds it.
			tap(0);
			if (add[i] != 0) {
				person(add[i], i == 1 ? "赵六" : "钱七", "out@example.com", null);
			}
			next(steps[i][1]);
		}
		// 李四没有邮箱：在对话框里补填
		tap(1);
		// The mail field is the second child of the dialog's view, so the test reaches it by
		// position.
		AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) ((ViewGroup) shadowOf(mail).getView()).getChildAt(1)).setText("li@example.com");
		mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An outsider added on the contact page takes the contact role from row 1.
		person(R.id.iv_regist_10, "孙八", "sun@example.com", null);
		// The supervisor page passes without a tap because the saved data already names a
		// supervisor.
		next("确认监事");
		next("确认法定代表人");
		page().findViewById(R.id.dongshi).performClick();
		next("企业联系方式");
		type(page(), R.id.ed_companynumberphone_regist_company, "0576-88001235");
		type(page(), R.id.ed_postNum_regist_company, "318000");
		type(page(), R.id.etMail, "office@example.com");
		wizard.findViewById(R.id.next_btn).performClick();
		await(() -> wizard.isFinishing());

		List<Map<String, Object>> members = (List) stored("u-company-roles", 0).get("member");
		assertEquals("li@example.com", members.get(1).get("mail"));
		String[] holders = {"张三", "李四", "赵六", "钱七", "孙八"};
		int[] bits = {0x02, 0x04, 0x08, 0x20, 0x40};
		// For each role bit the loop joins the names of every member holding it, so an exact
		// single name proves that each role ended with one holder.
		for (int i = 0; i < bits.length; i++) {
			String names = "";
			for (Map<String, Object> m : members) {
				names += ((Integer) m.get("userType") & bits[i]) != 0 ? m.get("userName") : "";
			}
			assertEquals(holders[i], names);
		}
	}

	/**
	 * Builds a saved member with a fixed amount of 50, so saved shareholders need no contribution
	 * entry.
	 */
	private static Member member(String name, int userType, String mail) {
		Member m = new Member();
		m.setUserName(name);
		m.setUserType(userType);
		m.setMail(mail);
		m.setAmount("50");
		return m;
	}

	/**
	 * Writes the same id both into the application's user info object and into its static userid
	 * field.
	 */
	static void login(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		TZPublicAppApplication.getInstance().setUserInfo(user);
		TZPublicAppApplication.userid = userId;
	}

	/** 当前显示的一页 */
	private View page() {
		// The first fragment that is not hidden counts as the page; if none is showing, null is
		// returned and the caller fails on findViewById.
		for (android.app.Fragment f : wizard.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f.getView();
			}
		}
		return null;
	}

	private void next(String title) {
		wizard.findViewById(R.id.next_btn).performClick();
		// Idling the main looper runs the work posted by the click before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, wizard.register_title.getText().toString());
	}

	/** 下一步被本页校验拦下，提示为 toast */
	private void blocked(String toast) {
		// Passing the current title makes next() assert that the title did not change, which means
		// the page was kept.
		String title = wizard.register_title.getText().toString();
		next(title);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void tap(int row) {
		ListView list = page().findViewById(R.id.listView);
		// The click goes through the shadow, which fires the list's item listener as a user tap
		// would.
		shadowOf(list).performItemClick(row);
	}

	/** 在本页点添加，填写一人（姓名为空时由身份证识别），带回本页 */
	private void person(int addButton, String name, String mail, String money) throws Exception {
		page().findViewById(addButton).performClick();
		IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
		IncreaseShareholderActivity p = Robolectric.buildActivity(IncreaseShareholderActivity.class, request.intent).setup().get();
		// The front photo decides the name: the OCR image when name is null, otherwise a plain
		// image and typed fields.
		idPhoto(p, R.id.increase_shareholder_photo, name == null ? "idcard_ocr.png" : "plain.png");
		idPhoto(p, R.id.increase_shareholder_photo2, "plain.png");
		if (name == null) {
			await(() -> text(p.getWindow().getDecorView(), R.id.regist_company_pname).length() > 0);
			assertEquals("张三", text(p.getWindow().getDecorView(), R.id.regist_company_pname));
			assertEquals("331002199001010011", text(p.getWindow().getDecorView(), R.id.regist_company_personcard));
		} else {
			type(p.getWindow().getDecorView(), R.id.regist_company_pname, name);
			type(p.getWindow().getDecorView(), R.id.regist_company_personcard, "331002199001010011");
		}
		type(p.getWindow().getDecorView(), R.id.regist_company_yphone, "13800000000");
		type(p.getWindow().getDecorView(), R.id.regist_company_email, mail);
		// Only shareholders get a payment form, an amount and a date; the picker's month is
		// zero-based, so month 2 shows as 3 in the field.
		if (money != null) {
			type(p.getWindow().getDecorView(), R.id.regist_company_way, "货币");
			type(p.getWindow().getDecorView(), R.id.regist_company_money, money);
			p.findViewById(R.id.regist_company_time).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2024, 2, 5);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("2024-3-5", text(p.getWindow().getDecorView(), R.id.regist_company_time));
		}
		// 两张照片上传完成前，确定会提示必须上传身份证正反面照片
		await(() -> {
			p.findViewById(R.id.insert_gd).performClick();
			return p.isFinishing();
		});
		// The result is delivered to the wizard against the original request intent, and the main
		// looper is then drained before the caller inspects the page.
		shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 相册选图，裁剪，旋转确认 */
	private void idPhoto(Activity a, int button, String file) throws Exception {
		a.findViewById(button).performClick();
		// The first reply answers the gallery pick with the file, and the second answers the crop
		// step with a null intent; the rotate screen is started after that.
		answer(a, Uri.fromFile(image(file)));
		answer(a, null);
		Intent rotate = shadowOf(a).getNextStartedActivity();
		ImageRotateActivity r = Robolectric.buildActivity(ImageRotateActivity.class, rotate).setup().get();
		// btnMid confirms the rotation, and its result intent is handed back to the person
		// activity.
		r.findViewById(R.id.btnMid).performClick();
		shadowOf(a).receiveResult(rotate, Activity.RESULT_OK, shadowOf(r).getResultIntent());
	}

	/**
	 * Replies RESULT_OK to the most recently started activity; a null URI sends a null result
	 * intent rather than an empty one.
	 */
	private static void answer(Activity a, Uri picked) {
		Intent request = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
	}

	/**
	 * Copies a classpath resource under /companyreg/ into a new temp file so the app receives a
	 * real file URI; REPLACE_EXISTING is needed because createTempFile has already created the
	 * file.
	 */
	static File image(String name) throws Exception {
		File f = File.createTempFile("img", ".png");
		java.nio.file.Files.copy(RegistCompanyActivityTest.class.getResourceAsStream("/companyreg/" + name), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 服务器保存的该用户的企业申请（服务器的类在沙箱外，按 Map 读） */
	static Map<String, Object> stored(String userId, int index) {
		// Each test logs in with its own user id, so index 0 is the application that test
		// submitted.
		List<?> mine = RegisterApi.list("company", userId);
		return (Map<String, Object>) mine.get(index);
	}
}
