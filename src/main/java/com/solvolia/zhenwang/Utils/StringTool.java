package com.solvolia.zhenwang.Utils;

import java.nio.charset.Charset;

public class StringTool {

	/** The UTF-8 text of a response body; "" for none. */
	public static String getString(byte[] bytes) {
		// Always decoded as UTF-8, whatever charset the response declares.
		return bytes == null ? "" : new String(bytes, Charset.forName("UTF-8"));
	}
}
