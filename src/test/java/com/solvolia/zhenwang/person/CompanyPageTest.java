/*
 * Seeds a company record directly in the server's companies list and links a new account to it
 * through companyId. It then checks the company page, the edit form, what saving stores and what
 * both screens show afterwards. Capital is shown with a 万 suffix, and a regTime that carries a
 * time shows only its date, while a date typed without leading zeros is stored and shown as typed.
 * Photos come from MultiImageSelectorActivity, whose result is delivered with receiveResult, so
 * the grid and later the stored photo list hold the two chosen files.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.personcenter.CompanyDataActivity;
import com.solvolia.zhenwang.activity.personcenter.UpdateComDataActivity;

import org.junit.Test;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CompanyPageTest extends PersonBase {

	@Test
	public void editingTheCompanyStoresFieldsAndPhotosAndThePageAndFormShowThemWithAShortDate() throws Exception {
		Map<String, Object> company = new LinkedHashMap<>();
		company.put("itemid", server.newId());
		company.put("itemType", "1");
		company.put("companyName", "旧名称金属公司");
		company.put("regCapital", "800");
		// The stored time has a time part, which both screens must drop.
		company.put("regTime", "2010-05-06 00:00:00");
		company.put("photos", new ArrayList<String>());
		server.companies.add(company);
		account = newAccount("13800008021", "pw123456", "1");
		account.put("companyId", company.get("itemid"));
		MainActivity main = login("13800008021", "pw123456");

		CompanyDataActivity page = open(main, R.id.ll_company_homepager, CompanyDataActivity.class);
		idleUntil(() -> text(page, R.id.tv_insti_name).equals("旧名称金属公司"));
		assertEquals("800万", text(page, R.id.tv_insti_capital));
		assertEquals("2010-05-06", text(page, R.id.tv_insti_time));

		UpdateComDataActivity edit = open(page, R.id.btn_save, UpdateComDataActivity.class);
		idleUntil(() -> text(edit, R.id.et_consium).equals("旧名称金属公司"));
		assertEquals("2010-05-06", text(edit, R.id.et_time));
		type(edit, R.id.et_time, "2013-5-8");
		type(edit, R.id.et_consium, "新华铜业有限公司");
		type(edit, R.id.et_capital, "1200");
		type(edit, R.id.et_link, "李四");
		type(edit, R.id.et_linkphone, "0755-12345678");
		type(edit, R.id.et_introduce, "铜材加工与贸易");

		GridView grid = (GridView) edit.findViewById(R.id.gv_list);
		// The first grid cell starts the image picker, limited to three pictures.
		grid.performItemClick(null, 0, 0);
		Intent pick = nextStarted(edit);
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(3, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		// Two picture files are created and their paths returned as the picker's result.
		ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture(50, Color.BLACK).getPath(), picture(60, Color.BLACK).getPath()));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
		assertEquals(2, grid.getAdapter().getCount());

		click(edit, R.id.btn_save);
		idleUntil(edit::isFinishing);
		// Expects result code 23 from the edit form as it finishes.
		assertEquals(23, shadowOf(edit).getResultCode());
		// These assertions read the very map added to server.companies, so saving must update that
		// record in place.
		assertEquals("新华铜业有限公司", company.get("companyName"));
		assertEquals("1200", company.get("regCapital"));
		assertEquals("李四", company.get("linkman"));
		assertEquals("2013-5-8", company.get("regTime"));
		List<?> photos = (List<?>) company.get("photos");
		assertEquals(2, photos.size());

		// Hands the form's result back so the page loads the company again.
		result(page, edit);
		idleUntil(() -> text(page, R.id.tv_insti_name).equals("新华铜业有限公司"));
		assertEquals("1200万", text(page, R.id.tv_insti_capital));
		assertEquals("2013-5-8", text(page, R.id.tv_insti_time));
		assertEquals("0755-12345678", text(page, R.id.tv_linkphone));
		assertEquals("铜材加工与贸易", text(page, R.id.tv_intro));
		GridView album = (GridView) page.findViewById(R.id.gv_list);
		// The page's album shows the stored photos in stored order.
		assertEquals(photos, Arrays.asList(album.getAdapter().getItem(0), album.getAdapter().getItem(1)));

		// Reopening the form must load the saved values, including the date as typed.
		UpdateComDataActivity again = open(page, R.id.btn_save, UpdateComDataActivity.class);
		idleUntil(() -> text(again, R.id.et_consium).equals("新华铜业有限公司"));
		assertEquals("2013-5-8", text(again, R.id.et_time));
		assertEquals("李四", text(again, R.id.et_link));
	}
}
