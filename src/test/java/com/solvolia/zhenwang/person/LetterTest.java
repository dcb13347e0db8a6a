/*
 * Tests the inbox of personal messages. Each test first seeds messages for a fresh account with
 * message(), which appends rows straight to the server's message list. It then opens the inbox and
 * checks how tapping, ticking, mark-read, select-all and delete change both the list and those
 * stored rows. inbox() re-reads the stored rows for the current custId, so every check sees the
 * server's state after the last request.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.personcenter.LetterActivity;
import com.solvolia.zhenwang.activity.personcenter.LetterInfoActivity;
import com.solvolia.zhenwang.model.PushMsgObj;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LetterTest extends PersonBase {

	/**
	 * Needs account to be set, because custId is copied from it. Each message starts unread. The
	 * returned map is the same object kept on the server, so a test can later read its isread flag
	 * in place.
	 */
	private Map<String, Object> message(String title, String time) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("custId", account.get("custId"));
		m.put("dataId", Integer.valueOf(server.newId()));
		m.put("title", title);
		m.put("context", title + "的内容");
		m.put("isread", "0");
		m.put("createtime", time);
		server.messages.add(m);
		return m;
	}

	/**
	 * Filters the server's messages by the current custId. After a delete, an empty result means
	 * every message of this account was removed.
	 */
	private List<Map<String, Object>> inbox() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : server.messages) {
			if (account.get("custId").equals(m.get("custId"))) rows.add(m);
		}
		return rows;
	}

	private static ListView list(LetterActivity a) {
		return (ListView) a.findViewById(R.id.listview_letter);
	}

	/**
	 * Lets frames pass first so the rows exist. getChildAt only reaches laid-out rows, so row is a
	 * visible child position.
	 */
	private static CheckBox box(ListView list, int row) {
		frames();
		return (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox_letter);
	}

	private LetterActivity openInbox(String phone) {
		MainActivity main = login(phone, "pw123456");
		LetterActivity letters = open(main, R.id.ll_letter, LetterActivity.class);
		// The adapter appears only after the inbox request answers; waiting keeps later lookups
		// from meeting a null adapter.
		idleUntil(() -> list(letters).getAdapter() != null);
		return letters;
	}

	@Test
	public void aTapOpensAMessageTicksMarkReadAndSelectAllDeletesAll() {
		account = newAccount("13800008031", "pw123456", "2");
		Map<String, Object> offer = message("铜价报价更新", "2030-01-02 08:00:00");
		Map<String, Object> notice = message("发布审核通过", "2030-01-01 08:00:00");
		LetterActivity letters = openInbox("13800008031");
		ListView list = list(letters);
		assertEquals(inbox().size(), list.getAdapter().getCount());
		// Of the two seeded messages, the one with the later createtime is expected at row 0, so
		// the list runs newest first.
		assertEquals("铜价报价更新", ((PushMsgObj.PushMsg) list.getAdapter().getItem(0)).title);

		list.performItemClick(null, 0, 0);
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = nextStarted(letters)) != null);
		// The tap on row 0 must mark that message read on the server by the time the detail screen
		// is started.
		assertEquals("1", offer.get("isread"));
		LetterInfoActivity info = Robolectric.buildActivity(LetterInfoActivity.class, started[0]).setup().get();
		assertEquals("铜价报价更新", text(info, R.id.tv_letter_info_title));
		assertEquals("铜价报价更新的内容", text(info, R.id.tv_letter_info_content));

		// Ticks row 1, the older message. Mark-read replaces the adapter, so waiting for a
		// different adapter object shows that the reply was applied.
		box(list(letters), 1).performClick();
		Object before = list(letters).getAdapter();
		click(letters, R.id.btn_letter_mark_read);
		idleUntil(() -> list(letters).getAdapter() != before);
		for (Map<String, Object> m : inbox()) {
			// Both seeded messages must now read 1: the first from the earlier tap, the second
			// from the tick.
			assertEquals(m == offer || m == notice ? "1" : "0", m.get("isread"));
		}

		click(letters, R.id.tv_all_select);
		assertEquals("取消", text(letters, R.id.tv_all_select));
		// Select-all must tick every laid-out row and switch the label to its cancel text.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(box(list, i).isChecked());
		}
		click(letters, R.id.btn_letter_delete);
		// Delete after select-all must remove every stored message of this account and empty the
		// list.
		idleUntil(() -> inbox().isEmpty() && list(letters).getAdapter().getCount() == 0);
	}

	@Test
	public void ticksStayOnTheirRowsAndCancelSelectsNone() {
		account = newAccount("13800008032", "pw123456", "2");
		message("库存通知", "2030-01-02 08:00:00");
		message("价格提醒", "2030-01-01 08:00:00");
		LetterActivity letters = openInbox("13800008032");
		ListView list = list(letters);
		box(list, 0).performClick();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertTrue(box(list, 0).isChecked());
		assertFalse(box(list, 1).isChecked());

		click(letters, R.id.tv_all_select);
		// The second tap cancels the first, so the label returns and no row is ticked.
		click(letters, R.id.tv_all_select);
		assertEquals("全选", text(letters, R.id.tv_all_select));
		for (int i = 0; i < list.getChildCount(); i++) {
			assertFalse(box(list, i).isChecked());
		}
		click(letters, R.id.btn_letter_mark_read);
		click(letters, R.id.btn_letter_delete);
		settle();
		// With nothing ticked, mark-read and delete change nothing: the list still matches the
		// stored count and every message stays unread.
		assertEquals(list.getAdapter().getCount(), inbox().size());
		for (Map<String, Object> m : inbox()) {
			assertEquals("0", m.get("isread"));
		}
	}
}
