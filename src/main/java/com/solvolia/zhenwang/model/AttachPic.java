/*
 * Holds one attached picture as an in-memory Bitmap.
 */
package com.solvolia.zhenwang.model;

import android.graphics.Bitmap;

public class AttachPic {
	public Bitmap aceBitmap;
}
