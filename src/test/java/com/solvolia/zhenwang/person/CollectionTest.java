/*
 * Seeds two favourites for a new account directly in the server's favourites list and opens the
 * favourites page from the main screen. Row 0 must open the later-added post, and swiping that row
 * left with raw touch events and pressing the revealed button must delete it. The favourite helper
 * links each entry to the shared account through custId and to its post through collectionId.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.activity.personcenter.MyCollectionActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionTest extends PersonBase {

	private Map<String, Object> favourite(String name) {
		Map<String, Object> post = newPost("1", name);
		Map<String, Object> fav = new LinkedHashMap<>();
		fav.put("custId", account.get("custId"));
		fav.put("collectionId", post.get("id"));
		server.favourites.add(fav);
		return fav;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both the current uptime, and the event is recycled after
		// dispatch, as MotionEvent requires for obtained events.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void aFavouriteOpensItsPostAndASwipeLeftRemovesIt() {
		account = newAccount("13800008041", "pw123456", "2");
		favourite("紫铜板材");
		Map<String, Object> second = favourite("铝锭现货");
		MainActivity main = login("13800008041", "pw123456");
		MyCollectionActivity page = open(main, R.id.ll_collect, MyCollectionActivity.class);
		ListView list = (ListView) page.findViewById(R.id.lv_collect);
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// Row 0 holds the later-added favourite, so opening it starts the cargo info screen with
		// that post as the Bean extra.
		list.performItemClick(null, 0, 0);
		Intent post = nextStarted(page);
		assertEquals(CargoInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("铝锭现货", ((CargoBuyBean.CargoInfo) post.getSerializableExtra("Bean")).itemname);

		frames();
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// A right-to-left drag through the middle of row 0: down near the right edge, a short
		// move, then a move and up near the left edge.
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		// A positive scroll means the row slid left.
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Deleting must drop the later favourite from the list and from the server while leaving
		// the account's other one.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(!server.favourites.contains(second));
		assertEquals(1, server.favourites.stream().filter(f -> f.get("custId").equals(account.get("custId"))).count());
	}
}
