package com.selnevik.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The time zone labels, filtered by what is typed in the search box.
 */
public class TimeZoneAdapter extends ArrayAdapter<String> {

	/**
	 * Each zone label is one row of the platform's single-line list item.
	 */
	public TimeZoneAdapter(Context context, List<String> zones) {
		super(context, android.R.layout.simple_list_item_1, zones);
	}
}
