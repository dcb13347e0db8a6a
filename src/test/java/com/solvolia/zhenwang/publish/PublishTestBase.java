package com.solvolia.zhenwang.publish;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.zhenwang.AppTestBase;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the publishing tests share: posts and members in the stand-in, list rows, pictures, touches. */
abstract class PublishTestBase extends AppTestBase {

	/** A post held by the stand-in, as a publish stores it. */
	protected Map<String, Object> post(Object custId, String title, String metal, String time) {
		Map<String, Object> post = newPost("1", title);
		// Stored as a string, whatever type the account map holds, so lookups by custId compare
		// strings.
		post.put("custId", String.valueOf(custId));
		post.put("metalScope", metal);
		// Both keys carry the metal.
		post.put("metalstr", metal);
		post.put("createTime", time);
		return post;
	}

	/** An account that bought the membership through the billing stand-in's payment notice. */
	protected Map<String, Object> member(String phone, String password, String scope) {
		Map<String, Object> account = newAccount(phone, password, "0");
		account.put("buzScope", scope);
		paidOrder(account, "");
		return account;
	}

	/** The data items the list's adapter holds, without headers and footers. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> items(ListView list, Class<T> type) {
		List<T> out = new ArrayList<>();
		// A null adapter gives an empty list. Rows whose item is not of the type, such as header
		// and footer rows, are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (type.isInstance(o)) out.add((T) o);
		}
		return out;
	}

	/** Taps the row at an adapter position. */
	protected static void tap(ListView list, int position) {
		// Builds a fresh view for the position, so rows that are scrolled off screen can be tapped
		// too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The position of the first row whose item equals the value. */
	protected static int positionOf(ListView list, Object value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches with equals, so the value must have the same type as the adapter's items. A
			// missing value fails the test.
			if (value.equals(list.getAdapter().getItem(i))) return i;
		}
		throw new AssertionError("no row " + value);
	}

	/** The texts of the views with this id that the view shows. */
	protected static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	/** Drags a finger across the view, from (x1, y1) to (x2, y2), slowly enough not to fling. */
	protected static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart, then a hold at the end point until 1500 ms, so the lift-off
			// speed is near zero and no fling follows.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** The middle colour of the picture the stand-in serves under this URL. */
	protected Color servedColour(String url) throws Exception {
		// The picture key is everything after "id=". For example, "...pic.do?id=ab12" gives
		// "ab12".
		byte[] bytes = server.pictures.get(url.substring(url.indexOf("id=") + 3));
		BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
		return new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
	}
}
