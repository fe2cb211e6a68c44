/*
 * Shows one camera's alarm history as a pull-to-refresh list, and opens playback for alarms that
 * have a recording. Data is requested from NativeAgent.avNotificationHistory in onResume, in pull
 * refreshes and in the date-range callback. Replies come in as MediaMsgEvent through onEvent, and
 * parseMsg turns each reply page into IP116sAlarm entries in alarmInfoListTmp. refreshEnd then
 * runs on the UI thread, copies those entries into alarmInfoList and redraws the adapter.
 * cur_page_index, startTime and endTime form the shared query state that onBack resets, while a
 * handler message ends a pull that gets no reply within five seconds.
 */
package com.selnevik.p70.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.database.Account;
import com.selnevik.database.AlarmManager;
import com.selnevik.database.IP116sAlarm;
import com.selnevik.event.EventMessage;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.p70.ICalenderCallback;
import com.selnevik.p70.P70Calender;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICalenderCallback so that P70Calender can report the chosen date range through
 * onBirthCallBack.
 */
public class IP116sNotificationFragment extends IP116sSettingBaseFragment implements ICalenderCallback
{
	protected static final String ALARM_BACK = "alarm_back";
	/**
	 * Code for the message posted five seconds after a pull starts; a MediaMsgEvent that arrives
	 * first removes it, and otherwise the handler ends the refresh spinner.
	 */
	protected static final int REFRESH_TIMEOUT = 0x01;
	private PullToRefreshListView mPullToRefresh;
	private TextView title_tv;
	private TextView no_record;
	private RelativeLayout title_rl;
	
	/**
	 * Size of the shown list after the last refreshEnd; a value of 200 or more shows the warning
	 * banner.
	 */
	private int AlarmCount = 0;
	private int yearMonthIndex = 0;
	/**
	 * Page requested from the device. A top pull, a date pick and onBack reset it to 0, and a
	 * bottom pull raises it up to 19.
	 */
	private int cur_page_index = 0;
	private String gid;
	/**
	 * Cleared when the banner's close button is tapped, and never set back to true, so the banner
	 * stays hidden for the rest of this fragment instance.
	 */
	protected boolean is_warning = true;
	private ImageButton warning_prompt_btn;
	private RelativeLayout warning_prompt_rl;
	/**
	 * Raw entry count of the last reply page, including entries that parseMsg later skips.
	 */
	private int cur_AlarmCount = 0;
	
	private ProgressBar progressBar;

	private Cache cache;
	private FragmentManager ftm;
	private View customView;
	private ImageButton actionBack, actionTime;
	private TextView actionCenterTitleName;
	private AccountAdapter mAccountAdapter;
	/**
	 * Entries collected by parseMsg across pages; a reply for page 0 clears it first, and later
	 * pages append to it.
	 */
	private ArrayList<IP116sAlarm> alarmInfoListTmp = new ArrayList<IP116sAlarm>();
	/**
	 * The list the adapter holds by reference; refreshEnd refills it from alarmInfoListTmp on the
	 * UI thread.
	 */
	private ArrayList<IP116sAlarm> alarmInfoList = new ArrayList<IP116sAlarm>();

	/**
	 * Set while a pull is running; it blocks a second pull and item taps until the reply, the
	 * timeout or refreshComplete clears it.
	 */
	private boolean isPulltoRefresh = false;
	private ListView mListview;
	private static final Log LOG = Log.getLog();
	/**
	 * Time-format index read from the cache in onCreate and passed to every IP116sAlarm the parser
	 * builds.
	 */
	private int index = 0;
	private int cur_position = -1;
	private AlarmManager mDreamcatcherManager;
	private P70Calender menuWindow;
	
	/**
	 * Initial range handed to P70Calender each time the time button is tapped.
	 */
	private int mBeginDay = -1;
	private int mBeginYear = -1;
	private int mEndDay = -1;
	private int mBeginMonth = -1;
	private int mEndMonth = -1;
	private int mEndYear = -1;
	private String mNickName;
	/**
	 * Date-format index string from the memory cache; getTitleTime uses it to choose the title
	 * layout.
	 */
	private String date;
	private Toast toast = null;
	
