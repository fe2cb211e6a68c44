package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A TosAdapterView whose items are views of a given size.
 */
public abstract class TosGallery extends TosAdapterView<BaseAdapter> {

	/**
	 * Subclasses size their items with these, which carry only a width and a height.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
