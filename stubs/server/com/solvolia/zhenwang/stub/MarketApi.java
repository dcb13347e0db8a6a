package com.solvolia.zhenwang.stub;

/** The stand-in backend's endpoints for one area of the app. */
class MarketApi {

	static void register(StubServer s) {
	}
}
