package com.solvolia.zhenwang.Utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ToBase64Util {

	/** The bitmap as JPEG, Base64 without line breaks; "" for no bitmap. */
	public static String imgToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 drops any transparency in the bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The file's bytes, Base64 without line breaks; "" when it can't be read. */
	public static String imageToBase64(String path) {
		// A missing file gives length 0; the open then fails and the method returns "".
		byte[] data = new byte[(int) new File(path).length()];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int n = 0;
			// read may return fewer bytes than asked for, so loop until the buffer is full or the
			// file ends.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			// Only the n bytes actually read are encoded, in case the file shrank.
			return Base64.encodeToString(data, 0, n, Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The UTF-8 text that the Base64 string encodes; "" for null or bad input. */
	public static String base64decode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException on malformed input.
			return "";
		}
	}
}
