/*
 * Shows a bottom popup with three cycling wheels for year, month and day, preset from an AcuTime
 * string made of four year digits, two month digits and then the day. The constructor fills three
 * string lists and records the position that matches each preset part. It then binds one adapter
 * per wheel and selects those positions last. Every wheel selection runs formatData, which
 * rebuilds the year, month and day fields from the wheel positions and writes them into date_title
 * in the order set by the cached device time format. Submit hands those fields to the fragment's
 * onBirthCallBackDate and closes the popup.
 */
package com.selnevik.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.fragment.AcessSettingFragment;
import com.selnevik.p70.R;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.MyUtil;

import java.util.ArrayList;

public class ShareAcSetDateWheelPopupWindow extends PopupWindow {
	WheelView DayWheel = null;
	WheelView YearWheel = null;
	View mDecorView = null;
	boolean mStart = false;

	private Button mSubmit, mCancel;
	private TextView date_title;
	private View mMenuView;

	/**
	 * Backing lists for the three wheels; a wheel position indexes straight into its list, so
	 * formatData and the adapters depend on the order built in the constructor.
	 */
	private ArrayList<String> yearShowViewList = new ArrayList<String>();
	private ArrayList<String> MonthShowViewList = new ArrayList<String>();
	private ArrayList<String> daysShowViewList = new ArrayList<String>();
	private String[] listDate;

	/**
	 * Positions matching the preset date; each stays 0 when nothing matches, so an unknown year
	 * falls back to 2016 and an unknown day to "01".
	 */
	private int mYearIndex, mMonthIndex, mDayIndex;
	private Context context;
	private NumberDayAdapter adpter;
	private WheelView MonthWheel;
	/**
	 * The picked date as strings, written only by formatData and read by the submit click.
	 */
	protected String year, month, day;
	private NativeAgent mApp;

	@SuppressWarnings("deprecation")
	public ShareAcSetDateWheelPopupWindow(final Context context,
			final AcessSettingFragment playBackPageFragment,NativeAgent mApp,
			String AcuTime) {
		super(context);
		this.context = context;
		this.mApp=mApp;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selnevik_dialog_share_date, null);

		mCancel = (Button) mMenuView.findViewById(R.id.sd_playback_cancel);
		mSubmit = (Button) mMenuView.findViewById(R.id.sd_playback_submit);

		date_title = (TextView) mMenuView.findViewById(R.id.date_title);

		String listMonth[] = context.getResources().getStringArray(
				R.array.list_month);
		// These locals shadow the fields of the same names. AcuTime needs at least six characters
		// or substring throws. Everything from index 6 on is taken as the day, so it must be
		// exactly two digits to match an entry in the day list.
		String year = AcuTime.substring(0, 4);

		String month = AcuTime.substring(4, 6);
		String day = AcuTime.substring(6, AcuTime.length());

		yearShowViewList.clear();
		MonthShowViewList.clear();
		daysShowViewList.clear();

		// One pass builds the 100 years from 2016 to 2115 and, for i from 1 to 31, the zero padded
		// days; for example i 7 adds "07" at position 6.
		for (int i = 0; i < 100; i++) {
			int theYear = 2016 + i;

			yearShowViewList.add(theYear + "");
			if (year.equals(theYear + "")) {
				mYearIndex = i;
			}
			if (i > 0 && i <= 31) {
				// The day list shows day i at position i-1.
				String text = (i < 10 ? "0" : "") + i;
				daysShowViewList.add(text);
				if (day.equals(text)) {
					mDayIndex = i - 1;
				}
			}

		}

		// Month labels come from the list_month resource, while the match compares the preset
		// against the position plus one, so position 2 matches "03" and position 11 matches "12".
		for (int i = 0; i < listMonth.length; i++) {
			MonthShowViewList.add(listMonth[i]);
			if (i < 10) {
				int index = i + 1;
				if (month.equals((index < 10 ? "0" : "") + index)) {
					mMonthIndex = i;
				}
			} else {
				int index = i + 1;
				if (month.equals(index + "")) {
					mMonthIndex = i;
				}
			}

		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout closes the popup; returning true consumes
				// every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		DayWheel = (WheelView) mMenuView.findViewById(R.id.wheel_day);
		MonthWheel = (WheelView) mMenuView.findViewById(R.id.wheel_month);
		YearWheel = (WheelView) mMenuView.findViewById(R.id.wheel_year);

		DayWheel.setScrollCycle(true);
		YearWheel.setScrollCycle(true);
		MonthWheel.setScrollCycle(true);

		adpter = new NumberDayAdapter();
		DayWheel.setAdapter(adpter);
		YearWheel.setAdapter(new NumberYearAdapter());
		MonthWheel.setAdapter(new NumberMonthAdapter());
		DayWheel.setOnItemSelectedListener(mListener);
		MonthWheel.setOnItemSelectedListener(mListener);
		YearWheel.setOnItemSelectedListener(mListener);
		// Called once before the preset selections are applied, so the fields and title start from
		// the wheels' positions at this point; later values arrive through mListener.
		formatData();
		mCancel.setOnClickListener(new View.OnClickListener()

		{

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The outer class is named so that the fields are sent rather than the
				// constructor's shadowing locals.
				playBackPageFragment.onBirthCallBackDate(ShareAcSetDateWheelPopupWindow.this.year,
						ShareAcSetDateWheelPopupWindow.this.month, ShareAcSetDateWheelPopupWindow.this.day);
				dismiss();

			}
		});

