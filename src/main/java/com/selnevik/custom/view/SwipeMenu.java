package com.selnevik.custom.view;

import java.util.ArrayList;
import java.util.List;

/** The buttons a swiped row shows, in order; their index is what the click listener gets. */
public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * This is the live list, which the creator fills in order.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
