/*
 * Tests the keyword search screens for one category, for all posts and for institutions.
 * searchTwoWords runs two searches on one screen and checks that each pages correctly. Its second
 * search, over 11 added posts, shows that a new keyword restarts paging, since load-more must add
 * exactly the 11th row. A blank keyword must raise a toast and open no dialog on all three
 * screens.
 */
package com.solvolia.zhenwang.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.AllSearchActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.homepager.CargoDemandActivity;
import com.solvolia.zhenwang.activity.homepager.DemandSearchActivity;
import com.solvolia.zhenwang.activity.homepager.InstituTionSearchActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

public class SearchTest extends PostsTestBase {

	/** Searches a stored word, loads its next page, then a word with 11 posts: its load-more must ask for page 2. */
	private Set<String> searchTwoWords(Activity screen, String category, String word, String second) {
		// Counts stored posts whose title or product text holds the word, within the category when
		// one is given. The count sets the expected size of the first two pages.
		long found = server.posts.stream().filter(p -> (category == null || category.equals(p.get("itemType")))
				&& (p.get("itemname") + "" + p.get("productInfo")).contains(word)).count();
		ListView lv = (ListView) screen.findViewById(R.id.lv_institution);
		search(screen, word);
		// For example, 14 matches give 10 rows now and 14 after load-more, while 25 give 10 and
		// then 20.
		idleUntil(() -> rows(lv).getCount() == Math.min(10, found));
		assertTrue(found > 0);
		loadMore(lv);
		assertEquals(Math.min(20, found), rows(lv).getCount());
		Set<String> types = new HashSet<>();
		for (int i = 0; i < rows(lv).getCount(); i++) {
			CargoBuyBean.CargoInfo row = (CargoBuyBean.CargoInfo) rows(lv).getItem(i);
			assertTrue((row.itemname + row.productInfo).contains(word));
			// Collects the itemType of every row from both searches, so callers can check which
			// categories the results span.
			types.add(row.itemType);
		}

		search(screen, second);
		idleUntil(() -> rows(lv).getCount() == 10 && title(lv, 0).contains(second));
		loadMore(lv);
		// Exactly 11 means the second word's load-more asked for page 2 and got its one remaining
		// row.
		assertEquals(11, rows(lv).getCount());
		for (int i = 0; i < 11; i++) {
			CargoBuyBean.CargoInfo row = (CargoBuyBean.CargoInfo) rows(lv).getItem(i);
			assertTrue(row.itemname.contains(second));
			types.add(row.itemType);
		}
		return types;
	}

	@Test
	public void categorySearchFindsTheCategorysPostsWithTheWordPageByPage() {
		for (int i = 0; i < 11; i++) addPost("4", "求购镀锡铜线" + i, "0");
		MainActivity main = loginNew("13800006006");
		CargoDemandActivity cargo = open(main, R.id.ll_demand_cargo, CargoDemandActivity.class);
		click(cargo, R.id.tv_title1);
		click(cargo, R.id.rl_search_all);
		DemandSearchActivity screen = open(cargo, DemandSearchActivity.class);
		// Category 4 limits both the expected count and the screen, so only itemType 4 may appear.
		assertEquals(Set.of("4"), searchTwoWords(screen, "4", "铜", "镀锡铜线"));
	}

	@Test
	public void searchOfAllPostsFindsTheWordInEveryCategoryPageByPage() {
		// i % 6 + 1 spreads the 11 posts over itemTypes 1 to 6; for example, i = 5 gives 6 and i =
		// 6 gives 1.
		for (int i = 0; i < 11; i++) addPost(String.valueOf(i % 6 + 1), "钌靶材" + i, "0");
		MainActivity main = loginNew("13800006007");
		AllSearchActivity screen = open(main, R.id.rl_search_all, AllSearchActivity.class);
		// Rows from both searches together must cover six item types.
		assertEquals(6, searchTwoWords(screen, null, "稀土", "钌靶材").size());
	}

	@Test
	public void anEmptyKeywordIsRefusedBeforeAnyRequest() {
		Intent category = new Intent().putExtra("styleType", 1);
		for (Activity screen : new Activity[] {
				Robolectric.buildActivity(DemandSearchActivity.class, category).setup().get(),
				Robolectric.buildActivity(AllSearchActivity.class).setup().get(),
				Robolectric.buildActivity(InstituTionSearchActivity.class).setup().get()}) {
			// Three spaces must count as empty, so the keyword is trimmed before the check; no
			// dialog means no request was started.
			search(screen, "   ");
			assertEquals("搜索内容不能为空", toast());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
