/*
 * Bottom popup with a single cyclic wheel listing the strings of R.array.list_date_time, used by
 * W020ProDateFormatActivity. The constructor inflates the layout, sets window size, focus,
 * animation and a transparent background, then wires the buttons. Submit hands the wheel's
 * selected index to the activity's onBirthCallBack and dismisses; cancel only dismisses. The
 * starting row comes from the index string parsed as an int, or row 0 when it is null.
 */
package com.selnevik.w020pro.core;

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

import cn.meltazo.w020.R;

import com.selnevik.custom.view.TosAdapterView;
import com.selnevik.custom.view.TosGallery;
import com.selnevik.custom.view.WheelView;
import com.selnevik.utils.MyUtil;
import com.selnevik.w020pro.activity.W020ProDateFormatActivity;

public class DeviceTimeWheelPopupWindow extends PopupWindow {
	private Context context;
	private View mMenuView;
	private Button mSubmit, mCancel;
	WheelView YearMonthWheel = null;

	View mDecorView = null;

	boolean mStart = false;
	private String dayTime;
	private String[] listDate;

	public DeviceTimeWheelPopupWindow(final W020ProDateFormatActivity mContext, String index, int item) {
		super(mContext);
		this.context = mContext;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.dialog_device_time, null);
		mCancel = (Button) mMenuView.findViewById(R.id.device_cancel);
		mSubmit = (Button) mMenuView.findViewById(R.id.device_submit);
		listDate = mContext.getResources().getStringArray(R.array.list_date_time);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x0000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only a finger lift above the top of pop_layout dismisses; for example with that
				// top at 400 px, a lift at y=120 closes the popup and a lift at y=500 does not.
				// Returning true consumes every touch that reaches the menu view itself.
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

		YearMonthWheel = (WheelView) mMenuView.findViewById(R.id.format_day);
		// Cyclic scrolling lets the list wrap from the last entry back to the first.
		YearMonthWheel.setScrollCycle(true);
		YearMonthWheel.setAdapter(new NumberYearMonthAdapter());
		YearMonthWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceTimeWheelPopupWindow.this.dismiss();
			}
		});

		// 添加选择监听
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is an index into listDate, not the text shown, so the activity must
				// map it back itself.
				int yearMonthIndex = YearMonthWheel.getSelectedItemPosition();
				mContext.onBirthCallBack(yearMonthIndex);
				DeviceTimeWheelPopupWindow.this.dismiss();
			}

		});
		if (index != null) {
			// Integer.valueOf throws NumberFormatException for a non-numeric string; "3" selects
			// the fourth entry.
			int selection = Integer.valueOf(index);
			YearMonthWheel.setSelection(selection);
		} else {
			YearMonthWheel.setSelection(0);
		}

	}

	private class NumberYearMonthAdapter extends BaseAdapter {

		int mHeight = 50;

		public NumberYearMonthAdapter() {
			// Row height is 50 dp run through dpToPixel for this screen density, so rows scale with
			// the device.
			mHeight = (int) MyUtil.dpToPixel(context, mHeight);
		}

		@Override
		public int getCount() {
			// A null array yields zero rows instead of failing.
			return listDate != null ? listDate.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return listDate[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the selected position is the only usable identifier.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView txtView = null;

			// Size, text size, colour and centring are applied only when a row view is first
			// created; a recycled convertView already carries them and only gets new text.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);

			}

			String text = listDate[position];

			// A recycled view is assumed to be a TextView built by the branch above.
			if (txtView == null)
				txtView = (TextView) convertView;

			txtView.setText(text);

			return convertView;
		}
	}
}
