/*
 * Shows the current user's outgoing device shares as a list grouped by recipient email, fetched
 * with an asynchronous HTTP client that uses a custom SSL socket factory. On resume, getShareAlias
 * requests the list and getShareList parses the JSON. It keeps only entries whose device ID passes
 * SystemUtility.isP70Device, merges them into the app-wide map from mApp.getSareList() keyed by
 * recipient email, and records each new recipient in userList. myAdapter renders one row per
 * recipient, splitting that recipient's devices by auth into two lists shown through a nested
 * myItemAdapter, with two tabs to switch between them. Event bus events refresh icons or fetch the
 * list again, and setListViewHeight gives each list its full content height.
 */
package com.selnevik.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AMShareDevice;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.database.Account;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySharesFragment extends IP116sBaseFragment implements OnClickListener {
	
	private static final Log LOG = Log.getLog();
	private View view;
	private FragmentManager ftm;
	private ListView userShareList_lv; 
	private myAdapter myadapter;
	/**
	 * Recipient emails in first-seen order; an index here is the row position used by myAdapter
	 * and by isUserMap. It is cleared in initView and appended to only in getShareList.
	 */
	private List<String> userList = new ArrayList<String>();
	/**
	 * Refers to the app-wide map returned by mApp.getSareList(), keyed by recipient email; it is
	 * assigned in onResume, so getShareList relies on onResume having run before a response
	 * arrives.
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	private ProgressBar aw1_share_pbar;
	private LinearLayout noShare;
	/**
	 * Current user's name from the cache, used as the query for the share list in getShareAlias.
	 */
	private String email;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with unregister in onDestroy; between the two calls the onEventMainThread methods
		// receive events for this fragment.
		EventBusFactory.getInstance().register(this);
		ftm = getActivity().getSupportFragmentManager();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.selnevik_frag_myshares, null);
		showActionTitle();
		initActionTitle();
		initView();
		// Empties the shared map each time the view is built, so onResume binds myShareList to a
		// cleared map and the fetch refills it from the server response.
		mApp.getSareList().clear();
		return view;
	}
	
	/**
	 * Resets userList and shows the progress bar with the empty-state panel hidden until the first
	 * response arrives; the adapter reads userList and myShareList directly rather than holding
	 * copies.
	 */
	private void initView(){
		userList.clear();
		email = mApp.getCache().getUsername();
		userShareList_lv = (ListView) view.findViewById(R.id.user_share_lv);
		aw1_share_pbar = (ProgressBar) view.findViewById(R.id.aw1_share_pbar);
		noShare = (LinearLayout) view.findViewById(R.id.ip116_no_share);
		aw1_share_pbar.setVisibility(View.VISIBLE);
		noShare.setVisibility(View.GONE);
		myadapter = new myAdapter();
		userShareList_lv.setAdapter(myadapter);
	}
	
	@Override
	public boolean onBack() {
		// Pops this fragment off the back stack and restores the host's toggle before the base
		// class handles the back press.
		ftm.popBackStack();
		main.showToggle();
		return super.onBack();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both title buttons belong to the activity's layout, not this fragment's view;
		// initActionTitle routes their clicks here.
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;

		case R.id.ip116s_title_right_imgb:
			// An empty SHARE_USER and a cleared selection list open AddFriendFragment for a new
			// recipient, whereas a row click in myAdapter sets SHARE_USER to that row's email.
			mApp.SHARE_USER = "";
			mApp.getForSareUserList().clear();
			AddFriendFragment addFriendFragment = new AddFriendFragment();
			// the users shared with already, which the new share may not repeat
			Bundle users = new Bundle();
			// Passes a copy, so later fetches that append to userList do not alter the arguments
			// already handed over.
			users.putStringArrayList("userList", new ArrayList<String>(userList));
			addFriendFragment.setArguments(users);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, addFriendFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			
			break;
		}
	}
	
	/**
	 * Configures the shared title bar found through the activity: a back icon on the left, the
	 * shares title in the center and an add icon on the right, with both buttons sent to onClick.
	 */
	private void initActionTitle(){
		setActionTitle();
		
		ImageButton mIBBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		mIBBack.setImageResource(R.drawable.ip116s_ic_back);
		mIBBack.setVisibility(View.VISIBLE);
		mIBBack.setOnClickListener(this);
		
		TextView mTVTitle = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		mTVTitle.setVisibility(View.VISIBLE);
		mTVTitle.setText(R.string.selnevik_main_left_shares);
		mTVTitle.setTextColor(getResources().getColor(R.color.white));
		
		ImageButton mIBCName = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		mIBCName.setVisibility(View.VISIBLE);
		mIBCName.setImageResource(R.drawable.aw1s_add01);
		mIBCName.setOnClickListener(this);
		mIBCName.setColorFilter(getResources().getColor(R.color.white));
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		// Binds to the app-wide map before getShareAlias runs, so the parsed response is merged
		// into it.
		myShareList = mApp.getSareList();
		// When recipients are already loaded, the rows are redrawn at once; otherwise the list
		// stays hidden until the fetch completes. In both cases the list is fetched again below.
		if(userList == null || userList.size() == 0){
			userShareList_lv.setVisibility(View.GONE);
		}else{
			noShare.setVisibility(View.GONE);
			userShareList_lv.setVisibility(View.VISIBLE);
			myadapter.notifyDataSetChanged();
			setListViewHeight(userShareList_lv);
		}
		getShareAlias(email);
		super.onResume();
	}

	/**
	 * Sends an asynchronous GET for the share list of the given email and passes the body, decoded
	 * with the platform default charset, to getShareList. A failure is ignored and the display
	 * stays as it was.
	 */
	private void getShareAlias(String email) {
		String url = SystemUtility.getShareList2(email);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				String result = new String(binaryData);
				getShareList(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			}

		});
	}

	/**
	 * Expects a JSON object whose "list" field holds JSON text with a "shareDevice" array, each
	 * element of which is parsed again from a string. A JSONException at any step stops
	 * processing, leaving entries already merged in place. A null or empty result returns without
	 * touching the views.
	 */
	protected void getShareList(String result) {
		if(result == null || result.length() == 0){
			return;
		}
		try {
			JSONObject shareJson = new JSONObject(result);
			JSONArray shares;
			// "list" is read as a string and parsed a second time, because the array sits inside
			// JSON text nested in the outer object.
			shares = new JSONObject(shareJson.getString("list")).getJSONArray("shareDevice");
			int s = shares.length();

			if(aw1_share_pbar != null){
				aw1_share_pbar.setVisibility(View.GONE);
			}
			
			// Without the view set up, the method returns before merging anything.
			if(noShare == null){
				return;
			}
			// Decided from the raw entry count before filtering by device type; the end of the
			// method decides again from userList.
			if(s > 0){
				noShare.setVisibility(View.GONE);
			}else{
				noShare.setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < s; i++) {
				shareJson = new JSONObject(shares.getString(i));
				// The position of each key in this array picks its setter, and unlisted keys are
				// ignored. For example, {"deviceID":"X","auth":"Y","extra":1} sets only deviceId
				// and auth.
				String[] arrayS = new String[] { "auth", "day", "deviceAlias", "deviceID", "period", "shareAlias", "timezone", "userEmail", "time", "modelID" };
				Iterator myKeys = shareJson.keys();
				AMShareDevice rtData = new AMShareDevice();
				while (myKeys.hasNext()) {
					String key = myKeys.next().toString();
					String value = shareJson.getString(key);
					if (key == null)
						key = "";
					if (value == null)
						value = "";
					if (key.equals(arrayS[0])) {
						rtData.setAuth(value);
					} else if (key.equals(arrayS[1])) {
						rtData.setDay(value);
					} else if (key.equals(arrayS[2])) {
						rtData.setDeviceAlias(value);
					} else if (key.equals(arrayS[3])) {
						rtData.setDeviceId(value);
					} else if (key.equals(arrayS[4])) {
						rtData.setPeriod(value);
					} else if (key.equals(arrayS[5])) {
						rtData.setShareAlias(value);
					} else if (key.equals(arrayS[6])) {
						rtData.setTimeZone(value);
					} else if (key.equals(arrayS[7])) {
						rtData.setUsetEmail(value);
					} else if (key.equals(arrayS[8])) {
						rtData.setTime(value);
					} else if (key.equals(arrayS[9])) {
						rtData.setModeID(value);
					}
				}
				String id = rtData.getDeviceId();
				// Only devices passing this check are kept; a recipient with no such devices never
				// enters userList or the map.
				if (SystemUtility.isP70Device(id)) {
					List<AMShareDevice> shareDevice = myShareList.get(rtData.getUsetEmail());
					
					// An empty list is replaced as well, so the put below always stores a list for
					// this email.
					if(shareDevice == null || shareDevice.size() == 0){
						shareDevice = new ArrayList<AMShareDevice>();
					}
					
					int len;
					boolean hasShare = false;
					String shareAlias = rtData.getShareAlias();
					
					// Replaces by device ID in place, so a repeated fetch updates an entry instead
					// of duplicating it. For example, [A,B] with incoming B' becomes [A,B'], and
					// with incoming C becomes [A,B,C].
					for (len = 0; len < shareDevice.size(); len++) {
						String deviceId = shareDevice.get(len).getDeviceId();
						if (deviceId.equals(rtData.getDeviceId())) {
							shareDevice.remove(len);
							shareDevice.add(len, rtData);
							hasShare = true;
						}
					}
					if (hasShare == false) {
						shareDevice.add(rtData);
					}
					myShareList.put(rtData.getUsetEmail(), shareDevice);

					// Each newly seen recipient is added once, and a photo request is sent for it
					// at that moment.
					if(!userList.contains(rtData.getUsetEmail())){
						userList.add(rtData.getUsetEmail());
						SystemUtility.sendGetUserPhoto(rtData.getUsetEmail());
					}
				}
			}
			
			// A detached fragment is treated the same as having no recipients.
			if(userList == null || userList.size() == 0 || getActivity() == null){
				userShareList_lv.setVisibility(View.GONE);
				noShare.setVisibility(View.VISIBLE);
			}else{
				myadapter.notifyDataSetChanged();
				setListViewHeight(userShareList_lv);
				userShareList_lv.setVisibility(View.VISIBLE);
				noShare.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists one recipient's devices for the selected tab. updateAdapter swaps in the other list by
	 * reference, and because the holder clears and refills those same list objects on each bind,
	 * this adapter sees the new contents.
	 */
	class myItemAdapter extends BaseAdapter{
		
		private List<AMShareDevice> shareDevice;
		public myItemAdapter(List<AMShareDevice> shareDevice) {
			super();
			this.shareDevice = shareDevice;
		}
		public void updateAdapter(List<AMShareDevice> shareDevice){
			this.shareDevice = shareDevice;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return shareDevice.size();
		}

		@Override
		public Object getItem(int position) {
			return shareDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		boolean first = false;
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_dev_item, null);
				holder.dev_name = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Recognized devices get a fixed label and others are hidden. An account nickname for
			// the device ID, when non-empty, then overrides the text.
			String deviceId = shareDevice.get(position).getDeviceId();
			if(SystemUtility.isP70Device(deviceId)){
				holder.dev_name.setText(getString(R.string.ip116_name));
				holder.dev_name.setVisibility(View.VISIBLE);
			}else{
				holder.dev_name.setVisibility(View.GONE);
			}
			
			Account sharedDevice = mApp.AccountManager.getAccount(deviceId);
			String deviceNickName = sharedDevice == null ? null : sharedDevice.getNickName();
			if(deviceNickName != null && deviceNickName.length() != 0){
				holder.dev_name.setText(deviceNickName);
			}
			return convertView;
		}
		
		
		class Holder{
			private TextView dev_name;
		}
		
	}
	
	
		/**
		 * One row per email in userList, each showing that recipient's alias, email, photo and a
		 * nested device list split into two tabs.
		 */
		class myAdapter extends BaseAdapter{
			
			/**
			 * Per-row tab state, where true means the second (user) tab; the tab clicks below
			 * update it.
			 */
			HashMap<Integer, Boolean> isUserMap = new HashMap<Integer, Boolean>();
			
			@Override
			public int getCount() {
				return userList.size();
			}

			@Override
			public Object getItem(int position) {
				return userList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				if(convertView == null){
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_user_itme, null);
					viewHolder.userIcon = (RoundedImageView) convertView.findViewById(R.id.profile_image);
					viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.next_iv);
					viewHolder.access_itme = (RelativeLayout) convertView.findViewById(R.id.access_icon_name_ly);
					viewHolder.llAdminLine = (LinearLayout) convertView.findViewById(R.id.llAdminLine);
					viewHolder.llUserLine = (LinearLayout) convertView.findViewById(R.id.llUserLine);
					viewHolder.shareList = (ListView) convertView.findViewById(R.id.devItme_list);
					viewHolder.tvAdmin = (TextView) convertView.findViewById(R.id.tvAdmin);
					viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
					viewHolder.user_email = (TextView) convertView.findViewById(R.id.user_email);
					viewHolder.viewAdmin = (ImageView) convertView.findViewById(R.id.viewAdmin);
					viewHolder.viewUser = (ImageView) convertView.findViewById(R.id.viewUser);
					
					convertView.setTag(viewHolder);

					int size = userList.size();
					// When a row view is inflated and the map size differs from userList, every
					// position is reset to false, so a changed recipient count returns all rows to
					// the admin tab.
					if(size != isUserMap.size()){
						for(int i = 0;i<size;i++){
							isUserMap.put(i, false);
						}
					}
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}

				final String userID = userList.get(position);
				// With an empty map, or no entry for this email, the row is returned without being
				// filled.
				if(myShareList == null || myShareList.size() == 0){
				}else{
					if(myShareList.get(userID) == null){
						return convertView;
					}else{
						List<AMShareDevice> list = myShareList.get(userID);
						int size = list.size();
						// The last non-empty alias in the list wins; the loop further down repeats
						// the same assignment.
						for(int i = 0;i<size;i++){
							String userName = list.get(i).getShareAlias();
							if(userName != null && userName.length() != 0){
								viewHolder.userName.setText(userName);	
							}
						}
						
						viewHolder.shareList.setEnabled(false);
						viewHolder.user_email.setText(userID);
						
						// A cached local file path for the recipient's photo; a null or empty path
						// falls back to the default head icon.
						String urlPth = mApp.getCache().getAccountImageURI(userID);
						if(urlPth == null || urlPth.isEmpty()){
							viewHolder.userIcon.setImageResource(R.drawable.selnevik_headicon);
						}else{
							Uri uri = Uri.fromFile(new File(urlPth));
							viewHolder.userIcon.setImageURI(uri);
						}
						
						
						// These lists are kept with the holder across recycling and cleared on
						// each bind, so the nested adapter that already references them sees the
						// refilled contents.
						if(viewHolder.shareDeviceAdmin == null){
							viewHolder.shareDeviceAdmin = new ArrayList<AMShareDevice>();
						}
						viewHolder.shareDeviceAdmin.clear();
						
						if(viewHolder.shareDeviceUser == null){
							viewHolder.shareDeviceUser = new ArrayList<AMShareDevice>();
						}
						viewHolder.shareDeviceUser.clear();
						
						for(int i = 0;i<list.size();i++){
							
							String userName = list.get(i).getShareAlias();
							if(userName != null && userName.length() != 0){
								viewHolder.userName.setText(userName);	
							}
							
							// Entries whose auth equals AM_AUTH_ADVANCE go to the admin list;
							// every other entry, including one with null auth, goes to the user
							// list.
							String auth = list.get(i).getAuth();
							if(auth != null && auth.equals(SystemUtility.AM_AUTH_ADVANCE)){
								
								viewHolder.shareDeviceAdmin.add(list.get(i));
							}else{
								viewHolder.shareDeviceUser.add(list.get(i));
							}
						}
						
						
						// The nested adapter is created once per row view and starts on the admin
						// list; later binds switch lists through updateAdapter.
						if(viewHolder.mAdapter == null){
							viewHolder.mAdapter = new myItemAdapter(viewHolder.shareDeviceAdmin);
							viewHolder.shareList.setAdapter(viewHolder.mAdapter);
							setListViewHeight(viewHolder.shareList);
						}
						
						
						// Final copy so the click listeners below act on this row's holder.
						final ViewHolder holder = viewHolder;
						viewHolder.access_itme.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens AddFriendFragment for this existing recipient, with
								// SHARE_USER set to the row's email and the cached photo path as
								// an argument.
								mApp.SHARE_USER = userID;
								mApp.getForSareUserList().clear();
								AddFriendFragment addFriendFragment = new AddFriendFragment();
								
								String email = userList.get(position);
								String userIcon = mApp.getCache().getAccountImageURI(email);
								
								Bundle b = new Bundle();
								b.putString("ImageUri", userIcon);
								addFriendFragment.setArguments(b);
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								ft.replace(R.id.content_frame, addFriendFragment);
								ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
								ft.addToBackStack(null);
								ft.commit();
							}
						});
						
						
						
						viewHolder.llAdminLine.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.tvAdmin.setTextColor(getResources().getColor(R.color.ip116_normal_color));
								holder.tvUser.setTextColor(getResources().getColor(R.color.set_item_new));
								
								holder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority);
								holder.viewUser.setImageResource(R.drawable.aw1s_home_authority01);
								
								holder.mAdapter.updateAdapter(holder.shareDeviceAdmin);
								setListViewHeight(holder.shareList);
								// Listeners are reassigned on every bind, so the position captured
								// here always belongs to the row the view currently shows.
								isUserMap.put(position, false);
							}
						});
						
						viewHolder.llUserLine.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.tvAdmin.setTextColor(getResources().getColor(R.color.set_item_new));
								holder.tvUser.setTextColor(getResources().getColor(R.color.ip116_normal_color));
								
								holder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority01);
								holder.viewUser.setImageResource(R.drawable.aw1s_home_authority);
								holder.mAdapter.updateAdapter(holder.shareDeviceUser);
								setListViewHeight(holder.shareList);
								isUserMap.put(position, true);
							}
						});
						
						// Reapplies the tab saved for this position, so a recycled view does not
						// keep another row's tab colors or device list.
						if(!isUserMap.get(position)){
							holder.tvAdmin.setTextColor(getResources().getColor(R.color.ip116_normal_color));
							holder.tvUser.setTextColor(getResources().getColor(R.color.set_item_new));
							
							holder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority);
							holder.viewUser.setImageResource(R.drawable.aw1s_home_authority01);
							
							holder.mAdapter.updateAdapter(holder.shareDeviceAdmin);
							setListViewHeight(holder.shareList);
						}else{
							holder.tvAdmin.setTextColor(getResources().getColor(R.color.set_item_new));
							holder.tvUser.setTextColor(getResources().getColor(R.color.ip116_normal_color));
							
							holder.viewAdmin.setImageResource(R.drawable.aw1s_home_authority01);
							holder.viewUser.setImageResource(R.drawable.aw1s_home_authority);
							holder.mAdapter.updateAdapter(holder.shareDeviceUser);
							setListViewHeight(holder.shareList);
						}
					}
				}
				
				return convertView;
			}
			
			class ViewHolder{
				private RelativeLayout access_itme;
				private LinearLayout llAdminLine;
				private LinearLayout llUserLine;
				private TextView tvAdmin;
				private TextView tvUser;
				private RoundedImageView userIcon;
				private TextView userName;
				private ListView shareList;
				private TextView user_email;
				private ImageView viewAdmin;
				private ImageView viewUser;
				private myItemAdapter mAdapter;
				private ImageView imageView;
				private List<AMShareDevice> shareDeviceAdmin;
				private List<AMShareDevice> shareDeviceUser;
			}
		}
		
		/**
		 * Redraws the rows so photo paths newly stored in the cache are shown.
		 */
		public void onEventMainThread(ViewUpdateHeadIconEvent event){
			if(myadapter != null && myadapter.getCount() != 0){
				myadapter.notifyDataSetChanged();
				setListViewHeight(userShareList_lv);
			}
		}
		
		/**
		 * Fetches again after a share change; merging replaces entries by device ID but does not
		 * remove map entries the server no longer returns.
		 */
		public void onEventMainThread(ViewUpdateShareDevice event){
			getShareAlias(email);
		}
		
		
	    /**
	     * Sums the heights of all items, each measured with an unspecified size spec, and adds
	     * dividers between them. For example, 3 items of 60 px with a 2 px divider give 180 + 2×2
	     * = 184. Each item is built afresh through getView, so the adapter's full binding runs for
	     * every row.
	     */
	    public static void setListViewHeight(ListView listView) {
			// 获取ListView对应的Adapter
			
			if(listView == null){
				return;
			}
			
			ListAdapter listAdapter = listView.getAdapter();
			if(listAdapter == null){
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters after the base class, ending the event delivery started in onCreate.
		EventBusFactory.getInstance().unregister(this);
	}

	public void onEvent(EventMessage message) {
	}

		
}
