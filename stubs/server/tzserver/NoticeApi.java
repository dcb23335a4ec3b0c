/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Notices and news: common/index.do methodId list (paged by the reqxml properties), detail and
 * download, and the attachment files, all from data/notice.json (newest first).
 */
package tzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NoticeApi {
	private static final String PATH = "/TZProject/common/index.do";
	private static final String FILES = "/TZProject/common/attach/";

	static void register(Server s) {
		s.route(PATH, "methodId", "list", req -> {
			JSONArray all = JSON.parseArray(s.readData("notice.json"));
			List<Object> page = new ArrayList<>();
			for (Object o : Server.page(all, Server.num(property(req, "pageno"), 1), Server.num(property(req, "pagesize"), 10))) {
				JSONObject n = (JSONObject) o;
				page.add(Server.map("newsid", n.get("newsid"), "newstitle", n.get("newstitle"), "newsdate", n.get("newsdate"),
						"author", n.get("author"), "dept", n.get("dept")));
			}
			return Server.map("responsecode", "1", "responsemessage", "", "totalcount", String.valueOf(all.size()), "newslist", page);
		});
		s.route(PATH, "methodId", "detail", req -> {
			for (Object o : JSON.parseArray(s.readData("notice.json"))) {
				JSONObject n = (JSONObject) o;
				if (n.getString("newsid").equals(req.get("newsId"))) {
					List<Object> atts = new ArrayList<>();
					for (Object a : n.getJSONArray("attachlist") == null ? new JSONArray() : n.getJSONArray("attachlist")) {
						atts.add(Server.map("attachname", ((JSONObject) a).get("attachname"), "url", ((JSONObject) a).get("url")));
					}
					return Server.map("responsecode", "1", "newsid", n.get("newsid"), "newstitle", n.get("newstitle"), "newsdate", n.get("newsdate"),
							"author", n.get("author"), "dept", n.get("dept"), "newscontent", n.get("newscontent"), "attachlist", atts);
				}
			}
			return Server.map("responsecode", "0", "responseMessage", "该公告不存在或已删除");
		});
		s.route(PATH, "methodId", "download", req -> {
			byte[] file = attachment(s, req.get("fileid"));
			if (file == null) {
				return Server.map("responseCode", "0", "errorInfo", "附件不存在或已删除");
			}
			return Server.map("responseCode", "1", "fileURL", s.root + FILES + req.get("fileid"), "fileSize", String.valueOf(file.length));
		});
		s.prefix(FILES, req -> attachment(s, req.path.substring(FILES.length())));
	}

	/** A property of the request's reqxml document (name="x" or name='x'). */
	private static String property(Server.Req req, String name) {
		Matcher m = Pattern.compile("<property name=[\"']" + name + "[\"']>([^<]*)</property>").matcher(req.get("reqxml"));
		return m.find() ? m.group(1).trim() : "";
	}

	/** The bytes of an attachment by its id, null when no notice has it. */
	private static byte[] attachment(Server s, String id) throws Exception {
		for (Object o : JSON.parseArray(s.readData("notice.json"))) {
			JSONArray atts = ((JSONObject) o).getJSONArray("attachlist");
			for (int i = 0; atts != null && i < atts.size(); i++) {
				if (atts.getJSONObject(i).getString("url").equals(id)) {
					return atts.getJSONObject(i).getString("content").getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}
}
