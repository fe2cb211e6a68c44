/*
 * Abstract FrameLayout base for pickers over an adapter. Subclasses keep one selected position and
 * a count, and they report selection through the protected listener that setOnItemSelectedListener
 * stores.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A view of an adapter's items with one of them selected.
 */
public abstract class TosAdapterView<T extends Adapter> extends FrameLayout {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/**
	 * Read directly by subclasses; null means nobody is told.
	 */
	protected OnItemSelectedListener onItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public abstract int getSelectedItemPosition();

	public abstract void setSelection(int position);

	public abstract int getCount();
}
