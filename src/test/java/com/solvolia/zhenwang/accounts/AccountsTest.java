/*
 * Drives the login, person and company registration, and forgotten-password screens under
 * Robolectric, then checks both the screens and the records kept by the server object, whose lists
 * the tests read directly. Each test uses its own phone number, so accounts and SMS codes stored
 * by the server don't mix between tests. fill walks a registration screen through every field,
 * including the region and metal-industry chooser screens, whose answers handBack passes back.
 * After fill, a test presses register and compares the stored account, company and login
 * preferences with what the screens showed.
 */
package com.solvolia.zhenwang.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.Utils.ZhenWangPreference;
import com.solvolia.zhenwang.activity.CompanyRegisterActivity;
import com.solvolia.zhenwang.activity.ForgetActivity;
import com.solvolia.zhenwang.activity.LoginActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.MetalIndustryActivity;
import com.solvolia.zhenwang.activity.PersonRegActivity;
import com.solvolia.zhenwang.activity.PotrolActivity;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class AccountsTest extends AppTestBase {

	/** Hands the chooser's answer back to the registration screen, as the framework would. */
	private void handBack(Activity reg, Activity chooser) {
		// The chooser must already be finishing once its choice is made; a chooser that stayed
		// open would hand back nothing, and this assertion fails first.
		assertTrue(chooser.isFinishing());
		result(reg, chooser);
	}

	/** Fills every field of a registration screen as a user would; the SMS code is the one the stand-in "sent". */
	private void fill(Activity reg, String phone, String pwd, String confirm, String email) {
		type(reg, R.id.cet_register_pwd, pwd);
		type(reg, R.id.cet_register_confirm_pwd, confirm);
		type(reg, R.id.cet_register_name, "张三");
		// The sex row opens a dialog. Picking the male entry there is what the person test later
		// sees as 先生 on screen and as custSex "1" in the stored account.
		click(reg, R.id.ll_register_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_male).performClick();
		type(reg, R.id.cet_register_email, email);
		type(reg, R.id.cet_phone, phone);
		click(reg, R.id.bt_getcode);
		// The code is read only after the sent toast appears, so the request has completed before
		// the code the server recorded for this phone is looked up.
		idleUntil(() -> "验证码已发送".equals(toast()));
		type(reg, R.id.cet_code, server.smsCodes.get(phone));

		Activity city = open(reg, R.id.ll_register_region, ProvinceAndCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.listview_city);
		// Clicks the first row twice; after the second click the chooser must be finishing, which
		// handBack asserts.
		cities.performItemClick(null, 0, 0);
		cities.performItemClick(null, 0, 0);
		handBack(reg, city);

		Activity metals = open(reg, R.id.ll_metal_industry, MetalIndustryActivity.class);
		ListView lv = (ListView) metals.findViewById(R.id.listview_metal_industry);
		// Picks rows 1 and 7. getChildAt indexes only the rows currently laid out, so the position
		// is made relative to the first visible one; with row 0 first visible, row 7 is child 7.
		for (int pos : new int[] {1, 7}) {
			lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, pos);
		}
		click(metals, R.id.btn_ok);
		handBack(reg, metals);

		// Ticks the agreement box; the validation test clicks it again to untick it and trigger
		// the agreement refusal.
		click(reg, R.id.checkbox);
	}

	@Test
	public void personRegistersAndLogsInWithTheNewAccount() {
		String phone = "13800004001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PersonRegActivity reg = open(login, R.id.tv_regist_person, PersonRegActivity.class);
		// The person screen hides the company block, while the company screen in the next test
		// shows its own.
		assertEquals(View.GONE, reg.findViewById(R.id.ll_company_information).getVisibility());
		fill(reg, phone, "abc123", "abc123", "zs@example.com");
		assertEquals("先生", text(reg, R.id.tv_register_sex));
		click(reg, R.id.tv_protocol);
		// The protocol link starts PotrolActivity while the registration screen stays in place.
		assertEquals(PotrolActivity.class.getName(), nextStarted(reg).getComponent().getClassName());

		click(reg, R.id.btn_register_ok);
		idleUntil(reg::isFinishing);
		assertEquals("注册成功", toast());
		Map<String, Object> acc = StubServer.find(server.accounts, "mobileNo", phone);
		// custType "2" marks a person here and "1" a company in the next test; custSex "1" goes
		// with the male choice made in fill.
		assertEquals("2", acc.get("custType"));
		assertEquals("1", acc.get("custSex"));
		assertEquals("zs@example.com", acc.get("custEmail"));
		assertEquals(text(reg, R.id.tv_register_region), acc.get("custArea"));
		String scope = text(reg, R.id.tv_metal_industry);
		// The order of the two chosen metals in the scope text isn't fixed, so both orders pass,
		// but whichever is shown must equal the stored buzScope.
		assertTrue(scope.equals("金-铜") || scope.equals("铜-金"));
		assertEquals(scope, acc.get("buzScope"));

		// back on the login screen, which shows the new account and logs in with it
		result(login, reg);
		// The login screen is prefilled from the registration result with the new phone and
		// password.
		assertEquals(phone, text(login, R.id.cet_account_number));
		assertEquals("abc123", text(login, R.id.cet_pwd));
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A successful login writes the server's custId, the name and the business scope into
		// preferences.
		ZhenWangPreference pref = new ZhenWangPreference(login);
		assertEquals(acc.get("custId"), pref.getUserId());
		assertEquals("张三", pref.getcustName());
		assertEquals(scope, pref.getbuzScope());
	}

	@Test
	public void companyRegistersWithItsCompanyRecord() {
		String phone = "13800004002";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		CompanyRegisterActivity reg = open(login, R.id.tv_regist_company, CompanyRegisterActivity.class);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_companyDetail).getVisibility());
		fill(reg, phone, "abc123", "abc123", "co@example.com");
		type(reg, R.id.cet_register_company_name, "四零零二金属有限公司");
		type(reg, R.id.cet_register_company_tel, "0755-4002");
		click(reg, R.id.btn_register_ok);
		idleUntil(reg::isFinishing);
		// Expects result code 11 from the company screen as it finishes.
		assertEquals(11, shadowOf(reg).getResultCode());
		Map<String, Object> acc = StubServer.find(server.accounts, "mobileNo", phone);
		assertEquals("1", acc.get("custType"));
		// The account points at its company through companyId, which must match that company
		// record's itemid.
		Map<String, Object> company = StubServer.find(server.companies, "itemid", acc.get("companyId"));
		assertEquals("四零零二金属有限公司", company.get("companyName"));
		assertEquals("0755-4002", company.get("phone"));
		assertEquals("1", company.get("itemType"));
	}

	@Test
	public void passwordResetLetsOnlyTheNewPasswordIn() {
		String phone = "13800004003";
		// The account starts with the old password, which the reset replaces.
		newAccount(phone, "old123", "2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgetActivity forget = open(login, R.id.tv_forget_pwd, ForgetActivity.class);
		type(forget, R.id.ce_phone, phone);
		click(forget, R.id.bt_code);
		idleUntil(() -> "验证码已发送".equals(toast()));
		type(forget, R.id.ce_code, server.smsCodes.get(phone));
		type(forget, R.id.ce_pwd, "new456");
		click(forget, R.id.bt_commit);
		idleUntil(forget::isFinishing);
		assertEquals("密码修改成功", toast());

		// The old password must now be refused: the error toast appears and the login screen
		// doesn't finish.
		type(login, R.id.cet_account_number, phone);
		type(login, R.id.cet_pwd, "old123");
		click(login, R.id.btn_login);
		idleUntil(() -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// login with the new password must return a main screen.
		assertNotNull(login(phone, "new456"));
	}

	@Test
	public void registrationChecksRefuseBeforeSendingAndTheServerRefusesAWrongCode() {
		String phone = "13800004004";
		PersonRegActivity reg = Robolectric.buildActivity(PersonRegActivity.class).setup().get();
		// Fills with a mismatched confirmation and an email without a dot after the @, so the
		// checks trip one at a time: mismatch, then email format, then agreement.
		fill(reg, phone, "abc123", "abc124", "zs@example");
		// Keeps the code that was sent before it is replaced by a wrong one below.
		String code = server.smsCodes.get(phone);
		click(reg, R.id.btn_register_ok);
		assertEquals("两次密码不一致！", toast());
		type(reg, R.id.cet_register_confirm_pwd, "abc123");
		click(reg, R.id.btn_register_ok);
		assertEquals("邮箱格式不正确！", toast());
		type(reg, R.id.cet_register_email, "zs@example.com");
		// Unticks the agreement box that fill ticked.
		click(reg, R.id.checkbox);
		click(reg, R.id.btn_register_ok);
		assertEquals("亲，你还没同意协议！", toast());
		// the code was right all along: had anything been sent, the account would exist now
		settle();
		assertNull(StubServer.find(server.accounts, "mobileNo", phone));

		click(reg, R.id.checkbox);
		// Chooses a six-digit code that surely differs from the real one: 111111 if the real code
		// is 000000, otherwise 000000.
		type(reg, R.id.cet_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_register_ok);
		idleUntil(() -> "验证码错误".equals(toast()));
		// The wrong code keeps the screen open and creates no account.
		assertFalse(reg.isFinishing());
		assertNull(StubServer.find(server.accounts, "mobileNo", phone));
	}
}
