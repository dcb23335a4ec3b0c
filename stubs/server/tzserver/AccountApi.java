/*
 * Server replacement (see Server.java): the routes of one area of the app: accounts (login,
 * registration with an SMS code, password reset, K1-K4) and the app's current version with its
 * update package (V1).
 */
package tzserver;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {
	/** 账号，按手机号；密码为 MD5（十六进制） */
	public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	/** 当前版本（account_version.json）；测试改 "version" 即可提示或不提示升级 */
	public static final Map<String, Object> version = new ConcurrentHashMap<>();

	static void register(Server s) throws java.io.IOException {
		for (Object o : JSON.parseArray(s.readData("account_users.json"))) {
			Map<String, String> u = new ConcurrentHashMap<>();
			((Map<?, ?>) o).forEach((k, v) -> u.put((String) k, (String) v));
			users.put(u.get("mobile"), u);
		}
		version.putAll(JSON.parseObject(s.readData("account_version.json")));
		String reg = "/moaregister/user/";
		// 登录：1 账号不存在，2 密码错误
		s.route(reg + "login.do", null, null, req -> {
			Map<String, String> u = users.get(req.get("mobile"));
			if (u == null) {
				return Server.map("resCode", 1, "resMsg", "账号不存在");
			}
			if (!u.get("password").equalsIgnoreCase(req.get("password"))) {
				return Server.map("resCode", 2, "resMsg", "密码错误");
			}
			return Server.map("resCode", 0, "resMsg", "", "user", Server.map("userID", u.get("userID"), "mobile", u.get("mobile")));
		});
		// 发送短信验证码（注册、找回密码）
		s.route(reg + "sendSms.do", null, null, req -> {
			// 短信网关为替身：验证码打印出来，测试从 s.smsCodes 读取
			System.out.println("短信验证码 " + req.get("mobile") + ": " + s.sendSms(req.get("mobile")));
			return Server.map("resCode", "0", "resMsg", "");
		});
		// 注册：2 验证码错误，3 已注册
		s.route(reg + "regist.do", null, null, req -> {
			String mobile = req.get("mobile");
			if (!s.checkSms(mobile, req.get("invok"))) {
				return Server.map("resCode", 2, "resMsg", "验证码错误");
			}
			synchronized (users) {
				if (users.containsKey(mobile)) {
					return Server.map("resCode", 3, "resMsg", "当前手机号已被注册");
				}
				s.smsCodes.remove(mobile);
				users.put(mobile, new ConcurrentHashMap<>(Map.of("userID", String.format("U%04d", users.size() + 1), "mobile", mobile, "password", req.get("password"))));
			}
			return Server.map("resCode", 0, "resMsg", "");
		});
		// 重置密码（GET）
		s.route(reg + "modifyPwd.do", null, null, req -> {
			String mobile = req.get("mobile");
			if (!s.checkSms(mobile, req.get("invok"))) {
				return Server.map("resCode", 2, "resMsg", "验证码错误");
			}
			Map<String, String> u = users.get(mobile);
			if (u == null) {
				return Server.map("resCode", 1, "resMsg", "账号不存在");
			}
			s.smsCodes.remove(mobile);
			u.put("password", req.get("password"));
			return Server.map("resCode", 0, "resMsg", "");
		});
		// 版本检查 (V1)：客户端比较 version 字符串，不同且有 appUrl 时提示升级
		s.route("/TZProject/portal/index.do", "invoke", "getFramVersion", req -> Server.map("version", version.get("version"),
				"mustUpdate", version.get("mustUpdate"), "appName", version.get("appName"), "appRemark", version.get("appRemark"),
				"appUrl", s.root + "/apk/" + version.get("apk")));
		// 升级包：只给当前版本的文件，带长度
		s.prefix("/apk/", req -> {
			if (!req.path.equals("/apk/" + version.get("apk"))) {
				return null;
			}
			req.type = "application/vnd.android.package-archive";
			return Files.readAllBytes(s.data.resolve((String) version.get("apk")));
		});
	}
}
