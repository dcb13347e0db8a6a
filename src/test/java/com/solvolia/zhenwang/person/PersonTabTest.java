/*
 * Checks the person tab of the main screen. It verifies the name and four badge icons shown for
 * the account and whether ll_type is visible. It checks that each row starts its screen and that
 * exit from the user-info screen leads to login. Badge icons are compared by the resource each
 * background was created from, so the tests can tell one icon variant from another.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.homepager.SubscripActivity;
import com.solvolia.zhenwang.activity.personcenter.AoubtUsActivity;
import com.solvolia.zhenwang.activity.personcenter.CompanyDataActivity;
import com.solvolia.zhenwang.activity.personcenter.ExpenseCalendarActivity;
import com.solvolia.zhenwang.activity.personcenter.FeedBackActivity;
import com.solvolia.zhenwang.activity.personcenter.LetterActivity;
import com.solvolia.zhenwang.activity.personcenter.MyCollectionActivity;
import com.solvolia.zhenwang.activity.personcenter.UserInfoActivity;
import com.solvolia.zhenwang.activity.personcenter.VIPAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonTabTest extends PersonBase {

	/**
	 * Robolectric's shadow records the resource id a drawable was inflated from. That id shows
	 * which variant the screen chose for the account's state.
	 */
	private static int badge(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabShowsTheProfileAndEachRowOpensItsScreen() {
		MainActivity main = signIn("13800008001", "2", true);
		assertEquals("用户8001", text(main, R.id.tv_user_name));
		// A paid member of custType 2 with no auth flags set gets the member icon and the _andan
		// variant of the other three badges, and ll_type stays hidden.
		assertEquals(R.drawable.icon_member, badge(main, R.id.iv_member));
		assertEquals(R.drawable.icon_wd_xrbz_andan, badge(main, R.id.iv_trust));
		assertEquals(R.drawable.icon_wd_gsrz_andan, badge(main, R.id.iv_certified));
		assertEquals(R.drawable.icon_wd_zj_andan, badge(main, R.id.iv_capital));
		assertEquals(View.GONE, main.findViewById(R.id.ll_type).getVisibility());

		// Seven rows but six screens: the loop runs over screens.length, so ll_about_us is opened
		// separately below with open().
		int[] rows = {R.id.ll_userinfo, R.id.ll_company_homepager, R.id.ll_demand_remind, R.id.ll_letter,
				R.id.ll_collect, R.id.ll_feedback, R.id.ll_about_us};
		Class<?>[] screens = {UserInfoActivity.class, CompanyDataActivity.class, SubscripActivity.class,
				LetterActivity.class, MyCollectionActivity.class, FeedBackActivity.class};
		for (int i = 0; i < screens.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		AoubtUsActivity about = open(main, R.id.ll_about_us, AoubtUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_title));
		assertTrue(text(about, R.id.tv_html).startsWith("本平台"));

		VIPAccountActivity vip = open(main, R.id.ll_vip_account, VIPAccountActivity.class);
		// A fresh member is expected to show an empty first expense line and a calendar list that
		// has no adapter at all.
		assertEquals("", text(vip, R.id.tv_expend_info1));
		ExpenseCalendarActivity calendar = open(vip, R.id.ll_expend_seemore, ExpenseCalendarActivity.class);
		assertEquals(null, ((ListView) calendar.findViewById(R.id.listview_expense_calendar)).getAdapter());
	}

	@Test
	public void badgesLightFromTheStoredProfileAndExitOpensLogin() {
		account = newAccount("13800008002", "pw123456", "1");
		// The auth flags are written into the account map before login, so the lit badges must
		// come from the profile read at login.
		account.put("auth1", "1");
		account.put("auth2", "1");
		account.put("auth3", "1");
		MainActivity main = login("13800008002", "pw123456");
		// custType 1 without a paid order shows the other member icon variant and makes ll_type
		// visible.
		assertEquals(R.drawable.icon_member_andan, badge(main, R.id.iv_member));
		assertEquals(R.drawable.icon_wd_xrbz, badge(main, R.id.iv_trust));
		assertEquals(R.drawable.icon_wd_gsrz, badge(main, R.id.iv_certified));
		assertEquals(R.drawable.icon_wd_zj, badge(main, R.id.iv_capital));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_type).getVisibility());

		UserInfoActivity info = open(main, R.id.ll_userinfo, UserInfoActivity.class);
		click(info, R.id.bt_exit);
		shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.btn_dialog_ok);
		// Confirming the exit dialog finishes the info screen with result code 17.
		assertTrue(info.isFinishing());
		assertEquals(17, shadowOf(info).getResultCode());
		result(main, info);
		// Handing code 17 back to main must start LoginActivity and finish main.
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
