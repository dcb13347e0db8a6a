/*
 * Robolectric tests for the publish tab's list of the user's own posts and for the forms that add
 * or edit a post. Each test seeds posts on the test server with post(), logs in, drives the
 * screens, and then checks both the list rows and the records the server stored. Child screens
 * such as the type choice, picture picker, metal list and area list are built from the intent the
 * current screen started, and their result is passed back with result(); the caller must do this
 * for the parent screen to react. pickArea records the chosen area in the area field, which the
 * publish test then compares with the stored post.
 */
package com.solvolia.zhenwang.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.ProvinceAndCityActivity;
import com.solvolia.zhenwang.activity.SingleMetalActivity;
import com.solvolia.zhenwang.activity.publish.ChoiceActivity;
import com.solvolia.zhenwang.activity.publish.PublishActivity;
import com.solvolia.zhenwang.activity.publish.PublishCargoActivity;
import com.solvolia.zhenwang.activity.publish.UpdateDataActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean.CargoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MyPostsTest extends PublishTestBase {

	@Test
	public void myPostsComeTenAPageOpenOnATapAndASwipedRowIsDeleted() {
		Map<String, Object> acc = newAccount("13800007001", "pw7001", "0");
		// Twelve posts dated January 1 to 12. With the newest first and ten rows per page, page 1
		// holds 锑锭12 down to 锑锭3 and page 2 holds 锑锭2 and 锑锭1.
		for (int day = 1; day <= 12; day++) post(acc.get("custId"), "锑锭" + day, "锑", String.format("2024-01-%02d 10:00:00", day));
		// A newer post under another customer id. If it were listed it would come first and break
		// the 锑锭12 check, so it proves that only this account's posts are shown.
		post("1", "别人的锑锭", "锑", "2024-02-01 10:00:00");
		MainActivity main = login("13800007001", "pw7001");
		click(main, R.id.id_tab_publish);
		ListView list = (ListView) main.findViewById(R.id.listview_publish);
		idleUntil(() -> items(list, CargoInfo.class).size() == 10);
		assertEquals("锑锭12", items(list, CargoInfo.class).get(0).itemname);

		// Stopping at the end twice before page 2 arrives asks for it once.
		list.setSelection(list.getCount() - 1);
		// This stop at the end, followed by the one in scrollToEnd, makes two stops before page 2
		// arrives. Ending at exactly 12 rows with 锑锭1 last shows that page 2 was added only once.
		later(100);
		drag(list, 100, 300, 100, 100);
		scrollToEnd(list);
		idleUntil(() -> items(list, CargoInfo.class).size() == 12);
		assertEquals("锑锭1", items(list, CargoInfo.class).get(11).itemname);
		// Page 3 is empty; the next stop at the end asks for page 3 again, not page 2.
		scrollToEnd(list);
		// The empty page 3 is signalled by this toast instead of by new rows.
		idleUntil(() -> "最大数据".equals(toast()));
		scrollToEnd(list);
		settle();
		// A further stop after the empty page adds nothing, so the list stays at 12.
		assertEquals(12, items(list, CargoInfo.class).size());

		// Row 0 is 锑锭12. Its detail screen shows the post's contact number, and tapping that
		// number starts an intent with a tel: URI for it.
		tap(list, 0);
		PublishCargoActivity detail = open(main, PublishCargoActivity.class);
		assertEquals("13900000000", text(detail, R.id.tv_contact));
		click(detail, R.id.tv_contact);
		assertEquals("tel:13900000000", nextStarted(detail).getDataString());

		list.setSelection(0);
		later(100);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Dragging leftwards from x 300 to x 20 along the vertical middle of the top row scrolls
		// that row sideways. The positive scrollX then shows that its hidden buttons are revealed.
		drag(list, 300, row.getHeight() / 2f, 20, row.getHeight() / 2f);
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
		// Child 1 of the row holds the buttons; its child 1 deletes and its child 0 edits, as the
		// edit test uses. Removing 锑锭12 leaves 11 rows with 锑锭11 on top, and the server's record
		// is gone too.
		idleUntil(() -> items(list, CargoInfo.class).size() == 11);
		assertEquals("锑锭11", items(list, CargoInfo.class).get(0).itemname);
		assertNull(server.find(server.posts, "itemname", "锑锭12"));
	}

	@Test
	public void aPublishedPostOfTheChosenTypeIsStoredWithItsPictureAndShownFirst() throws Exception {
		Map<String, Object> acc = newAccount("13800007002", "pw7002", "0");
		post(acc.get("custId"), "旧帖", "锑", "2024-01-01 10:00:00");
		MainActivity main = login("13800007002", "pw7002");
		click(main, R.id.id_tab_publish);
		ListView list = (ListView) main.findViewById(R.id.listview_publish);
		idleUntil(() -> items(list, CargoInfo.class).size() == 1);

		// The publish button opens the type choice, which is built from the intent that main
		// started.
		click(main, R.id.btn_go_to_publish);
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, nextStarted(main)).setup().get();
		click(choice, R.id.ll_cargo_buy);
		click(choice, R.id.btn_save);
		Intent toPublish = nextStarted(choice);
		// Choosing ll_cargo_buy sends styleType 4 to the form, and the server later stores it as
		// itemType "4".
		assertEquals(4, toPublish.getIntExtra("styleType", 0));
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish).setup().get();
		assertTrue(((EditText) publish.findViewById(R.id.et_publish_introduction)).getHint().toString().startsWith("请填写货物详情"));
		type(publish, R.id.et_publish_title, "求购精锑");
		type(publish, R.id.et_publish_introduction, "每月五十吨");
		pickPicture(publish, Color.RED);
		pickMetal(publish, "锑");
		pickArea(publish);
		click(publish, R.id.btn_publish);
		// The form finishes itself only after the publish succeeds, so waiting on isFinishing
		// waits for the server's answer.
		idleUntil(publish::isFinishing);

		// The publish result closes the choice screen as well, and the choice result makes main
		// reload its list, which now shows two rows.
		result(choice, publish);
		assertTrue(choice.isFinishing());
		result(main, choice);
		idleUntil(() -> items(list, CargoInfo.class).size() == 2);
		CargoInfo first = items(list, CargoInfo.class).get(0);
		assertEquals("求购精锑", first.itemname);
		// Its row, reused for the old post without a picture, drops the picture.
		View row = list.getAdapter().getView(0, null, list);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_demand_image);
		idleUntilShown(() -> served(picture));
		list.getAdapter().getView(1, row, list);
		assertNull(picture.getDrawable());
		Map<String, Object> stored = server.find(server.posts, "id", first.id);
		assertEquals("4", stored.get("itemType"));
		assertEquals("锑", stored.get("metalScope"));
		assertEquals(area, stored.get("area"));
		// The stored phone is the logged-in account's number, which the form never asked for.
		assertEquals("13800007002", stored.get("phone"));
		assertNear(Color.RED, servedColour((String) stored.get("picUrls")));
	}

	@Test
	public void anEditedPostIsChangedAndTheListReloadedFromPageOne() throws Exception {
		Map<String, Object> acc = newAccount("13800007003", "pw7003", "0");
		for (int day = 1; day <= 11; day++) post(acc.get("custId"), "锑锭" + day, "锑", String.format("2024-01-%02d 10:00:00", day));
		Map<String, Object> p = post(acc.get("custId"), "旧标题", "锑", "2024-02-01 10:00:00");
		MainActivity main = login("13800007003", "pw7003");
		click(main, R.id.id_tab_publish);
		ListView list = (ListView) main.findViewById(R.id.listview_publish);
		idleUntil(() -> items(list, CargoInfo.class).size() == 10);
		scrollToEnd(list);
		idleUntil(() -> items(list, CargoInfo.class).size() == 12);
		list.setSelection(0);
		later(100);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		drag(list, 300, row.getHeight() / 2f, 20, row.getHeight() / 2f);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		UpdateDataActivity edit = Robolectric.buildActivity(UpdateDataActivity.class, nextStarted(main)).setup().get();
		assertEquals("旧标题", text(edit, R.id.et_publish_title));
		assertEquals("锑", text(edit, R.id.tv_publish_industry));
		type(edit, R.id.et_publish_title, "新标题");
		pickPicture(edit, Color.BLUE);
		click(edit, R.id.btn_publish);
		idleUntil(edit::isFinishing);
		result(main, edit);
		idleUntil(() -> "新标题".equals(items(list, CargoInfo.class).get(0).itemname));
		// After the edit the list is loaded again from page 1, so it drops back to 10 rows with
		// the new title first instead of keeping all 12.
		assertEquals(10, items(list, CargoInfo.class).size());
		scrollToEnd(list);
		idleUntil(() -> items(list, CargoInfo.class).size() == 12);
		// Only the title and picture were changed, so the metal is expected to stay 锑 while
		// picUrls points to the new blue picture.
		assertEquals("锑", p.get("metalScope"));
		assertNear(Color.BLUE, servedColour((String) p.get("picUrls")));
	}

	@Test
	public void missingTypeTitleIndustryOrAreaIsRefused() throws Exception {
		newAccount("13800007004", "pw7004", "0");
		login("13800007004", "pw7004");
		int before = server.posts.size();
		// With no type chosen, saving shows a toast and starts no screen.
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		click(choice, R.id.btn_save);
		assertEquals("请选择类型!", toast());
		assertNull(nextStarted(choice));

		click(choice, R.id.ll_plant_supply);
		click(choice, R.id.btn_save);
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, nextStarted(choice)).setup().get();
		click(publish, R.id.btn_publish);
		assertEquals("标题不能为空！", toast());
		type(publish, R.id.et_publish_title, "厂房出租");
		type(publish, R.id.et_publish_introduction, "两千平");
		click(publish, R.id.btn_publish);
		assertEquals("请选择行业!", toast());
		pickMetal(publish, "锌");
		click(publish, R.id.btn_publish);
		assertEquals("地址不能为空", toast());
		settle();
		assertEquals(before, server.posts.size());
	}

	/**
	 * The area text from the last pickArea call, of the form part-part.
	 */
	private String area;

	/** Scrolls my posts to their last row and pushes on, which asks the next page a second later. */
	private void scrollToEnd(ListView list) {
		later(100);
		list.setSelection(list.getCount() - 1);
		later(100);
		// Dragging upwards from y 300 to y 100 over the last row pushes past the end of the list.
		drag(list, 100, 300, 100, 100);
		// The 1100 ms wait is longer than the one-second delay, so the page request has been made
		// before this method returns.
		later(1100);
	}

	private void pickPicture(Activity form, Color colour) throws Exception {
		click(form, R.id.iv_publish_bigImg);
		Intent pick = nextStarted(form);
		// The form asks the picker for exactly one image.
		assertEquals(1, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		Intent data = new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT,
				new ArrayList<>(Collections.singletonList(picture(60, colour).getPath())));
		// The picker is answered with the path of a generated 60-pixel picture in the given
		// colour, as if the user had chosen it.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, data);
	}

	private void pickMetal(Activity form, String metal) {
		click(form, R.id.ll_publish_market);
		SingleMetalActivity metals = Robolectric.buildActivity(SingleMetalActivity.class, nextStarted(form)).setup().get();
		ListView list = (ListView) metals.findViewById(R.id.listview_metal_industry);
		// The metal list's items are the metal names themselves, so the row is found by comparing
		// them with the given name.
		tap(list, positionOf(list, metal));
		result(form, metals);
		assertEquals(metal, text(form, R.id.tv_publish_industry));
	}

	private void pickArea(Activity form) {
		click(form, R.id.ll_area);
		ProvinceAndCityActivity areas = Robolectric.buildActivity(ProvinceAndCityActivity.class, nextStarted(form)).setup().get();
		ListView list = (ListView) areas.findViewById(R.id.listview_city);
		// The first row of the same list is tapped twice, and the shown area is then expected to
		// join two parts with "-".
		tap(list, 0);
		tap(list, 0);
		result(form, areas);
		area = text(form, R.id.tv_area);
		assertTrue(area.contains("-"));
	}

	/**
	 * The red, green and blue differences are added together and must total less than 60. For
	 * example, red (255,0,0) against (250,10,5) gives 5+10+5 = 20, which passes.
	 */
	private static void assertNear(Color want, Color got) {
		assertTrue(got.toString(), Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen())
				+ Math.abs(want.getBlue() - got.getBlue()) < 60);
	}
}
