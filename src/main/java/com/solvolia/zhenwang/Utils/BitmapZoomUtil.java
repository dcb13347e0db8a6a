package com.solvolia.zhenwang.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapZoomUtil {

	/**
	 * Decodes the picture file scaled down (by a power of two) so that it is no wider than the
	 * screen; null when the file is not a picture.
	 */
	public static Bitmap loadbit(String path, Context context) {
		int max = ConstantUtils.screenWidth;
		// Falls back to the display width while screenWidth is still unset.
		if (max <= 0) {
			max = context.getResources().getDisplayMetrics().widthPixels;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For a 3000 px wide picture on a 1080 px screen: 3000 → 1500 is still wider, 750 fits, so
		// sample is 4.
		while (max > 0 && opts.outWidth / sample > max) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
