package com.selnevik.custom.view;

/** Fills the menu that a swiped row of a SwipeMenuListView shows. */
public interface SwipeMenuCreator {
	/**
	 * This is called anew on a fresh SwipeMenu each time a row's menu opens.
	 */
	void create(SwipeMenu menu);
}
