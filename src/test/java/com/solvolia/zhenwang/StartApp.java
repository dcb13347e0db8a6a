/*
 * Walks the app's start-up path in one test: splash, guide pages, login, main screen and each of
 * its tabs, printing each screen's visible texts. Each step waits in its own way. later advances
 * the clock so that delayed tasks run, idleUntil waits for login to finish, and settle gives tab
 * answers time to arrive. The local open builds whatever screen the last one started by resolving
 * the class named in the intent.
 */
package com.solvolia.zhenwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command's example (README): launches the app from SplashScreen with Robolectric as the
 * host, against the backend stand-in, and prints each screen that opens with its visible texts.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Prints null when the zhenwang.server property is not set.
		System.out.println("Backend stand-in: " + System.getProperty("zhenwang.server"));
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show(screen);
		// Moves the main looper clock 3 s so that the splash screen's delayed tasks, such as
		// starting the next screen, can run.
		later(3000);
		screen = open(screen);
		ViewPager guide = (ViewPager) screen.findViewById(R.id.guidePages);
		// Jumps to the last guide page without animation, so the button on that page can be
		// clicked.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  (tap 立即体验 on the last guide page)");
		click(screen, R.id.ll_last);
		screen = open(screen);
		// The account must exist on the server before login; newAccount stores the password as an
		// MD5 digest.
		newAccount("13900000000", "demo123", "2");
		System.out.println("  (log in as 13900000000 / demo123, an account of the stand-in)");
		type(screen, R.id.cet_account_number, "13900000000");
		type(screen, R.id.cet_pwd, "demo123");
		click(screen, R.id.btn_login);
		// Login finishes its activity after a successful answer, which is the signal that the main
		// screen has been started.
		idleUntil(screen::isFinishing);
		screen = open(screen);
		System.out.println("  (tap each tab: 首页, 货源, 发布, 订阅, 我的)");
		for (int tab : new int[] {R.id.id_tab_homepager, R.id.id_tab_supply_and_demand, R.id.id_tab_publish, R.id.id_tab_in_box, R.id.id_tab_person_center}) {
			click(screen, tab);
			settle();
		}
		show(screen);
	}

	private Activity open(Activity from) {
		Intent next = nextStarted(from);
		// setup runs the create, start and resume steps before the texts are read.
		Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		settle();
		show(screen);
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name from the intent that cannot be loaded fails the test.
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// isShown is false for a hidden view or a view under a hidden ancestor, so whole hidden
		// subtrees are skipped.
		if (!v.isShown()) return;
		// Walks depth first, so a parent's text comes before its children's; button labels count
		// because buttons are TextViews.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
