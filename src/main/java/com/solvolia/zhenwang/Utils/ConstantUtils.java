package com.solvolia.zhenwang.Utils;

/** Values shared between screens for the life of the process. */
public class ConstantUtils {
	/** Display size in pixels, set by BaseActivity.onCreate. */
	public static int screenWidth;
	/**
	 * Both read 0 until set; BitmapZoomUtil then falls back to the display metrics.
	 */
	public static int screenHeight;
	/** "payok" after a payment succeeded, until the person center has reloaded. */
	public static String ispayok = "";
	/** "update" after the followed metals changed, until the remind list has reloaded. */
	public static String updatemetail = "";
}
