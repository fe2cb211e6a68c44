/*
 * Supplies a 42-cell month grid to an Android grid view and paints each day by where it falls in a
 * chosen date range. The constructor builds the dates once: getDates backs the month's first day
 * up to its Sunday and records 42 consecutive days, and getGridWidth sizes square cells from the
 * screen width. getView then gives range start and end days ip116_share_back and days between
 * ip116_share_button, and hides cells outside the shown month. When no range is set it highlights
 * today and remembers those views so initCurrentView can clear the highlight.
 */
package com.selnevik.p70;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {


	private Activity activity;

	private P70Calender mainActivity;

	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日期

	private Calendar calDate = Calendar.getInstance();// 当前日期

	private int mDisplayWidth = 0;

	/**
	 * Side in pixels of one square cell, used for both width and height in getView.
	 */
	private int mGridWidth = 0;

	/**
	 * The 42 grid dates; the first is a Sunday, and the adapter position is the index here.
	 */
	private List<Date> mListData = new ArrayList<Date>();

	private int iMonthViewCurrentMonth = 0; // 当前视图月

	private int iViewCurrentYear = 0; // 当前视图年

	/**
	 * Today's day, month and year, captured when the grid is built; getView uses them only for the
	 * today highlight.
	 */
	private int theCurrentDay = 0;

	private int theCurrentMonth = 0;

	private int theCurrentYear = 0;

	private LayoutInflater mInflater;
	/**
	 * Day-of-month numbers of the range start and end. getView treats endTime -1 as "only a start
	 * chosen" and both -1 as "no range".
	 */
	private int beginTime;
	private int endTime;
	/**
	 * mBeginMonth is the start month and mMonth the end month. Both are compared with
	 * Calendar.MONTH values, which count January as 0.
	 */
	private int mBeginMonth;
	private int mMonth;
	/**
	 * Start and end years, compared with each cell's Date.getYear value.
	 */
	private int mBeginYear;
	private int mEndYear;

	Resources resources;
	
	/**
	 * be and en are the start and end days, beM and eM the start and end months, beY and enY the
	 * start and end years. getDates and getGridWidth run before these are stored; neither reads
	 * them.
	 */
	public CalendarGridViewAdapter(Activity mainActivity,
			P70Calender parentactivity, Calendar cal,int m,int be,int en,int beM,int eM,int beY,int enY) {
		this.mainActivity=parentactivity;
		this.activity = mainActivity;
		resources = activity.getResources();
		// The caller's Calendar is held by reference, so getDates moves that same object to the
		// day after the last grid cell.
		this.calStartDate = cal;
		this.calDate.setTime(cal.getTime());

		getDates();

		mInflater = LayoutInflater.from(activity);

		getGridWidth();
		beginTime=be;
		endTime=en;
		mBeginMonth=beM;
		mMonth=eM;
		mBeginYear=beY;
		mEndYear=enY;
	}

	/**
	 * 功能描述：设置当前日期为当前月的第一天
	 */
	private void UpdateStartDateForMonth() {
		// The shown month and year are read here, before the step back to Sunday, because that
		// step can land in the previous month or year.
		calStartDate.set(Calendar.DATE, 1); // 设置为当前月的1号
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iViewCurrentYear = calStartDate.get(Calendar.YEAR);
		theCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
		theCurrentDay = Calendar.getInstance().get(Calendar.DATE);
		theCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

		// 星期一是2 星期天 是1 星期三是4
		int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
		if (iDay < 0) {
			iDay = 6;
		}
		calStartDate.add(Calendar.DATE, -iDay); // 设置为当前周的星期天
	}
	
	/**
	 * 功能描述：填充日期数据
	 */
	private void getDates() {

		UpdateStartDateForMonth();
		// Six rows of seven fit any month: a 31-day month starting on Saturday needs 6 leading
		// cells plus 31 days, which is 37 cells. getTime returns a new Date each time, so the
		// later add does not change the stored entries.
		for (int i = 1; i <= 42; i++) {
			mListData.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}

	}

	/**
	 * 功能描述：根据屏幕宽度求出项的宽度
	 */
	private void getGridWidth() {
		mDisplayWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		float density = activity.getResources().getDisplayMetrics().density;
		// 46 dp is taken off the width before splitting it into seven columns. Example: a 1080 px
		// screen at density 3 gives (1080 - 138) / 7 = 134 px per cell.
		mGridWidth = (mDisplayWidth - (int) (46 * density)) / 7;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		// Views are recycled: a new one is inflated only when none is passed in, and the holder
		// saves repeated findViewById calls.
		if (view == null) {
			view = mInflater.inflate(R.layout.p70_calendar_grid_item, null);
			holder = new ViewHolder();
			holder.itemPic = (ImageView) view
					.findViewById(R.id.w120_cal_grid_pic_imgv);
			holder.itemPicMask = (ImageView) view
					.findViewById(R.id.w120_cal_grid_mask_imgv);
			holder.itemDay = (TextView) view
					.findViewById(R.id.w120_cal_day_tv);
			holder.itemLayout = (RelativeLayout) view
					.findViewById(R.id.w120_cal_grid_rlt);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Date theDate = (Date) getItem(position);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(theDate);
		int month = cal.get(Calendar.MONTH);
		// day is the day of the month. year is Date.getYear, counted from 1900, so 2024 gives 124.
		int day = theDate.getDate();
		int year = theDate.getYear();

		holder.itemDay.setText(String.valueOf(day));
		// Background, text colour and image visibility are reset first, because a recycled view
		// still carries the look of its previous position.
		holder.itemLayout.setBackgroundResource(0);
		holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
		holder.itemPic.setVisibility(View.GONE);
		holder.itemPicMask.setVisibility(View.GONE);
		
		// The branches test where the cell falls against the range. Start and end days get
		// ip116_share_back, the days between get ip116_share_button, and cells outside it keep the
		// cleared background set above.
		if (mBeginYear==mEndYear&&mBeginYear==year) {
			if (mBeginMonth<month && month<mMonth) {
				// position%7==0 is the Sunday column and (position+1)%7==0 the Saturday column;
				// each branch sets the same colour.
				if (position%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else if ((position+1)%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
			}else if(mBeginMonth==month && month<mMonth ) {
				if (beginTime == day) {
					if (endTime==-1) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else if(beginTime<day){
					if (position%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else if ((position+1)%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
			}else if (mBeginMonth<month && month==mMonth) {
				// End month. Example with endTime 5: days 1 to 4 are filled, day 5 gets
				// ip116_share_back, and later days stay cleared.
				if (endTime == day) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else if(endTime>day){
					if (position%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else if ((position+1)%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}
			}else if (mBeginMonth==month && month==mMonth) {
				// Start and end in one month. Example with 10 and 14: days 10 and 14 get
				// ip116_share_back and 11 to 13 are filled. With endTime -1 the first test always
				// fails, so the second test alone marks the start day.
				if((beginTime <=day && endTime>=day) || (beginTime == day && endTime==-1)){
					if (beginTime==day || endTime==day) {
						if (beginTime == day) {
							if (endTime==-1) {
								holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
							}else {
								holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
							}
						}else if (endTime==day) {
							holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
					}else {
						if (position%7==0) {
							holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
						}else if ((position+1)%7==0) {
							holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
						}else {
							holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
						}
						holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
					}
				}
			}else {
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}else if (mBeginYear < year && year < mEndYear) {
			if (position%7==0) {
				holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
			}else if ((position+1)%7==0) {
				holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
			}else {
				holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
			}
			holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
		}else if (mBeginYear == year && year < mEndYear) {
			if (mBeginMonth == month) {
				if (beginTime == day) {
					if (endTime==-1) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else if(beginTime<day){
					if (position%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else if ((position+1)%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else {
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mBeginMonth < month) {
				if (position%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else if ((position+1)%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));	
			}else {
				holder.itemLayout.setBackgroundResource(0);
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}else if (mBeginYear<year && year == mEndYear) {
			if (mMonth == month) {
				if (endTime==day) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else if (endTime > day) {
					if (position%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else if ((position+1)%7==0) {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}else {
						holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
					}
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
				}else {
					holder.itemLayout.setBackgroundResource(0);
					holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else if (mMonth > month ) {
				if (position%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else if ((position+1)%7==0) {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}else {
					holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_button));
				}
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				holder.itemLayout.setBackgroundResource(0);
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}else {
				holder.itemLayout.setBackgroundResource(0);
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.black));
		}

		Date now=new Date();
		// The colours above use each cell's own month and day, so days from neighbouring months
		// can be coloured too. This test hides every cell outside the shown month.
		if (month == iMonthViewCurrentMonth) {
			
			Log.e(".........","getView................................."+beginTime+".."+"end === "+endTime);
			holder.itemLayout.setVisibility(View.VISIBLE);
			
			// Today is highlighted only when no range is set, the cell shows today's day in
			// today's month, and the shown year is the current year.
			if (beginTime==-1 && endTime==-1 && theCurrentMonth==month &&
					TextUtils.equals(holder.itemDay.getText(), String.valueOf(theCurrentDay)) && iViewCurrentYear!=0 && iViewCurrentYear==theCurrentYear) {

				Log.e("adapte","red.....................................");
				// These views are kept so initCurrentView can later reset this highlight.
				curr_rl=holder.itemLayout;
				curr_tv=holder.itemDay;
				holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.ip116_share_back));
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.white));
			}
			// This runs after the range colours, so a future day inside the range shows
			// textwrite_80 text instead of white.
			if (theDate.getTime()>now.getTime()) {
				holder.itemDay.setTextColor(activity.getResources().getColor(R.color.textwrite_80));// 设置未来日期的文字颜色
			}
		}else {
			holder.itemLayout.setVisibility(View.GONE);
		}

		// The item layout is square. The cell view's height is fixed at mGridWidth, so a row of
		// hidden cells keeps its height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mGridWidth,
				mGridWidth);
		holder.itemLayout.setLayoutParams(params);
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, mGridWidth));

		return view;
	}

	private RelativeLayout curr_rl;// 当前选中
	private TextView curr_tv;//  当前选中

	
	/**
	 * Resets the last today-highlighted views to no background and black text. It does nothing if
	 * getView never highlighted a day.
	 */
	public void initCurrentView() {	
		if(curr_rl!=null) {
			curr_rl.setBackgroundColor(0);			
		}
		if(curr_tv!=null) {
			curr_tv.setTextColor(activity.getResources().getColor(R.color.black));			
		}
	
	}

	private class ViewHolder {
		public TextView itemDay;
		public RelativeLayout itemLayout;
		public ImageView itemPic;
		public ImageView itemPicMask;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private Boolean equalsDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1.getTime());
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2.getTime());

		int day1 = cal1.get(Calendar.DAY_OF_MONTH);
		int day2 = cal2.get(Calendar.DAY_OF_MONTH);
		if (day1 == day2) {
			return true;
		} else {
			return false;
		}
	}

}
