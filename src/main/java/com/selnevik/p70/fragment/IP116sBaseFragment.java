/*
 * Base fragment that gives the camera screens their shared setup and helpers. onCreate takes the
 * NativeAgent singleton, its memory cache and account manager, and casts the host to
 * IP116sMainActivity. It then derives a display nickname and prepares a shutter sound that Capture
 * plays and onDestroy releases. Most send*_H methods follow one path: read the current device id
 * from the cache, look up its Account for the client id, put an "action" plus fields in a Bundle,
 * have BcpMessage build the text, and post it on the event bus after 100 ms. Other helpers make
 * HTTPS GET calls for adding, deleting and aliasing devices, open share choosers, map Wi-Fi
 * strength to icons and hide the keyboard.
 */
package com.selnevik.p70.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.SendMessage;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;
import com.selnevik.utils.StartLogin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Implements View.OnClickListener with an empty onClick, so a subclass that registers this
 * fragment as a listener must override onClick for clicks to do anything.
 */
public class IP116sBaseFragment extends IP116sFragment implements
		View.OnClickListener {
	/**
	 * MIME type strings meant for the type argument of shareSingleImage and shareMultipleImage.
	 */
	public static String		SHARE_TYPE_IMG = "image/*";
	public static String		SHARE_TYPE_VODE = "video/*";
	private static final Log	LOG				= Log.getLog();

	public Context				mContext;
	protected NativeAgent		mApp;
	public MemoryCache			mMemoryCache;

	/**
	 * Host activity, set in onCreate by casting mContext; the title-bar helpers delegate to it.
	 */
	protected IP116sMainActivity main;
	private String				userNickname;
	protected String			useremail;
	protected boolean			isBound;	
	public AccountManager		acMger;
	private StartLogin			startLogin;
	/**
	 * Snapshot of the account list, refreshed on every onResume for subclasses to read.
	 */
	protected ArrayList<Account> accountsList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singleton is fetched only when the field is unset, so a value assigned before
		// onCreate is kept.
		if (mApp == null) {
			mApp = NativeAgent.getInstance();
		}

		mContext = getActivity();
		// getActivity() can return null at this point, so the static context held by
		// IP116sMainActivity is used as a fallback.
		if (mContext == null) {
			mContext = IP116sMainActivity.context;
		}
		mMemoryCache = mApp.getMemoryCache();
		acMger = NativeAgent.AccountManager;
		// The cast requires the context, host or fallback, to be an IP116sMainActivity; any other
		// Context throws ClassCastException here.
		main = (IP116sMainActivity) mContext;
		main.setTouchModeAboveNone();

		/** userNickName */
		userNickname = mApp.getCache().getUserNickname();

		/** userName */
		useremail = mApp.getCache().getUsername();

		// A null or empty cached nickname is replaced by the username text before its first "@",
		// or by "app" when the username is null or has no "@"; for example, an "@" at index 3
		// keeps the first three characters.
		if (userNickname == null || userNickname.length() == 0) {
			if (useremail == null || !useremail.contains("@")) {
				userNickname = "app";
			} else {
				userNickname = useremail.substring(0,
						useremail.indexOf("@"));
			}
		}
		// Assigns the same static AccountManager that was already stored above.
		acMger = NativeAgent.AccountManager;
		startLogin = StartLogin.getInstance();
		// initSnapSound returns at once when getActivity() is null, so the shutter sound is
		// prepared only when the fragment is attached at this point.
		initSnapSound();
	}
	
	public void onClick(View v) {
		
	}

	/**
	 * Accounts with no model are ignored; the rest are handed to the shared StartLogin instance.
	 */
	public void onStartLogin(Account account) {
		if (account.getModel() == null) {
			return;
		}

		startLogin.onStartLogin(account);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public final MemoryCache getMemoryCache() {
		return mApp.getMemoryCache();
	}

	public void onResume() {
		super.onResume();
		// Reread on each resume, so accounts changed while another screen was shown are seen on
		// return.
		accountsList = NativeAgent.AccountManager.getAccountList();
	}

	public final Cache getCache() {
		return mApp.getCache();
	}

	/** Hides the title bar. */
	public void hideActionTitle() {
		main.hideActionTitle();
	}

	/** Shows the title bar. */
	public void showActionTitle() {
		main.showActionTitle();
	}

	/** Shows only the left button of the title bar. */
	public void setActionTitle() {
		// Looks the title views up in the host activity's layout, so that layout must hold these
		// ids; a missing id gives null and the following setVisibility throws
		// NullPointerException.
		ImageButton tvImgbLeft = (ImageButton) this
				.getActivity().findViewById(R.id.ip116s_title_left_imgb);

		tvImgbLeft.setVisibility(View.VISIBLE);

		/** Center */
		TextView tvCenterText = (TextView) this.getActivity()
				.findViewById(R.id.ip116s_title_center_tv);
		tvCenterText.setVisibility(View.GONE);

		ImageView tvCenterImg = (ImageView) this.getActivity()
				.findViewById(R.id.ip116s_title_center_imgv);
		tvCenterImg.setVisibility(View.GONE);

		/** Right */
		TextView tvRightText = (TextView) this.getActivity()
				.findViewById(R.id.ip116s_title_right_tv);
		tvRightText.setVisibility(View.GONE);
		ImageButton tvImgbRight = (ImageButton) this
				.getActivity().findViewById(R.id.ip116s_title_right_imgb);

		tvImgbRight.setVisibility(View.GONE);

	}

	/**
	 * A null target or message drops the send silently; otherwise a SendMessage event goes on the
	 * bus with a 100 ms delay and the event's handler does the delivery.
	 */
	protected void doSendChat(String targetId, String msg) {
		if (targetId == null || msg == null) {
			return;
		}
		EventBusFactory.getInstance().postDelayed(
				new SendMessage(targetId, msg), 100);
	}

/** Requests the device info. */
	public void sendGetDeviceInfos() {

		// Each send*_H method repeats these steps: with no current device id nothing is sent, and
		// the account stored under that id supplies the client id used as the message source.
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "get_device_info");
		// BcpMessage turns source, target and the Bundle into the message text, which doSendChat
		// then queues.
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);

	}

