/*
 * Stand-in for the platform's backend server (not to be had here): a small in-memory
 * replacement on a loopback port, started once per JVM. Each area of the app registers
 * its endpoints (paths under /zhenwang/client/) in its own *Api class; what the app only
 * reads comes from seed.json beside this file. The SMS gateway and WeChat's prepay order
 * are stand-ins too: codes are kept in smsCodes (and printed), and no order is ever paid
 * unless a test calls notifyPaid itself.
 */
package com.solvolia.zhenwang.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class StubServer {

	/** One endpoint: the form fields in, the answer out (a String is sent as HTML, bytes as a picture, else JSON). */
	public interface Api {
		Object answer(Map<String, String> form) throws Exception;
	}

	public static final Gson GSON = new Gson();
	private static StubServer instance;

	public final String base;
	public final Map<String, Object> seed;
	public final AtomicInteger ids = new AtomicInteger(1000);
	public final List<Map<String, Object>> accounts = new ArrayList<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final List<Map<String, Object>> companies = new ArrayList<>();
	public final List<Map<String, Object>> posts = new ArrayList<>();
	public final List<Map<String, Object>> orders = new ArrayList<>();
	public final List<Map<String, Object>> favourites = new ArrayList<>();
	public final List<Map<String, Object>> messages = new ArrayList<>();
	public final List<Map<String, Object>> feedback = new ArrayList<>();
	public final List<Map<String, Object>> adverts = new ArrayList<>();
	public final Map<String, byte[]> pictures = new HashMap<>();
	private final HttpServer http;

	/** Starts the stand-in once per JVM and points the app's setting zhenwang.server at it. */
	public static synchronized StubServer get() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("zhenwang.server", instance.base);
		}
		return instance;
	}

	private StubServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/zhenwang/";
		seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
		companies.addAll(list("companies"));
		posts.addAll(list("posts"));
		messages.addAll(list("messages"));
		route("pic.do", form -> pictures.get(form.get("id")));
		AccountApi.register(this);
		MarketApi.register(this);
		PostApi.register(this);
		PublishApi.register(this);
		PersonApi.register(this);
		http.start();
	}

	/** Rows of a seed table, each a fresh copy. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String table) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : (List<Object>) seed.get(table)) {
			out.add(new LinkedHashMap<>((Map<String, Object>) o));
		}
		return out;
	}

	public void route(String path, Api api) {
		http.createContext("/zhenwang/client/" + path, ex -> serve(ex, api));
	}

	private void serve(HttpExchange ex, Api api) {
		try {
			Map<String, String> form = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), form);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			parse(buf.toString("UTF-8"), form);
			Object answer;
			synchronized (this) {
				answer = api.answer(form);
			}
			byte[] body;
			String type;
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "image/png";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String s, Map<String, String> form) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** A status-only answer, as BaseHttpModel reads it. */
	public static Map<String, Object> status(int resultStatus, String resultMessage) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("resultStatus", resultStatus);
		m.put("resultMessage", resultMessage);
		return m;
	}

	public static Map<String, Object> ok() {
		return status(1000, "成功");
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Keeps a picture sent as Base64 and answers the URL it is served under. */
	public String storePicture(String base64) {
		String id = newId();
		pictures.put(id, Base64.getMimeDecoder().decode(base64));
		return base + "client/pic.do?id=" + id;
	}

	public static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows) {
			if (value != null && String.valueOf(value).equals(String.valueOf(r.get(key)))) return r;
		}
		return null;
	}

	public Map<String, Object> account(String custId) {
		return find(accounts, "custId", custId);
	}

	public Map<String, Object> accountByToken(String token) {
		return find(accounts, "token", token);
	}

	/** All posts, newest first (a tie keeps the later one first). */
	public List<Map<String, Object>> newestPosts() {
		List<Map<String, Object>> rows = new ArrayList<>(posts);
		Collections.reverse(rows);
		rows.sort(Comparator.comparing((Map<String, Object> p) -> String.valueOf(p.get("createTime"))).reversed());
		return rows;
	}

	/** A post as the lists carry it to a user: the phone in Base64, couldLook "1" once that user paid its look-up. */
	public Map<String, Object> postRow(Map<String, Object> post, String custId) {
		Map<String, Object> row = new LinkedHashMap<>(post);
		row.put("phone", Base64.getEncoder().encodeToString(String.valueOf(post.get("phone")).getBytes(StandardCharsets.UTF_8)));
		boolean paid = false;
		for (Map<String, Object> o : orders) {
			paid |= "1".equals(String.valueOf(o.get("paid"))) && String.valueOf(custId).equals(String.valueOf(o.get("custId")))
					&& String.valueOf(post.get("id")).equals(String.valueOf(o.get("lookupId")));
		}
		row.put("couldLook", paid ? "1" : "0");
		if (row.get("isMember") == null) row.put("isMember", "0");
		return row;
	}

	/** A post list answer; allCouldLook is "1" only for a member. */
	public static Map<String, Object> postList(Map<String, Object> acc, List<Map<String, Object>> rows) {
		Map<String, Object> answer = ok();
		answer.put("allCouldLook", acc != null && "1".equals(acc.get("isMember")) ? "1" : "0");
		answer.put("listData", rows);
		return answer;
	}

	/** The page that pageIndex and pageSize ask for, of the rows kept. */
	public static <T> List<T> page(List<T> rows, Map<String, String> form, Predicate<T> keep) {
		int size = num(form.get("pageSize"), 10), from = (num(form.get("pageIndex"), 1) - 1) * size;
		List<T> kept = new ArrayList<>();
		for (T r : rows) if (keep.test(r)) kept.add(r);
		return from < 0 || from >= kept.size() ? new ArrayList<>() : new ArrayList<>(kept.subList(from, Math.min(kept.size(), from + size)));
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return dflt;
		}
	}

	/** WeChat's payment notice, which only a test sends: the order is paid and takes effect. */
	public synchronized void notifyPaid(String orderNo) {
		Map<String, Object> order = find(orders, "orderNo", orderNo);
		order.put("paid", "1");
		Object lookId = order.get("lookupId");
		if (lookId == null || String.valueOf(lookId).isEmpty()) {
			account(String.valueOf(order.get("custId"))).put("isMember", "1");
		}
	}
}
