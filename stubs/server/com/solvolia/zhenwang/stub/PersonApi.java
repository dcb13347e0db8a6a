/* Part of the stand-in for the platform's backend server (see StubServer): one area's endpoints. */
package com.solvolia.zhenwang.stub;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in backend's person-centre endpoints: profile, company page edits, the platform's
 * messages, favourites and feedback. A message row whose custId is "" goes to every user: each
 * user gets an own copy (own dataId) the first time the inbox is read, so reading or deleting
 * touches only that user's copy.
 */
class PersonApi {

	private static final String[] COMPANY_FIELDS = {"companyName", "regCapital", "certification", "regTime", "buzMian",
			"buzScope", "companyDesc", "productType", "companyUrl", "address", "linkman", "phone"};

	static void register(StubServer s) {
		s.route("custom/updateCustom.do", form -> {
			Map<String, Object> acc = s.accountByToken(form.get("customToken"));
			if (acc == null || !String.valueOf(acc.get("custId")).equals(form.get("custId"))) {
				return StubServer.status(1004, "登录已失效，请重新登录");
			}
			if (blank(form.get("custName"))) return StubServer.status(1003, "用户名不能为空");
			acc.put("custName", form.get("custName"));
			acc.put("custArea", form.get("custArea"));
			acc.put("custSex", form.get("custSex"));
			acc.put("custEmail", form.get("email"));
			acc.put("buzScope", form.get("buzScope"));
			if (!blank(form.get("fileData"))) acc.put("portraitUrl", s.storePicture(form.get("fileData")));
			Map<String, Object> answer = StubServer.ok();
			answer.put("dataInfo", AccountApi.profile(acc));
			return answer;
		});
		s.route("org/updateMyCompany.do", form -> {
			Map<String, Object> c = StubServer.find(s.companies, "itemid", form.get("dataId"));
			if (c == null || !"1".equals(c.get("itemType"))) return StubServer.status(1002, "企业不存在");
			for (String k : COMPANY_FIELDS) {
				if (form.containsKey(k)) c.put(k, form.get(k));
			}
			if (!blank(form.get("listImage"))) {
				List<String> photos = new ArrayList<>();
				List<Map<String, String>> images = StubServer.GSON.fromJson(form.get("listImage"),
						new TypeToken<List<Map<String, String>>>() {}.getType());
				for (Map<String, String> img : images) photos.add(s.storePicture(img.get("fileData")));
				c.put("photos", photos);
			}
			return StubServer.status(1000, "保存成功");
		});
		Set<String> delivered = new HashSet<>();
		s.route("message/querryList.do", form -> {
			String custId = form.get("custId");
			if (s.account(custId) == null) return StubServer.status(1001, "请先登录");
			for (Map<String, Object> m : new ArrayList<>(s.messages)) {
				if ("".equals(m.get("custId")) && delivered.add(id(m.get("dataId")) + "/" + custId)) {
					Map<String, Object> copy = new LinkedHashMap<>(m);
					copy.put("custId", custId);
					copy.put("dataId", Integer.valueOf(s.newId()));
					copy.put("isread", "0");
					s.messages.add(copy);
				}
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : s.messages) {
				if (custId.equals(m.get("custId"))) {
					Map<String, Object> row = new LinkedHashMap<>(m);
					row.remove("custId");
					row.put("dataId", Integer.valueOf(id(m.get("dataId"))));
					out.add(row);
				}
			}
			out.sort((a, b) -> String.valueOf(b.get("createtime")).compareTo(String.valueOf(a.get("createtime"))));
			Map<String, Object> answer = StubServer.ok();
			answer.put("listData", out);
			return answer;
		});
		s.route("message/readMessage.do", form -> {
			List<Map<String, Object>> rows = messages(s, form.get("dataId"));
			if (rows.isEmpty()) return StubServer.status(1003, "请选择消息");
			for (Map<String, Object> m : rows) m.put("isread", "1");
			return StubServer.status(1000, "已标为已读");
		});
		s.route("message/deleteMessage.do", form -> {
			List<Map<String, Object>> rows = messages(s, form.get("dataId"));
			if (rows.isEmpty()) return StubServer.status(1003, "请选择消息");
			s.messages.removeAll(rows);
			return StubServer.status(1000, "删除成功");
		});
		s.route("collection/getCollectionList.do", form -> {
			String custId = form.get("custId");
			Map<String, Object> acc = s.account(custId);
			if (acc == null) return StubServer.status(1001, "请先登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : s.favourites) {
				Map<String, Object> p = StubServer.find(s.posts, "id", f.get("collectionId"));
				if (!custId.equals(String.valueOf(f.get("custId"))) || p == null) continue;
				out.add(0, s.postRow(p, custId));
			}
			return StubServer.postList(acc, out);
		});
		s.route("custom/feedback.do", form -> {
			if (s.account(form.get("custId")) == null) return StubServer.status(1001, "请先登录");
			if (blank(form.get("questionDesc")) || blank(form.get("feedback"))) return StubServer.status(1003, "问题描述和意见不能为空");
			Map<String, Object> row = new LinkedHashMap<>();
			for (String k : new String[] {"custId", "questionDesc", "feedback", "userContact"}) row.put(k, form.get(k));
			row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.feedback.add(row);
			return StubServer.status(1000, "提交成功，感谢您的反馈");
		});
	}

	/** The users' own message rows named by a JSON array of ids. */
	private static List<Map<String, Object>> messages(StubServer s, String json) {
		List<Map<String, Object>> rows = new ArrayList<>();
		List<Object> ids;
		try {
			ids = StubServer.GSON.fromJson(json, new TypeToken<List<Object>>() {}.getType());
		} catch (RuntimeException e) {
			return rows;
		}
		for (Map<String, Object> m : s.messages) {
			if (ids != null && !"".equals(m.get("custId"))) {
				for (Object i : ids) {
					if (id(i).equals(id(m.get("dataId")))) rows.add(m);
				}
			}
		}
		return rows;
	}

	/** An id as digits, whether it came as a number (seed, JSON) or a string. */
	private static String id(Object o) {
		return o instanceof Number ? String.valueOf(((Number) o).longValue()) : String.valueOf(o);
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}
}
