/*
 * Tests the paged post lists. The supply tab shows posts of every category newest first, ten to a
 * page. A pull refresh brings in a post added after the first load, load-more appends the next
 * page, and a tap passes the chosen post to the detail screen. The category list of itemType 5
 * pages the same way, and its search button passes the category on.
 */
package com.solvolia.zhenwang.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.activity.homepager.DemandSearchActivity;
import com.solvolia.zhenwang.activity.homepager.TechnologyDemandActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class PostListTest extends PostsTestBase {

	@Test
	public void supplyTabListsAllPostsNewestFirstRefreshesOnPullLoadsTheNextPageAndOpensAPost() {
		for (int i = 0; i < 4; i++) addPost("1", "铅锭现货" + i, "0");
		Map<String, Object> older = addPost("3", "二手浮选机转让", "0");
		MainActivity main = loginNew("13800006001");
		click(main, R.id.id_tab_supply_and_demand);
		ListView lv = (ListView) main.findViewById(R.id.listview_supply_and_demand);
		// This test adds only five posts, so posts already on the server fill the rest of the
		// first page. The last post added is still row 0 because it is the newest.
		idleUntil(() -> rows(lv).getCount() == 10);
		assertEquals(older.get("itemname"), title(lv, 0));

		Map<String, Object> newer = addPost("6", "求购铜杆连铸连轧线", "0");
		pullDown(lv);
		// After the pull, the new post leads and the previous top moves to row 1.
		idleUntil(() -> newer.get("itemname").equals(title(lv, 0)));
		assertEquals(older.get("itemname"), title(lv, 1));

		loadMore(lv);
		List<Map<String, Object>> newest = server.newestPosts();
		// Two pages are loaded, so the count is min(20, stored posts), and row 15 must match the
		// 16th newest post from the server.
		assertEquals(Math.min(20, newest.size()), rows(lv).getCount());
		assertEquals(newest.get(15).get("itemname"), title(lv, 15));

		// Row 1 holds the older post now that the newer one sits above it; tap adds one position
		// for the pull header.
		tap(lv, 1);
		Intent post = nextStarted(main);
		assertEquals(CargoInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(older.get("id"), ((CargoBuyBean.CargoInfo) post.getSerializableExtra("Bean")).id);
		assertEquals("0", post.getStringExtra("allcouldLook"));

		// A paid look-up in the detail screen answers 24: page 1 is loaded again and its spinner goes.
		shadowOf(main).receiveResult(post, 24, new Intent());
		idleUntil(() -> rows(lv).getCount() == 10 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void categoryTabLoadsTheNextPageOnScrollingToTheEnd() {
		Map<String, Object> first = addPost("5", "求购钴湿法冶炼技术0", "0");
		for (int i = 1; i <= 10; i++) addPost("5", "求购钴湿法冶炼技术" + i, "0");
		// Counts every stored itemType 5 post, including any present before this test.
		long total = server.posts.stream().filter(p -> "5".equals(p.get("itemType"))).count();
		MainActivity main = loginNew("13800006002");
		TechnologyDemandActivity screen = open(main, R.id.ll_demand_technology, TechnologyDemandActivity.class);
		click(screen, R.id.tv_title1);
		idleUntil(() -> screen.findViewById(R.id.listview_technology_buy_demand) != null);
		ListView lv = (ListView) screen.findViewById(R.id.listview_technology_buy_demand);
		idleUntil(() -> rows(lv).getCount() == 10);
		// Eleven posts carry suffixes 0 to 10. Suffix 10, the newest, leads, and suffix 0 lands at
		// index 10 once page 2 is loaded.
		assertEquals("求购钴湿法冶炼技术10", title(lv, 0));

		loadMore(lv);
		assertEquals(Math.min(20, total), rows(lv).getCount());
		assertEquals(first.get("itemname"), title(lv, 10));
		for (int i = 0; i < rows(lv).getCount(); i++) {
			assertEquals("5", ((CargoBuyBean.CargoInfo) rows(lv).getItem(i)).itemType);
		}

		tap(lv, 10);
		Intent post = nextStarted(screen);
		assertEquals(first.get("id"), ((CargoBuyBean.CargoInfo) post.getSerializableExtra("Bean")).id);

		// A paid look-up in the detail screen answers 24: page 1 is loaded again, and paging starts over.
		shadowOf(screen).receiveResult(post, 24, new Intent());
		idleUntil(() -> rows(lv).getCount() == 10);
		loadMore(lv);
		// After the reload, one more load-more must again bring the oldest added post to index 10,
		// which only holds if paging restarted at page 1.
		assertEquals(first.get("itemname"), title(lv, 10));
		click(screen, R.id.rl_search_all);
		Intent search = nextStarted(screen);
		assertEquals(DemandSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen must receive styleType 5, the category of this list.
		assertEquals(5, search.getIntExtra("styleType", 0));
	}
}
