package com.solvolia.zhenwang.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All the app's saved settings and the signed-in user's data, in one SharedPreferences file.
 * String values read "" until written.
 */
public class ZhenWangPreference {

	private final SharedPreferences sp;

	public ZhenWangPreference(Context context) {
		// Every instance opens the same "zhenwang" file, so a write through one is seen by all.
		sp = context.getSharedPreferences("zhenwang", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// A missing key reads as "", never null.
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		sp.edit().putString(key, value).commit();
	}

	/** A flag that reads true until it is first written (e.g. "isFirst"). */
	public boolean getBoolean(String key) {
		// Defaults to true, so on a fresh install first-run flags read as set.
		return sp.getBoolean(key, true);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getUserId() { return get("userId"); }
	public void saveUserId(String v) { put("userId", v); }

	public String getToken() { return get("token"); }
	public void saveToken(String v) { put("token", v); }

	public String getCompanyId() { return get("companyId"); }
	public void saveCompanyId(String v) { put("companyId", v); }

	public String getcustName() { return get("custName"); }
	public void savecustName(String v) { put("custName", v); }

	public String getcustPic() { return get("custPic"); }
	public void savecustPic(String v) { put("custPic", v); }

	public String getIsMember() { return get("isMember"); }
	public void saveIsMember(String v) { put("isMember", v); }

	public String getTrust() { return get("trust"); }
	public void saveTrust(String v) { put("trust", v); }

	public String getAuth2() { return get("auth2"); }
	public void saveAuth2(String v) { put("auth2", v); }

	public String getAuth3() { return get("auth3"); }
	public void saveAuth3(String v) { put("auth3", v); }

	public String getcustType() { return get("custType"); }
	public void savecustType(String v) { put("custType", v); }

	public String getcustSex() { return get("custSex"); }
	public void savecustSex(String v) { put("custSex", v); }

	public String getcustEmail() { return get("custEmail"); }
	public void savecustEmail(String v) { put("custEmail", v); }

	/** The followed metals, joined with '-'. */
	public String getbuzScope() { return get("buzScope"); }
	public void savebuzScope(String v) { put("buzScope", v); }

	public String getCustArea() { return get("custArea"); }
	public void saveCustArea(String v) { put("custArea", v); }

	public void saveCustAccount(String v) { put("custAccount", v); }

	/** The account (mobile number) last registered or signed in with. */
	public String getLoginName() { return get("loginName"); }
	public void saveLoginName(String v) { put("loginName", v); }

	/** The plain password saved by registration, for the login screen to fill in. */
	public String getPwd() { return get("pwd"); }
	public void savePwd(String v) { put("pwd", v); }

	/** The history market's date range, yyyy-MM-dd. */
	public String getStartDate() { return get("startDate"); }
	public void saveStartDate(String v) { put("startDate", v); }

	public String getEndDate() { return get("endDate"); }
	public void saveEndDate(String v) { put("endDate", v); }
}
