package com.solvolia.zhenwang.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SystemTimeUtils {

	/** Now, as yyyy-MM-dd HH:mm. */
	public static String getCurrentMinute() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** The last working day (Monday to Friday) on or before the given yyyy-MM-dd date. */
	public static String getWorkDay(String date) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		// Throws ParseException for text that isn't yyyy-MM-dd. Parsing is lenient, so
		// out-of-range parts roll over.
		c.setTime(f.parse(date));
		int day = c.get(Calendar.DAY_OF_WEEK);
		// Saturday steps back one day and Sunday two, both landing on the Friday before.
		if (day == Calendar.SATURDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		} else if (day == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, -2);
		}
		return f.format(c.getTime());
	}
}
