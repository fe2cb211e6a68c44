/*
 * A ListView in which a leftward fling over a row opens a popup of buttons at that row's right
 * edge. Every touch goes first to a GestureDetector. When the detector claims a fling, the list is
 * sent a cancel so it drops the gesture it had started, and openMenu builds the popup from a new
 * SwipeMenu that the creator fills. The swipe listener hears onSwipeStart just before the popup
 * shows and onSwipeEnd from the popup's dismiss listener. The click listener gets the row position
 * and the button index. mMenuWindow holds the popup, and opening a new one dismisses the old one
 * first.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A ListView whose rows open a menu when swiped to the left: the menu that the SwipeMenuCreator
 * fills shows at the row's right end, and a tap on one of its buttons reports the row and the
 * button's index.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the adapter position of the swiped row, menu is the SwipeMenu built for that
	 * opening, and index is the tapped button's place in menu.getMenuItems().
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * onSwipeStart is called from openMenu and onSwipeEnd from that popup's dismiss listener, so
	 * each start is matched by one end when the popup closes, whether by an outside tap, a button
	 * or a later openMenu.
	 */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	/**
	 * The popup most recently built by openMenu; it is replaced on each opening.
	 */
	private PopupWindow mMenuWindow;
	private final GestureDetector mDetector;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when leftward travel is at least 40 px and at least twice
				// the vertical travel. For example, a down at (300,100) and an up at (240,120)
				// gives 60 ≥ 40 and 60 ≥ 40, so the menu opens; with the up at y 140 it is 60 <
				// 80, so the fling is rejected.
				if (e1 == null || e1.getX() - e2.getX() < 2 * Math.abs(e1.getY() - e2.getY())
						|| e1.getX() - e2.getX() < 40) {
					return false;
				}
				// The row is taken from the down point, so the menu opens on the row where the
				// finger started.
				int position = pointToPosition((int) e1.getX(), (int) e1.getY());
				if (position == INVALID_POSITION) {
					return false;
				}
				openMenu(position);
				return true;
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The cancel copy ends the press or scroll that the ListView began for this same gesture.
		// The copy comes from the MotionEvent pool, so it is recycled.
		if (mDetector.onTouchEvent(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Shows the row's menu; it closes on a tap outside it or on one of its buttons. */
	public void openMenu(final int position) {
		// getChildAt takes a child index, not an adapter position, hence the subtraction; a row
		// that is not on screen gives null and no menu opens.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (mMenuCreator == null || row == null) {
			return;
		}
		// Dismissing the old popup fires its onSwipeEnd before the new onSwipeStart.
		if (mMenuWindow != null) {
			mMenuWindow.dismiss();
		}
		final SwipeMenu menu = new SwipeMenu();
		mMenuCreator.create(menu);
		LinearLayout bar = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		// The popup is exactly as wide as the sum of the item widths; for example, two 180 px
		// items give 360.
		int width = 0;
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setImageResource(item.getIcon());
			button.setBackgroundDrawable(item.getBackground());
			button.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before reporting, so a listener that opens another menu
					// or changes the list finds this one already dismissed.
					mMenuWindow.dismiss();
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			width += item.getWidth();
		}
		// A focusable popup together with setOutsideTouchable lets a tap outside close it; its
		// height matches the row.
		mMenuWindow = new PopupWindow(bar, width, row.getHeight(), true);
		mMenuWindow.setOutsideTouchable(true);
		mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(position);
				}
			}
		});
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(position);
		}
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// Adding the row width and subtracting the menu width lines the popup's right edge up with
		// the row's right edge. For example, a row at x 0 that is 1080 wide with a 360 menu puts
		// the popup at x 720.
		mMenuWindow.showAtLocation(row, Gravity.LEFT | Gravity.TOP, at[0] + row.getWidth() - width, at[1]);
	}
}
