/*
 * Stacks a hidden header line, the subclass's view and a hidden footer line, and turns drags at
 * either end into refreshes. onInterceptTouchEvent takes over a drag once it has moved a quarter
 * of pullDistance while the subclass reports its view at the top or the bottom. onTouchEvent then
 * shows the matching line. If the drag reached pullDistance on release, it marks a refresh,
 * records its type and calls the listener. Until onRefreshComplete clears that state and hides
 * both lines, no drag is taken over.
 */
package com.selnevik.custom.slipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevik.p70.R;

/**
 * A view that is refreshed by pulling it down at its top (refresh type 1) or up at its bottom
 * (type 2): while the pull lasts a line says so, on release the listener runs until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int REFRESH_DOWN = 1;
	public static final int REFRESH_UP = 2;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int pullDistance;
	private OnRefreshListener listener;
	private float downY;
	private int pulling;
	private int refreshType;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Four touch slops: a drag is taken over after one slop (a quarter of this) and refreshes
		// only at the full distance.
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
		header = line(context);
		footer = line(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the view whatever space the two lines leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView line(Context context) {
		TextView line = new TextView(context);
		line.setGravity(Gravity.CENTER);
		line.setPadding(0, 16, 0, 16);
		line.setVisibility(GONE);
		return line;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first item from the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the view shows its last item to the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 1 when the last refresh was a pull down, 2 a pull up. */
	public int getRefreshType() {
		return refreshType;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			// A running refresh lets every touch through to the child view.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (dy > pullDistance / 4 && isReadyForPullDown()) {
				pulling = REFRESH_DOWN;
			} else if (-dy > pullDistance / 4 && isReadyForPullUp()) {
				pulling = REFRESH_UP;
			}
			// Returning true takes the rest of the gesture from the child, so its later events
			// come to onTouchEvent.
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0) {
			return false;
		}
		// The absolute distance lets one threshold serve both directions.
		float dy = Math.abs(event.getY() - downY);
		TextView line = pulling == REFRESH_DOWN ? header : footer;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			line.setVisibility(VISIBLE);
			line.setText(dy >= pullDistance ? R.string.pull_release_to_refresh
					: (pulling == REFRESH_DOWN ? R.string.pull_down_to_refresh : R.string.pull_up_to_load));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener even a full pull only hides the line and sets no refresh state.
			if (dy >= pullDistance && listener != null) {
				refreshing = true;
				refreshType = pulling;
				line.setText(R.string.pull_refreshing);
				listener.onRefresh();
			} else {
				line.setVisibility(GONE);
			}
			// Cleared in both cases, so the next gesture must be taken over again by
			// onInterceptTouchEvent.
			pulling = 0;
			return true;
		}
		return true;
	}
}
