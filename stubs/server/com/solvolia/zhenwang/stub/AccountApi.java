/* Part of the stand-in for the platform's backend server (see StubServer): one area's endpoints. */
package com.solvolia.zhenwang.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The stand-in backend's account endpoints: login, registration, SMS codes, passwords. */
class AccountApi {

	private static final Random RANDOM = new Random();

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
		// The SMS gateway's stand-in: the code "sent" is kept in smsCodes and printed.
		s.route("custom/getSmsVerifycode.do", form -> {
			String phone = form.get("mobileNo");
			if (!verified(phone, form.get("verifyData"))) return StubServer.status(1002, "校验数据错误");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return StubServer.status(1000, "验证码已发送");
		});
		s.route("custom/customRegist.do", form -> {
			String phone = form.get("mobileNo");
			if (!codeMatches(s, phone, form.get("verifyCode"))) return StubServer.status(1003, "验证码错误");
			if (StubServer.find(s.accounts, "mobileNo", phone) != null) return StubServer.status(1004, "该手机号已注册");
			String type = "1".equals(form.get("custType")) ? "1" : "2";
			Map<String, Object> acc = new LinkedHashMap<>();
			acc.put("custId", s.newId());
			acc.put("mobileNo", phone);
			acc.put("custAccount", value(form, "custAccount"));
			acc.put("custPasswd", value(form, "custPasswd"));
			acc.put("custName", value(form, "custName"));
			acc.put("nickName", "");
			acc.put("custType", type);
			acc.put("custSex", value(form, "custSex"));
			acc.put("custArea", value(form, "custArea"));
			acc.put("custEmail", value(form, "email"));
			acc.put("buzScope", value(form, "buzScope"));
			acc.put("isMember", "0");
			acc.put("auth1", "0");
			acc.put("auth2", "0");
			acc.put("auth3", "0");
			acc.put("portraitUrl", "");
			acc.put("companyId", "");
			if (type.equals("1")) acc.put("companyId", newCompany(s, form));
			s.accounts.add(acc);
			s.smsCodes.remove(phone);
			return StubServer.status(1000, "注册成功");
		});
		s.route("custom/modiPasswd.do", form -> {
			String phone = form.get("custMobile");
			if (!verified(phone, form.get("verifyData"))) return StubServer.status(1002, "校验数据错误");
			if (!codeMatches(s, phone, form.get("verifyCode"))) return StubServer.status(1003, "验证码错误");
			Map<String, Object> acc = StubServer.find(s.accounts, "mobileNo", phone);
			if (acc == null) return StubServer.status(1005, "该手机号未注册");
			acc.put("custPasswd", value(form, "custPasswd"));
			s.smsCodes.remove(phone);
			return StubServer.status(1000, "密码修改成功");
		});
	}

	/** A company record (keys of CompanyObj, plus itemid and itemType "1") made from the registration form. */
	private static String newCompany(StubServer s, Map<String, String> form) {
		Map<String, Object> c = new LinkedHashMap<>();
		String id = s.newId();
		c.put("itemid", id);
		c.put("itemType", "1");
		c.put("companyName", value(form, "companyName"));
		c.put("phone", value(form, "companyPhone"));
		c.put("linkman", value(form, "custName"));
		c.put("area", value(form, "custArea"));
		c.put("buzScope", value(form, "buzScope"));
		c.put("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String k : new String[] {"address", "companyUrl", "companySize", "productType", "metalids", "buzMian",
				"regCapital", "companyDesc", "companyType"}) {
			c.put(k, "");
		}
		c.put("certification", "未认证");
		c.put("photos", new ArrayList<String>());
		s.companies.add(c);
		return id;
	}

	private static String value(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	private static boolean codeMatches(StubServer s, String phone, String code) {
		return phone != null && code != null && code.equals(s.smsCodes.get(phone));
	}

	/** verifyData must be the MD5 of the phone's last four digits. */
	private static boolean verified(String phone, String verifyData) throws Exception {
		if (phone == null || phone.length() != 11 || verifyData == null) return false;
		byte[] d = MessageDigest.getInstance("MD5").digest(phone.substring(7).getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d)).equalsIgnoreCase(verifyData);
	}

	/** The account as the app reads it, without its password. */
	static Map<String, Object> profile(Map<String, Object> acc) {
		Map<String, Object> info = new LinkedHashMap<>(acc);
		info.remove("custPasswd");
		info.remove("token");
		return info;
	}
}
