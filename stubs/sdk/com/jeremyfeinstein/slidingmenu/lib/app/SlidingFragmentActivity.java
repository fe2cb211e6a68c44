/*
 * Stand-in for the SlidingMenu library's activity (not on a registry the build reaches): the
 * content view sits in a DrawerLayout, and the behind view is its drawer.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private DrawerLayout drawer;
	private SlidingMenu slidingMenu;

	@Override
	public void setContentView(int layoutResID) {
		drawer = new DrawerLayout(this);
		drawer.addView(getLayoutInflater().inflate(layoutResID, drawer, false), new DrawerLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.setContentView(drawer);
	}

	public void setBehindContentView(int layoutResID) {
		View behind = getLayoutInflater().inflate(layoutResID, drawer, false);
		drawer.addView(behind, new DrawerLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		slidingMenu = new SlidingMenu(drawer, behind);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
