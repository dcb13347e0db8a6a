package com.solvolia.zhenwang.person;

import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.MainActivity;

import java.util.Map;

/** Helpers for the person tab's tests: the signed-in account, frames. */
abstract class PersonBase extends AppTestBase {

	/**
	 * Set by signIn or directly by a test; subclasses read custId from it.
	 */
	protected Map<String, Object> account;

	/** Logs in a new account; a member has bought membership and the payment was notified. */
	protected MainActivity signIn(String phone, String custType, boolean member) {
		account = newAccount(phone, "pw123456", custType);
		// An empty post id buys membership rather than the look-up of one post.
		if (member) paidOrder(account, "");
		return login(phone, "pw123456");
	}

	/** Lets frames pass, so lists lay out their rows. */
	protected static boolean frames() {
		// Moves the clock 100 ms; returns true so it can sit inside idleUntil conditions.
		later(100);
		return true;
	}
}
