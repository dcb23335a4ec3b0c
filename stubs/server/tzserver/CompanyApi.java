/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Company search and lookup (findcompany) with the company's QR picture (codeImg.do), and the
 * quick-check results: test areas, results by area and date, results by sample card or phone.
 * Data: data/company_companies.json, data/company_checks.json.
 */
package tzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class CompanyApi {
	static void register(Server s) throws IOException {
		JSONArray companies = JSON.parseArray(s.readData("company_companies.json"));
		JSONObject checks = JSON.parseObject(s.readData("company_checks.json"));
		JSONArray areas = checks.getJSONArray("areas");

		// 按名称片段、内部序号或注册号查企业；扫码查询（portal）查不到时回错误，不回空列表
		Server.Handler findcompany = req -> {
			String k = req.get("keyword");
			List<Object> hits = filter(companies, c -> c.getString("qymc").contains(k) || k.equals(c.getString("nbxh")) || k.equals(c.getString("zch")));
			if (hits.isEmpty() && req.path.startsWith("/TZProject/portal")) {
				return Server.map("responseCode", "0", "responseMessage", "未查到该企业");
			}
			int size = Server.num(req.get("pageSize"), 10);
			return Server.map("responseCode", "1", "responseMessage", "", "BasicInfoList",
					Server.map("pageCount", String.valueOf((hits.size() + size - 1) / size), "results", Server.page(hits, Server.num(req.get("pageNo"), 1), size)));
		};
		s.route("/TZProjectTest/pubappClient/index.do", "invoke", "findcompany", findcompany);
		s.route("/TZProject/portal/index.do", "invoke", "findcompany", findcompany);

		// 企业二维码：内容为企业内部序号
		s.route("/TZProjectTest/pubappClient/codeImg.do", null, null, req -> {
			String nbxh = req.get("nbxh");
			if (filter(companies, c -> nbxh.equals(c.getString("nbxh"))).isEmpty()) {
				return Server.map("responseCode", "0", "responseMessage", "未查到该企业");
			}
			BitMatrix m = new QRCodeWriter().encode(nbxh, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			return Server.png(req, img);
		});

		String pubapp = "/TZProject/pubappClient/index.do";
		s.route(pubapp, "invoke", "appqueryscheduletest", req -> Server.map("responseCode", "1", "responseMessage", "", "scheduleList", areas));

		// 日常检测：区域为空不限区域，日期不是yyyy-MM-dd不限日期
		s.route(pubapp, "invoke", "appquerydayscheduletest", req -> {
			String area = req.get("testareaid"), date = req.get("testdate");
			List<Object> hits = filter(checks.getJSONArray("results"), r -> (area.isEmpty() || area.equals(r.getString("testAreaId")))
					&& (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.equals(r.getString("testDate"))));
			return Server.map("responseCode", "1", "responseMessage", "", "total", String.valueOf(hits.size()),
					"scheduleList", named(Server.page(hits, Server.num(req.get("pageno"), 1), Server.num(req.get("pagesize"), 10)), areas));
		});

		// 送检查询：按送检卡号，或按登录手机号名下的全部送检卡
		s.route(pubapp, "invoke", "scheduletestCard", req -> {
			String card = req.get("resultCard"), phone = req.get("iphone");
			List<Object> cards = filter(checks.getJSONArray("cards"), c -> card.isEmpty() ? !phone.isEmpty() && phone.equals(c.getString("iphone")) : card.equals(c.getString("card")));
			List<Object> hits = filter(checks.getJSONArray("samples"), r -> cards.stream().anyMatch(c -> ((JSONObject) c).getString("card").equals(r.getString("card"))));
			int no = Server.num(req.get("pageno"), 1), size = Server.num(req.get("pagesize"), 10);
			return Server.map("responseCode", "1", "responseMessage", "", "resultlist", Server.map("totalCount", String.valueOf(hits.size()),
					"pageCount", String.valueOf((hits.size() + size - 1) / size), "currentPage", String.valueOf(no), "pageSize", String.valueOf(size),
					"results", named(Server.page(hits, no, size), areas)));
		});
	}

	private static List<Object> filter(JSONArray list, Predicate<JSONObject> test) {
		return list.stream().filter(o -> test.test((JSONObject) o)).collect(Collectors.toList());
	}

	/** 检测结果带上区域名称 */
	private static List<Object> named(List<Object> rows, JSONArray areas) {
		return rows.stream().map(o -> {
			JSONObject r = (JSONObject) ((JSONObject) o).clone();
			r.put("testAreaName", filter(areas, a -> a.getString("testAreaId").equals(r.getString("testAreaId"))).stream().map(a -> ((JSONObject) a).getString("testAreaName")).findFirst().orElse(""));
			return r;
		}).collect(Collectors.toList());
	}
}
