package com.selnevik.p70;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar at the bottom of the screen. In range mode a first tap picks the begin day and a
 * later one the end day; in single mode a tap picks the day. Future days can't be picked. OK hands
 * the choice on with 1-based months and full years; a range of one day ends where it begins, and
 * -1s mean nothing was picked.
 */
public class P70Calender extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final Activity mActivity;
	private final ICalenderCallback mCallback;
	private final boolean mRange;
	private final Calendar mMonth = Calendar.getInstance();
	private final GridView mGrid;
	private final TextView mMonthText;
	/** Picked days as year, 0-based month and day; -1 when not picked. */
	private int bDay, bMonth, bYear, eDay = -1, eMonth = -1, eYear = -1;

	/**
	 * Months come 1-based. If any end part is zero or less, the range stays open. The begin day is
	 * checked the same way in the shared constructor.
	 */
	public P70Calender(Activity activity, ICalenderCallback callback, int bDay, int bMonth, int bYear,
			int eDay, int eMonth, int eYear) {
		this(activity, callback, true, bDay, bMonth, bYear);
		if (eDay > 0 && eMonth > 0 && eYear > 0) {
			this.eDay = eDay;
			// Kept 0-based like Calendar.MONTH, so the end day compares with taps and the begin
			// day.
			this.eMonth = eMonth - 1;
			this.eYear = eYear;
		}
		// Drawn only after the end day is set, since the shared constructor doesn't draw.
		refresh();
	}

	public P70Calender(Activity activity, ICalenderCallback callback, int day, int month, int year) {
		this(activity, callback, false, day, month, year);
		refresh();
	}

	private P70Calender(Activity activity, ICalenderCallback callback, boolean range, int day, int month, int year) {
		super(activity);
		mActivity = activity;
		mCallback = callback;
		mRange = range;
		// All three parts must be positive or nothing counts as picked. The grid then opens on the
		// current month.
		boolean picked = day > 0 && month > 0 && year > 0;
		bDay = picked ? day : -1;
		bMonth = picked ? month - 1 : -1;
		bYear = picked ? year : -1;
		if (picked) {
			mMonth.set(year, month - 1, 1);
		}
		View view = activity.getLayoutInflater().inflate(R.layout.p70_calendar, null);
		mGrid = (GridView) view.findViewById(R.id.p70_calendar_grid);
		mMonthText = (TextView) view.findViewById(R.id.p70_calendar_month_tv);
		mGrid.setOnItemClickListener(this);
		view.findViewById(R.id.p70_calendar_prev).setOnClickListener(this);
		view.findViewById(R.id.p70_calendar_next).setOnClickListener(this);
		view.findViewById(R.id.p70_calendar_ok).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private void refresh() {
		mMonthText.setText(DateFormat.format("yyyy-MM", mMonth));
		// The adapter gets a copy, so nothing it does to that calendar moves the shown month.
		Calendar cal = (Calendar) mMonth.clone();
		// A begin day alone is drawn as a range that ends in its own month with no end day.
		mGrid.setAdapter(new CalendarGridViewAdapter(mActivity, this, cal, mMonth.get(Calendar.MONTH),
				bDay, eDay, bMonth, eDay == -1 ? bMonth : eMonth, bYear - 1900, (eDay == -1 ? bYear : eYear) - 1900));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.p70_calendar_prev || id == R.id.p70_calendar_next) {
			mMonth.add(Calendar.MONTH, id == R.id.p70_calendar_prev ? -1 : 1);
			refresh();
			return;
		}
		// The popup closes before the callback, so the callback may open another one.
		dismiss();
		if (bDay == -1) {
			mCallback.onBirthCallBack(-1, -1, -1, -1, -1, -1);
		} else if (eDay == -1) {
			mCallback.onBirthCallBack(bDay, bDay, bMonth + 1, bMonth + 1, bYear, bYear);
		} else {
			mCallback.onBirthCallBack(bDay, eDay, bMonth + 1, eMonth + 1, bYear, eYear);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Calendar day = Calendar.getInstance();
		day.setTime((Date) parent.getItemAtPosition(position));
		// Future days are ignored. So are days the grid shows from another month, which would
		// otherwise move the pick out of view.
		if (day.getTimeInMillis() > System.currentTimeMillis()
				|| day.get(Calendar.MONTH) != mMonth.get(Calendar.MONTH)) {
			return;
		}
		int d = day.get(Calendar.DAY_OF_MONTH), m = day.get(Calendar.MONTH), y = day.get(Calendar.YEAR);
		// year * 10000 + month * 100 + day keeps date order because month < 12 and day < 32. For
		// example, month 3, day 7 of year Y gives Y * 10000 + 307.
		long picked = y * 10000L + m * 100 + d;
		// A tap starts a new begin day in single mode, before any begin day, once a range is
		// complete, or when it falls before the begin day. Otherwise it ends the range. A tap on
		// the begin day itself gives a one-day range.
		if (!mRange || bDay == -1 || eDay != -1 || picked < bYear * 10000L + bMonth * 100 + bDay) {
			bDay = d;
			bMonth = m;
			bYear = y;
			eDay = eMonth = eYear = -1;
		} else {
			eDay = d;
			eMonth = m;
			eYear = y;
		}
		refresh();
	}
}
