/*
 * Wraps a ListView that fills the frame. setAdapter wraps the caller's adapter so that row
 * positions repeat modulo its count, and with cycle on the list is CYCLE times longer. When
 * scrolling stops, the middle visible row, reduced modulo the count, becomes the selection and the
 * listener is told. setSelection maps an item position to a row in the middle copy.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A vertical picker over an adapter: the item in the middle is the selected one; the list settles
 * on an item when it stops, and with scroll cycle it goes round.
 */
public class WheelView extends TosGallery {

	/**
	 * With cycle on, the list holds 1000 copies of the items; starting in copy 500 leaves room to
	 * scroll both ways.
	 */
	private static final int CYCLE = 1000;

	private final ListView list;
	private BaseAdapter adapter;
	private boolean cycle;
	private int selected;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		list.setDivider(null);
		list.setVerticalScrollBarEnabled(false);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// The middle child is the selection; with 5 rows visible it is child 2.
				if (state == SCROLL_STATE_IDLE && list.getChildCount() > 0) {
					View middle = list.getChildAt(list.getChildCount() / 2);
					select(list.getPositionForView(middle));
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setScrollCycle(boolean cycle) {
		this.cycle = cycle;
		if (adapter != null) {
			// Re-wrapping is needed because the wrapper's count depends on cycle.
			setAdapter(adapter);
		}
	}

	public void setAdapter(final BaseAdapter items) {
		adapter = items;
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return cycle ? items.getCount() * CYCLE : items.getCount();
			}

			@Override
			public Object getItem(int position) {
				return items.getItem(position % items.getCount());
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = items.getView(position % items.getCount(), convertView, parent);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Rows in a ListView need AbsListView.LayoutParams, so other params are converted
				// and keep their width and height.
				if (params != null && !(params instanceof AbsListView.LayoutParams)) {
					view.setLayoutParams(new AbsListView.LayoutParams(params.width, params.height));
				}
				return view;
			}
		});
		// Reapplying the stored selection keeps the same item centred after the adapter changes.
		setSelection(selected);
	}

	private void select(int position) {
		int count = getCount();
		// With 7 items and cycle on, row 3503 gives 3503 % 7 = 3, so item 3 is selected.
		selected = count == 0 ? 0 : position % count;
		if (onItemSelectedListener != null) {
			// No view is passed, and the id is the item position.
			onItemSelectedListener.onItemSelected(this, null, selected, selected);
		}
	}

	@Override
	public int getSelectedItemPosition() {
		return selected;
	}

	/** Puts the item in the middle. */
	@Override
	public void setSelection(int position) {
		selected = position;
		// With 7 items and cycle on, position 3 maps to row 7 * 500 + 3 = 3503. The row is placed
		// a third of the way down the view; before layout the height is 0 and the row goes to the
		// top.
		int row = cycle && adapter != null ? adapter.getCount() * (CYCLE / 2) + position : position;
		list.setSelectionFromTop(row, getHeight() / 3);
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}
}
