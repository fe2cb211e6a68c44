/*
 * Edits how one device is shared with one user. The user can grant full access, or restricted
 * access (AM_AUTH_GENERAL) limited by either a weekly schedule (checked days plus an HHmm window)
 * or a date period (a yyyyMMdd range). onCreateView resolves the AMShareDevice being edited, and
 * initView seeds default values. onResume then overwrites those defaults from the device's stored
 * time, day and period. Wheel and calendar popups call back to keep the start and end values
 * ordered. The title's OK button runs setShareDevice, which writes the choices into shareDevice
 * and then updates or adds the share over HTTP, or appends it locally when there is no user. A
 * blocking progress dialog held in build is shown before each request and dismissed by the request
 * callbacks.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.AMShareDevice;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.IWheelCalendarCallback;
import com.selnevik.custom.view.PlaybackWheelPopupWindow;
import com.selnevik.custom.view.ShareAcSetWeekWheelPopupWindow;
import com.selnevik.database.Account;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sBaseFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AcessSettingFragment
 * @Description: 分享访问设置
 */
public class AcessSettingFragment extends IP116sBaseFragment implements
		View.OnClickListener, IWheelCalendarCallback {
	/**
	 * Maps each share user to the devices shared with them, as held by mApp. lShareDevices is set
	 * to this map's own list for user, so adds and removes on it change that entry in place.
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	private String user;
	/**
	 * The record being edited. After onCreateView it is never null, because a fresh AMShareDevice
	 * is created when no stored one matches mGid.
	 */
	private AMShareDevice shareDevice = null;

	/**
	 * week_star and week_end are four-digit HHmm strings, and their defaults span the whole day.
	 * The label code splits them after the second character into "HH:mm", so "0000" shows as
	 * "00:00".
	 */
	private String week_star = "0000";
	/**
	 * date_star and date_end are yyyyMMdd strings, seeded to today in initView. They are compared
	 * both as integers and as strings, and the string comparison matches date order only while
	 * both have the same fixed width.
	 */
	private String date_star = "";
	private String date_end = "";
	private String week_end = "2359";
	private CheckBox mSun_checkBox, mMon_checkBox, mTue_checkBox, mWed_checkBox,
			mThu_checkBox, mFri_checkBox, mSta_checkBox;
	private TextView mSun_tv, mMon_tv, mTue_tv, mWed_tv, mThu_tv, mFri_tv,
			mSta_tv;
	private RelativeLayout week_time_end, week_time_star, date_time_end,
			date_time_star;
	private View view;
	private Log LOG = Log.getLog();

	private TextView week_time_star_tv, week_time_end_tv, date_time_end_tv,
			date_time_star_tv;
	private LinearLayout share_week_time_ly, share_date_ly;
	private RelativeLayout stop_share_rl, full_access_rl, read_only_rl;
	private Account ac;
	private String mGid;
	private List<AMShareDevice> lShareDevices = new ArrayList<AMShareDevice>();
	private ImageView full_iv, read_iv, share_time_down, share_date_down;
	private TextView share_mode_tv, share_week_tv, share_date_tv;
	private TextView tv;
	private View week_v, date_v;
	private LinearLayout share_mode_ll;
	private FrameLayout share_fl;
	private Dialog build;
	/**
	 * When true, setShareDevice writes AM_AUTH_ADVANCE and blank schedule fields. When false, it
	 * writes AM_AUTH_GENERAL with the week or date schedule.
	 */
	private boolean isFullAccess = true;
	/**
	 * Tags put on menuWindow so onCalendarCallBack knows whether the picked date is the start or
	 * the end.
	 */
	private static final int START_TIME = 0;
	private static final int END_TIME = 1;
	private boolean isWeekOrDay = true; // true:week mode false：date mode
	/**
	 * SelectIndex records which field the next wheel callback updates. onClick sets it just before
	 * opening the week wheel.
	 */
	private static final int WEEK_TIME_STAR = 1;
	private static final int WEEK_TIME_END = 2;
	private static final int DATE_TIME_STAR = 3;
	private static final int DATE_TIME_END = 4;
	private int SelectIndex;
	private PlaybackWheelPopupWindow menuWindow;
	private ShareAcSetWeekWheelPopupWindow weekMenuWindow;
	/**
	 * Today's date is captured once in onCreateView. currTime (yyyyMMdd) is the earliest date
	 * onCalendarCallBack accepts, and currTimeText is its yyyy/MM/dd label.
	 */
	private int currDay;
	private int currYear;
	private int currMonth;
	private String currTime;
	private String currTimeText;
	/**
	 * A value of -1 means no date has been picked or loaded for that end. These values are passed
	 * to the calendar popup as its initial selection, and onCalendarCallBack checks mBeginDay and
	 * mEndDay against -1.
	 */
	private int mEndYear = -1;
	private int mEndMonth = -1;
	private int mEndDay = -1;
	private int mBeginYear = -1;
	private int mBeginMonth = -1;
	private int mBeginDay = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Looks for the device with id mGid in the list for user. The loop does not break, so if
		// several match, the last one wins. A non-empty user requires myShareList to hold a list
		// for that user, or size() fails.
		user = mApp.SHARE_USER;
		mGid = mApp.SHARE_GID;
		myShareList = mApp.getSareList();
		if (null != user && user.length() != 0) {
			lShareDevices = myShareList.get(user);
			for (int i = 0; i < lShareDevices.size(); i++) {
				if (lShareDevices.get(i).getDeviceId().equals(mGid)) {
					shareDevice = lShareDevices.get(i);
				}
			}
		}
		// Falls back first to the app's for-share list, then to a new AMShareDevice. This lets
		// initView call the setters without null checks.
		if (shareDevice == null) {
			List<AMShareDevice> forSareUserList = mApp.getForSareUserList();
			for (int i = 0; i < forSareUserList.size(); i++) {
				if (forSareUserList.get(i).getDeviceId().equals(mGid)) {
					shareDevice = forSareUserList.get(i);
				}
			}
		}
		if (shareDevice == null) {
			shareDevice = new AMShareDevice();
		}

		// initView must run after shareDevice is resolved, because setAccessFullOrNot reads its
		// auth and initView fills in its id, email and model.
		view = inflater.inflate(R.layout.selnevik_frag_access_setting, null);
		initActionTitle();
		initView();

		// Calendar.MONTH is zero-based, so one is added; the third month comes back as 2 and is
		// stored as 3. currTime and currTimeText are the zero-padded forms of today.
		Calendar instance = Calendar.getInstance();

		currDay = instance.get(Calendar.DAY_OF_MONTH);
		currYear = instance.get(Calendar.YEAR);
		currMonth = instance.get(Calendar.MONTH) + 1;
		LOG.e("Access", "day ==== " + currDay + "..year === " + currYear
				+ "...month ==== " + currMonth);

		currTime = time2String(currDay, currMonth, currYear);
		currTimeText = timeToString(currDay, currMonth, currYear);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id. The title buttons come from the host activity, and the
		// remaining ids come from this fragment's layout.
		if (v.getId() == R.id.ip116s_title_left_imgb) {
			onBack();
		} else if (v.getId() == R.id.ip116s_title_right_imgb) {
			setShareDevice();
		} else if (v.getId() == R.id.week_time_star) {
			SelectIndex = WEEK_TIME_STAR;
			showWeekWheelWindow(week_star);
		} else if (v.getId() == R.id.week_time_end) {
			SelectIndex = WEEK_TIME_END;
			showWeekWheelWindow(week_end);
		} else if (v.getId() == R.id.date_time_star) {
			// showCalendarDateWindow creates a new menuWindow each time, so the tag must be set
			// after that call. Setting it earlier would tag the previous popup.
			showCalendarDateWindow(mBeginYear, mBeginMonth, mBeginDay);
			menuWindow.setTag(START_TIME);
		} else if (v.getId() == R.id.date_time_end) {
			showCalendarDateWindow(mEndYear, mEndMonth, mEndDay);

			menuWindow.setTag(END_TIME);
		} else if (v.getId() == R.id.share_full_access_rl) {
			// Full access hides the mode title, the week/date selector and the schedule frame;
			// read-only shows them again.
			isFullAccess = true;
			full_iv.setImageResource(R.drawable.share_access_select);
			read_iv.setImageResource(R.drawable.share_access_nor);
			share_mode_tv.setVisibility(View.GONE);
			share_mode_ll.setVisibility(View.GONE);
			share_fl.setVisibility(View.GONE);
		} else if (v.getId() == R.id.share_read_only_rl) {
			isFullAccess = false;
			full_iv.setImageResource(R.drawable.share_access_nor);
			read_iv.setImageResource(R.drawable.share_access_select);
			share_mode_tv.setVisibility(View.VISIBLE);
			share_mode_ll.setVisibility(View.VISIBLE);
			share_fl.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.share_mode_week_tv) {
			clickWeekTv();
		} else if (v.getId() == R.id.share_mode_date_tv) {
			clickDayTv();
		} else if (v.getId() == R.id.share_stop_share_rl) {
			// Removes the device from the local list before the request. delDevice with flag true
			// puts it back if the request fails, and pops the screen on success. The return after
			// the first match keeps index i valid for the removal.
			int size = lShareDevices.size();
			for (int i = 0; i < size; i++) {
				if (lShareDevices.get(i).getDeviceId().equals(mGid)) {
					showBuild();
					delDevice(mGid, user, shareDevice, true);
					lShareDevices.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Copies the on-screen choices into shareDevice and then sends them. The branch depends on
	 * user: an existing share is updated with shareUserNikeName, a new one is added with
	 * addDevice, and an empty user only stores the device locally.
	 */
	private void setShareDevice() {
		String per = "";
		String ti = "";
		String da = "";
		// Full access clears period, time and day to empty strings, so no schedule is kept.
		if (isFullAccess) {
			shareDevice.setPeriod(per);
			shareDevice.setTime(ti);
			shareDevice.setDay(da);
			shareDevice.setAuth(SystemUtility.AM_AUTH_ADVANCE);
		} else {
			shareDevice.setAuth(SystemUtility.AM_AUTH_GENERAL);
			// In week mode, time becomes "HHmm-HHmm". day becomes the digits of the checked days
			// in Monday-to-Sunday order, Mon=1 to Sun=7; checking Mon, Wed and Sun gives "137".
			// The early returns happen after the auth has already been set, and they send nothing.
			if (isWeekOrDay) {
				if (week_star.length() == 0) {
					return;
				}
				if (week_end.length() == 0) {
					return;
				}
				ti = week_star + "-" + week_end;
				shareDevice.setTime(ti);

				if (mMon_checkBox.isChecked()) {
					da = da + 1;
				}
				if (mTue_checkBox.isChecked()) {
					da = da + 2;
				}
				if (mWed_checkBox.isChecked()) {
					da = da + 3;
				}
				if (mThu_checkBox.isChecked()) {
					da = da + 4;
				}
				if (mFri_checkBox.isChecked()) {
					da = da + 5;
				}
				if (mSta_checkBox.isChecked()) {
					da = da + 6;
				}
				if (mSun_checkBox.isChecked()) {
					da = da + 7;
				}
				shareDevice.setDay(da);
			} else {
				shareDevice.setTime("");
				shareDevice.setDay("");
			}

			// The period, in the form "yyyyMMdd-yyyyMMdd", is written only in date mode and is
			// blanked in week mode.
			if (isWeekOrDay) {
				shareDevice.setPeriod("");
			} else {
				if (date_end.length() == 0) {
					return;
				}
				if (date_star.length() == 0) {
					return;
				}
				per = date_star + "-" + date_end;
				shareDevice.setPeriod(per);
			}
		}

		// 设置计划完毕执行更新添加设备时间
		if (!TextUtils.isEmpty(user)) {
			// If mGid is already in the user's list, the loop breaks at that index, and the entry
			// there is sent as an update. Otherwise shareDevice copies the alias of the list's
			// first entry, is appended, and is added remotely. addDevice removes it again if that
			// request fails.
			int size = lShareDevices.size();
			boolean bDeviceIsExist = false;
			int i = 0;
			for (i = 0; i < size; i++) {
				if (lShareDevices.get(i).getDeviceId().equals(mGid)) {
					bDeviceIsExist = true;
					break;
				}
			}
			if (bDeviceIsExist) {
				showBuild();
				try {
					shareUserNikeName(mGid, user, lShareDevices.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showBuild();
				AMShareDevice amShareDevice = lShareDevices.get(0);
				shareDevice.setShareAlias(amShareDevice.getShareAlias());
				lShareDevices.add(shareDevice);
				addDevice(mGid, shareDevice.getModeID(), user,
						shareDevice.getShareAlias(), shareDevice.getPeriod(),
						shareDevice.getTime(), shareDevice.getDay(),
						shareDevice.getAuth());
			}
		} else {
			// With no user, no request is made. The device goes into NativeAgent's for-share list
			// and the screen closes at once.
			NativeAgent.getForSareUserList().add(shareDevice);
			getFragmentManager().popBackStack();
		}

	}

	/**
	 * Builds a JSON body of the form {"devices":[{...}]} holding one entry from device's fields
	 * plus email and gid, and POSTs it to the AccountListInfo2 URL. On a non-null success response
	 * it posts ViewUpdateShareDevice, pops the screen and dismisses the progress dialog. On
	 * failure it only dismisses the dialog, so the screen stays open for another try.
	 */
	public void shareUserNikeName(String gid, String email, AMShareDevice device)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		JSONArray array = new JSONArray();
		JSONObject shareObject = new JSONObject();
		shareObject.put("userEmail", email);
		shareObject.put("deviceID", gid);
		shareObject.put("auth", device.getAuth());
		shareObject.put("shareAlias", device.getShareAlias());
		shareObject.put("period", device.getPeriod());
		shareObject.put("time", device.getTime());
		shareObject.put("day", device.getDay());
		shareObject.put("timezone", device.getTimeZone());
		shareObject.put("deviceAlias", device.getDeviceAlias());

		array.put(shareObject);
		jsonObject.put("devices", array);
		ByteArrayEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the encoding catch does not
			// fire in practice.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = SystemUtility.AccountListInfo2();

		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		// Every request in this class uses the SSL socket factory from SystemUtility.
		mHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		mHttpClient.post(getActivity(), url, entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (null == response) {

							return;
						}

						EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
						if (getFragmentManager() != null) {
							getFragmentManager().popBackStack();
						}

						if (build != null) {
							build.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							org.json.JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (build != null) {
							build.dismiss();
						}
					}
				});

	}

	/**
	 * 添加或修改设备分享信息
	 * 
	 * @param gid
	 *            分享的设备ID
	 * @param email
	 *            分享给某人的邮箱
	 * @param shareName
	 *            分享后的设备别名
	 */
	@Override
	public void addDevice(final String gid, String type, final String email,
			final String shareName, String period, String time, String day,
			String auth) {
		// addDevice2 puts the share parameters into the URL, with an empty third argument, and the
		// request is a GET. On success the alias is applied through the inherited setShareAlias,
		// listeners are notified, and the screen closes. On failure shareDevice is taken back out
		// of lShareDevices to undo the append in setShareDevice.
		String url = SystemUtility.addDevice2(email, gid, "", auth, period,
				time, day);
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		mHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = arg2 == null ? "" : new String(arg2);
				setShareAlias(gid, shareName, email);
				EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
				if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				}

				if (build != null) {
					build.dismiss();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				lShareDevices.remove(shareDevice);
				if (build != null) {
					build.dismiss();
				}
			}
		});
	}

	// 启动日模式
	private void clickDayTv() {
		// Switches to date mode. isWeekOrDay decides which schedule setShareDevice writes, and the
		// tab colours and visible layout follow it.
		isWeekOrDay = false;
		share_date_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_textview_background));
		date_v.setBackgroundColor(getResources().getColor(
				R.color.ip116_blue_color));

		week_v.setBackgroundColor(getResources().getColor(
				R.color.ip116_gray_bg));
		share_week_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_gray_bg));

		share_date_ly.setVisibility(View.VISIBLE);
		share_week_time_ly.setVisibility(View.GONE);

	}

	// 启动周模式
	private void clickWeekTv() {
		// Switches to week mode, mirroring clickDayTv. onResume calls it first so week mode is the
		// default before any stored period applies.
		isWeekOrDay = true;
		share_week_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_textview_background));
		week_v.setBackgroundColor(getResources().getColor(
				R.color.ip116_blue_color));

		date_v.setBackgroundColor(getResources().getColor(
				R.color.ip116_gray_bg));
		share_date_tv.setBackgroundColor(getResources().getColor(
				R.color.ip116_gray_bg));

		share_week_time_ly.setVisibility(View.VISIBLE);
		share_date_ly.setVisibility(View.GONE);
	}

	@Override
	public boolean onBack() {
		// Pops this fragment's back-stack entry before the base class handles the back action.
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	/**
	 * Finds the views and wires click handlers. setAccessFullOrNot runs only after full_iv,
	 * read_iv, share_mode_tv, share_mode_ll and share_fl have been found, since it changes all of
	 * them. ac must be non-null for mGid, because its model is read below.
	 */
	private void initView() {
		stop_share_rl = (RelativeLayout) view
				.findViewById(R.id.share_stop_share_rl);
		full_access_rl = (RelativeLayout) view
				.findViewById(R.id.share_full_access_rl);
		read_only_rl = (RelativeLayout) view
				.findViewById(R.id.share_read_only_rl);
		full_iv = (ImageView) view.findViewById(R.id.share_full_access_iv);
		read_iv = (ImageView) view.findViewById(R.id.share_read_only_iv);
		share_mode_tv = (TextView) view.findViewById(R.id.share_mode_title);
		week_v = view.findViewById(R.id.share_mode_week_v);
		date_v = view.findViewById(R.id.share_mode_date_v);
		share_week_tv = (TextView) view.findViewById(R.id.share_mode_week_tv);
		share_date_tv = (TextView) view.findViewById(R.id.share_mode_date_tv);
		share_mode_ll = (LinearLayout) view
				.findViewById(R.id.share_mode_select_ll);
		share_fl = (FrameLayout) view.findViewById(R.id.share_mode_fl);

		full_access_rl.setOnClickListener(this);
		read_only_rl.setOnClickListener(this);
		stop_share_rl.setOnClickListener(this);
		setAccessFullOrNot();

		share_week_tv.setOnClickListener(this);
		share_date_tv.setOnClickListener(this);

		// Without a share user there is no remote share to stop, so the stop-share row is hidden.
		if (TextUtils.isEmpty(user)) {
			stop_share_rl.setVisibility(View.GONE);
		}
		ac = NativeAgent.AccountManager.getAccount(mGid);

		mSun_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sun);
		mMon_checkBox = (CheckBox) view.findViewById(R.id.checkbox_mon);
		mTue_checkBox = (CheckBox) view.findViewById(R.id.checkbox_tue);
		mWed_checkBox = (CheckBox) view.findViewById(R.id.checkbox_wed);
		mThu_checkBox = (CheckBox) view.findViewById(R.id.checkbox_thu);
		mFri_checkBox = (CheckBox) view.findViewById(R.id.checkbox_fri);
		mSta_checkBox = (CheckBox) view.findViewById(R.id.checkbox_sta);

		mSun_tv = (TextView) view.findViewById(R.id.checkbox_sun_tv);
		mMon_tv = (TextView) view.findViewById(R.id.checkbox_mon_tv);
		mTue_tv = (TextView) view.findViewById(R.id.checkbox_tue_tv);
		mWed_tv = (TextView) view.findViewById(R.id.checkbox_wed_tv);
		mThu_tv = (TextView) view.findViewById(R.id.checkbox_thu_tv);
		mFri_tv = (TextView) view.findViewById(R.id.checkbox_fri_tv);
		mSta_tv = (TextView) view.findViewById(R.id.checkbox_sta_tv);
		week_time_star = (RelativeLayout) view
				.findViewById(R.id.week_time_star);
		week_time_end = (RelativeLayout) view.findViewById(R.id.week_time_end);
		date_time_star = (RelativeLayout) view
				.findViewById(R.id.date_time_star);
		date_time_end = (RelativeLayout) view.findViewById(R.id.date_time_end);
		week_time_star_tv = (TextView) view.findViewById(R.id.time_star_tv);
		week_time_end_tv = (TextView) view.findViewById(R.id.time_end_tv);
		date_time_end_tv = (TextView) view.findViewById(R.id.date_end_tv);
		date_time_star_tv = (TextView) view.findViewById(R.id.date_star_tv);

		share_week_time_ly = (LinearLayout) view
				.findViewById(R.id.share_time_week_ly);
		share_date_ly = (LinearLayout) view.findViewById(R.id.share_date_ly);

		week_time_star.setOnClickListener(this);
		week_time_end.setOnClickListener(this);
		date_time_end.setOnClickListener(this);
		date_time_star.setOnClickListener(this);

		String name = ac.getNickName();
		String model = ac.getModel();
		shareDevice.setDeviceId(mGid);
		shareDevice.setUsetEmail(user);
		shareDevice.setModeID(model);
		// Concatenating with "" turns DateUtils.getDate() into a string. The label code below
		// splits it at characters 4 and 6 into "yyyy/MM/dd", so the value needs at least six
		// characters.
		date_star = "" + DateUtils.getDate();
		date_end = "" + DateUtils.getDate();

		week_time_star_tv.setText(week_star.substring(0, 2) + ":"
				+ week_star.substring(2, week_star.length()));
		week_time_end_tv.setText(week_end.substring(0, 2) + ":"
				+ week_end.substring(2, week_end.length()));

		String date_star_text = date_star.substring(0, 4) + "/"
				+ date_star.substring(4, 6) + "/"
				+ date_star.substring(6, date_star.length());
		String date_end_text = date_end.substring(0, 4) + "/"
				+ date_end.substring(4, 6) + "/"
				+ date_end.substring(6, date_end.length());
		date_time_star_tv.setText(date_star_text);
		date_time_end_tv.setText(date_end_text);

		// Each listener sets its own box to the state just reported. CompoundButton notifies
		// listeners only when the state actually changes, so these calls do not recurse.
		mSun_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mSun_checkBox.setChecked(true);
						} else {
							mSun_checkBox.setChecked(false);
						}
					}
				});
		mMon_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mMon_checkBox.setChecked(true);
						} else {
							mMon_checkBox.setChecked(false);
						}
					}
				});
		mTue_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mTue_checkBox.setChecked(true);
						} else {
							mTue_checkBox.setChecked(false);
						}
					}
				});
		mWed_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mWed_checkBox.setChecked(true);
						} else {
							mWed_checkBox.setChecked(false);
						}
					}
				});
		mThu_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mThu_checkBox.setChecked(true);
						} else {
							mThu_checkBox.setChecked(false);
						}
					}
				});
		mFri_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mFri_checkBox.setChecked(true);
						} else {
							mFri_checkBox.setChecked(false);
						}
					}
				});
		mSta_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							mSta_checkBox.setChecked(true);
						} else {
							mSta_checkBox.setChecked(false);
						}
					}
				});
	}

	/**
	 * Shows read-only mode, with the schedule controls visible, only when the stored auth equals
	 * AM_AUTH_GENERAL. An empty auth or any other value means full access.
	 */
	private void setAccessFullOrNot() {
		String auth = shareDevice.getAuth();
		if (TextUtils.isEmpty(auth)) {
			isFullAccess = true;
			full_iv.setImageResource(R.drawable.share_access_select);
			read_iv.setImageResource(R.drawable.share_access_nor);
			share_mode_tv.setVisibility(View.GONE);
			share_mode_ll.setVisibility(View.GONE);
			share_fl.setVisibility(View.GONE);
		} else {
			if (SystemUtility.AM_AUTH_GENERAL.equals(auth)) {
				isFullAccess = false;
				full_iv.setImageResource(R.drawable.share_access_nor);
				read_iv.setImageResource(R.drawable.share_access_select);
				share_mode_tv.setVisibility(View.VISIBLE);
				share_mode_ll.setVisibility(View.VISIBLE);
				share_fl.setVisibility(View.VISIBLE);
			} else {
				isFullAccess = true;
				full_iv.setImageResource(R.drawable.share_access_select);
				read_iv.setImageResource(R.drawable.share_access_nor);
				share_mode_tv.setVisibility(View.GONE);
				share_mode_ll.setVisibility(View.GONE);
				share_fl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens a new wheel popup preset to the given HHmm, anchored at the bottom of the activity's
	 * RelativeLayout01. The chosen time returns through onBirthCallBackWeek.
	 */
	private void showWeekWheelWindow(String time) {

		weekMenuWindow = new ShareAcSetWeekWheelPopupWindow(getActivity(),
				AcessSettingFragment.this, time);
		weekMenuWindow.showAtLocation((View) getActivity().findViewById(
				R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Compares the times as integers, so "0930" becomes 930 and is accepted against an end of
	 * 2359. A start after the end shows the date notice, and an equal start shows the time notice.
	 * A rejected pick leaves the field unchanged, and the label is rewritten from the kept value.
	 * hr and mn together are expected to form four digits.
	 */
	public void onBirthCallBackWeek(String hr, String mn) {
		switch (SelectIndex) {
		case WEEK_TIME_STAR:
			String week_star_set = hr + mn;
			int week_star = Integer.valueOf(week_star_set).intValue();
			int week_end_ = Integer.valueOf(week_end).intValue();
			if (week_star > week_end_) {
				showBuild(R.string.ip116_share_date_set_notify);
			} else if (week_star == week_end_) {
				showBuild(R.string.ip116_share_time_set_notify);
			} else {
				this.week_star = week_star_set;
			}
			week_time_star_tv.setText(this.week_star.substring(0, 2) + ":"
					+ this.week_star.substring(2, this.week_star.length()));
			break;
		// Same check for the end time, measured against the current start.
		case WEEK_TIME_END:
			String week_end_set = hr + mn;
			int week_end_t = Integer.valueOf(week_end_set).intValue();
			int week_star_t = Integer.valueOf(this.week_star).intValue();
			if (week_star_t > week_end_t) {
				showBuild(R.string.ip116_share_date_set_notify);
			} else if (week_star_t == week_end_t) {
				showBuild(R.string.ip116_share_time_set_notify);
			} else {
				this.week_end = week_end_set;
			}
			week_time_end_tv.setText(this.week_end.substring(0, 2) + ":"
					+ this.week_end.substring(2, this.week_end.length()));
			break;
		default:
			break;
		}
	}

	/**
	 * Passes -1 values when nothing has been chosen yet. The popup reports the picked date through
	 * onCalendarCallBack.
	 */
	private void showCalendarDateWindow(int year, int month, int day) {

		menuWindow = new PlaybackWheelPopupWindow(getActivity(), this, year,
				month, day);
		menuWindow.showAtLocation(
				(View) getActivity().findViewById(R.id.RelativeLayout01),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows a message dialog that the user closes with its OK button or by touching outside it. It
	 * is kept in a local variable, so it does not replace the progress dialog held in build.
	 * setLayout(-1, -2) makes the window full width and wraps its height.
	 */
	private void showBuild(int Rid) {
		final Dialog mBuild = new Dialog(mContext, R.style.dialog);
		mBuild.show();
		Window window = mBuild.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_tips);
		mBuild.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) mBuild.findViewById(R.id.tips_tv);
		tv.setText(Rid);
		Button ok = (Button) mBuild.findViewById(R.id.selnevik_tips_btn);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuild.dismiss();
			}
		});
	}

	/**
	 * A start date after the end moves the end to two days after the start. A day past 31 rolls to
	 * "01" of the next month, and a month past 12 rolls to January of the next year; for example,
	 * day 30 becomes 32, so the end is set to day 01 of the following month. The new end day is
	 * not zero-padded, so 5 becomes "7".
	 */
	public void onBirthCallBackDate(String year, String month, String day) {

		String time_text = year + "/" + month + "/" + day;
		switch (SelectIndex) {
		case DATE_TIME_STAR:
			date_star = year + month + day;
			int day_int = Integer.valueOf(day);
			int month_int = Integer.valueOf(month);
			int year_int = Integer.valueOf(year);
			int star_value = Integer.valueOf(date_star).intValue();
			int end_value = Integer.valueOf(date_end).intValue();

			if (star_value > end_value) {
				day_int = day_int + 2;
				String day_s = "" + day_int;
				if (day_int > 31) {
					day_s = "01";
					month_int++;
					month = "" + month_int;
					if (month_int > 12) {
						month = "01";
						year_int++;
						year = "" + year_int;
					}
				}

				date_end = year + month + day_s;
				date_time_end_tv.setText(year + "/" + month + "/" + day_s);
			}
			date_time_star_tv.setText(time_text);

			break;
		// The end is stored and shown first, then checked against the start with the same two-day
		// adjustment.
		case DATE_TIME_END:
			date_end = year + month + day;
			date_time_end_tv.setText(time_text);

			day_int = Integer.valueOf(day);
			month_int = Integer.valueOf(month);
			year_int = Integer.valueOf(year);
			star_value = Integer.valueOf(date_star).intValue();
			end_value = Integer.valueOf(date_end).intValue();
			if (star_value > end_value) {
				day_int = day_int + 2;
				String day_s = "" + day_int;
				if (day_int > 31) {
					day_s = "01";
					month_int++;
					month = "" + month_int;
					if (month_int > 12) {
						month = "01";
						year_int++;
						year = "" + year_int;
					}
				}

				date_end = year + month + day_s;
				date_time_end_tv.setText(year + "/" + month + "/" + day_s);
			}

			break;
		}

	}

	/**
	 * Reuses the host activity's title bar. The left button goes back, and the right button
	 * becomes an OK icon that reaches setShareDevice through onClick.
	 */
	private void initActionTitle() {

		setActionTitle();

		ImageButton back = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb);
		back.setImageResource(R.drawable.ip116s_ic_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		back.setColorFilter(getResources().getColor(R.color.white));

		ImageButton addDevice = (ImageButton) getActivity().findViewById(
				R.id.ip116s_title_right_imgb);
		addDevice.setVisibility(View.VISIBLE);
		TextView ip116s_title_center_tv = (TextView) getActivity().findViewById(
				R.id.ip116s_title_center_tv);
		ip116s_title_center_tv.setVisibility(View.VISIBLE);

		addDevice.setImageResource(R.drawable.selnevik_ic_ok);
		addDevice.setOnClickListener(this);
		ip116s_title_center_tv.setText(getString(R.string.ip116_tv_share_access_setting));
	}

	/**
	 * Sends a GET to the delteDevice2 URL for email and gid. With flag true (stop sharing), a
	 * failure puts amShareDevice back into the list if it is absent, and a success pops the
	 * screen. With flag false, a success re-adds the share from amShareDevice's fields through
	 * addDevice. A success with a null body returns before either branch.
	 */
	public void delDevice(final String gid, final String email,
			final AMShareDevice amShareDevice, final boolean flag) {
		String url = SystemUtility.delteDevice2(email, gid);
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		mHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (flag && !lShareDevices.contains(amShareDevice)) {
					lShareDevices.add(amShareDevice);
				}
				if (build != null) {
					build.dismiss();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (null == arg2) {
					return;
				}
				if (!flag) {
					addDevice(mGid, amShareDevice.getModeID(), email,
							amShareDevice.getShareAlias(),
							amShareDevice.getPeriod(), amShareDevice.getTime(),
							amShareDevice.getDay(), amShareDevice.getAuth());
				} else {
					if (getFragmentManager() != null) {
						getFragmentManager().popBackStack();
					}
				}

				if (build != null) {
					build.dismiss();
				}

			}

		});
	}

	/**
	 * Creates a new progress dialog on each call and stores it in build, which the request
	 * callbacks dismiss. Touches outside it are ignored, so only its cancel button or a callback
	 * closes it.
	 */
	private void showBuild() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		TextView send_msg = (TextView) build
				.findViewById(R.id.login_wifi_others);
		ProgressBar step3_pb = (ProgressBar) build
				.findViewById(R.id.step3_progressBar);
		ProgressBar progressBar_conn = (ProgressBar) build
				.findViewById(R.id.progressBar_conn);
		step3_pb.setVisibility(View.VISIBLE);
		progressBar_conn.setVisibility(View.GONE);

		Button ok = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != shareDevice) {
			String time = shareDevice.getTime();
			String day = shareDevice.getDay();
			String period = shareDevice.getPeriod();
			clickWeekTv();

			if (null != time && time.length() != 0) {
				if (time.contains("-")) {
					week_star = time.substring(0, time.indexOf("-"));
					week_end = time.substring(time.indexOf("-") + 1,
							time.length());
					week_time_star_tv.setText(week_star.substring(0, 2) + ":"
							+ week_star.substring(2, week_star.length()));
					week_time_end_tv.setText(week_end.substring(0, 2) + ":"
							+ week_end.substring(2, week_end.length()));
				} else {
					// A time without '-' cannot be split, so only the start label is cleared and
					// both week fields keep their values.
					week_time_star_tv.setText("");
				}
			}

			if (null != day && day.length() != 0) {
				// All boxes are cleared first so that only the stored days end up checked.
				setAllCheckedFalse();
				for (int i = 0; i < day.length(); i++) {
					char charAt = day.charAt(i);
					if ("7".equals(charAt + "")) {
						mSun_checkBox.setChecked(true);
					} else if ("1".equals(charAt + "")) {
						mMon_checkBox.setChecked(true);
					} else if ("2".equals(charAt + "")) {
						mTue_checkBox.setChecked(true);
					} else if ("3".equals(charAt + "")) {
						mWed_checkBox.setChecked(true);
					} else if ("4".equals(charAt + "")) {
						mThu_checkBox.setChecked(true);
					} else if ("5".equals(charAt + "")) {
						mFri_checkBox.setChecked(true);
					} else if ("6".equals(charAt + "")) {
						mSta_checkBox.setChecked(true);
					}
				}
			}

			if (null != period && period.length() != 0) {
				clickDayTv();
				// A period without '-' still leaves date mode selected, but the date fields and
				// labels keep their defaults.
				if (!period.contains("-")) {
					return;
				}
				date_star = period.substring(0, period.indexOf("-"));
				date_end = period.substring(period.indexOf("-") + 1,
						period.length());
				// Splits yyyyMMdd into its parts. Rebuilding the labels from ints drops the
				// leading zeros, so month 3 shows as "3".
				mBeginYear = Integer.valueOf(date_star.substring(0, 4));
				mBeginMonth = Integer.valueOf(date_star.substring(4, 6));
				mBeginDay = Integer.valueOf(date_star.substring(6,
						date_star.length()));

				mEndYear = Integer.valueOf(date_end.substring(0, 4));
				mEndMonth = Integer.valueOf(date_end.substring(4, 6));
				mEndDay = Integer.valueOf(date_end.substring(6, date_end.length()));

				String date_star_text = mBeginYear + "/" + mBeginMonth + "/"
						+ mBeginDay;
				String date_end_text = mEndYear + "/" + mEndMonth + "/"
						+ mEndDay;
				date_time_star_tv.setText(date_star_text);
				date_time_end_tv.setText(date_end_text);
				date_time_star.setClickable(true);
				date_time_end.setClickable(true);
				date_time_end.setBackground(getResources().getDrawable(
						R.drawable.selnevik_accset_time_btn));
				date_time_star.setBackground(getResources().getDrawable(
						R.drawable.selnevik_accset_time_btn));
			}
		}
	}

	/**
	 * Unchecks every weekday box. onResume calls it before applying the stored day digits.
	 */
	private void setAllCheckedFalse() {
		mSun_checkBox.setChecked(false);
		mMon_checkBox.setChecked(false);
		mTue_checkBox.setChecked(false);
		mWed_checkBox.setChecked(false);
		mThu_checkBox.setChecked(false);
		mFri_checkBox.setChecked(false);
		mSta_checkBox.setChecked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Zero-pads month and day into yyyy/MM/dd; day 5 and month 3 give year + "/03/05".
	 */
	private String timeToString(int day, int month, int year) {

		String month_s = month + "";
		if (month < 10) {

			month_s = "0" + month_s;
		}
		String day_s = day + "";
		if (day < 10) {

			day_s = "0" + day_s;
		}
		return year + "/" + month_s + "/" + day_s;
	}

	/**
	 * Builds the same value with no separators. With a four-digit year, the fixed width makes
	 * String.compareTo agree with date order, which onCalendarCallBack relies on.
	 */
	private String time2String(int day, int month, int year) {

		String month_s = month + "";
		if (month < 10) {

			month_s = "0" + month_s;
		}
		String day_s = day + "";
		if (day < 10) {

			day_s = "0" + day_s;
		}
		return year + month_s + day_s;
	}

	/**
	 * Handles a calendar pick for whichever end the popup's tag names. A start before today is
	 * clamped to today and the method returns at once. menuWindow is cleared after each pick, so
	 * every popup is read only once.
	 */
	@Override
	public void onCalendarCallBack(String year, String month, String day) {
		if (menuWindow.getTag() == START_TIME) {
			mBeginDay = Integer.parseInt(day);
			mBeginMonth = Integer.parseInt(month);
			mBeginYear = Integer.parseInt(year);
			date_star = time2String(mBeginDay, mBeginMonth, mBeginYear);
			date_time_star_tv.setText(timeToString(mBeginDay, mBeginMonth,
					mBeginYear));
			// currTime is zero-padded the same way, so the string comparison orders the two dates
			// correctly.
			if (date_star.compareTo(currTime) < 0) {
				date_star = currTime;
				mBeginDay = currDay;
				mBeginMonth = currMonth;
				mBeginYear = currYear;
				date_time_star_tv.setText(currTimeText);
				menuWindow = null;
				return;
			}
			// mEndDay stays -1 until an end date is picked or loaded in onResume; the end is then
			// today, and a start after it moves the end to the start. Once an end exists, a start
			// after the end is set equal to the end and the user is told.
			if (date_star.compareTo(date_end) > 0) {
				if (mEndDay == -1) {
					date_end = date_star;
					date_time_end_tv.setText(date_time_star_tv.getText());
				} else {
					mBeginDay = mEndDay;
					mBeginMonth = mEndMonth;
					mBeginYear = mEndYear;
					date_star = date_end;
					date_time_star_tv.setText(timeToString(mBeginDay, mBeginMonth,
							mBeginYear));
					showBuild(R.string.ip116_share_date_set_notify);
				}
			}
		} else {
			// The end branch first clamps an end before today to today and returns. Otherwise, if
			// a start exists and the end falls before it, the end is set equal to the start and
			// the user is shown the date notice.
			mEndDay = Integer.parseInt(day);
			mEndMonth = Integer.parseInt(month);
			mEndYear = Integer.parseInt(year);
			date_end = time2String(mEndDay, mEndMonth, mEndYear);
			date_time_end_tv.setText(timeToString(mEndDay, mEndMonth, mEndYear));
			if (date_end.compareTo(currTime) < 0) {
				date_end = currTime;
				mEndDay = currDay;
				mEndMonth = currMonth;
				mEndYear = currYear;
				date_time_end_tv.setText(currTimeText);
				menuWindow = null;
				return;
			}
			// mBeginDay == -1 means no start has been picked or loaded, so the end is not compared
			// with the seeded date_star.
			if (mBeginDay != -1 && date_end.compareTo(date_star) < 0) {
				mEndDay = mBeginDay;
				mEndMonth = mBeginMonth;
				mEndYear = mBeginYear;
				date_end = time2String(mEndDay, mEndMonth, mEndYear);
				date_time_end_tv.setText(timeToString(mEndDay, mEndMonth,
						mEndYear));
				showBuild(R.string.ip116_share_date_set_notify);
			}
		}
		menuWindow = null;
	}
}
