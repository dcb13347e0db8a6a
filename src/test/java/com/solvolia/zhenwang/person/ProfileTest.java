/*
 * Tests editing the profile in the user-info screen. The first test changes name, email, sex,
 * area, industry and portrait through their dialogs and child screens, then saves. It checks the
 * account record on the server, the stored picture bytes, and what the main tab shows afterwards.
 * The second test checks the email validation toasts and that a non-member cannot open the
 * industry picker.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.ManyMetalActivity;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.activity.personcenter.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

public class ProfileTest extends PersonBase {

	/**
	 * Works on the most recent dialog, so the click that opens it must come first, or an older
	 * dialog would be edited.
	 */
	private static void edit(int view, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(view)).setText(text);
		d.findViewById(ok).performClick();
	}

	@Test
	public void savingTheProfileStoresItAndTheTabShowsIt() throws Exception {
		MainActivity main = signIn("13800008011", "2", true);
		UserInfoActivity info = open(main, R.id.ll_userinfo, UserInfoActivity.class);
		assertEquals("用户8011", text(info, R.id.tv_name));
		assertEquals("先生", text(info, R.id.tv_sex));
		assertEquals("13800008011@example.com", text(info, R.id.tv_my_email));

		click(info, R.id.ll_real_name);
		edit(R.id.et_modify_vip_name, "张三", R.id.btn_vipName_ok);
		click(info, R.id.ll_E_mail);
		edit(R.id.et_my_email, "zs@example.com", R.id.btn_email_ok);
		click(info, R.id.ll_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_female).performClick();

		ProvinceAndCityActivity area = open(info, R.id.ll_position, ProvinceAndCityActivity.class);
		ListView list = (ListView) area.findViewById(R.id.listview_city);
		// The tap on province row 1 refills the same list with that province's cities, so the city
		// is read from row 0 only after that tap.
		String province = (String) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		String city = (String) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		result(info, area);

		click(info, R.id.ll_industry);
		Intent metal = nextStarted(info);
		assertEquals(ManyMetalActivity.class.getName(), metal.getComponent().getClassName());
		// The metal picker's reply is delivered by hand with code 16 and a trailing separator. The
		// buzScope check below expects that separator to be gone after saving.
		shadowOf(info).receiveResult(metal, 16, new Intent().putExtra("metal", "铜-锌-"));

		click(info, R.id.ll_head_portrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
		// A picture 77 pixels wide is returned as the gallery result; the same width is checked
		// later on the tab's avatar.
		File pic = picture(77, Color.BLACK);
		shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

		click(info, R.id.btn_save);
		idleUntil(info::isFinishing);
		// Saving finishes with result code 20. The female choice must be stored as custSex 2, and
		// the area as province, dash, city.
		assertEquals(20, shadowOf(info).getResultCode());
		assertEquals("张三", account.get("custName"));
		assertEquals(province + "-" + city, account.get("custArea"));
		assertEquals("2", account.get("custSex"));
		assertEquals("zs@example.com", account.get("custEmail"));
		assertEquals("铜-锌", account.get("buzScope"));
		String url = (String) account.get("portraitUrl");
		// The portrait URL carries the picture id after id=, and the bytes stored under that id
		// must equal the picked file.
		assertArrayEquals(Files.readAllBytes(pic.toPath()), server.pictures.get(url.substring(url.indexOf("id=") + 3)));

		// Passing result 20 back to main must refresh the tab's name and, after the delay, its
		// avatar.
		result(main, info);
		assertEquals("张三", text(main, R.id.tv_user_name));
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
		// Picasso hands its results over after a delay, so the clock must move on.
		idleUntil(() -> frames() && avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 77);
	}

	@Test
	public void emailMustBeValidAndOnlyMembersPickAnIndustry() {
		MainActivity main = signIn("13800008012", "2", false);
		UserInfoActivity info = open(main, R.id.ll_userinfo, UserInfoActivity.class);
		click(info, R.id.ll_E_mail);
		edit(R.id.et_my_email, "zs@example", R.id.btn_email_ok);
		assertEquals("邮箱格式不正确！", toast());
		// A malformed address and an empty one each raise their own toast. The dialog stays open
		// and the shown email keeps its old value.
		edit(R.id.et_my_email, "", R.id.btn_email_ok);
		assertEquals("邮箱不能为空！", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13800008012@example.com", text(info, R.id.tv_my_email));

		// The account was signed in with member false, so the industry row only shows a toast and
		// starts nothing.
		click(info, R.id.ll_industry);
		assertEquals("您还不是会员", toast());
		assertNull(nextStarted(info));
	}
}