/** Sets the PIR sensor state, schedule and sensitivity. */
	public void sendSetInternalPirMode_H(int pir_state, int pir_tm_state,
			int start_tm, int end_tm, int sensitivity) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "pir_sensor_switch");
		// The Bundle keys take the arguments one for one: state, schedule on/off, start and end
		// times, and sensitivity.
		data.putInt("state", pir_state);
		data.putInt("pir_tm_state", pir_tm_state);
		data.putInt("pir_start_tm", start_tm);
		data.putInt("pir_end_tm", end_tm);
		data.putInt("pir_sensitivity", sensitivity);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);

	}

	/********************** Mirror/Flip Camera Stream ***********************/

	/** Sets mirror and flip. */
	public void sendSetMirrorFlip_H(int mirror_state, int flip_state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "mirror_flip");
		data.putInt("mirror_state", mirror_state);
		data.putInt("flip_state", flip_state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);

	}
/** Sends a PTZ control command on channel 0. */
	public void sendSetPTZ_H(int mPTZChnnel, int mPTZIndex, int mPTZStep) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "ptz_ctrl");
		// The channel key is always 0; the first argument goes under "ptz_index" and the second
		// under "ptz_dir", so callers must pass values in that order.
		data.putInt("ptz_channel", 0);
		data.putInt("ptz_index", mPTZChnnel);
		data.putInt("ptz_dir", mPTZIndex);
		data.putInt("ptz_step", mPTZStep);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}
	
	/********************** Indicator Light (Instruction light) ****************************/
/** Sets the indicator light. */
	public void sendSetIndicatorLightMode_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "led_switch");
		data.putInt("state", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}

/** Sets the video mode of capture. */
	public void sendSetVideoMode_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();
		data.putString("action", "video_switch");
		data.putInt("video_mode", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}
/** Sets privacy mode. */
	
	public void sendSetPrivMode_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "priv_mode");
		data.putInt("state", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}
/** Sets the time zone. */
	public void sendSetTimezone_H(String timezone) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "timezone_set");
		data.putString("timezone", timezone);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		// Logs the full built message at error level before sending.
		LOG.e("--message+" + message.toString());
		doSendChat(targetId, message);

	}
/** Sets the format of the time display. */
	public void sendSetDateFormat_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "date_format");
		// The int is sent under "format_type" rather than the "state" key the other switches use.
		data.putInt("format_type", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		LOG.i("--message+" + message.toString());
		doSendChat(targetId, message);
	}

	/** Sets the video frequency. */
	public void sendSetVideoFrep_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "video_freq");
		data.putInt("state", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		LOG.i("--message+" + message.toString());
		doSendChat(targetId, message);

	}
/** Sends the firmware upgrade link. */
	public void sendSetFirmwareUpdate_H(String fw_url) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "fw_up");
		// The URL is put into the Bundle as given, with no encoding here.
		data.putString("fw_url", fw_url);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		LOG.i("--message+" + message.toString());
		doSendChat(targetId, message);

	}
