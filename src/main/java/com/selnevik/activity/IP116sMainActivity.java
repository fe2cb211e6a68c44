/*
 * Runs the main screen of a camera app: a side drawer lists the user's device accounts, and a
 * content frame swaps in fragments for live video, album, authorization, notifications, account
 * editing, shares and about. Rows come from the account manager into accountsList, which MyAdapter
 * draws; onResume and event-bus handlers reload that list. A pull-to-refresh sets each real device
 * to connecting (3), logs each in again and asks for a fresh device list, while a delayed
 * GET_DEVICE_STATUS message turns any device still connecting into offline. Tapping a row checks
 * its authorization through updateTime, then caches its id and connects. Logging out clears MQTT,
 * account and cache state and returns to LoginActivity.
 */
package com.selnevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AppManager;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.OnFragmentBackListener;
import com.selnevik.SystemUtility;
import com.selnevik.custom.pulltorefresh.SqqPullToRefreshView;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.NickNameChangeEvent;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.fragment.EditeAccountFragment;
import com.selnevik.fragment.MySharesFragment;
import com.selnevik.fragment.OthersFragment;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.p70.fragment.IP116AuthFragment;
import com.selnevik.p70.fragment.IP116sAlbumFragment;
import com.selnevik.p70.fragment.IP116sBaseFragment;
import com.selnevik.p70.fragment.IP116sLiveVideoFragment;
import com.selnevik.p70.fragment.IP116sNotificationFragment;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.StartLogin;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Registered on the event bus from onCreate to onDestroy; the push-message handlers act only while
 * appStart is true, which spans onResume to onStop.
 */
