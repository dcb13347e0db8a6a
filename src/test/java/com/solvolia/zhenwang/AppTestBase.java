package com.solvolia.zhenwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MD5Util;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.get();
	}

	/** Runs the main looper until the condition holds (answers arrive from a pool thread). */
	protected void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending answers arrive and be shown. */
	protected void settle() {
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

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** An account held by the stand-in, as registration stores it. */
	protected Map<String, Object> newAccount(String phone, String password, String custType) {
		Map<String, Object> acc = new LinkedHashMap<>();
		acc.put("custId", server.newId());
		acc.put("mobileNo", phone);
		acc.put("custAccount", "");
		acc.put("custPasswd", MD5Util.encode(password));
		acc.put("custName", "用户" + phone.substring(7));
		acc.put("custType", custType);
		acc.put("custSex", "1");
		acc.put("custArea", "广东 深圳");
		acc.put("custEmail", phone + "@example.com");
		acc.put("buzScope", "铜,铝");
		acc.put("isMember", "0");
		acc.put("auth1", "0");
		acc.put("auth2", "0");
		acc.put("auth3", "0");
		acc.put("portraitUrl", "");
		acc.put("companyId", "");
		server.accounts.add(acc);
		return acc;
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	protected MainActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cet_account_number, phone);
		type(login, R.id.cet_pwd, password);
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		Intent main = nextStarted(login);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