/** Formats the SD card. */
	public void sendSetSDFormat_H() {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "sd_format");
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		LOG.i("--message+" + message.toString());
		doSendChat(targetId, message);

	}

	/**
	 * Sends only the "wifi_scan" action with no fields, asking the device to scan for networks.
	 */
	public void sendGetWiFiList_H() {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "wifi_scan");
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		LOG.e("--message+" + message.toString());
		doSendChat(targetId, message);
	}
/** Sets the Wi-Fi configuration. */
	public void sendSetWiFiConfig_H(String SSID, String PassWD, String Auth) {
		// Same path as the other commands, but the Bundle carries SSID, password and auth mode as
		// strings.
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "wifi_config");
		data.putString("ssid", SSID);
		data.putString("passwd", PassWD);
		data.putString("auth_mode", Auth);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		// the message holds the Wi-Fi password, so only the action is logged
		LOG.i("--message+wifi_config");
		doSendChat(targetId, message);

	}

	/**
	 * Switches SD-card recording; the int goes under the "state" key.
	 */
	public void sendSDRecordSwitch_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "sd_record_switch");
		data.putInt("state", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);

	}

	/** Video playback related interface */
	public void sendSDRecordRound_H(int state) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		// Same shape as sd_record_switch, under the "sd_record_round" action.
		data.putString("action", "sd_record_round");
		data.putInt("state", state);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}

	public void sendPlaybackQuick_H(int speed) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "playback_quick");
		// The playback speed int is passed unchanged under "speed".
		data.putInt("speed", speed);
		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data);
		doSendChat(targetId, message);
	}
	
	/**
	 * Overload of the PIR command: only the state goes in the Bundle, and the JSONArray is passed
	 * to the four-argument buildActionMessage_H in place of the separate schedule ints.
	 */
	public void sendSetInternalPirMode_H(int pir_state, JSONArray mArray) {
		String targetId = getCache().getIP116DeviceId();
		if (targetId == null) {
			return;
		}
		Account ac = acMger.getAccount(targetId);
		String sourceId = ac.getClientId();
		Bundle data = new Bundle();

		data.putString("action", "pir_sensor_switch");
		data.putInt("state", pir_state);

		String message = BcpMessage.buildActionMessage_H(sourceId,
				targetId, data, mArray);
		doSendChat(targetId, message);
	}
	
/** Requests the device info from the server. */
	private void sendGetDevice() {
		// Builds a device-info URL from the current device id and cached username and sends an
		// HTTPS GET using SystemUtility's SSL socket factory; both callbacks turn a non-null body
		// into a String and do nothing more.
		String username = mApp.getCache().getUsername();

		String Url = SystemUtility.getDeviceInfo2(mApp.getCache()
				.getIP116DeviceId(), username);
		SSLSocketFactory socketFactory = SystemUtility
				.getMySSLSocketFactory();
		AsyncHttpClient client1 = new AsyncHttpClient();
		client1.setSSLSocketFactory(socketFactory);
		client1.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] response) {
				if (response == null)
					return;
				String result = new String(response);
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] response,
					Throwable throwable) {
				if (response == null)
					return;
				String result = new String(response);
			}
		});

	}
	
	///////////////////////////////////////////////Share all ////////////////////////////
	
	public void shareSingleImage(String mEntry, String type) {
		// The path string becomes a Uri through SystemUtility, then an ACTION_SEND chooser with an
		// empty title is started from this fragment.
		Uri uri = SystemUtility.changeUriFromFileStr(mEntry);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType(type); // 此处可发送多种文件
		startActivity(Intent.createChooser(intent, ""));

	}
	
	public void shareMultipleImage(List<String> mEntries, String type) {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		// Builds one Uri per path, in list order; an empty list still opens the chooser with an
		// empty stream list.
		for (int i = 0; i < mEntries.size(); i++) {
			Uri uri = SystemUtility.changeUriFromFileStr(mEntries.get(i));
			imageUris.add(uri);
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.setType(type);
		startActivity(Intent.createChooser(intent, ""));
	}
	
	///////////////////////////////////////////////Wifi State////////////////////////////////
	public void updateViewWireless(String mwifi, ImageButton wlan_cst) {
		// An empty string leaves the icon unchanged; a null string throws NullPointerException and
		// non-numeric text makes parseInt throw NumberFormatException.
		if (mwifi.isEmpty()){
			return;
		}

		// Strength buckets: negatives and 0 to 20 give signal0, 21 to 40 signal1, 41 to 60
		// signal2, 61 to 80 signal3, and anything above 80 signal4; for example "55" shows signal2
		// and "150" shows signal4.
		int num = Integer.parseInt(mwifi);
		if (num < 0) {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal0);
		} else if ((num >= 0) && (num <= 20)) {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal0);
		} else if ((num > 20) && (num <= 40)) {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal1);
		} else if ((num > 40) && (num <= 60)) {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal2);
		} else if ((num > 60) && (num <= 80)) {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal3);
		} else {
			wlan_cst.setImageResource(R.drawable.ip116_ic_signal4);
		}
	}
	
	///////////////////////////////////////////////KeyBoard////////////////////////////////
	/**
	 * @method : hideSoftKeyboard
	 */
	public void hideSoftKeyboard() {
		// The service comes from the application context; the keyboard is hidden only when some
		// view has focus and that view has a window token, so with nothing focused the call does
		// nothing.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null)
			if (getActivity().getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	
	///////////////////////////////////////////////Device Manager////////////////////////////////
	
	public void delDevice(final String extra, final String email) {
		// The URL helper takes email first and extra second. On a success with a body it posts
		// GetDeviceList with the activity, email and cached password so the device list is fetched
		// again; failures are ignored.
		String Url = SystemUtility.delteDevice2(email, extra);
		SSLSocketFactory socketFactory = SystemUtility
				.getMySSLSocketFactory();
		AsyncHttpClient client1 = new AsyncHttpClient();
		client1.setSSLSocketFactory(socketFactory);
		client1.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] response) {
				if (response == null)
					return;
				String result = new String(response);

				String password = mApp.getCache().getPassword();
				EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, password));
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] response,
					Throwable throwable) {

			}
		});
	}

