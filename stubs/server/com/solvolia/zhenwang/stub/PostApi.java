/* Part of the stand-in for the platform's backend server (see StubServer): one area's endpoints. */
package com.solvolia.zhenwang.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in backend's supply and demand endpoints: post lists and searches, favourites, companies and institutions. */
class PostApi {

	static void register(StubServer s) {
		s.route("post/getInfoList.do", form -> posts(s, form, false));
		s.route("post/homeSearchList.do", form -> posts(s, form, true));
		s.route("post/getLikeInfoList.do", form -> posts(s, form, true));
		s.route("collection/getCollectionStat.do", form -> {
			Map<String, Object> answer = StubServer.ok();
			answer.put("isCollected", favourite(s, form.get("custId"), form.get("collectionId")) == null ? "0" : "1");
			return answer;
		});
		s.route("collection/postCollect.do", form -> {
			String custId = form.get("custId"), postId = form.get("nCollectionId");
			if (s.account(custId) == null) return StubServer.status(1001, "请先登录");
			if (StubServer.find(s.posts, "id", postId) == null) return StubServer.status(1002, "信息不存在");
			Map<String, Object> fav = favourite(s, custId, postId);
			if ("1".equals(form.get("posttype")) && fav == null) {
				fav = new LinkedHashMap<>();
				fav.put("custId", custId);
				fav.put("collectionId", postId);
				s.favourites.add(fav);
			} else if ("2".equals(form.get("posttype"))) {
				s.favourites.remove(fav);
			}
			return StubServer.ok();
		});
		s.route("org/orgList.do", form -> orgs(s, form));
		s.route("org/orgLikeList.do", form -> orgs(s, form));
		s.route("org/getCompanyById.do", form -> {
			Map<String, Object> company = StubServer.find(s.companies, "itemid", form.get("dataId"));
			if (company == null) return StubServer.status(1002, "企业不存在");
			Map<String, Object> answer = StubServer.ok();
			answer.put("company", company);
			return answer;
		});
	}

	private static Map<String, Object> favourite(StubServer s, String custId, String postId) {
		for (Map<String, Object> f : s.favourites) {
			if (String.valueOf(f.get("custId")).equals(custId) && String.valueOf(f.get("collectionId")).equals(postId)) return f;
		}
		return null;
	}

	/** A post list newest first, in the category when one is sent, matching likeparam when searching. */
	private static Map<String, Object> posts(StubServer s, Map<String, String> form, boolean search) {
		String custId = form.get("custId"), type = form.get("itemType"), word = form.get("likeparam");
		if (search && (word == null || word.trim().isEmpty())) return StubServer.status(1003, "搜索内容不能为空");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : StubServer.page(s.newestPosts(), form, p -> (type == null || type.equals("all") || type.equals(p.get("itemType")))
				&& (!search || has(p, word, "itemname", "productInfo")))) {
			out.add(s.postRow(p, custId));
		}
		return StubServer.postList(s.account(custId), out);
	}

	/** Companies of the sent itemType whose name, business or description holds likeparam, with the album as one string. */
	private static Map<String, Object> orgs(StubServer s, Map<String, String> form) {
		String type = form.get("itemType"), word = form.get("likeparam");
		if (word != null && word.trim().isEmpty()) return StubServer.status(1003, "搜索内容不能为空");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : StubServer.page(s.companies, form, c -> (type == null || type.equals(c.get("itemType")))
				&& (word == null || has(c, word, "companyName", "buzMian", "companyDesc")))) {
			Map<String, Object> row = new LinkedHashMap<>(c);
			Object photos = c.get("photos");
			row.put("photos", photos instanceof List ? String.join(",", (List<String>) photos) : photos);
			out.add(row);
		}
		Map<String, Object> answer = StubServer.ok();
		answer.put("listData", out);
		return answer;
	}

	private static boolean has(Map<String, Object> row, String word, String... keys) {
		for (String k : keys) {
			if (row.get(k) != null && String.valueOf(row.get(k)).contains(word.trim())) return true;
		}
		return false;
	}
}
