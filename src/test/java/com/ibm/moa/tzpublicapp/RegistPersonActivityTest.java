/*
 * Drives the seven-page individual-business wizard as a user would. Each page is first pressed
 * empty to see its validation toast, then filled, partly from text recognised on generated ID-card
 * images. Pictures are drawn with AWT and handed over either as gallery results or as files
 * written where the camera intent asked. They then pass through the rotate screen before upload.
 * Every screen the wizard starts for a result is answered by hand in start order, so helper calls
 * must follow the app's own sequence.
 */
package com.ibm.moa.tzpublicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ibm.moa.tzpublicapp.activity.ImageRotateActivity;
import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.utils.ExeclUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tzserver.RegisterApi;

/** The individual business wizard: seven pages, ID photos read by OCR, uploads, submit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistPersonActivityTest extends ServerTestBase {
	/**
	 * Drawn on the card image and expected back in the form fields and stored record after
	 * recognition.
	 */
	static final String ID = "330102199001011234";
	static final String ADDRESS = "浙江省台州市椒江区市府大道100号";

	/**
	 * Set by each test before any helper runs; every helper acts on it.
	 */
	private RegistPersonActivity wizard;

	@Test
	public void wizard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Main2ActivityTest.logIn("U-person");
		// The registration office preference; it is the value later expected in registrationName.
		app.getSharedPreferences("djjg", 0).edit().putString("djjg", "椒江区市场监督管理局").commit();
		// Run before the wizard is created; the scope page's spinner selections rely on it.
		ExeclUtils.impEntType(app);
		wizard = Robolectric.buildActivity(RegistPersonActivity.class).setup().get();

		// 1 名称
		assertEquals("企业名称不能为空！", next());
		type(R.id.regist_person_name, "椒江张三小吃店");
		next();

		// 2 身份证：正面从相册选（拍歪了，向右转正），识别后填入；背面拍照
		assertEquals("身份证不能为空", next());
		// Tilted, so the card arrives lying on its side; the right turn in the rotate screen sets
		// it upright before recognition.
		File front = picture(app, "card.png", true, "姓名张三", "性别男 民族汉", "出生1990年1月1日", "住址" + ADDRESS, "公民身份号码" + ID);
		view(R.id.photo).performClick();
		// The gallery pick returns the file's URI; the empty answer after it replies to the next
		// screen the wizard starts before the rotate screen.
		answer(new Intent().setData(Uri.fromFile(front)));
		answer(new Intent());
		rotated(R.id.btnRight);
		await(() -> ID.equals(text(R.id.regist_idcard)));
		assertEquals("请请提供身份证背面照！", next());
		view(R.id.takephoto2).performClick();
		// The file is written before the camera request is answered with no data, because the
		// wizard reads the file it named.
		camera(app, "背面");
		answer(null);
		answer(new Intent());
		rotated(0);
		// Upload completion shows as the reverse URL set on the apply object.
		await(() -> wizard.getPersonApply().getOperatorIdentityReverseUrl() != null);
		next();

		// 3 经营者：姓名、性别来自识别；免冠照片拍照
		assertEquals("张三", text(R.id.register_person_name));
		assertEquals("手机号码不能为空", next());
		type(R.id.regist_person_phone, "13800000001");
		assertEquals("请提供一张免冠照片！", next());
		view(R.id.takephoto_resper3).performClick();
		camera(app, "照片");
		answer(null);
		await(() -> wizard.getPersonApply().getOperatorPicUrl() != null);
		assertEquals("请填写邮箱！", next());
		type(R.id.regist_person_email, "zhangsan@163.com");
		next();

		// 4 住所来自识别
		assertEquals(ADDRESS, text(R.id.regist_person_home));
		assertEquals("请填写政治面貌！", next());
		type(R.id.regist_person_zz, "群众");
		type(R.id.regist_person_mz, "汉族");
		type(R.id.regist_person_wh, "高中");
		type(R.id.regist_person_zy, "个体经营");
		next();

		// 5 经营范围：从四级行业分类中添加
		assertEquals("请填写经营范围", next());
		select(R.id.doorSpinner, 1);
		select(R.id.bigTypeSpinner, 1);
		select(R.id.midTypeSpinner, 0);
		select(R.id.smallTypeSpinner, 1);
		// Small type, middle type, then the same small type again: the repeat is refused with a
		// toast and the field keeps two entries joined by " ; ".
		view(R.id.addSmallType).performClick();
		view(R.id.addMidType).performClick();
		view(R.id.addSmallType).performClick();
		assertEquals("此条字段已添加，请勿重复添加！", ShadowToast.getTextOfLatestToast());
		assertEquals("超级市场零售 ; 综合零售", text(R.id.etOperateScope));
		next();

		// 6 经营场所：地址来自识别，照片从相册选
		assertEquals(ADDRESS, text(R.id.regist_person6_ed));
		assertEquals("请提供经营场所照片！", next());
		view(R.id.regist6_photo).performClick();
		answer(new Intent().setData(Uri.fromFile(picture(app, "house.png", false, "经营场所"))));
		await(() -> ((LinearLayout) view(R.id.hor_list)).getChildCount() == 1);
		next();

		// 7 从业人数、资金，提交
		assertEquals("请填写资金数额！", next());
		type(R.id.regist_person_personno, "2");
		type(R.id.regist_person_money, "5");
		next();
		await(() -> wizard.isFinishing());
		assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());

		List<Map<String, Object>> stored = RegisterApi.list("person", "U-person");
		assertEquals(1, stored.size());
		JSONObject apply = new JSONObject(stored.get(0));
		assertEquals("0", apply.getString("result"));
		assertEquals("椒江区市场监督管理局", apply.getString("registrationName"));
		assertEquals("椒江张三小吃店", apply.getString("indName"));
		assertEquals("张三", apply.getString("operatorName"));
		assertEquals(1, apply.getIntValue("operatorSex"));
		assertEquals(ID, apply.getString("operatorIdentity"));
		assertEquals(ADDRESS, apply.getString("operatorAddress"));
		assertEquals("超级市场零售 ; 综合零售", apply.getString("operateScope"));
		assertEquals(2, apply.getIntValue("practitioner"));
		assertEquals("5", apply.getString("fund"));
		for (String url : new String[] {apply.getString("operatorIdentityFrontUrl"), apply.getString("operatorIdentityReverseUrl"),
				apply.getString("operatorPicUrl"), apply.getString("houseProprietaryUrl")}) {
			// Each stored URL is fetched and decoded, proving the uploads reached the server as
			// readable images.
			try (InputStream in = new URL(url).openStream()) {
				assertTrue(url, ImageIO.read(in) != null);
			}
		}
	}

	/** A picture with no text: the OCR answers an error number and the form stays for typing. */
	@Test
	public void unreadableCard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Main2ActivityTest.logIn("U-blank");
		wizard = Robolectric.buildActivity(RegistPersonActivity.class).setup().get();
		type(R.id.regist_person_name, "椒江李四小吃店");
		next();
		view(R.id.photo).performClick();
		// A picture with no lines gives recognition nothing to read.
		answer(new Intent().setData(Uri.fromFile(picture(app, "blank.png", false))));
		answer(new Intent());
		rotated(0);
		await(() -> ShadowToast.showedToast("身份证无法识别，请手动录入！"));
		assertEquals("", text(R.id.regist_idcard));
	}

	/** Both ID photos sent before either reply, which is not JSON: each upload closes its own dialog and offers a retry. */
	@Test
	public void uploadsNotJson() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Main2ActivityTest.logIn("U-busy");
		wizard = Robolectric.buildActivity(RegistPersonActivity.class).setup().get();
		type(R.id.regist_person_name, "椒江王五小吃店");
		next();
		view(R.id.photo).performClick();
		answer(new Intent().setData(Uri.fromFile(picture(app, "blank.png", false))));
		answer(new Intent());
		// Taking the rotate request without answering it holds the front upload back until both
		// sides are ready.
		Intent front = shadowOf(wizard).getNextStartedActivityForResult().intent;
		view(R.id.takephoto2).performClick();
		camera(app, "背面");
		answer(null);
		answer(new Intent());
		Intent back = shadowOf(wizard).getNextStartedActivityForResult().intent;
		String upload = Constants.UPLOAD_URL;
		// A stored HTML page as upload target makes every reply non-JSON; finally restores it
		// because the static field is shared by later tests.
		Constants.UPLOAD_URL = server.store("busy.html", "<html>稍后再试</html>".getBytes("UTF-8"));
		try {
			for (Intent side : new Intent[] {front, back}) {
				shadowOf(wizard).receiveResult(side, Activity.RESULT_OK, new Intent().putExtra("path", side.getStringExtra("path")));
			}
			await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count() == 2);
		} finally {
			Constants.UPLOAD_URL = upload;
		}
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Every progress dialog must be closed and every other dialog still showing, so
			// neither failed upload left its spinner open.
			assertEquals(!(shown instanceof ProgressDialog), shown.isShowing());
		}
	}

	/** 一张印着几行字的图片；tilted 时逆时针转了 90 度 */
	static File picture(Application app, String name, boolean tilted, String... lines) throws Exception {
		// Headless mode lets AWT draw without a display; it must be set before the first image is
		// created.
		System.setProperty("java.awt.headless", "true");
		// Height grows 75 pixels a line: five lines give 100 + 375 = 475, with baselines at 80,
		// 155, 230, 305 and 380.
		BufferedImage card = new BufferedImage(900, 100 + 75 * lines.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = card.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, card.getWidth(), card.getHeight());
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("WenQuanYi Zen Hei", Font.PLAIN, 36));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 30, 80 + i * 75);
		}
		BufferedImage out = card;
		if (tilted) {
			// Width and height are swapped; moving the origin down by the old width, then rotating
			// a quarter turn negatively, draws the card counterclockwise into a 475 by 900 image.
			out = new BufferedImage(card.getHeight(), card.getWidth(), BufferedImage.TYPE_INT_RGB);
			Graphics2D r = out.createGraphics();
			r.translate(0, card.getWidth());
			r.rotate(-Math.PI / 2);
			r.drawImage(card, 0, 0, null);
		}
		File file = new File(app.getFilesDir(), name);
		ImageIO.write(out, "png", file);
		return file;
	}

	/** The camera: writes a picture where the app asked for it. */
	private void camera(Application app, String word) throws Exception {
		// Peeked, not taken, so the following answer call still finds this request.
		IntentForResult shot = shadowOf(wizard).peekNextStartedActivityForResult();
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(app, "shot.png", false, word).renameTo(new File(output.getPath()));
	}

	/** Answers the screen the wizard started last for a result. */
	private void answer(Intent data) {
		// Takes the request off the queue, then idles the looper so the wizard's result handling
		// runs before the next step.
		shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the rotate screen the wizard opened: an optional turn, then 确定. */
	private void rotated(int turn) {
		Intent asked = shadowOf(wizard).getNextStartedActivityForResult().intent;
		ImageRotateActivity rotate = Robolectric.buildActivity(ImageRotateActivity.class, asked).setup().get();
		if (turn != 0) {
			rotate.findViewById(turn).performClick();
		}
		rotate.findViewById(R.id.btnMid).performClick();
		// The rotate screen's own result code and data go back to the wizard, as the system would
		// deliver them on finish.
		shadowOf(wizard).receiveResult(asked, shadowOf(rotate).getResultCode(), shadowOf(rotate).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void select(int spinner, int position) {
		((Spinner) view(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 下一步: returns the toast it shows, if any. */
	private String next() {
		// Resetting first makes a press with no toast return null instead of an older toast.
		ShadowToast.reset();
		view(R.id.person_next_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private android.view.View view(int id) {
		return wizard.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}
}
