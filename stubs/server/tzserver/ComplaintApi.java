/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Complaints and reports: the captcha picture per IMEI (randomImg.do) and its check, SMS codes,
 * attachment uploads, complaints/reports stored with a code the server makes, and their progress
 * by code or by phone (seeded from data/complaint.json).
 */
package tzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComplaintApi {
	private static final String PUB = "/TZProject/pubappClient/index.do";
	private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	/** The latest captcha code shown to each IMEI ("", "null" and none are one key). */
	public static final Map<String, String> captchas = new ConcurrentHashMap<>();
	/** Complaints and reports, newest last: the fields sent, plus resultCard, status, reply, time. */
	public static final List<Map<String, Object>> complaints = new CopyOnWriteArrayList<>();

	static void register(Server s) throws java.io.IOException {
		System.setProperty("java.awt.headless", "true");
		for (Object o : JSON.parseArray(s.readData("complaint.json"))) {
			complaints.add((JSONObject) o);
		}
		s.route("/TZProject/pubappClient/randomImg.do", null, null, req -> {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				code.append(CODE_CHARS.charAt(Server.RANDOM.nextInt(CODE_CHARS.length())));
			}
			captchas.put(imei(req), code.toString());
			BufferedImage img = new BufferedImage(90, 36, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xEEF3FA));
			g.fillRect(0, 0, 90, 36);
			g.setColor(new Color(0x1E3F8F));
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
			g.drawString(code.toString(), 14, 27);
			g.dispose();
			return Server.png(req, img);
		});
		s.route(PUB, "invoke", "imgsecurityCode", req ->
				flag(req.get("validateCode").equalsIgnoreCase(captchas.getOrDefault(imei(req), "-"))));
		s.route(PUB, "invoke", "getSMSSecurityCode", req -> {
			if (req.get("mobilePhone").isEmpty()) {
				return Server.map("responseCode", "0", "responseMessage", "请输入手机号");
			}
			s.sendSms(req.get("mobilePhone"));
			return Server.map("responseCode", "1", "responseMessage", "");
		});
		s.route(PUB, "invoke", "SMSsecurityCode", req -> flag(s.checkSms(req.get("mobilePhone"), req.get("validateCode"))));
		s.route(PUB, "invoke", "uploadFile", req -> {
			byte[] file = req.files.get("uploadFile");
			if (file == null) {
				return Server.map("responseCode", "0", "reqMessage", "没有收到附件");
			}
			return Server.map("responseCode", "1", "furl", s.store(req.get("uploadFileName"), file));
		});
		s.route(PUB, "invoke", "complaint", req -> {
			JSONObject c = JSON.parseObject(req.get("paramjson"));
			if (c == null || c.getString("complaintsName") == null || c.getString("complaintsName").isEmpty()) {
				return Server.map("responseCode", "0", "responseMessage", "请填写被投诉（举报）方");
			}
			Date now = new Date();
			c.put("resultCard", ("2".equals(c.getString("type")) ? "JB" : "TS") + new SimpleDateFormat("yyyyMMdd").format(now)
					+ String.format("%04d", complaints.size() + 1));
			c.put("id", String.valueOf(complaints.size() + 1));
			c.put("status", "已受理");
			c.put("reply", "");
			c.put("beComplaints", c.getString("complaintsName"));
			c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
			complaints.add(c);
			return Server.map("responseCode", "1", "responseMessage", "提交成功，编号" + c.getString("resultCard"));
		});
		s.route(PUB, "invoke", "reportprogress", req -> {
			JSONObject p = JSON.parseObject(req.get("paramjson"));
			String card = p.getString("resultCard"), phone = p.getString("iphone");
			List<Map<String, Object>> found = new ArrayList<>();
			for (int i = complaints.size() - 1; i >= 0; i--) {
				JSONObject c = new JSONObject(complaints.get(i));
				if (card != null && !card.isEmpty() ? card.equals(c.getString("resultCard"))
						: phone != null && !phone.isEmpty() && phone.equals(c.getString("complainPhone"))) {
					found.add(Server.map("id", c.getString("id"), "resultCard", c.getString("resultCard"), "status", c.getString("status"),
							"reply", c.getString("reply"), "beComplaints", c.getString("beComplaints"), "time", c.getString("time")));
				}
			}
			int size = Server.num(p.getString("pagesize"), 1);
			return Server.map("responseCode", "1", "responseMessage", "", "resultlist", Server.map("totalCount", found.size(),
					"pageCount", (found.size() + size - 1) / size, "results", Server.page(found, Server.num(p.getString("pageno"), 1), size)));
		});
	}

	private static String imei(Server.Req req) {
		return "null".equals(req.get("imei")) ? "" : req.get("imei");
	}

	private static Map<String, Object> flag(boolean ok) {
		return Server.map("responseCode", "1", "responseMessage", "", "flag", ok ? "1" : "0");
	}
}
