/*
 * Robolectric test of the start-up path. The splash finishes after three seconds and opens the
 * guide on the first start and the login screen on later ones. The guide has five pages, and the
 * control on its last page opens login and closes the guide.
 */
package com.solvolia.zhenwang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.GuideActivity;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	private Intent startSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Three seconds pass here, so the splash has already finished and started its next screen
		// when this check runs.
		later(3000);
		assertTrue(splash.isFinishing());
		return nextStarted(splash);
	}

	@Test
	public void firstStartShowsTheGuideThenLoginAndLaterStartsGoStraightToLogin() {
		Intent guideIntent = startSplash();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(5, pages.getAdapter().getCount());
		pages.setCurrentItem(4, false);
		// The guide jumps to its last page without animation, and pending main-thread work is run
		// before ll_last is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.ll_last);
		assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second splash in the same test goes straight to login, so the first start stays
		// remembered.
		assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
	}
}
