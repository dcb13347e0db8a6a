package com.solvolia.zhenwang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrira.zhenwang.net.HttpUtil;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MD5Util;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Starts the backend stand-in and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	// The client holds each answer's handler only weakly, so a collection between idles would drop the answer:
	// the requests, which hold their handlers, are kept until the test ends.
	private static final List<Runnable> requests = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void startServer() {
		server = StubServer.get();
		// The list is static and outlives each test instance, so the last test's requests are
		// dropped here.
		requests.clear();
		// No core threads and a hand-off queue: each request runs at once, on an idle thread or a
		// new one. Idle threads end after 60 s.
		HttpUtil.getClient().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
			@Override
			public Future<?> submit(Runnable request) {
				requests.add(request);
				return super.submit(request);
			}
		});
	}

	/** Runs the main looper until the condition holds (answers arrive from a pool thread). */
	protected void idleUntil(BooleanSupplier done) {
		// Gives up after 8 s. A condition already true after the first idle returns without
		// sleeping.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				// Sleeps in real time so pool threads can post their answers to the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending answers arrive and be shown. */
	protected void settle() {
		// Unlike idleUntil, this always waits the full 600 ms and checks nothing.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets delayed tasks and frames (layout) run. */
	protected static void later(long ms) {
		// Moves the looper's clock, so delayed tasks run without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Scrolls to the end of the list (or, when all rows fit, taps the footer) and waits for the next page. */
	protected void loadMore(ListView lv) {
		// A list whose last row already shows cannot scroll to its end, so the footer is tapped
		// instead.
		if (lv.getLastVisiblePosition() >= lv.getCount() - 1) {
			lv.findViewById(R.id.xlistview_footer_content).performClick();
		}
		// At most 40 half-height scrolls. A list still short of its end goes on to the wait
		// anyway.
		for (int i = 0; i < 40 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		// The screens ask 2 s after the list reached its end.
		later(2000);
		TextView hint = (TextView) lv.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer hint shows the loading text while a page is being fetched. It is done when
		// the hint reads 查看更多 again.
		idleUntil(() -> "查看更多".contentEquals(hint.getText()));
	}

	/** Waits for pictures: Picasso hands finished loads over after a delay, so the clock must move. */
	protected void idleUntilShown(BooleanSupplier done) {
		idleUntil(() -> {
			// Each check moves the clock 50 ms, so Picasso's delayed hand-over comes due.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			return done.getAsBoolean();
		});
	}

	/** Whether Picasso has put a picture it fetched into the view (not its placeholder). */
	protected static boolean served(ImageView v) {
		return v.getDrawable() != null && v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Builds the screen that the activity just started, checking which screen that is. */
	protected <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent started = nextStarted(from);
		// getNextStartedActivity consumes the intent, so each started screen is opened once. It
		// throws when nothing was started.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Clicks a view and builds the screen it started, checking which screen that is. */
	protected <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		return open(from, screen);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	protected static void result(Activity parent, Activity child) {
		// The child's own intent is matched to the parent's started intents to find the request
		// code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** An account held by the stand-in, as registration stores it. */
	protected Map<String, Object> newAccount(String phone, String password, String custType) {
		Map<String, Object> acc = new LinkedHashMap<>();
		acc.put("custId", server.newId());
		acc.put("mobileNo", phone);
		acc.put("custAccount", "");
		acc.put("custPasswd", MD5Util.encode(password));
		// substring(7) keeps the last four digits of an 11-digit number, e.g. 13900000000 gives
		// 用户0000. A phone shorter than 7 characters throws.
		acc.put("custName", "用户" + phone.substring(7));
		acc.put("custType", custType);
		acc.put("custSex", "1");
		acc.put("custArea", "广东-深圳");
		acc.put("custEmail", phone + "@example.com");
		acc.put("buzScope", "铜-铝");
		acc.put("isMember", "0");
		acc.put("auth1", "0");
		acc.put("auth2", "0");
		acc.put("auth3", "0");
		acc.put("portraitUrl", "");
		acc.put("companyId", "");
		server.accounts.add(acc);
		return acc;
	}

	/** A post held by the stand-in (the keys of CargoBuyBean.CargoInfo), stored last; callers change what they need. */
	protected Map<String, Object> newPost(String itemType, String title) {
		Map<String, Object> post = new LinkedHashMap<>();
		post.put("id", server.newId());
		post.put("itemname", title);
		post.put("productInfo", title + "的详情");
		post.put("itemType", itemType);
		post.put("metalScope", "铜");
		post.put("metalstr", "铜");
		post.put("area", "广东-深圳");
		post.put("picUrls", "");
		post.put("contacts", "周先生");
		post.put("phone", "13900000000");
		post.put("createTime", "2024-01-01 10:00:00");
		post.put("companyId", "");
		post.put("price", "面议");
		post.put("isMember", "0");
		post.put("custId", "2001");
		server.posts.add(post);
		return post;
	}

	/** An order of the account (membership, or a post's look-up when lookupId is set), paid through the test-only payment notice. */
	protected void paidOrder(Map<String, Object> account, Object lookupId) {
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("orderNo", server.newId());
		order.put("custId", account.get("custId"));
		order.put("costtypeId", "1");
		order.put("costName", "终身会员");
		order.put("price", "0.01");
		order.put("lookupId", lookupId);
		order.put("paid", "0");
		server.orders.add(order);
		server.notifyPaid((String) order.get("orderNo"));
	}

	/** Logs in through the login screen and gives the main screen's controller (to pause and resume it). */
	protected ActivityController<MainActivity> mainScreen(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cet_account_number, phone);
		type(login, R.id.cet_pwd, password);
		click(login, R.id.btn_login);
		// The login screen finishes once the answer is handled. Its next started intent is the
		// main screen.
		idleUntil(login::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	protected MainActivity login(String phone, String password) {
		return mainScreen(phone, password).get();
	}

	/** A one-colour PNG of the given width in a temp file, as a picture on the device. */
	protected static File picture(int width, Color colour) throws Exception {
		// The height is always 40 px; only the width varies, e.g. picture(120, Color.RED) is 120 x
		// 40.
		BufferedImage image = new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, colour.getRGB());
		// Each call makes a new file with a unique name; the file is not deleted here.
		File file = File.createTempFile("picture", ".png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