public class IP116sMainActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * Set to the running instance in onCreate so static callers can reach it.
	 */
	public static Context context;
	/**
	 * The what code of the delayed status timeout; freshData posts the same value as the literal
	 * 8.
	 */
	private static final int GET_DEVICE_STATUS = 8;
	private static final Log LOG 						= Log.getLog();
	/**
	 * Values for the first argument of startFragment.
	 */
	public final static int ID_IP116_LIVEVIDEO     = 0;
	public final static int ID_IP116_ALBUM     = 1;
	public final static int ID_IP116_AUTH      = 2;

	private RelativeLayout actionbar;
	private RelativeLayout profile_image_rl;
	private DrawerLayout mDrawerLayout;
	
	private ImageView profileImage;
	
	private TextView MyShares;
	private View tvLogout;
	private View About;
	private ListView devices_lv;
	private TextView name_tv;
	private FragmentManager fragmentManager;
	private OnFragmentBackListener mOnFragmentBackListener;
	
	public int isAPFrom = 0;
    public int isAPLive = 0;
    public int isAPLeft = 1;
    public int isAPSet = 2;
	
	/**
	 * Rows drawn by MyAdapter, reassigned from acMger.getAccountList() on reload; freshData and
	 * the timeout change the Account objects in place and also write them back with updateAccount.
	 */
	public ArrayList<Account> accountsList = new ArrayList<Account>();

	private TextView email;
	private String mEmail;
	
	private IP116sLiveVideoFragment liveVide;
	private IP116AuthFragment IP116Auth;
	protected NativeAgent mApp;
	private AccountManager acMger;

	private String deviceId;
	public String current_gid;
	/**
	 * Device id taken from a notification intent, read from "notificationGid" first and
	 * "notificationDeviceID" as fallback.
	 */
	private String deviceIDNotif;
 
	private DisplayMetrics dm;
	protected Dialog build;

	private MyAdapter devAdaped;

	private TextView add_dev_iv;
	
	/**
	 * True between onResume and onStop; alarm and user push dialogs are shown only while it is
	 * true.
	 */
	private boolean appStart = false;
	
	
	private SqqPullToRefreshView mPullToRefreshView;
	private Handler mHandler = new Handler();
	/**
	 * Makes the launcher relaunch in onResume happen at most once per instance.
	 */
	private boolean isRestart = false;
	// Devices still marked as connecting (3) when this fires are shown as offline
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == GET_DEVICE_STATUS){
				// Nothing to time out before the first load or when the account list is empty.
				if(accountsList==null||accountsList.size()==0){
					return;
				}
				for(int i = 0 ; i < accountsList.size();i++){
					Account account = accountsList.get(i);
					String gid = account.getGid();
					// Only devices still at 3 change; those that reported 1 (online) or 0 stay as
					// they are. After freshData sets three devices to 3 and one comes back online,
					// the other two become 0 here and are saved through updateAccount.
					if(gid!=null&&!gid.equals("noDevices")&&account.getOnline()==3){
						account.setOnline(0);
						acMger.updateAccount(gid, account);
					}
				}
				// devAdaped is created in findViews during onCreate, before onResume schedules the
				// first message.
				devAdaped.notifyDataSetChanged();
			}
			};
		};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppManager.getAppManager().finishNotSpecifiedActivity(
				LoginActivity.class);
		super.onCreate(savedInstanceState);
		// Registers before any event can arrive; onDestroy unregisters.
		EventBusFactory.getInstance().register(this);
		// Empties PushMsgService's shared dialog and button maps on each creation of this screen.
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		setContentView(R.layout.ip116s_activity_main);
		if(mApp == null){
			mApp = NativeAgent.getInstance();
		}
		acMger = NativeAgent.AccountManager;
		fragmentManager = getSupportFragmentManager();
		NativeAgent.isSendGCMNotifiaction = "1";
		context = this;
		SystemUtility.context = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Has to run after setContentView and before onResume, which uses email, profileImage and
		// devAdaped.
		findViews();
		// Only on a first creation; on recreation the fragment manager restores the fragment
		// tagged "LiveVideoFragmentTag", and liveVide stays null until startFragment finds it by
		// tag.
		if (savedInstanceState == null) {
			NativeAgent.isIP116Auth = false;
			liveVide = new IP116sLiveVideoFragment();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, liveVide,
					"LiveVideoFragmentTag");
			fragmentTransaction.commit();
		}
		
		deviceIDNotif = this.getIntent().getStringExtra(
				"notificationGid");
		if (deviceIDNotif == null) {
			deviceIDNotif = getIntent().getStringExtra("notificationDeviceID");
		}
		
		// A non-empty id becomes the current device and opens the notification screen over the
		// live video.
		if (deviceIDNotif != null
				&& deviceIDNotif.length() != 0) {
			current_gid = deviceIDNotif;
			startNotification(current_gid);
		}
	}

	
	/**
	 * Acts only for ids that SystemUtility.isP70Device accepts; it sets the account on NativeAgent
	 * and caches the id before the fragment is created.
	 */
	private void startNotification(String gid){
		AppManager.getAppManager().finishNotSpecifiedActivity(
				IP116sMainActivity.class);
		Account account = NativeAgent.AccountManager.getAccount(gid);
		boolean isP70 = SystemUtility.isP70Device(gid);
		if(isP70){
			mApp.setIP116Account(account);
			NativeAgent.getCache().setIP116DeviceId(gid);
			
			// Pops every back-stack entry so the notification fragment lies directly above the
			// base; with two entries popBackStack is called twice, and those pops are queued ahead
			// of the replace below.
			int count = fragmentManager.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				fragmentManager.popBackStack();
			}
			IP116sNotificationFragment fragment = new IP116sNotificationFragment();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.content_frame, fragment,
					"notification");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack("notification");
			transaction.commit();
		}
	}

		
	@Override
	protected void onResume() {
		super.onResume();
		SystemUtility.activity = this;
		appStart = true;
		mEmail = NativeAgent.getCache().getUsername();
		if(mEmail!=null){
			email.setText(mEmail);
		}
		String pic_uri = NativeAgent.getCache()
				.getAccountImageURI(mEmail);
		if (pic_uri!=null&&!pic_uri.isEmpty()) {
			Uri uri_pic = Uri.fromFile(new File(pic_uri));
			profileImage.setImageURI(uri_pic);
		}
		// name_tv is first looked up here, so the ViewUpdateHeadIconEvent handler needs onResume
		// to have run once.
		name_tv = (TextView) this.findViewById(R.id.userName);
		String name = NativeAgent.getCache().getUserNickname();
		if(name!=null){
			name_tv.setText(name);
		}
		// Removing first keeps only one pending timeout; any device still connecting five seconds
		// after resume is shown offline.
		handler.removeMessages(GET_DEVICE_STATUS);
		handler.sendEmptyMessageDelayed(GET_DEVICE_STATUS, 5000);
		updateViewPage();
		
		// onStop disconnects, so each resume connects again to the device id kept in the cache.
		deviceId = getCache().getIP116DeviceId();
		current_gid = deviceId;
		if(deviceId != null){
			NativeAgent.getInstance().onConnect(deviceId);
		}	
		// Relaunch once through the launcher intent when not started with a "from" extra
		if (TextUtils.isEmpty(getIntent().getStringExtra("from")) && !isRestart) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
			isRestart = true;
		}
	}
	
	/**
	 * Locked closed blocks swiping the drawer open; showToggle unlocks before opening it, and
	 * onClick locks it again after a drawer item opens a screen.
	 */
	public void setTouchModeAboveNone(){
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public void setTouchModeAboveFull(){
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}
	/**
	 * Reuses the held live-video fragment and commits without a back-stack entry; nothing happens
	 * while finishing.
	 */
	public void startDevicesListFragment(){
		if (isFinishing()) {
			return;
		}
		if (liveVide == null) {
			liveVide = new IP116sLiveVideoFragment();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, liveVide,
				"LiveVideoFragmentTag");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}
	
	/**
	 * Shows an alarm dialog only while this screen is started and only for ids accepted by
	 * isP70Device.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if(appStart){
			String time = event.getTime();
			String notifictionContent = event.getName();
			String sn = event.getDeviceId();
			if(SystemUtility.isP70Device(sn)){
				PushMsgService.showBuild(sn,time,notifictionContent, this);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			deviceIDNotif = bundle.getString("notificationGid");
			if(deviceIDNotif==null)
				deviceIDNotif = bundle.getString("notificationDeviceID");
			if(deviceIDNotif!=null)
				startNotification(deviceIDNotif);
		}
	}

	/**
	 * Marks the motion guide as seen in the cache and posts PlayerEvent with code 1000.
	 */
	public void skipMotion(View view) {
		NativeAgent.getCache().setMotionGuide("1");
		EventBusFactory.postEvent(new PlayerEvent(1000));
	}

	public void showToggle() {
		setTouchModeAboveFull();
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}

	public void hideToggle() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		}
	}
	public void hideActionTitle(){
		actionbar.setVisibility(View.GONE);
	}
	public void showActionTitle(){
		actionbar.setVisibility(View.VISIBLE);
	}
	
		
	/**
	 * Reads accountsList at each call, so a reassigned list shows after the next
	 * notifyDataSetChanged; the item id is the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accountsList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			// Inflates a row only when there is none to reuse and keeps its views in a ViewHolder
			// tag so later binds skip findViewById.
			ViewHolder holder = null;
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(IP116sMainActivity.this).inflate(
						R.layout.aw1_frag_devices_list_itme, null);
				holder.devName_tv = (TextView) converView
						.findViewById(R.id.device_name_tv);
				holder.devStatus_ic = (ImageView) converView
						.findViewById(R.id.device_status_ic);
				holder.progressBar = (ProgressBar) converView
						.findViewById(R.id.progressBar_connecting);
				holder.tv_accessory_if_liner = converView.findViewById(R.id.tv_accessory_if_liner);
				holder.device_share=(ImageView) converView
						.findViewById(R.id.device_share);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			// The listener is set on every bind, not only on inflation, so a recycled row acts on
			// its current position.
			holder.tv_accessory_if_liner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads the list at click time, so the position refers to whatever list is
					// current then.
					Account d = accountsList.get(position);
					String gid = d.getGid();
					boolean isP70 = SystemUtility.isP70Device(gid);
					if(isP70){
						mDrawerLayout.closeDrawer(GravityCompat.START);
						// updateTime opens either the authorization or the live video screen and
						// sets isAuth; when authorization is shown, the device is neither made
						// current nor connected.
						updateTime(gid);
						if(isAuth){
							return;
						}
						current_gid = gid;
						// Stops the running playback before switching to the new device.
						if(liveVide != null){
					    	liveVide.onStopPlay();
					    }
						// Caching the id makes onResume reconnect to this device later.
						NativeAgent.getCache().setIP116DeviceId(gid);
						NativeAgent.getInstance().onConnect(current_gid);
					}
				}
			});
			Account d = accountsList.get(position);
			String name = d.getNickName();
			holder.devName_tv.setText(name);
			// Only ids accepted by isP70Device get the default name; other rows keep an empty
			// name.
			if(name==null||name.length()==0){
				if(SystemUtility.isP70Device(d.getGid())){
					holder.devName_tv.setText("HD WiFi Camera");
				}
			}
			// Status 1 and 0 show the icon in two tints; any other value, such as 3 while
			// connecting, hides the icon and shows the spinner.
			if (d.getOnline() == 1) {
				holder.devStatus_ic.setColorFilter(getResources().getColor(R.color.ip116_share_back));
				holder.devStatus_ic.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			} else if(d.getOnline() == 0){
				holder.devStatus_ic.setColorFilter(getResources().getColor(R.color.aw1s_border));
				holder.devStatus_ic.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				holder.devStatus_ic.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			// The share icon is hidden only when auth is 0; updateTime treats auth 2 as needing a
			// date check.
			if(d.getAuth() == 0){
	            holder.device_share.setVisibility(View.GONE);
	        }else {
	        	holder.device_share.setVisibility(View.VISIBLE);
			}
			return converView;
		}

		class ViewHolder {
			private TextView devName_tv;
			private ImageView devStatus_ic;
			private View tv_accessory_if_liner;
			private ProgressBar progressBar;
			private ImageView device_share;
		}
	}
	/**
	 * Reloads the rows and passes the new device count to the live-video fragment.
	 */
	public void onEventMainThread(DeviceListEvent event) {
		updateViewPage();
		if(liveVide != null){
			liveVide.updateView(accountsList.size());
		}
	}

	/**
	 * The null check covers calls made before findViews has created the adapter.
	 */
	private void updateViewPage(){
		accountsList = acMger.getAccountList();
		if(devAdaped!=null){
			devAdaped.notifyDataSetChanged();
		}
	}
	
	private void findViews(){
		actionbar = (RelativeLayout) findViewById(R.id.ip116s_actionBar_rlt);
			



		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		
		profileImage = (ImageView) findViewById(R.id.profile_image);
		profile_image_rl = (RelativeLayout) findViewById(R.id.left_menu_title);
		MyShares = (TextView) findViewById(R.id.tvMyShares);
		tvLogout = findViewById(R.id.tvLogout);
		About = findViewById(R.id.tvAbout);
		email = (TextView) findViewById(R.id.email);
		add_dev_iv = (TextView) findViewById(R.id.add_dev);
		// Closes the drawer first, then opens P70ApWifiActivity to add a device.
		add_dev_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideToggle();
				Intent intent = new Intent(IP116sMainActivity.this,P70ApWifiActivity.class);
				startActivity(intent);
			}
		});
		
		// All of these route to onClick, which tells them apart by view id.
		profileImage.setOnClickListener(this);
		profile_image_rl.setOnClickListener(this);
		MyShares.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		About.setOnClickListener(this);
		profileImage.setOnClickListener(this);
		devices_lv = (ListView) findViewById(R.id.ip116_devices_list_lv);
		devAdaped = new MyAdapter();
		devices_lv.setAdapter(devAdaped);
		mPullToRefreshView = (SqqPullToRefreshView) findViewById(R.id.pull_to_refresh);
        // Waits one second and then calls freshData, which also ends the refresh spinner.
        mPullToRefreshView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freshData();
                    }
                }, 1000);
            }
        });
        mDrawerLayout.setDrawerListener(new DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
		
	}
	
	/**
	 * True only when there is an active network that reports itself connected; freshData uses this
	 * to pick the timeout delay.
	 */
	private boolean isNetworkAvailable() {
        ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = con.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

	
	/**
	 * Uses the mEmail read in the last onResume to find the profile picture.
	 */
	public void onEventMainThread(ViewUpdateHeadIconEvent event) {
		String name = NativeAgent.getCache().getUserNickname();
		if(name!=null){
			name_tv.setText(name);
		}
		String pic_uri = NativeAgent.getCache()
				.getAccountImageURI(mEmail);
		if (pic_uri!=null&&!pic_uri.isEmpty()) {
			Uri uri_pic = Uri.fromFile(new File(pic_uri));
			profileImage.setImageURI(uri_pic);
		}	}

	/**
	 * Logout returns early so the confirmation dialog shows with the drawer left as it is. Every
	 * other id, including an unknown one that opens no screen, closes the drawer and locks it.
	 * Chosen screens replace the content frame and are added to the back stack.
	 */
	@Override
	public void onClick(View v) {
		IP116sBaseFragment newFrag = null;
		int key = v.getId();
		if (key == R.id.tvMyShares) {
			newFrag = new MySharesFragment();
 		} else if (key == R.id.tvAbout) {
			newFrag = new OthersFragment();
		}else if(key==R.id.tvLogout){
			logOut();
			return;
		}else if (key == R.id.profile_image ||key == R.id.left_menu_title) {
			newFrag = new EditeAccountFragment();
		}
	
		if (newFrag != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.content_frame, newFrag);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(null);
			transaction.commit();
		}

		if(mDrawerLayout!=null){
			mDrawerLayout.closeDrawer(GravityCompat.START);
		}
		setTouchModeAboveNone();
	}

	/**
	 * Set by updateTime and read right after it in the row click handler.
	 */
	private boolean isAuth = false;
	/**
	 * Auth 2 needs DateUtils.myChecAuthDate to pass: if it fails the auth screen opens and isAuth
	 * becomes true, otherwise live video opens. Any other auth value opens live video. An unknown
	 * gid opens nothing and leaves isAuth false.
	 */
	private void updateTime(String gid ) {
		Account account = NativeAgent.AccountManager.getAccount(gid);
		if(account!=null){
			if (account.getAuth() == 2) {
					if(!DateUtils.myChecAuthDate(account)){
						startFragment(IP116sMainActivity.ID_IP116_AUTH);
						isAuth = true;
					}else{
					    startFragment(IP116sMainActivity.ID_IP116_LIVEVIDEO);
					    isAuth = false;
					}
			} else {
				startFragment(IP116sMainActivity.ID_IP116_LIVEVIDEO);
				isAuth = false;
			}
		}else{
			isAuth = false;
		}
	} 
	
	/**
	 * Sets each real device to connecting and saves it. With a network it redraws the spinners,
	 * logs in again each device that has a gid and model, requests the device list with the cached
	 * credentials and sets a 3-second timeout. Without one the timeout is 100 ms, so three offline
	 * devices show as offline after about 100 ms. The spinner stops in both cases.
	 */
	public void freshData() {
		for (int i = 0; i < accountsList.size(); i++) {
			Account account = accountsList.get(i);
			String gid = account.getGid();
			if(gid!=null&&!gid.equals("noDevices")){
				account.setOnline(3);
				acMger.updateAccount(gid, account);
			}
		}
		if(isNetworkAvailable()){
			devAdaped.notifyDataSetChanged();
			String email = NativeAgent.getCache().getUsername();
			String psw = NativeAgent.getCache().getPassword();
			for(int i = 0;i < accountsList.size(); i++){
				Account d = accountsList.get(i);
				if( (d.getGid()!=null)&&(d.getModel()!=null)) {
					onStartLogin(d);
				}
			}
			EventBusFactory.postEvent(new GetDeviceList(this, email, psw));
			// 8 is GET_DEVICE_STATUS; removing first keeps a single pending timeout.
			handler.removeMessages(8);
		    handler.sendEmptyMessageDelayed(8, 3*1000);
		}else{
			handler.removeMessages(8);
			handler.sendEmptyMessageDelayed(8,100);
		}
        mPullToRefreshView.setRefreshing(false);
	}
	
	
	public void load_data(){
		new Thread() {
			@Override
			public void run() {
			
				
			}
		}.start();
	}
	
	/**
	 * Skips devices without a model; freshData filters them already, but the check also covers
	 * other callers.
	 */
	public void onStartLogin(Account device) {
		if (device.getModel() == null) {
			return;
		}
		StartLogin.getInstance().onStartLogin(device);
	}
	
	public final Cache getCache() {
		return NativeAgent.getCache();
	}
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnFragmentBackListener(OnFragmentBackListener listener) {
		this.mOnFragmentBackListener = listener;
	}
	
	/**
	 * The registered fragment listener handles back first and consumes it by returning true;
	 * otherwise the task moves to the background instead of this activity finishing.
	 */
	@Override
	public void onBackPressed() {
		if(mOnFragmentBackListener != null
				&& mOnFragmentBackListener.onBack()){
			return;
		}
		moveTaskToBack(false);
	}
	
	/**
	 * The first argument picks the screen. Live video reuses the fragment tagged
	 * "LiveVideoFragmentTag" and replaces only when it is missing or not visible, without a
	 * back-stack entry. Album needs a second argument of 5 or 6, passed to the fragment, e.g.
	 * startFragment(ID_IP116_ALBUM, 5); other values do nothing. Auth sets NativeAgent.isIP116Auth
	 * and reuses one auth fragment instance.
	 */
	public void startFragment(int... args) {
		if (args == null || args.length == 0) {
			return;
		}
		int index = args[0];

		if(index == IP116sMainActivity.ID_IP116_LIVEVIDEO){
			liveVide = (IP116sLiveVideoFragment) fragmentManager
					.findFragmentByTag("LiveVideoFragmentTag");
			if (liveVide == null) {
				NativeAgent.isIP116Auth = false;
				liveVide = new IP116sLiveVideoFragment();
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, liveVide, "LiveVideoFragmentTag").commit();
			} else if (!liveVide.isVisible()) {
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, liveVide, "LiveVideoFragmentTag").commit();
			}
		}else if(index == IP116sMainActivity.ID_IP116_ALBUM){
			if(args.length > 1 && (args[1]==5 || args[1] ==6)){
				IP116sAlbumFragment fragment = new IP116sAlbumFragment();
				Bundle arg = new Bundle();
				arg.putInt("", args[1]);
				fragment.setArguments(arg);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content_frame, fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}else if(index == IP116sMainActivity.ID_IP116_AUTH){
			NativeAgent.isIP116Auth = true;
			if(IP116Auth==null){
			    IP116Auth = new IP116AuthFragment();
			}
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, this.IP116Auth);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	public void logOut(){
		// Shows a yes/no confirmation; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height,
		// and the content view is set after show.
		final Dialog build = new Dialog(this,R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(-1,-2);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		((LinearLayout)build.findViewById(R.id.prv_background)).setVisibility(View.GONE);
		((LinearLayout)build.findViewById(R.id.dialog_back)).setVisibility(View.VISIBLE);
		Button cancel = (Button)build.findViewById(R.id.dialog_cancel);
		Button ok = (Button)build.findViewById(R.id.dialog_ok);
		TextView title = (TextView)build.findViewById(R.id.dialog_title);
		TextView content = (TextView)build.findViewById(R.id.dialog_content);
		ok.setText(R.string.selnevik_yes);
		cancel.setText(R.string.selnevik_no);
		title.setText(R.string.selnevik_reminder);
		content.setText(R.string.selnevik_main_left_log_out_content);
		content.setTextSize(19);
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				build.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Clears the push user subscription with an empty list before the local teardown.
				try {
					SystemUtility.psbUserListSub(new ArrayList<String>(),IP116sMainActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// sendLogout reads the username and password from the cache, so it has to run
				// before setPassword(null) below.
				sendLogout();
				NativeAgent.destroyAllMqtt();
				NativeAgent.AccountManager.clear();
				NativeAgent.getCache().setPassword(null);
				NativeAgent.getCache().setIP116DeviceId(null);
				
				NativeAgent.isSendGCMNotifiaction = null;
				build.dismiss();
				Intent intent = new Intent(IP116sMainActivity.this, LoginActivity.class);
				// CLEAR_TOP together with finish leaves LoginActivity in place of this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
		
	/**
	 * Builds the logout URL from the cached credentials and sends a GET with SystemUtility's SSL
	 * socket factory; both callbacks are empty, so logout goes on whatever the server answers.
	 */
	private void sendLogout(){
		String email = NativeAgent.getCache().getUsername();
        String psw = NativeAgent.getCache().getPassword();
        String url = SystemUtility.userLogout2(email, psw);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				
			}
		});
	}
	
	/**
	 * Shows the user message dialog only while this screen is started.
	 */
	public void onEventMainThread(OnUserMsgEvent event) {
		if(appStart){
			PushMsgService.showUserBuild(this);
		}
	}
	
	/**
	 * Reloads the rows so a changed nickname shows in the drawer.
	 */
	public void onEventMainThread(NickNameChangeEvent event){
		accountsList = NativeAgent.AccountManager.getAccountList();
		if(devAdaped!=null){
			devAdaped.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Ends the push-dialog window and disconnects the device; onResume connects again.
	 */
	@Override
    protected void onStop() {
        super.onStop();
        appStart = false;
        NativeAgent.getInstance().onDisConnect();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
}