	/**
	 * Range filter as yyyymmdd integers set by onBirthCallBack, where -1 in both means no range,
	 * as onResume and onBack use.
	 */
	private int startTime = -1;
	private int endTime = -1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		cache =  getCache();
		
		gid = cache.getIP116DeviceId();
		Account acc = acMger.getAccount(gid);
		if(acc != null){
			mNickName = acc.getNickName();
			// Starts a P2P connection when the account has none, before any history request is
			// sent.
			if(!acc.isP2PConnect()){
				NativeAgent.getInstance().onConnect(gid);
			}
		}
		// Fallback name shown in every row when the account is missing or has no nickname.
		if(mNickName == null){
			mNickName = "HD WiFi Camera";
		}
		
		// A stored date format overrides the cached device time before index is read, so new
		// alarms use the stored format.
		String memoryDate = mApp.getMemoryCache().get(gid + "date_format");
		if(memoryDate != null && !memoryDate.isEmpty()){
			mApp.getCache().setIP116DeviceTime(memoryDate);
		}
		
		index = mApp.getCache().getIP116DeviceTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		customView = inflater.inflate(R.layout.ip116s_frag_new_notification,
				null);
		ftm = getActivity().getSupportFragmentManager();
		
		initActionTitle();
		showActionTitle();
		
