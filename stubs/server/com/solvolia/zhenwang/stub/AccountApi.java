package com.solvolia.zhenwang.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The stand-in backend's account endpoints: login, registration, SMS codes, passwords. */
class AccountApi {

	static void register(StubServer s) {
		s.route("custom/customLogin.do", form -> {
			Map<String, Object> acc = StubServer.find(s.accounts, "mobileNo", form.get("mobileNo"));
			if (acc == null || !String.valueOf(acc.get("custPasswd")).equals(form.get("custPasswd"))) {
				return StubServer.status(1001, "账号或密码错误");
			}
			acc.put("token", UUID.randomUUID().toString());
			Map<String, Object> answer = StubServer.ok();
			answer.put("customToken", acc.get("token"));
			answer.put("customInfo", profile(acc));
			return answer;
		});
	}

	/** The account as the app reads it, without its password. */
	static Map<String, Object> profile(Map<String, Object> acc) {
		Map<String, Object> info = new LinkedHashMap<>(acc);
		info.remove("custPasswd");
		info.remove("token");
		return info;
	}
}
