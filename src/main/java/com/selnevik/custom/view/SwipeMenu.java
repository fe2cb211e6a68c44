package com.selnevik.custom.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons a swiped row shows, in order; their index is what the click listener gets. */
public class SwipeMenu {
	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
