package com.solvolia.zhenwang.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyTimeUtils {

	/** Today, as yyyy-MM-dd. */
	public static String getCurrentDay() {
		return format("yyyy-MM-dd");
	}

	/** Now, as yyyy-MM-dd HH:mm:ss (shown as a list's last refresh time). */
	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	private static String format(String pattern) {
		// A new formatter on every call, since SimpleDateFormat is not thread-safe. Uses the
		// device's time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
