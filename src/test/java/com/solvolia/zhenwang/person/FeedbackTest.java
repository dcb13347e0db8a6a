/*
 * Walks a signed-in non-member through the feedback screen. Each submit with a field missing must
 * raise its own validation toast and keep the page open. A complete submit must close the page and
 * leave one feedback record on the server. That record holds the account's custId and both texts.
 */
package com.solvolia.zhenwang.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.personcenter.FeedBackActivity;
import com.solvolia.zhenwang.stub.StubServer;

import org.junit.Test;

import java.util.Map;

public class FeedbackTest extends PersonBase {

	@Test
	public void feedbackIsStoredAndAnOpinionIsRequired() {
		MainActivity main = signIn("13800008051", "2", false);
		FeedBackActivity page = open(main, R.id.ll_feedback, FeedBackActivity.class);
		click(page, R.id.btn_submit);
		assertEquals("问题描述不能为空", toast());
		type(page, R.id.et_problem_description, "行情页打不开");
		click(page, R.id.btn_submit);
		assertEquals("用户意见不能为空", toast());
		assertFalse(page.isFinishing());

		type(page, R.id.et_feed_back, "希望增加镍的行情");
		click(page, R.id.btn_submit);
		// The page finishes only after the server answers, so the stored record is looked up after
		// this wait and not before.
		idleUntil(page::isFinishing);
		Map<String, Object> stored = StubServer.find(server.feedback, "custId", account.get("custId"));
		assertEquals(account.get("custId"), stored.get("custId"));
		assertEquals("行情页打不开", stored.get("questionDesc"));
		assertEquals("希望增加镍的行情", stored.get("feedback"));
		// No contact was typed, so the record must hold an empty string for userContact.
		assertEquals("", stored.get("userContact"));
	}
}
