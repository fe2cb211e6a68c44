/*
 * Builds a full-width bottom popup from one layout holding two wheels. The first wheel always gets
 * the given strings; the second is filled only when a second array is given and is hidden
 * otherwise. Cancel just dismisses. OK reads both wheels' positions, passes them to the subclass's
 * submit, then dismisses, so submit runs while the popup is still open. Each subclass supplies the
 * arrays and turns the picked rows into a call on its screen.
 */
package com.selnevik.w020pro.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.custom.view.TosGallery;
import com.selnevik.custom.view.WheelView;
import com.selnevik.utils.MyUtil;

/**
 * The W020 Pro screens' bottom popup: one or two wheels, Cancel and OK; OK hands the picked rows
 * to submit().
 */
abstract class W020ProWheelPopup extends PopupWindow {

	private final WheelView first, second;

	W020ProWheelPopup(final Activity activity, String[] items, int item, String[] secondItems, int secondItem) {
		super(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.pro_dialog_wheel, null);
		first = (WheelView) view.findViewById(R.id.wheel_first);
		second = (WheelView) view.findViewById(R.id.wheel_second);
		first.setAdapter(adapter(activity, items));
		// The start row is clamped into the array, e.g. item 12 on 10 rows selects row 9, and -1
		// selects row 0.
		first.setSelection(Math.max(0, Math.min(item, items.length - 1)));
		if (secondItems != null) {
			second.setAdapter(adapter(activity, secondItems));
			second.setSelection(Math.max(0, Math.min(secondItem, secondItems.length - 1)));
		} else {
			second.setVisibility(View.GONE);
		}
		view.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.wheel_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(first.getSelectedItemPosition(), second.getSelectedItemPosition());
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private static ArrayAdapter<String> adapter(final Activity activity, String[] items) {
		// Each row is 50 dp tall, converted to pixels once per adapter, with centred black 25 dp
		// text.
		final int height = (int) MyUtil.dpToPixel(activity, 50);
		return new ArrayAdapter<String>(activity, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) convertView;
				// A recycled row is only relabelled; a new one gets the TosGallery layout params
				// that the wheel lays its rows out with.
				if (text == null) {
					text = new TextView(activity);
					text.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					text.setTextColor(Color.BLACK);
					text.setGravity(Gravity.CENTER);
				}
				text.setText(getItem(position));
				return text;
			}
		};
	}

	/** The rows picked on the wheels (the second -1 when there is one wheel). */
	abstract void submit(int first, int second);
}
