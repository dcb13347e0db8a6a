package com.solvolia.zhenwang.lib.swipemenu;

/**
 * SwipeMenuListView's menu creator.
 */
public interface SwipeMenuCreator {

	/**
	 * Called with the menu to fill before it is shown.
	 */
	void create(SwipeMenu menu);
}
