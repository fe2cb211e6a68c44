package com.selnevik.custom.gridimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo pager of ImagePagerActivity. A zoomed PhotoView can hand the pager a pointer index it
 * no longer knows, which makes ViewPager throw; such a touch is not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An unknown pointer index surfaces as IllegalArgumentException. Returning false leaves
		// the gesture with the child, so a zoomed photo keeps its touch.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