		initView();
		return customView;
	}

	private void initActionTitle()
	{
		 // Read again each time the title is set up, since onHiddenChanged calls this method when
		 // the fragment is shown again.
		 date = mApp.getMemoryCache().get(gid + "date_format");
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE); 
		actionCenterTitleName.setOnClickListener(this);
		// Resets the title to the default text, so a date-range title from onBirthCallBack is
		// replaced whenever this method runs.
		actionCenterTitleName.setText(R.string.ip116_alerts_notifications);
		
		actionTime = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionTime.setImageResource(R.drawable.ip116s_replay_time);
		actionTime.setVisibility(View.VISIBLE);	
		
		
		actionBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				onBack();
			}
		});
		
		actionTime.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// A new calendar is built on each tap and reports the chosen range back through
				// onBirthCallBack.
				menuWindow = new P70Calender(getActivity(), IP116sNotificationFragment.this,
				mBeginDay,mBeginMonth,mBeginYear,mEndDay,mEndMonth,mEndYear);
				menuWindow.showAtLocation((View) getActivity().findViewById(
						R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
	}

	private void initView()
	{
		title_rl = (RelativeLayout) customView.findViewById(R.id.ip116_title_rl);
		title_tv = (TextView) customView.findViewById(R.id.ip116_title_tv);
		
		mPullToRefresh = (PullToRefreshListView) customView.findViewById(R.id.ip116_PullToRefresh_lv);
		// The list stays hidden until refreshEnd has at least one entry to show.
		mPullToRefresh.setVisibility(View.GONE);
		mListview = mPullToRefresh.getRefreshableView();
		
		progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
		this.no_record = (TextView) customView.findViewById(R.id.ip116_history_no_record);
		
		warning_prompt_rl = (RelativeLayout) customView.findViewById(R.id.warning_prompt_rl);
		warning_prompt_btn = (ImageButton) customView.findViewById(R.id.cloes_btn);
		warning_prompt_btn.setColorFilter(getResources().getColor(R.color.black));
		warning_prompt_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				is_warning = false;
				warning_prompt_rl.setVisibility(View.GONE);
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// List positions include the pull-to-refresh header row, so position p maps to
				// alarmInfoList index p - 1; for example, position 1 is the first alarm.
				if(!isPulltoRefresh && alarmInfoList.size() >= position){
					if(mListview.getCount() == 0)
					{
						return;
					}
					
					cur_position = position;
					IP116sAlarm ap = alarmInfoList.get(position - 1);
					String date = ap.getAlarmDay();
					int Offset = ap.getRecOffset();
					int State = ap.getRecState();
					// A zero offset or a zero state means the alarm has no recording. The tap only
					// shows a toast, and that one toast is created once and reused.
					if(Offset == 0 || State == 0){
						if(toast == null)
						{
							toast = Toast.makeText(getActivity(),  R.string.ip116_no_alarm_video, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
						}
						toast.show();
						return;
					}
					// An existing playback fragment found by tag is reused with the new alarm and
					// title instead of being created again.
					IP116sAlarmPlaybackFragment f = (IP116sAlarmPlaybackFragment)ftm.findFragmentByTag(ALARM_BACK);
					if(f == null){
						f = new IP116sAlarmPlaybackFragment(ap,date);
					}else{
						f.setAlarmInfo(ap);
						f.setTitle(date);
					} 
					// If the fragment is already attached, only its alarm and title change and no
					// new transaction is made.
					if (!f.isAdded())
					{
						FragmentTransaction ft = ftm.beginTransaction();
						ft.hide(IP116sNotificationFragment.this);
						ft.add(R.id.content_frame, f, ALARM_BACK);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.addToBackStack(null);
						ft.commit();
					}
					
					int recTime = ap.getRecTime();
					// mark this record as viewed
					cache.setHistoryRecord(gid + recTime, "history");
					// The redraw lets getView find the stored value for gid + recTime and hide the
					// row's unread dot.
					mAccountAdapter.notifyDataSetChanged();	
					
				}
			}
		});

		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The timeout is posted before the busy check, so even an ignored pull schedules
				// one.
				handler.sendEmptyMessageDelayed(REFRESH_TIMEOUT, 5 * 1000);
				if (isPulltoRefresh) 
					return;
				
				isPulltoRefresh = true;
				mListview.setClickable(false);
				
				// 1: pulled from the top, 2: pulled from the bottom
				if (mPullToRefresh.getRefreshType() == 1)
				{
					// A top pull restarts at page 0, and the reply for page 0 then clears the
					// entries collected so far.
					cur_page_index = 0;
					NativeAgent.avNotificationHistory(cur_page_index,startTime,endTime);
					warning_prompt_rl.setVisibility(View.GONE);
					
					// The adapter is null after onBack, so it is rebuilt here and shows the
					// current list until the reply arrives.
					if(mAccountAdapter == null){
						mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
						mListview.setAdapter(mAccountAdapter);
					}else{
						mAccountAdapter.update(alarmInfoList);
						mAccountAdapter.notifyDataSetChanged();
					}
					
				} else if (mPullToRefresh.getRefreshType() == 2)
				{
					// Bottom pulls stop after page 19, so no more than 20 pages (0 to 19) are
					// requested in one session.
					if(cur_page_index == 19){
						mPullToRefresh.onRefreshComplete();
						isPulltoRefresh = false;
					}else{
						cur_page_index++;
						NativeAgent.avNotificationHistory(cur_page_index,startTime,endTime);
					}
				}
			}
		});
		
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The floating day header follows the first visible row. Index 0 is the refresh
				// header, so the header is hidden there, and row r shows the day of alarm r - 1.
				if(alarmInfoList != null && alarmInfoList.size() > 0){
					if(firstVisibleItem == 0){
						title_rl.setVisibility(View.INVISIBLE);
					}else{
						title_rl.setVisibility(View.VISIBLE);
						IP116sAlarm alerin = alarmInfoList.get(firstVisibleItem - 1);
						title_tv.setText(alerin.getAlarmDay());
					}
				}
			}
		});
	}

	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		Log.e("IP116sAlarmPlaybackFragment-->", "" + hidden);
		// When the fragment is shown again, the shared activity title views are bound back to this
		// fragment's text and listeners.
		if(!hidden){
			initActionTitle();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume asks again for the current page with no date range, whatever range was
		// picked before.
		isPulltoRefresh = false;
		title_rl.setVisibility(View.INVISIBLE);
		
		NativeAgent.avNotificationHistory(cur_page_index,-1,-1);
	}
	
	public void onEvent(MediaMsgEvent event)
	{
		// Any incoming event counts as a reply, so every pending handler message is dropped, the
		// refresh timeout included.
		handler.removeCallbacksAndMessages(null);
		parseMsg(event.getMsg());
	}
	
	protected void parseMsg(final String msg)
	{
		// An empty message or a failed history reply ends the refresh and leaves both lists
		// unchanged.
		if(TextUtils.isEmpty(msg)){
			refreshComplete();
			return;
		}
		if(msg.contains("history_record_resp") && msg.contains("FAIL"))
		{
			refreshComplete();
			return;
		}
	
		try
		{
			// The reply is nested: the "response" field of "message" is itself JSON text, so it is
			// parsed a second time.
			JSONObject msgobj = new JSONObject(msg);  
			JSONObject data = msgobj.getJSONObject("message");
			String resp = data.getString("response");
			data = new JSONObject(resp);
			String action = data.getString("action");
			if (action != null && action.equals("history_record_resp"))
			{
				// This local shadows the field. A reply for page 0 resets the collected entries,
				// and any other page appends to them.
				int cur_page_index =  data.getInt("page_index");
				if(cur_page_index == 0)alarmInfoListTmp.clear();
				int content_num = data.getInt("content_num");
				int total_num = data.getInt("total_num");
				int final_page = data.getInt("final_page");//最后一页
				JSONArray his_array = data.getJSONArray("his_array");
				cur_AlarmCount = his_array.length();
				
				for(int i = 0;i <cur_AlarmCount; i++){
					 String ip116Jsonarray = his_array.getString(i);
					 JSONObject jsonArray =new JSONObject(ip116Jsonarray);
					 Iterator ite = jsonArray.keys();
					 // Only the known keys are copied and any other key is ignored; a key that is
					 // missing leaves the value the constructor set.
					 IP116sAlarm ip116Alarm = new IP116sAlarm(index);
					 while(ite.hasNext()){
						 String str = ite.next().toString();
						 if(str.equals("index")){
							 ip116Alarm.setIndex(jsonArray.getInt(str));
						 }else if(str.equals("zone_dst")){
							 ip116Alarm.setZoneDst(jsonArray.getInt(str));
						 }else if(str.equals("zone_hour")){
							 ip116Alarm.setZoneHour(jsonArray.getInt(str));
						 }else if(str.equals("zone_minute")){
							 ip116Alarm.setZoneMinute(jsonArray.getInt(str));
						 }else if(str.equals("rec_time")){
							 ip116Alarm.setRecTime(jsonArray.getInt(str));
						 }else if(str.equals("rec_state")){
							 ip116Alarm.setRecState(jsonArray.getInt(str));
						 }else if(str.equals("rec_offset")){
							 ip116Alarm.setRecOffset(jsonArray.getInt(str));
						 }
					 }
					
					 // updateTime derives the day and time strings, and an entry whose day string
					 // contains 1970 is left out of the list.
					 ip116Alarm.updateTime();
					 if(ip116Alarm.getAlarmDay().contains("1970")) continue;
					 alarmInfoListTmp.add(ip116Alarm);
				 }

				 // When the fragment is detached, the UI update is skipped, but the entries are
				 // already in alarmInfoListTmp for the next refreshEnd.
				 if(getActivity() == null){
					 return;
				 }
				 // View changes are posted to the main thread, because this method runs on
				 // whatever thread delivered the event.
				 getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshEnd();
					}
				});
			}

		} catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	private void refreshComplete() {
		if(getActivity() == null){
			return;
		}
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mPullToRefresh.onRefreshComplete();
				isPulltoRefresh = false;
			}
		});
	} 
	
	private void refreshEnd() {
		//更新数据
		alarmInfoList.clear();
		alarmInfoList.addAll(alarmInfoListTmp);
		
		if(getActivity() == null){
			return;
		}
		mPullToRefresh.onRefreshComplete();
		isPulltoRefresh = false;
		mListview.setClickable(true);
		AlarmCount = alarmInfoList.size();
		
		// With no entries, the list, header and banner are hidden and the no-record text is shown
		// instead.
		if(AlarmCount == 0){
			progressBar.setVisibility(View.GONE);
			no_record.setVisibility(View.VISIBLE);
			warning_prompt_rl.setVisibility(View.GONE);
			mPullToRefresh.setVisibility(View.GONE);
			title_rl.setVisibility(View.INVISIBLE);
			return;
		}

		if(mAccountAdapter == null){
			mAccountAdapter = new AccountAdapter(getActivity(), alarmInfoList);
			mListview.setAdapter(mAccountAdapter);
		}else{
			mAccountAdapter.update(alarmInfoList);
			mAccountAdapter.notifyDataSetChanged();
		}
		title_rl.setVisibility(View.VISIBLE);
		// The floating header starts with the first alarm's day, because the list opens at its
		// top.
		IP116sAlarm alerin = alarmInfoList.get(0);
		title_tv.setText(alerin.getAlarmDay());
				
		// The banner appears at 200 or more entries, unless the user has closed it.
		if(AlarmCount >= 200){
			if(is_warning){
				warning_prompt_rl.setVisibility(View.VISIBLE);
			}
		}else{
			warning_prompt_rl.setVisibility(View.GONE);
		}
		
		no_record.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mPullToRefresh.setVisibility(View.VISIBLE);
		mAccountAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds the list by reference, and update swaps that reference, so a caller must call
	 * notifyDataSetChanged afterwards.
	 */
	private class AccountAdapter extends BaseAdapter {
		private ViewHolder vh = null;
		private ArrayList<IP116sAlarm> mList = new ArrayList<IP116sAlarm>();
		private LayoutInflater mInflater;

		public AccountAdapter(Context context,ArrayList<IP116sAlarm> data) {
			mList = data;
			mInflater = LayoutInflater.from(context);
		}

		public void update(ArrayList<IP116sAlarm> data){
			mList = data;
		}
		
		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ip116s_item_new_notification, null);
				vh.data = (TextView) convertView.findViewById(R.id.date_title);
				vh.time = (TextView) convertView.findViewById(R.id.time_text);
				vh.pic= (ImageView) convertView.findViewById(R.id.ip116_pic_imagv);
				vh.date_rlt = (RelativeLayout) convertView.findViewById(R.id.ip116_date_rlt);
				vh.date_tv = (TextView) convertView.findViewById(R.id.ip116_date_tv);
				vh.circle = (ImageView) convertView.findViewById(R.id.ip116_have_read_iv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
	
			IP116sAlarm alarmInfo = mList.get(position); 
			String dayTime = alarmInfo.getAlarmDay();
			String time = alarmInfo.getAlarmTime();
			int recTime = alarmInfo.getRecTime();

			vh.date_tv.setText(dayTime);
			vh.data.setText(mNickName);
			vh.time.setText(time);
			
			// A day header is shown on the first row and wherever the day differs from the row
			// above. For example, the days A, A, B put headers on rows 0 and 2.
			if(position == 0){
				vh.date_rlt.setVisibility(View.VISIBLE);
			}else if(position > 0 ){
				String alarmDayt = alarmInfo.getAlarmDay();
				if(alarmDayt.equalsIgnoreCase(mList.get(position - 1).getAlarmDay())){
					vh.date_rlt.setVisibility(View.GONE);
				}else{
					vh.date_rlt.setVisibility(View.VISIBLE);
				}
			}
			int Offset = alarmInfo.getRecOffset();
			int State = alarmInfo.getRecState();
			// An alarm without a recording gets the placeholder image and no dot. Otherwise the
			// thumbnail is loaded by recTime, and the unread dot stays until the cache holds a
			// value for gid + recTime.
			if(Offset == 0 || State == 0){
				vh.pic.setBackgroundResource(R.drawable.ip116_ic_notificon_pic);
				vh.circle.setVisibility(View.GONE);
			}else{
				NativeAgent.getInstance().DisplayImage(vh.pic, recTime + "");
				String cachePath = cache.getHistoryRecord(gid + recTime);
				
				if(TextUtils.isEmpty(cachePath)){
					vh.circle.setVisibility(View.VISIBLE);
				}else{
					vh.circle.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView data;
			TextView time;
			RelativeLayout date_rlt;
			ImageView pic;
			TextView date_tv;
			ImageView circle;
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Removing pending messages at stop keeps the timeout from touching the refresh view after
		// the fragment stops.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onBack()
	{
		// Clears the page, the range filter and the adapter so that the next visit starts from
		// page 0 with no filter and a new adapter.
		cur_position = -1;
		isPulltoRefresh = false;
		cur_page_index = 0;
		startTime = -1;
		endTime = -1;
		mAccountAdapter = null;
		ftm.popBackStack();
		return true;
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment, and used only for the refresh
	 * timeout.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REFRESH_TIMEOUT:
			{
				mPullToRefresh.onRefreshComplete();
				isPulltoRefresh = false;
			}
				break;
			}
		}
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}

	@Override
	public void onBirthCallBack(int beginDay, int endDay, int beginMonth,
			int endMonth, int beginYear, int endYear) {
		// A selection without a full begin date is ignored, and a missing end day falls back to
		// the begin day.
		if(beginDay == -1 || beginMonth == -1 || beginYear == -1){
			return;
		}
		if(endDay == -1 ){
			endDay = beginDay;
		}
		
		String sbeginDay = numberFormate(beginDay);
		String sbeginMonth= numberFormate(beginMonth);
		
		String sendDay= numberFormate(endDay);
		String sendMonth= numberFormate(endMonth);
		
		// Each date becomes a yyyymmdd string, with month 3 and day 7 turning into "03" and "07"
		// after the year digits, and is then parsed as an integer.
		String sStartTime = beginYear +  sbeginMonth + sbeginDay;
		String sEndTime  = endYear +  sendMonth + sendDay;
		
		startTime = Integer.valueOf(sStartTime);
		endTime = Integer.valueOf(sEndTime);
		
		// Equal start and end strings mean a single day, so the title shows one date instead of a
		// range.
		if(TextUtils.equals(sStartTime, sEndTime)){
			actionCenterTitleName.setText(getTitleTime(beginYear, beginMonth, beginDay));
		}else{
			actionCenterTitleName.setText(getTitleTime(beginYear, beginMonth, beginDay) + "-" +getTitleTime(endYear, endMonth, endDay));
		}
		
		 // A new range restarts at page 0 and shows the progress bar until refreshEnd hides it.
		 cur_page_index = 0;
		 NativeAgent.avNotificationHistory(cur_page_index,startTime,endTime);
		 
		warning_prompt_rl.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		no_record.setVisibility(View.GONE);
		
		mPullToRefresh.setVisibility(View.GONE);
		title_rl.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	private String numberFormate(int data){
		String str = "" + data;
	
		if(data < 10){
			str = "0" + data;
		}
		
		return str;
	}
	
	/**
	 * Builds three zero-padded layouts, and the date index chooses among them: 0 is
	 * year/month/day, 1 is month/day/year and 2 is day/month/year. For month 3, day 7 and index 2
	 * the result is "07/03/" followed by the year. A null, empty or -1 index keeps the unpadded
	 * year/month/day form.
	 */
	private String getTitleTime(int year,int month,int day){
		String playTime = year + "/" + month + "/" + day;
		String smonnth = month + "";
		String day1 = day + "";
		if(month < 10 ) smonnth = "0" + smonnth;
		if(day < 10) day1 ="0" + day1;
		List<String> date_list = new ArrayList<>();
		date_list.add(year + "/" + smonnth + "/" + day1);
		date_list.add(smonnth + "/" + day1 + "/" + year);
		date_list.add(day1 + "/" + smonnth + "/" + year);
		if(date != null && !date.isEmpty()){
			int date_index = Integer.valueOf(date);
			if(date_index != -1)
			playTime = date_list.get(date_index);
		}
		return playTime;
	}

	public void onEvent(EventMessage msg) {
		
	}
}
