/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Home: the carousel pictures and their titles (getImg), from data/home; the portal's annual-report
 * page (index.php), from data/portal.html.
 */
package tzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeApi {
	static void register(Server s) {
		s.route("/TZProject/pubappClient/index.do", "invoke", "getImg", req -> {
			List<Map<String, Object>> results = new ArrayList<>();
			for (Object o : JSON.parseArray(s.readData("home/images.json"))) {
				JSONObject img = (JSONObject) o;
				if (results.size() < Server.num(req.get("pagesize"), 4)) {
					results.add(Server.map("path", s.root + "/home/" + img.getString("file"), "desc", img.getString("desc")));
				}
			}
			return Server.map("responseCode", "1", "responseMessage", "", "resultlist", Server.map("results", results));
		});
		s.route("/index.php", null, null, req -> {
			req.type = "text/html;charset=UTF-8";
			return s.readData("portal.html");
		});
		s.prefix("/home/", req -> {
			req.type = "image/png";
			return Files.readAllBytes(s.data.resolve("home").resolve(req.path.substring("/home/".length()).replaceAll("[^\\w.]", "")));
		});
	}
}
