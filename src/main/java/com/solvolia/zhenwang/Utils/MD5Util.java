/*
 * Hashes text with MD5 and formats the digest as hex. LoginActivity uses it for the password it
 * sends.
 */
package com.solvolia.zhenwang.Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** The MD5 of the UTF-8 text, as 32 lowercase hex digits. */
	public static String encode(String text) {
		try {
			// A null text throws NullPointerException here.
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 15 drops sign extension, so byte -1 (0xFF) becomes "f" then "f",
				// high nibble first.
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Wrapped as unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
