/*
 * Robolectric tests of the login screen. Correct credentials lead to MainActivity, whose person
 * tab shows the account's custName. A wrong password keeps the login screen open and shows the
 * server's message as a toast. An empty phone number or password is refused with a toast before
 * any dialog appears.
 */
package com.solvolia.zhenwang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordOpensTheMainScreenWithTheUsersNameOnThePersonTab() {
		Map<String, Object> acc = newAccount("13800003001", "secret1", "2");
		MainActivity main = login("13800003001", "secret1");
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		// The main pager has five pages, and the person centre tab selects the last one, index 4,
		// and marks its button as selected.
		assertEquals(5, pager.getAdapter().getCount());
		click(main, R.id.id_tab_person_center);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.btn_tab_person_center).isSelected());
		assertEquals(acc.get("custName"), text(main, R.id.tv_user_name));
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheServersMessage() {
		newAccount("13800003002", "secret2", "2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cet_account_number, "13800003002");
		type(login, R.id.cet_pwd, "wrong");
		click(login, R.id.btn_login);
		idleUntil(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(nextStarted(login));
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.cet_account_number, "");
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.cet_account_number, "13800003003");
		type(login, R.id.cet_pwd, "");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", toast());
		// No dialog was ever shown, which is how the test checks that the empty fields stopped the
		// login before a request.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
