package com.selnevik.custom.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The device list's pull to refresh: a pull down calls the OnRefreshListener, setRefreshing(false)
 * ends it.
 */
public class SqqPullToRefreshView extends SwipeRefreshLayout {

	/**
	 * Only the inflation constructor exists, so its attributes come from a layout.
	 */
	public SqqPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