		DateUtils.getMonth();
		DateUtils.getDay();

		// Selections are applied last, after the adapters and listeners are in place.
		DayWheel.setSelection(mDayIndex);
		YearWheel.setSelection(mYearIndex);
		MonthWheel.setSelection(mMonthIndex);

	}

	/**
	 * Steps each wheel forward one row; each runnable reposts itself only while mStart is true,
	 * and the year wheel starts 50 ms later.
	 */
	private void startScrolling() {
		DayWheel.post(new ScrollRunnable(DayWheel));
		MonthWheel.post(new ScrollRunnable(MonthWheel));
		YearWheel.postDelayed(new ScrollRunnable(YearWheel), 50);
	}

	/**
	 * Rebuilds the picked date from the current positions: day and year come straight from their
	 * lists, and the month is formatted from the position plus one.
	 */
	private void formatData() {
		int index_day = DayWheel.getSelectedItemPosition();
		int index_year = YearWheel.getSelectedItemPosition();
		int index_month = MonthWheel.getSelectedItemPosition();
		int monthNum = index_month + 1;
		day = daysShowViewList.get(index_day);
		year = yearShowViewList.get(index_year);

		month = "01";
		// Months 1 to 9 get a leading zero and the rest print as they are, so position 10 gives
		// "11".
		switch (monthNum) {
		case 1:
			month = "01";
			break;
		case 2:
			month = "02";
			break;
		case 3:
			month = "03";
			break;
		case 4:
			month = "04";
			break;
		case 5:
			month = "05";
			break;
		case 6:
			month = "06";
			break;
		case 7:
			month = "07";
			break;
		case 8:
			month = "08";
			break;
		case 9:
			month = "09";
			break;
		default:
			if (monthNum < 10) {
				month = "0" + monthNum;
			} else {
				month = monthNum + "";
			}
			break;
		}
		// Format 0 gives year/month/day, 1 gives month/day/year, and 2 or any other value gives
		// day/month/year.
		switch (mApp.getCache().getIP116DeviceTime()) {
		case 0:
			date_title.setText(year + "/" + month + "/" + day );
			break;
		case 1:
			date_title.setText( month + "/" + day + "/" + year);
			break;
		case 2:
			date_title.setText(day + "/" + month + "/" + year);
			break;
		default:	
			date_title.setText(day + "/" + month + "/" + year);
			break;		
		}
		

}

	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			formatData();

		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	};

	/**
	 * Advances by one with wraparound; on the 31 row day wheel, position 30 goes to 0.
	 */
	private class ScrollRunnable implements Runnable {
		WheelView mWheelView;

		public ScrollRunnable(WheelView wheelView) {
			mWheelView = wheelView;
		}

		public void run() {
			int position = mWheelView.getSelectedItemPosition();
			int count = mWheelView.getCount();
			int nextPostion = (position + 1) % count;
			mWheelView.setSelection(nextPostion);
			if (mStart)
				mWheelView.postDelayed(this, 0);

		}

	}

	private class NumberDayAdapter extends BaseAdapter {
		int mHeight = 50;

		public NumberDayAdapter() {
			// The 50 row height is run through MyUtil.dpToPixel once, and every day row uses the
			// result.
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}

		public int getCount() {
			return daysShowViewList != null ? daysShowViewList.size() : 0;
		}

		/**
		 * Returns null, unlike the year and month adapters, so the day text reaches the wheel only
		 * through getView.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view,
				android.view.ViewGroup parent) {
			TextView week;
			// A new TextView is styled once, and a reused view only gets its text replaced, so any
			// style change belongs in this branch.
			if (view == null) {
				view = new TextView(context);
				view.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				week = (TextView) view;
				((TextView) week).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				week.setTextColor(Color.BLACK);
				week.setGravity(Gravity.CENTER);
			} else {
				week = (TextView) view;
			}

			String text = daysShowViewList.get(position);
			((TextView) week).setText(text);
			return view;
		}
	}

	private class NumberYearAdapter extends BaseAdapter {
		int mHeight = 50;
		public NumberYearAdapter() {
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}
		public int getCount() {
			return yearShowViewList != null ? yearShowViewList.size() : 0;
		}
		public Object getItem(int position) {
			return yearShowViewList.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View view,
				android.view.ViewGroup parent) {
			TextView week;
			if (view == null) {
				view = new TextView(context);
				view.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				week = (TextView) view;
				((TextView) week).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				week.setTextColor(Color.BLACK);
				week.setGravity(Gravity.CENTER);
			} else {
				week = (TextView) view;
			}
			String text = yearShowViewList.get(position);
			((TextView) week).setText(text);
			return view;
		}
	}

	private class NumberMonthAdapter extends BaseAdapter {
		int mHeight = 50;
		public NumberMonthAdapter() {
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}
		public int getCount() {
			return MonthShowViewList != null ? MonthShowViewList.size() : 0;
		}

		public Object getItem(int position) {
			return MonthShowViewList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view,
				android.view.ViewGroup parent) {
			TextView week;
			if (view == null) {
				view = new TextView(context);
				view.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				week = (TextView) view;
				((TextView) week).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				week.setTextColor(Color.BLACK);
				week.setGravity(Gravity.CENTER);
			} else {
				week = (TextView) view;
			}
			String text = MonthShowViewList.get(position);
			((TextView) week).setText(text);
			return view;
		}

	}
}
