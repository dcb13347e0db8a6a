package com.solvolia.zhenwang.posts;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import java.util.Map;

/** Helpers for the supply and demand tests: posts stored in the stand-in, lists, pulls and scrolls. */
abstract class PostsTestBase extends AppTestBase {

	/**
	 * Static, so times and phones stay unique across all posts added in this test run.
	 */
	private static int seq;

	/** A post stored in the stand-in, newer than every post stored before it. */
	protected Map<String, Object> addPost(String itemType, String title, String companyId) {
		Map<String, Object> post = newPost(itemType, title);
		// For example, seq 5 gives 13900061005. Numbers stay 11 digits while seq is below 9000.
		post.put("phone", "1390006" + (1000 + seq));
		// The phone has already used this seq; seq++ here moves it on. For example, seq 61 gives
		// 01:01, and times stay valid only while seq is below 1440.
		post.put("createTime", String.format("2090-01-01 %02d:%02d:00", seq / 60, seq++ % 60));
		post.put("companyId", companyId);
		return post;
	}

	protected MainActivity loginNew(String phone) {
		newAccount(phone, "pw" + phone, "0");
		return login(phone, "pw" + phone);
	}

	protected static ListAdapter rows(ListView lv) {
		// The pull header wraps the adapter; this returns the data rows beneath it.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	protected static String title(ListView lv, int row) {
		return ((CargoBuyBean.CargoInfo) rows(lv).getItem(row)).itemname;
	}

	/** Taps a row as a user would (position 0 is the pull header). */
	protected static void tap(ListView lv, int row) {
		// Data row 0 sits at list position 1.
		lv.performItemClick(null, row + 1, row + 1);
	}

	/** Pulls the list down past the threshold and lets go; the screen asks 2 s later. */
	protected void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Moves from y 10 to 600 in 9 ms, past the pull threshold.
		int[] ys = {10, 60, 200, 400, 600};
		for (int i = 0; i < ys.length; i++) {
			lv.onTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20, ys[i], 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 20, 600, 0));
		// The refresh fires about 2 s after release, so the clock moves 2000 ms.
		later(2000);
	}

	/** Types a word into a search screen and taps 搜索. */
	protected static void search(Activity screen, String word) {
		type(screen, R.id.et_search, word);
		click(screen, R.id.tv_found);
	}
}
