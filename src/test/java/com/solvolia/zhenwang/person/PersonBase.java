package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.MainActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Helpers for the person tab's tests: accounts, opening screens from a row, pictures. */
abstract class PersonBase extends AppTestBase {

	protected Map<String, Object> account;

	/** Logs in a new account; a member has bought membership and the payment was notified. */
	protected MainActivity signIn(String phone, String custType, boolean member) {
		account = newAccount(phone, "pw123456", custType);
		if (member) {
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("orderNo", "P" + phone);
			order.put("custId", account.get("custId"));
			order.put("costtypeId", "1");
			order.put("costName", "终身会员");
			order.put("price", "0.01");
			order.put("lookupId", "");
			order.put("paid", "0");
			server.orders.add(order);
			server.notifyPaid("P" + phone);
		}
		return login(phone, "pw123456");
	}

	/** Clicks a view and builds the screen it started, checking which screen that is. */
	protected <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		return start(from, screen);
	}

	protected <T extends Activity> T start(Activity from, Class<T> screen) {
		Intent i = nextStarted(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	protected static void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets frames pass, so lists lay out their rows. */
	protected static boolean frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	/** A picture file of the given width, as a gallery would hand it over. */
	protected static File picture(int width) throws Exception {
		File f = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}
}
