/* Part of the stand-in for the platform's backend server (see StubServer): one area's endpoints. */
package com.solvolia.zhenwang.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The stand-in backend's home-tab endpoints: home pictures, quotes (today's, history, chart page),
 * the metal list, news and their pages, dictionary entries, media requests, cost types, orders and
 * WeChat's prepay order. Seed quotes are dated by working days before today, so "today" always has
 * quotes.
 */
class MarketApi {

	static void register(StubServer s) {
		List<Map<String, Object>> metals = s.list("metals");
		List<Map<String, Object>> quotes = new ArrayList<>();
		for (Map<String, Object> q : s.list("quotes")) {
			Map<String, Object> m = StubServer.find(metals, "itemname", q.get("itemname"));
			q.put("unit", m.get("unit"));
			q.put("spec", m.get("spec"));
			q.put("createTime", workDay(((Number) q.remove("workDaysAgo")).intValue()) + " 09:30:00");
			quotes.add(q);
		}
		List<Map<String, Object>> news = s.list("news");
		news.sort(Comparator.comparing((Map<String, Object> n) -> (String) n.get("createTime")).reversed());

		s.route("home/pic.do", form -> {
			String name = form.get("name");
			Path p = Paths.get("stubs/server/pics", name + ".png");
			return name != null && name.matches("\\w+") && Files.exists(p) ? Files.readAllBytes(p) : null;
		});
		s.route("home/getHomePics.do", form -> {
			Map<String, Object> a = StubServer.ok();
			List<Map<String, Object>> home = new ArrayList<>(), roll = new ArrayList<>();
			for (Map<String, Object> p : s.list("homePics")) {
				home.add(row("id", ((Number) p.get("id")).intValue(), "picUrl", pic(s, p), "picDesc", p.get("picDesc")));
			}
			for (Map<String, Object> p : s.list("rollPics")) roll.add(row("picUrl", pic(s, p), "picDesc", p.get("picDesc")));
			a.put("homePics", home);
			a.put("rollPics", roll);
			return a;
		});
		s.route("quote/metalList.do", form -> {
			Map<String, Object> a = groups(metals);
			for (Map<String, Object> m : metals) {
				group(a, m).add(row("itemname", m.get("itemname"), "code", m.get("code")));
			}
			return a;
		});
		s.route("quote/querryTodayDate.do", form -> {
			String date = form.get("date");
			if (date == null || date.isEmpty()) return StubServer.status(1001, "日期不能为空");
			Map<String, Object> a = groups(metals);
			for (Map<String, Object> q : quotes) {
				if (day(q).equals(date)) group(a, StubServer.find(metals, "itemname", q.get("itemname"))).add(q);
			}
			return a;
		});
		s.route("quote/querryListByParams.do", form -> {
			if (empty(form.get("itemname"))) return StubServer.status(1001, "请选择金属");
			List<Map<String, Object>> rows = inRange(quotes, form);
			rows.sort(Comparator.comparing(MarketApi::day).reversed());
			Map<String, Object> a = StubServer.ok();
			a.put("listData", page(rows, form));
			return a;
		});
		s.route("quote/chartHtml.do", form -> chart(form.get("itemname"), form.get("dateStart"), form.get("dateEnd"),
				inRange(quotes, form)));
		s.route("news/querryList.do", form -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> n : page(news, form)) {
				rows.add(row("id", n.get("id"), "itemname", n.get("itemname"), "newsInfo", n.get("newsInfo"), "creator",
						n.get("creator"), "viewTimes", n.get("viewTimes"), "createTime", n.get("createTime"), "picUrl", pic(s, n)));
			}
			Map<String, Object> a = StubServer.ok();
			a.put("listData", rows);
			return a;
		});
		s.route("news/html.do", form -> {
			Map<String, Object> n = StubServer.find(news, "id", form.get("dataId"));
			if (n == null) return null;
			n.put("viewTimes", String.valueOf(Integer.parseInt((String) n.get("viewTimes")) + 1));
			return "<html><head><meta charset=\"utf-8\"><title>" + esc(n.get("itemname")) + "</title></head><body><h3>"
					+ esc(n.get("itemname")) + "</h3><p>" + esc(n.get("creator")) + " " + esc(n.get("createTime"))
					+ "</p><p>" + esc(n.get("content")) + "</p></body></html>";
		});
		s.route("home/getDict.do", form -> {
			if (empty(form.get("type"))) return StubServer.status(1001, "类型不能为空");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : s.list("dict")) {
				if (d.get("type").equals(form.get("type"))) rows.add(row("id", d.get("id"), "itemname", d.get("itemname"), "itemvalue", d.get("itemvalue")));
			}
			Map<String, Object> a = StubServer.ok();
			a.put("listData", rows);
			return a;
		});
		s.route("advert/postAdvert.do", form -> {
			if (empty(form.get("posterName"))) return StubServer.status(1001, "请输入公司/个人名称");
			if (empty(form.get("phone"))) return StubServer.status(1001, "请输入您的号码");
			if (empty(form.get("context"))) return StubServer.status(1001, "请输入货物详情");
			s.adverts.add(row("id", s.newId(), "customId", form.get("customId"), "posterName", form.get("posterName"),
					"phone", form.get("phone"), "context", form.get("context"), "createTime", now("yyyy-MM-dd HH:mm:ss")));
			return StubServer.status(1000, "提交成功，我们会尽快与您联系");
		});
		s.route("pay/getCostType.do", form -> {
			Map<String, Object> a = StubServer.ok();
			a.put("listData", s.list("costTypes"));
			return a;
		});
		s.route("pay/submitOrder.do", form -> {
			if (s.account(form.get("custId")) == null) return StubServer.status(1001, "请先登录");
			Map<String, Object> cost = StubServer.find(s.list("costTypes"), "itemid", form.get("costtypeId"));
			if (cost == null) return StubServer.status(1001, "请选择服务类型");
			Map<String, Object> order = row("orderNo", "ZW" + now("yyyyMMddHHmmss") + s.newId(), "custId", form.get("custId"),
					"costtypeId", cost.get("itemid"), "costName", cost.get("costName"), "price", cost.get("price"),
					"lookupId", form.getOrDefault("lookupId", ""), "paid", "0");
			s.orders.add(order);
			Map<String, Object> a = StubServer.ok();
			a.put("notifyurl", s.base + "client/pay/notify.do");
			a.put("orderinfo", row("orderNo", order.get("orderNo"), "costName", order.get("costName"), "price",
					order.get("price"), "payTime", ""));
			return a;
		});
		s.route("pay/weixinOrder.do", form -> {
			Map<String, Object> order = StubServer.find(s.orders, "orderNo", form.get("orderNo"));
			if (order == null) return StubServer.status(1001, "订单不存在");
			if ("1".equals(order.get("paid"))) return StubServer.status(1001, "订单已支付");
			// The prepay id here is made locally from an MD5 of the order number and price, and
			// the appid, partner id and signing key are fixed. WeChat Pay, by contrast, issues the
			// prepay id from its own unified order service.
			order.put("prepayid", "wx" + md5(order.get("orderNo") + "|" + order.get("price")).substring(0, 28));
			Map<String, Object> pay = new TreeMap<>();
			pay.put("appid", "wxstandin0000001");
			pay.put("partnerid", "1900000109");
			pay.put("prepayid", order.get("prepayid"));
			pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("package", "Sign=WXPay");
			StringBuilder sign = new StringBuilder();
			for (Map.Entry<String, Object> e : pay.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
			Map<String, Object> a = StubServer.ok();
			a.putAll(pay);
			a.put("sign", md5(sign + "key=standin").toUpperCase());
			return a;
		});
	}

	/** The n-th working day (Monday to Friday) before the last working day on or before today. */
	static String workDay(int n) {
		LocalDate d = LocalDate.now();
		for (int i = 0; ; d = d.minusDays(1)) {
			boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
			if (!weekend && i++ == n) return d.toString();
		}
	}

	private static String day(Map<String, Object> q) {
		return ((String) q.get("createTime")).substring(0, 10);
	}

	/** The quotes of form's itemname from dateStart to dateEnd (both included), oldest first. */
	private static List<Map<String, Object>> inRange(List<Map<String, Object>> quotes, Map<String, String> form) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> q : quotes) {
			String d = day(q);
			if (q.get("itemname").equals(form.get("itemname")) && d.compareTo(form.getOrDefault("dateStart", "")) >= 0
					&& d.compareTo(form.getOrDefault("dateEnd", "9999")) <= 0) rows.add(q);
		}
		rows.sort(Comparator.comparing(MarketApi::day));
		return rows;
	}

	private static String chart(String item, String start, String end, List<Map<String, Object>> rows) {
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(item) + "走势图</title></head><body><h3>"
				+ esc(item) + " " + esc(start) + " 至 " + esc(end) + "</h3>");
		if (rows.isEmpty()) return h + "<p>暂无行情</p></body></html>";
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (Map<String, Object> q : rows) {
			double v = Double.parseDouble((String) q.get("average"));
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		StringBuilder points = new StringBuilder(), table = new StringBuilder("<table>");
		for (int i = 0; i < rows.size(); i++) {
			double v = Double.parseDouble((String) rows.get(i).get("average"));
			int x = rows.size() == 1 ? 150 : 10 + 280 * i / (rows.size() - 1);
			int y = max == min ? 100 : (int) (190 - 180 * (v - min) / (max - min));
			points.append(x).append(',').append(y).append(' ');
			table.append("<tr><td>").append(day(rows.get(i))).append("</td><td>").append(rows.get(i).get("average")).append("</td></tr>");
		}
		return h + "<svg width=\"300\" height=\"200\"><polyline fill=\"none\" stroke=\"#1565C0\" stroke-width=\"2\" points=\""
				+ points.toString().trim() + "\"/></svg>" + table + "</table></body></html>";
	}

	/** An answer holding an empty list under each metal group's name, in seed order. */
	private static Map<String, Object> groups(List<Map<String, Object>> metals) {
		Map<String, Object> a = StubServer.ok();
		for (Map<String, Object> m : metals) a.putIfAbsent((String) m.get("group"), new ArrayList<>());
		return a;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> group(Map<String, Object> answer, Map<String, Object> metal) {
		return (List<Object>) answer.get(metal.get("group"));
	}

	private static <T> List<T> page(List<T> rows, Map<String, String> form) {
		int size = Integer.parseInt(form.getOrDefault("pageSize", "10"));
		int from = Math.min(rows.size(), (Integer.parseInt(form.getOrDefault("pageIndex", "1")) - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static String pic(StubServer s, Map<String, Object> row) {
		return empty((String) row.get("pic")) ? "" : s.base + "client/home/pic.do?name=" + row.get("pic");
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static String esc(Object v) {
		return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String v) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