public void addDevice(final String gid, String token, final String email,
			final String alias,String creator,String operator,String extra,String keys) {
		// The token and alias are not part of this URL, and an empty string fills the helper's
		// third argument. On success, whether or not a body came back, the alias request is fired
		// and ViewUpdateShareDevice is posted without waiting for the alias reply, so the view can
		// refresh before the alias is stored.
		String Url = SystemUtility.addDevice2(email,gid, "",keys,creator,operator,extra);

		SSLSocketFactory socketFactory = SystemUtility
				.getMySSLSocketFactory();

		AsyncHttpClient client1 = new AsyncHttpClient();
		client1.setSSLSocketFactory(socketFactory);
		client1.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] response) {

				String result = response == null ? "" : new String(response);

				setShareAlias(gid, alias, email);

				EventBusFactory.getInstance().post(
						new ViewUpdateShareDevice());

				return;
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] response,
					Throwable throwable) {

			}
		});
	}
/**
 * Sets the alias of a shared device on the server. The alias is URL-encoded
 * as UTF-8 before it is sent.
 */
public void setShareAlias(String gid, String alias,
			final String email) {
		// If encoding fails, the raw alias is used; Java always supports UTF-8, so the catch is
		// not expected to run.
		String afterName = alias;
		try {
			afterName = URLEncoder.encode(afterName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String Url = SystemUtility.setShareAlias2(email, gid, afterName);
		SSLSocketFactory socketFactory = SystemUtility
				.getMySSLSocketFactory();
		AsyncHttpClient client1 = new AsyncHttpClient();
		client1.setSSLSocketFactory(socketFactory);
		client1.get(Url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] response) {

			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] response,
					Throwable throwable) {

			}
		});
	}

///////////////////////////////////////////////Photo////////////////////////////////
	
	
	public void Capture() {
		// Plays the shutter sound only when initSnapSound left a prepared player; otherwise the
		// call does nothing.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/********************************* Capture Sound *********************************/

	public void initSnapSound() {
		if(getActivity()==null){
			return;
		}
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		// The player is built once; later calls keep the existing one. It plays on STREAM_MUSIC
		// from the raw "camera" resource, read through its file descriptor, offset and length.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(
					R.raw.camera);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Left channel muted, right channel at 0.6.
				mediaPlayer.setVolume(0.0f, 0.6f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On an I/O error the player is dropped, so Capture stays silent and a later
				// initSnapSound call tries again.
				mediaPlayer = null;
			}
		}

	}

	/**
	 * Shared by initSnapSound, Capture and releaseMedia; null means no prepared player.
	 */
	private MediaPlayer	mediaPlayer;

	/** Releases the capture sound player. */
	public void releaseMedia() {
		// Stops and releases, then clears the field, so later Capture or releaseMedia calls do
		// nothing and initSnapSound can build a new player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Frees the shutter player when the fragment is destroyed, pairing with the preparation in
		// onCreate.
		releaseMedia();
	}

}
