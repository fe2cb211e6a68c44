package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: an icon on a background, this many pixels wide. */
public class SwipeMenuItem {
	private Drawable background;
	/**
	 * The width is in pixels, and the menu's width is the sum of its items' widths.
	 */
	private int width;
	/**
	 * This is a drawable resource id; 0 shows no image.
	 */
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIcon() {
		return icon;
	}
}
