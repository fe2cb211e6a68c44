package com.selnevik.w020pro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A view that is refreshed by pulling it down (the accessory list's next page).
 */
public class W020ProRefreshableView extends SwipeRefreshLayout {

	public interface RefreshListener {
		void onRefresh(W020ProRefreshableView view);
	}

	public W020ProRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null turns pulling off. */
	public void setRefreshListener(final RefreshListener listener) {
		// Turns off the pull gesture itself, not only the callback.
		setEnabled(listener != null);
		setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Wrapped so that the listener gets this view.
				listener.onRefresh(W020ProRefreshableView.this);
			}
		});
	}

	public void finishRefresh() {
		// Must be called when loading ends, or the spinner keeps showing.
		setRefreshing(false);
	}
}
