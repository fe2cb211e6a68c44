/*
 * Shows a bottom popup with two non-cycling wheels for picking an hour and a minute, preset from
 * an AcuTime string whose first two characters are the hour and the rest the minute. Despite their
 * names, DayWheel and daysCountList carry hours, and YearMonthWheel and yearMonthShowViewList
 * carry minutes. The constructor builds zero padded lists, records the positions matching the
 * preset, binds adapters and selects those positions last. Submit reads both wheels' positions,
 * looks up their strings and passes hour then minute to the fragment's onBirthCallBackWeek before
 * closing.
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

import com.selnevik.fragment.AcessSettingFragment;
import com.selnevik.p70.R;
import com.selnevik.utils.MyUtil;

import java.util.ArrayList;

public class ShareAcSetWeekWheelPopupWindow extends PopupWindow {
	WheelView DayWheel = null;
	WheelView YearMonthWheel = null;
	View mDecorView = null;
	boolean mStart = false;

	private Button mSubmit, mCancel;
	private View mMenuView;

	/**
	 * Minute labels 00 to 59 and hour labels 00 to 23; each label's position equals its numeric
	 * value.
	 */
	private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();
	private ArrayList<String> daysCountList = new ArrayList<String>();
	private String[] listDate;


	/**
	 * Preset positions; each stays 0 when the preset part matches no label, for example a one
	 * digit hour such as "7".
	 */
	private int MMIndex, HHIndex;
	private Context context;
	private NumberDayAdapter adpter;


	@SuppressWarnings("deprecation")
	public ShareAcSetWeekWheelPopupWindow(final Context context,
			final AcessSettingFragment playBackPageFragment, String AcuTime) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selnevik_dialog_playback, null);

		mCancel = (Button) mMenuView.findViewById(R.id.sd_playback_cancel);
		mSubmit = (Button) mMenuView.findViewById(R.id.sd_playback_submit);

		yearMonthShowViewList.clear();
		daysCountList.clear();

		// AcuTime needs at least two characters or substring throws; the minute part must be two
		// digits to match a label.
		String hh = AcuTime.substring(0, 2);
		String mm = AcuTime.substring(2, AcuTime.length());

		// One loop fills both lists: every i adds a minute label, and only i below 24 also adds an
		// hour label, so i 9 adds "09" to both lists and i 30 adds it only to the minutes.
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				yearMonthShowViewList.add("0" + i);
				if (mm.equals("0" + i)) {
					MMIndex = i;

				}
			} else {
				yearMonthShowViewList.add(i + "");
				if (mm.equals(i + "")) {
					MMIndex = i;

				}
			}
			if (i < 24) {
				if (i < 10) {
					daysCountList.add("0" + i);
					if (hh.equals("0" + i)) {
						HHIndex = i;
					}
				} else {
					daysCountList.add(i + "");
					if (hh.equals(i + "")) {
						HHIndex = i;
					}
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

				// A release above pop_layout's top edge closes the popup; every touch on the root
				// view is consumed.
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
		YearMonthWheel = (WheelView) mMenuView.findViewById(R.id.wheel_yearMonth);

		// Both wheels stop at their ends instead of wrapping around.
		DayWheel.setScrollCycle(false);
		YearMonthWheel.setScrollCycle(false);

		adpter = new NumberDayAdapter();
		DayWheel.setAdapter(adpter);
		YearMonthWheel.setAdapter(new NumberYearMonthAdapter());
		DayWheel.setOnItemSelectedListener(mListener);
		YearMonthWheel.setOnItemSelectedListener(mListener);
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

				// The values are read from the wheels at click time rather than from stored
				// fields.
				int index_day = DayWheel.getSelectedItemPosition();
				int index_yearMonth = YearMonthWheel.getSelectedItemPosition();

				String time_day = daysCountList.get(index_day);
				String time_yearMonth = yearMonthShowViewList
						.get(index_yearMonth);
				playBackPageFragment.onBirthCallBackWeek(time_day,
						time_yearMonth);
				dismiss();
				
			}
		});
		// The hour position goes to DayWheel and the minute position to YearMonthWheel.
		DayWheel.setSelection(HHIndex);
		YearMonthWheel.setSelection(MMIndex);
	}

	/**
	 * Steps each wheel forward one row; the runnables repost themselves only while mStart is true.
	 */
	private void startScrolling() {
		DayWheel.post(new ScrollRunnable(DayWheel));
		
		YearMonthWheel.postDelayed(new ScrollRunnable(YearMonthWheel), 50);
	}

	private void formatData() {

	}

	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			formatData();

		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	};

	private class ScrollRunnable implements Runnable {
		WheelView mWheelView;

		public ScrollRunnable(WheelView wheelView) {
			mWheelView = wheelView;
		}

		/**
		 * (position + 1) % count wraps the last row to the first, so minute 59 goes to 00.
		 */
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
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}

		public int getCount() {
			return daysCountList != null ? daysCountList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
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

			String text = daysCountList.get(position);
			((TextView) week).setText(text);
			return view;
		}
	}

	private class NumberYearMonthAdapter extends BaseAdapter {
		int mHeight = 50;

		public NumberYearMonthAdapter() {
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}

		public int getCount() {
			return yearMonthShowViewList != null ? yearMonthShowViewList.size()
					: 0;
		}

		public Object getItem(int position) {
			return yearMonthShowViewList.get(position);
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
			String text = yearMonthShowViewList.get(position);
			((TextView) week).setText(text);
			return view;
		}
	}

}
