/*
 * Tests the followed-metals lists built from an account's buzScope. The in-box tab and the
 * subscription screen group posts under a header for each scope metal, and a header opens that
 * metal's own paged list. Only members may change the scope, and a change must reload both lists.
 * Posts are added through post() with a type, title, metal and createTime. An account gets its
 * scope either through its map before login or through member().
 */
package com.solvolia.zhenwang.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.ManyMetalActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.activity.demind.MoreMetalActivity;
import com.solvolia.zhenwang.activity.homepager.SubscripActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean.CargoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FollowedMetalsTest extends PublishTestBase {

	/** The titles of the list's posts, each after its metal's header. */
	private static List<String> shown(ListView list) {
		// Lets frames pass so rows are laid out. It then reads each row's header text before its
		// post texts, so the result shows grouping and order together.
		later(100);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.addAll(texts(list.getChildAt(i), R.id.text1));
			out.addAll(texts(list.getChildAt(i), R.id.tv_expend_info));
		}
		return out;
	}

	@Test
	public void theTabGroupsThePostsOfEachScopeMetalAndAHeaderOpensThatMetalsList() {
		// The scope is a dash-joined list of two metals, written into the account map before
		// login.
		newAccount("13800007011", "pw7011", "0").put("buzScope", "钴-铑");
		post("1", "钴粉", "钴", "2024-03-01 10:00:00");
		post("1", "铑片", "铑", "2024-03-02 10:00:00");
		post("1", "钴锭", "钴", "2024-03-03 10:00:00");
		post("1", "钼丝", "钼", "2024-03-04 10:00:00");
		MainActivity main = login("13800007011", "pw7011");
		click(main, R.id.id_tab_in_box);
		ListView list = (ListView) main.findViewById(R.id.listview_demand_remind);
		idleUntil(() -> items(list, CargoInfo.class).size() == 3);
		// The post of the metal outside the scope is left out, and within each group the later
		// createTime comes first.
		assertEquals(Arrays.asList("钴", "钴锭", "钴粉", "铑", "铑片"), shown(list));

		// Tapping the first header must start the single-metal screen with metalstr set to that
		// header's metal.
		list.getChildAt(0).findViewById(R.id.text1).performClick();
		Intent more = nextStarted(main);
		assertEquals("钴", more.getStringExtra("metalstr"));
		MoreMetalActivity metal = Robolectric.buildActivity(MoreMetalActivity.class, more).setup().get();
		ListView all = (ListView) metal.findViewById(R.id.lv_list);
		idleUntil(() -> items(all, CargoInfo.class).size() == 2);
		assertEquals("钴", text(metal, R.id.tv_more_title));
		tap(all, 2);
		Intent detail = nextStarted(metal);
		// tap(all, 2) is expected to land on the older of the two posts, and it opens without the
		// all-look flag.
		assertEquals("钴粉", ((CargoInfo) detail.getSerializableExtra("Bean")).itemname);
		assertEquals("0", detail.getStringExtra("allcouldLook"));
	}

	@Test
	public void aMetalsListReloadedByItsDetailShowsThatMetalFromPageOneAndPagesOn() {
		newAccount("13800007014", "pw7014", "0").put("buzScope", "钯");
		// Twelve posts one day apart fill page 1 with ten and page 2 with the other two.
		for (int day = 1; day <= 12; day++) post("1", "钯粉" + day, "钯", String.format("2024-04-%02d 10:00:00", day));
		login("13800007014", "pw7014");
		MoreMetalActivity metal = Robolectric.buildActivity(MoreMetalActivity.class, new Intent().putExtra("metalstr", "钯")).setup().get();
		ListView all = (ListView) metal.findViewById(R.id.lv_list);
		idleUntil(() -> items(all, CargoInfo.class).size() == 10);
		loadMore(all);
		assertEquals(12, items(all, CargoInfo.class).size());

		// A paid look-up in the detail screen answers 24, which reloads page 1 of this metal.
		tap(all, 1);
		shadowOf(metal).receiveResult(nextStarted(metal), 24, new Intent());
		idleUntil(() -> items(all, CargoInfo.class).size() == 10);
		// Every row after the reload must still be of this metal, and load-more must again reach
		// 12, so paging began again at page 1.
		for (CargoInfo post : items(all, CargoInfo.class)) assertEquals("钯", post.metalScope);
		loadMore(all);
		assertEquals(12, items(all, CargoInfo.class).size());
	}

	@Test
	public void aMembersScopeChangeReloadsBothLists() {
		// acc is the account map, read again below to check the stored scope after the change.
		Map<String, Object> acc = member("13800007012", "pw7012", "铋");
		post("1", "铋块", "铋", "2024-03-01 10:00:00");
		post("1", "铟锭", "铟", "2024-03-02 10:00:00");
		// The controller is kept so the main screen can be paused and resumed at the end.
		ActivityController<MainActivity> home = mainScreen("13800007012", "pw7012");
		MainActivity main = home.get();
		click(main, R.id.id_tab_in_box);
		ListView tab = (ListView) main.findViewById(R.id.listview_demand_remind);
		idleUntil(() -> items(tab, CargoInfo.class).size() == 1);

		click(main, R.id.iv_book);
		SubscripActivity subscrip = Robolectric.buildActivity(SubscripActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) subscrip.findViewById(R.id.listview_demand_remind);
		idleUntil(() -> items(list, CargoInfo.class).size() == 1);
		click(subscrip, R.id.ll_select_metal);
		ManyMetalActivity metals = Robolectric.buildActivity(ManyMetalActivity.class, nextStarted(subscrip)).setup().get();
		ListView choices = (ListView) metals.findViewById(R.id.listview_metal_industry);
		// positionOf finds the chosen metal's row. The tap and OK hand the new choice back to the
		// subscription screen through result().
		tap(choices, positionOf(choices, "铟"));
		click(metals, R.id.btn_ok);
		result(subscrip, metals);
		// The subscription list must reload with only the new scope's post.
		idleUntil(() -> items(list, CargoInfo.class).size() == 1 && items(list, CargoInfo.class).get(0).itemname.equals("铟锭"));
		assertEquals(Arrays.asList("铟", "铟锭"), shown(list));
		// The server's record now holds just the newly picked metal, replacing the old one.
		assertEquals("铟", acc.get("buzScope"));
		tap(list, 0);
		CargoInfoActivity detail = Robolectric.buildActivity(CargoInfoActivity.class, nextStarted(subscrip)).setup().get();
		// As a member, the account sees the contact number in the detail screen.
		assertEquals("13900000000", text(detail, R.id.tv_contact));

		// Pausing and resuming main must make its tab reload for the new scope and update the
		// metal label.
		home.pause().resume();
		idleUntil(() -> items(tab, CargoInfo.class).get(0).itemname.equals("铟锭"));
		assertEquals(Arrays.asList("铟", "铟锭"), shown(tab));
		assertEquals("铟", text(main, R.id.tv_remind_metal));
	}

	@Test
	public void aNonMemberCannotChangeTheScope() {
		newAccount("13800007013", "pw7013", "0").put("buzScope", "铜");
		MainActivity main = login("13800007013", "pw7013");
		click(main, R.id.id_tab_in_box);
		// A non-member is refused from the tab with a toast and no started screen.
		click(main, R.id.ll_select_metal);
		assertEquals("您还不是会员", toast());
		assertNull(nextStarted(main));
		// A subscription screen opened on its own must refuse the same way.
		SubscripActivity subscrip = Robolectric.buildActivity(SubscripActivity.class).setup().get();
		click(subscrip, R.id.ll_select_metal);
		assertEquals("您还不是会员", toast());
		assertNull(nextStarted(subscrip));
	}
}
