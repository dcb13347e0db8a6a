package com.solvolia.zhenwang.publish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the publishing tests share: posts and members in the stand-in, list rows, pictures, touches. */
abstract class PublishTestBase extends AppTestBase {

	/** A post held by the stand-in, as a publish stores it. */
	protected Map<String, Object> post(Object custId, String title, String metal, String time) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", server.newId());
		p.put("custId", String.valueOf(custId));
		p.put("itemname", title);
		p.put("productInfo", title + "的详情");
		p.put("itemType", "1");
		p.put("metalScope", metal);
		p.put("area", "广东-深圳");
		p.put("picUrls", "");
		p.put("contacts", "联系人");
		p.put("phone", "13900000000");
		p.put("createTime", time);
		p.put("companyId", "");
		p.put("price", "");
		p.put("isMember", "0");
		server.posts.add(p);
		return p;
	}

	/** An account that bought the membership through the billing stand-in's payment notice. */
	protected Map<String, Object> member(String phone, String password, String scope) {
		Map<String, Object> acc = newAccount(phone, password, "0");
		acc.put("buzScope", scope);
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("orderNo", "M" + server.newId());
		order.put("custId", acc.get("custId"));
		order.put("costtypeId", "1");
		order.put("costName", "终身会员");
		order.put("price", "0.01");
		order.put("lookupId", "");
		order.put("paid", "0");
		server.orders.add(order);
		server.notifyPaid((String) order.get("orderNo"));
		return acc;
	}

	/** Logs in through the login screen and gives the main screen's controller (to pause and resume it). */
	protected ActivityController<MainActivity> mainScreen(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cet_account_number, phone);
		type(login, R.id.cet_pwd, password);
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
	}

	/** Lets delayed tasks and frames (layout) run. */
	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The data items the list's adapter holds, without headers and footers. */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> items(ListView list, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (type.isInstance(o)) out.add((T) o);
		}
		return out;
	}

	/** Taps the row at an adapter position. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The position of the first row whose item equals the value. */
	protected static int positionOf(ListView list, Object value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** A one-colour PNG in a temp file, as a picture on the device. */
	protected static String picture(Color color) throws Exception {
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, color.getRGB());
		File f = File.createTempFile("pick", ".png");
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** The middle colour of the picture the stand-in serves under this URL. */
	protected Color servedColour(String url) throws Exception {
		byte[] bytes = server.pictures.get(url.substring(url.indexOf("id=") + 3));
		BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
		return new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
	}
}
