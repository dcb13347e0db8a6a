package com.garrira.zhenwang.net;

import com.google.gson.Gson;

/** Turns the server's JSON answers into model objects. */
public class GsonParser {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null for a null or empty string; malformed JSON throws JsonSyntaxException.
	 */
	public static <T> T getJsonToBean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
