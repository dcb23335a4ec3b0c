/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Registration (moaregister): the notice of the registration home, applications stored per user
 * and kind ("person", "company") and listed by page, photo uploads, and the ID-card OCR service
 * (handed to tesseract). The office's review is not rebuilt: setResult sets an application's result.
 */
package tzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RegisterApi {
	/** Applications by kind, in the order they were first submitted. */
	private static final Map<String, List<JSONObject>> applies = new ConcurrentHashMap<>();

	static void register(Server s) {
		s.route("/moaregister/notify/find.do", null, null, req -> Server.map("content", s.readData("register_notify.html")));
		s.route("/moaregister/person/apply.do", null, null, req -> apply("person", req.get("applyResult"), req.get("relatedId")));
		s.route("/moaregister/person/select.do", null, null, req -> select("person", req));
		s.route("/moaregister/upload/image.do", null, null, req -> {
			byte[] file = req.files.get("file");
			if (file == null || file.length == 0) {
				return Server.map("msgCode", 1, "resMsg", "没有收到图片");
			}
			String name = req.get("picFileName").isEmpty() ? req.fileNames.get("file") : req.get("picFileName");
			return Server.map("msgCode", 0, "resMsg", s.store(name, file));
		});
		s.route("/ocr", null, null, RegisterApi::ocr);
	}

	/** A submission (applyResult); a non-empty relatedId names the application it replaces. Goes to review: result "0". */
	public static Map<String, Object> apply(String kind, String applyResult, String related) {
		JSONObject apply;
		try {
			apply = JSON.parseObject(applyResult);
		} catch (Exception e) {
			apply = null;
		}
		if (apply == null || apply.getString("createUserId") == null || apply.getString("createUserId").isEmpty()) {
			return Server.map("resCode", "1", "resMsg", "申请数据不完整");
		}
		apply.put("result", "0");
		apply.put("advice", "");
		synchronized (applies) {
			List<JSONObject> list = applies.computeIfAbsent(kind, k -> new ArrayList<>());
			if (related.isEmpty()) {
				apply.put("id", kind + "-" + Long.toHexString(Server.RANDOM.nextLong() & Long.MAX_VALUE));
				list.add(apply);
				return Server.map("resCode", "0", "resMsg", "");
			}
			for (int i = 0; i < list.size(); i++) {
				JSONObject old = list.get(i);
				if (related.equals(old.getString("id")) && old.getString("createUserId").equals(apply.getString("createUserId"))) {
					apply.put("id", related);
					list.set(i, apply);
					return Server.map("resCode", "0", "resMsg", "");
				}
			}
		}
		return Server.map("resCode", "1", "resMsg", "原申请不存在");
	}

	/** One page of a user's applications, newest first. */
	static Map<String, Object> select(String kind, Server.Req req) {
		List<Map<String, Object>> mine = list(kind, req.get("createUserId"));
		Collections.reverse(mine);
		int size = Server.num(req.get("pageSize"), 10);
		return Server.map("pageCount", String.valueOf((mine.size() + size - 1) / size), "totalCount", String.valueOf(mine.size()),
				"result", Server.page(mine, Server.num(req.get("pageNo"), 1), size));
	}

	/** A user's applications of a kind, oldest first. */
	public static List<Map<String, Object>> list(String kind, String userId) {
		List<Map<String, Object>> mine = new ArrayList<>();
		synchronized (applies) {
			for (JSONObject a : applies.getOrDefault(kind, new ArrayList<>())) {
				if (a.getString("createUserId").equals(userId)) {
					mine.add(a);
				}
			}
		}
		return mine;
	}

	/** The office's review: sets an application's result ("1" agreed, "2"/"4" refused, "3" name refused) and advice. */
	public static void setResult(String kind, String id, String result, String advice) {
		synchronized (applies) {
			for (JSONObject a : applies.getOrDefault(kind, new ArrayList<>())) {
				if (a.getString("id").equals(id)) {
					a.put("result", result);
					a.put("advice", advice);
				}
			}
		}
	}

	/** The ID-card OCR: the picture (base64 "image") read by tesseract, one entry a non-empty line. */
	static Map<String, Object> ocr(Server.Req req) throws Exception {
		byte[] image;
		try {
			image = Base64.getDecoder().decode(req.get("image"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		List<Map<String, Object>> lines = new ArrayList<>();
		if (image.length > 0) {
			Path file = Files.createTempFile("ocr", ".img");
			Path text = Files.createTempFile("ocr", ".txt");
			try {
				Files.write(file, image);
				ProcessBuilder pb = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim", "--psm", "6");
				pb.environment().put("OMP_THREAD_LIMIT", "1");
				pb.redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(text.toFile());
				Process p = pb.start();
				if (p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0) {
					for (String line : Files.readAllLines(text, StandardCharsets.UTF_8)) {
						String word = line.replaceAll("\\s+", "");
						if (!word.isEmpty()) {
							lines.add(Server.map("word", word));
						}
					}
				}
				p.destroyForcibly();
			} finally {
				Files.deleteIfExists(file);
				Files.deleteIfExists(text);
			}
		}
		if (lines.isEmpty()) {
			return Server.map("errNum", "216630", "errMsg", "识别错误", "retData", lines);
		}
		return Server.map("errNum", "0", "errMsg", "success", "retData", lines);
	}
}
