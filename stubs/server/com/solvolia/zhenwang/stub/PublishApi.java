/* Part of the stand-in for the platform's backend server (see StubServer): one area's endpoints. */
package com.solvolia.zhenwang.stub;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in backend's endpoints for publishing: my posts, publish, edit, delete; followed metals and the scope. */
class PublishApi {

	static void register(StubServer s) {
		s.route("post/postInfo.do", form -> {
			Map<String, Object> acc = signedIn(s, form, "token");
			if (acc == null) return StubServer.status(1002, "登录已失效，请重新登录");
			String missing = missing(form, "itemName", "itemType", "metalScope", "productInfo", "area");
			if (missing != null) return StubServer.status(1001, missing + "不能为空");
			Map<String, Object> post = new LinkedHashMap<>();
			post.put("id", s.newId());
			post.put("custId", acc.get("custId"));
			post.put("itemType", form.get("itemType"));
			post.put("contacts", acc.get("custName"));
			post.put("phone", acc.get("mobileNo"));
			post.put("companyId", acc.get("companyId") == null ? "" : acc.get("companyId"));
			post.put("price", "");
			post.put("isMember", acc.get("isMember"));
			post.put("picUrls", "");
			post.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			edit(s, post, form);
			s.posts.add(0, post);
			return StubServer.status(1000, "发布成功");
		});
		s.route("post/updateMyPost.do", form -> {
			Map<String, Object> acc = signedIn(s, form, "token");
			if (acc == null) return StubServer.status(1002, "登录已失效，请重新登录");
			Map<String, Object> post = StubServer.find(s.posts, "id", form.get("itemid"));
			if (post == null || !String.valueOf(acc.get("custId")).equals(String.valueOf(post.get("custId")))) {
				return StubServer.status(1001, "帖子不存在");
			}
			String missing = missing(form, "itemName", "metalScope", "productInfo", "area");
			if (missing != null) return StubServer.status(1001, missing + "不能为空");
			edit(s, post, form);
			return StubServer.status(1000, "修改成功");
		});
		s.route("post/deleteMyPostById.do", form -> {
			List<String> ids = StubServer.GSON.fromJson(form.get("dataIds"), new TypeToken<List<String>>() {}.getType());
			boolean any = s.posts.removeIf(p -> ids != null && ids.contains(String.valueOf(p.get("id")))
					&& String.valueOf(p.get("custId")).equals(form.get("custId")));
			return any ? StubServer.status(1000, "删除成功") : StubServer.status(1001, "帖子不存在");
		});
		s.route("post/getMyPostList.do", form -> {
			Map<String, Object> acc = s.account(form.get("custId"));
			if (acc == null) return StubServer.status(1001, "用户不存在");
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> p : s.newestPosts()) {
				if (form.get("custId").equals(String.valueOf(p.get("custId")))) mine.add(p);
			}
			return StubServer.postList(acc, StubServer.page(mine, form, p -> true));
		});
		s.route("post/getMyFocuses.do", form -> {
			Map<String, Object> acc = s.account(form.get("custId"));
			if (acc == null) return StubServer.status(1001, "用户不存在");
			Map<String, Object> answer = StubServer.postList(acc, null);
			answer.remove("listData");
			for (String metal : String.valueOf(acc.get("buzScope")).split("-")) {
				answer.put(metal, StubServer.page(ofMetal(s, acc, metal), form, p -> true));
			}
			return answer;
		});
		s.route("post/getMyFocusesDetail.do", form -> {
			Map<String, Object> acc = s.account(form.get("custId"));
			if (acc == null) return StubServer.status(1001, "用户不存在");
			return StubServer.postList(acc, StubServer.page(ofMetal(s, acc, form.get("scope")), form, p -> true));
		});
		s.route("custom/updateCustomScope.do", form -> {
			Map<String, Object> acc = signedIn(s, form, "customToken");
			if (acc == null) return StubServer.status(1002, "登录已失效，请重新登录");
			if (!"1".equals(acc.get("isMember"))) return StubServer.status(1001, "您还不是会员");
			String missing = missing(form, "buzScope");
			if (missing != null) return StubServer.status(1001, "请选择行业");
			acc.put("buzScope", form.get("buzScope"));
			Map<String, Object> answer = StubServer.status(1000, "修改成功");
			answer.put("customToken", acc.get("token"));
			answer.put("dataInfo", AccountApi.profile(acc));
			return answer;
		});
	}

	/** The account whose custId and token (sent under the given key) match, else null. */
	private static Map<String, Object> signedIn(StubServer s, Map<String, String> form, String tokenKey) {
		Map<String, Object> acc = s.account(form.get("custId"));
		return acc != null && form.get(tokenKey) != null && form.get(tokenKey).equals(acc.get("token")) ? acc : null;
	}

	private static String missing(Map<String, String> form, String... keys) {
		for (String k : keys) {
			if (form.get(k) == null || form.get(k).trim().isEmpty()) return k;
		}
		return null;
	}

	/** Applies the fields of the publish and edit forms; an empty fileData keeps the picture. */
	private static void edit(StubServer s, Map<String, Object> post, Map<String, String> form) {
		post.put("itemname", form.get("itemName"));
		post.put("metalScope", form.get("metalScope"));
		post.put("productInfo", form.get("productInfo"));
		post.put("area", form.get("area"));
		String data = form.get("fileData");
		if (data != null && !data.isEmpty()) post.put("picUrls", s.storePicture(data));
	}

	/** Posts whose metal scope names the metal, as the remind lists show them (phone in Base64). */
	private static List<Map<String, Object>> ofMetal(StubServer s, Map<String, Object> acc, String metal) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : s.newestPosts()) {
			if (Arrays.asList(String.valueOf(p.get("metalScope")).split("[-,，、 ]")).contains(metal)) out.add(s.postRow(p, String.valueOf(acc.get("custId"))));
		}
		return out;
	}
}
