/*
 * Stand-in for the SlidingMenu library (not on a registry the build reaches): the same calls over
 * the support library's DrawerLayout, whose drawer is the menu behind the content.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class SlidingMenu {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final DrawerLayout drawer;
	private final View behind;

	public SlidingMenu(DrawerLayout drawer, View behind) {
		this.drawer = drawer;
		this.behind = behind;
	}

	/** The part of the content that stays in view while the menu shows. */
	public void setBehindOffset(int offset) {
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) behind.getLayoutParams();
		params.width = Math.max(0, drawer.getResources().getDisplayMetrics().widthPixels - offset);
		behind.setLayoutParams(params);
	}

	public void setBehindOffsetRes(int dimenId) {
		setBehindOffset(drawer.getResources().getDimensionPixelSize(dimenId));
	}

	public void setFadeDegree(float degree) {
		drawer.setScrimColor(((int) (degree * 255) << 24));
	}

	public void setFadeEnabled(boolean enabled) {
		if (!enabled) {
			drawer.setScrimColor(0);
		}
	}

	/**
	 * The scale is ignored here. In SlidingMenu it sets how far the menu scrolls as the content
	 * slides.
	 */
	public void setBehindScrollScale(float scale) {
	}

	public void setShadowDrawable(int resId) {
		drawer.setDrawerShadow(resId, Gravity.START);
	}

	public void setTouchModeAbove(int mode) {
		drawer.setDrawerLockMode(mode == TOUCHMODE_NONE ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
				: DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void setOnOpenListener(final OnOpenListener listener) {
		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				listener.onOpen();
			}
		});
	}

	public void showMenu() {
		drawer.openDrawer(behind);
	}

	public void showContent() {
		drawer.closeDrawer(behind);
	}

	public boolean isMenuShowing() {
		return drawer.isDrawerOpen(behind);
	}
}
