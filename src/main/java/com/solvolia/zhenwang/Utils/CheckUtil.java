package com.solvolia.zhenwang.Utils;

import java.util.regex.Pattern;

public class CheckUtil {

	/**
	 * Requires a dot and a final label of at least two letters, so "a@b" fails.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Whether the text looks like an e-mail address (name@domain.tld). */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
