/*
 * Guides the phone through sending home Wi-Fi settings to a device reached through that device's
 * own access point, and then registers the device to the account. While no network list is known,
 * a handler message repeats every 6 seconds to ask NativeAgent for the device's scan results. The
 * parsed reply fills a list sorted by signal, plus an "Others" entry for typing a network by hand.
 * It also records the device id and requests a password key. Pressing next sends the credentials
 * and starts a fail timer and an SSID check. Once the phone leaves the device hotspot the device
 * is added over HTTPS, and an online report for that device id opens the success page.
 */
package com.selnevik.p70.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.p70.IP116sSSIDInfoSeri;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.p70.activity.P70ApWifiActivity.OnBackClickListener;
import com.selnevik.p70.adapter.IP116sWifiAdapter;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the device's scanned networks, collects an SSID, security mode and password,
 * and drives the setup timers through one main-thread Handler and the event-bus callbacks, which
 * share the Countdown, haveSetWifiEnd and isAdd flags.
 */
@SuppressLint("NewApi")
public class IP116sAPGetWiFiFragment extends Fragment implements OnClickListener {

    /**
     * Host activity, cast in onCreateView, so this fragment can only be attached to a
     * P70ApWifiActivity; any other host throws ClassCastException there.
     */
    private P70ApWifiActivity apActivity;

    private View view;
    private ListView ip116s_wifilist_lv;
    private Button ip116s_next_btn;
    private TextView ip116s_process_set_wifi_tv, ip116s_key_tv2;
    private EditText ip116s_process_set_pwd_et, ip116s_ssid_et2, ip116s_pwd_et2;
    private ImageButton ip116_ap_pwd_eye_imgbtn, ip116_ap_pwd_eye_imgbtn2;
    private ProgressBar ip116_connecting_pbar, ip116s_wifilist_pbar;

    private RelativeLayout ip116s_wifilist_rlt, ip116_ap_other, ip116s_ap_rlt,
            ip116_pwd_rlt2;
    private ImageView ip116s_process_page_imgv, right_imgb;
    private IP116sWifiAdapter wifiAdapter;
    /**
     * The same list instance is handed to the adapter and then cleared and refilled in place by
     * parseAPWiFi. Item clicks index into it directly, so it must keep the adapter's order.
     */
    private List<IP116sSSIDInfoSeri> mWifiLists = new ArrayList<IP116sSSIDInfoSeri>();
    private FragmentManager ftm;
    private NativeAgent mApp;
    private Button btn_get_wifilist;
    protected PopupWindow popupWindow;
    /**
     * True from pressing next until the device reports online. TIMEOUT, WIFI_SUCCESS and
     * NetworkChangeEvent do nothing while it is false.
     */
    private boolean Countdown = false;
    private boolean isstatus = false;
    /**
     * Whether the network drop-down is open; each tap on the SSID label flips it and swaps the
     * list with the password field.
     */
    private boolean showListView = false;
    /**
     * Keeps addDevice to one request at a time. It is reset by the next button, by onResume during
     * a countdown, and by a failed HTTP call.
     */
    private boolean isAdd = false;
    /**
     * True means the list-mode password is hidden and the next eye tap reveals it. isChecked2 does
     * the same for the manual-entry field.
     */
    private boolean isChecked = true;
    private boolean isChecked2 = true;
    /**
     * Security mode sent with the credentials: the scanned entry's auth_mode in list mode, the
     * picker's index in manual mode, and forced to OPEN when the password is empty.
     */
    protected String authMode;
    /**
     * Set when the "Others" row is chosen, so the next button reads the manual SSID and password
     * fields instead of the list-mode ones.
     */
    private boolean isOtherFlags = false;
    // The security picker starts on WPA2, as its label shows.
    protected String index = "WPA2";
    private String others;

    /**
     * email and pwd are the cached account credentials. deviceId comes from the scan reply.
     * passwd_key comes from a passwd reply, with slashes replaced.
     */
    private String email, pwd,deviceId,passwd_key;

    /**
     * Handler message codes. The delays are set where they are sent: the scan retry every 6 s;
     * TIMEOUT after 60 s, or 40 s after a resume; TIMEOUT_CHECK first after 30 s, or 2 s after a
     * resume, then every 5 s.
     */
    private static final int DEVICE_ONLINE = 0;
    private static final int WIFI_SUCCESS = 1;
    private static final int TIMEOUT = 2;
    private static final int GETWIFIlIST_TIMEOUT = 10;
    private static final int TIMEOUT_CHECK = 11;
    private static final Log LOG = Log.getLog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the onEvent methods keep
        // receiving while the fragment instance exists, even between views.
        EventBusFactory.getInstance().register(this);
        // Clearing the key makes the first parsed scan list request a fresh one.
        passwd_key=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ftm = getActivity().getSupportFragmentManager();
        // The layout is inflated with a null parent, so its root layout params are not taken from
        // any container.
        view = inflater.inflate(R.layout.ip116s_frag_process_set_wifi, null);
        apActivity = (P70ApWifiActivity) getActivity();

        initFindById();
        initTitle();

        // The views were just inflated again, so both eye toggles restart in the hidden state.
        isChecked = true;
        isChecked2 = true;
        if (mApp == null)
            mApp = NativeAgent.getInstance();
        email = mApp.getCache().getUsername();
        pwd = mApp.getCache().getPassword();

        // A list kept from an earlier view of this same instance skips the polling. Otherwise the
        // first scan request goes out after 6 seconds.
        if (mWifiLists.size() == 0) {
            handler.sendEmptyMessageDelayed(GETWIFIlIST_TIMEOUT, 6000);
        }
        return view;
    }

    private void initTitle() {
        // The title back button and the activity's back callback both only pop the fragment back
        // stack, returning to the previous step.
        apActivity.back_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });
        
        apActivity.setOnBackClickListener(new OnBackClickListener() {
            
            @Override
            public boolean onBack() {
                ftm.popBackStack();
                return true;
            }
        });	
    }

    /**
     * Binds every view, attaches click handlers, builds the security picker popup content once,
     * and sets up list selection. onCreateView must call it before using any of these fields.
     */
    private void initFindById() {
        ip116s_wifilist_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_wifilist_rlt);
        ip116s_wifilist_pbar = (ProgressBar) view.findViewById(R.id.ip116s_wifilist_pbar);
        ip116_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_connecting_pbar);
        ip116s_process_page_imgv = (ImageView) view .findViewById(R.id.ip116s_process_page_imgv);
        ip116s_process_set_wifi_tv = (TextView) view.findViewById(R.id.ip116s_process_set_wifi_tv);
        ip116s_process_set_pwd_et = (EditText) view.findViewById(R.id.ip116s_process_set_pwd_et);
        ip116_ap_pwd_eye_imgbtn = (ImageButton) view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn);
        ip116_ap_other = (RelativeLayout) view.findViewById(R.id.ip116_ap_other);
        ip116s_ap_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_ap_rlt);
        ip116_pwd_rlt2 = (RelativeLayout) view.findViewById(R.id.ip116_pwd_rlt2);
        ip116s_wifilist_lv = (ListView) view.findViewById(R.id.ip116s_wifilist_lv);
        ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
        btn_get_wifilist = (Button) view.findViewById(R.id.btn_get_wifilist);

        ip116s_process_set_wifi_tv.setOnClickListener(this);
        ip116_ap_pwd_eye_imgbtn.setOnClickListener(this);
        btn_get_wifilist.setOnClickListener(this);
        ip116s_next_btn.setOnClickListener(this);

        // The adapter gets the shared list, so later in-place changes to mWifiLists appear after
        // notifyDataSetChanged.
        wifiAdapter = new IP116sWifiAdapter(getActivity(), mWifiLists);
        ip116s_wifilist_lv.setAdapter(wifiAdapter);
        // The screen starts in list mode, with the manual "Others" form hidden.
        ip116_ap_other.setVisibility(View.GONE);
        ip116s_ap_rlt.setVisibility(View.VISIBLE);

        ip116s_ssid_et2 = (EditText) view.findViewById(R.id.ip116s_process_set_ssid_et2);
        ip116s_pwd_et2 = (EditText) view.findViewById(R.id.ip116s_process_set_pwd_et2);
        ip116s_key_tv2 = (TextView) view.findViewById(R.id.ip116s_process_set_key_tv2);
        ip116_ap_pwd_eye_imgbtn2 = (ImageButton) view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn2);
        ip116_ap_pwd_eye_imgbtn2.setOnClickListener(this);

        ip116s_key_tv2.setOnClickListener(this);

        // The picker content is inflated once and reused by each popup created when the key label
        // is tapped. It is final so the anonymous listeners can capture it.
        final View contxtView = LayoutInflater.from(getActivity()).inflate(
                R.layout.selnevik_wifi_others_list, null);
        TextView opneTv = (TextView) contxtView.findViewById(R.id.opne_tv);
        TextView wepTv = (TextView) contxtView.findViewById(R.id.wep_tv);
        TextView wpa2Tv = (TextView) contxtView.findViewById(R.id.wpa2_tv);
        TextView wpaTv = (TextView) contxtView.findViewById(R.id.wpa_tv);

        // Each option stores its mode in index, shows its label, shows or hides the manual
        // password row (hidden only for OPEN), and dismisses the popup. The options can only be
        // tapped inside a popup created at the key-label tap, so popupWindow is set by then.
        opneTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "OPEN";
                ip116s_key_tv2.setText(getString(R.string.selnevik_nothing));
                ip116_pwd_rlt2.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        wepTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WEP";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wep));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpaTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WPA";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wpa));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpa2Tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                index = "WPA2";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wpa2));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });

        // Replaces the listener set on this view a few lines above, so taps open the picker
        // instead of reaching onClick.
        ip116s_key_tv2.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, as wide as the label and placed directly under
                // it. The focusable flag lets it take focus while shown.
                popupWindow = new PopupWindow(contxtView, ip116s_key_tv2.getWidth(),
                        LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.showAsDropDown(ip116s_key_tv2, 0, 0);
            }

        });

        // Choosing "Others" switches to the manual form. Any other row copies its SSID into the
        // label and closes the list, so the next button reads that label.
        ip116s_wifilist_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ip116s_process_set_wifi_tv.setBackgroundResource(R.drawable.ip116s_btn_network_nor);
                IP116sSSIDInfoSeri ssidInfoSeri = mWifiLists.get(position);
                authMode = mWifiLists.get(position).getWifiAuthMode();
                String ssid = ssidInfoSeri.getWifiSsid();
                // Rows without an SSID are dropped during parsing, so getWifiSsid is non-null
                // here.
                if (ssid.equals("Others")) {
                    ip116_ap_other.setVisibility(View.VISIBLE);
                    ip116s_ap_rlt.setVisibility(View.GONE);
                    ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                    isOtherFlags = true;
                } else {
                    ip116s_process_set_wifi_tv.setText(ssid);
                    ip116s_wifilist_rlt.setVisibility(View.GONE);
                    ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
                    showListView = false;
                    isOtherFlags = false;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ip116s_process_set_wifi_tv:
                // The list area opens with a progress bar instead of the list while no scan result
                // has arrived.
                if (showListView == false) {
                    ip116s_process_set_wifi_tv
                            .setBackgroundResource(R.drawable.ip116s_btn_network_press);
                    ip116s_wifilist_rlt.setVisibility(View.VISIBLE);
                    ip116s_process_set_pwd_et.setVisibility(View.GONE);
                    if (mWifiLists.size() > 0) {
                        ip116s_wifilist_lv.setVisibility(View.VISIBLE);
                        ip116s_wifilist_pbar.setVisibility(View.GONE);

                    } else {
                        ip116s_wifilist_lv.setVisibility(View.GONE);
                        ip116s_wifilist_pbar.setVisibility(View.VISIBLE);
                    }
                    showListView = true;
                } else {
                    ip116s_process_set_wifi_tv.setBackgroundResource(R.drawable.ip116s_btn_network_nor);
                    ip116s_wifilist_rlt.setVisibility(View.GONE);
                    ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
                    showListView = false;
                }
                break;
            case R.id.ip116s_next_btn:
                ip116s_process_set_pwd_et.clearFocus();
                ip116s_pwd_et2.setFocusable(true);
                ip116s_pwd_et2.setFocusableInTouchMode(true);
                ip116s_pwd_et2.requestFocus();
                ip116s_pwd_et2.findFocus();
                // This local pwd shadows the account-password field of the same name, which stays
                // unchanged.
                String essid = "";
                String pwd = "";

                if (isOtherFlags == true) {
                    essid = ip116s_ssid_et2.getText().toString();
                    pwd = ip116s_pwd_et2.getText().toString();
                    // In manual mode, authMode is the OPEN/WEP/WPA/WPA2 value the security picker
                    // stored in index.
                    authMode = index;

                } else {
                    essid = ip116s_process_set_wifi_tv.getText().toString();
                    pwd = ip116s_process_set_pwd_et.getText().toString();
                }
                // With no SSID the press does nothing: no request is sent and no timer starts.
                if (essid == null || essid.equals(""))
                    return;
                // An empty password always sends OPEN, whatever the chosen network or picker says.
                // For example, a WPA2 network with an empty field is sent as OPEN with "".
                if (pwd == null || pwd.equals("")) {
                    authMode = "OPEN"; 
                    pwd = "";
                }
                
                // Both guards are reset so a retry after an earlier attempt can add the device
                // again and show a new result page.
                isAdd = false;
                haveSetWifiEnd = false;
            	NativeAgent.getInstance().sendWiFiSet(0, essid, pwd,authMode, email);

                // The 60 s failure fires unless a result comes first. The SSID check begins at 30
                // s, giving the device time to switch networks.
                handler.sendEmptyMessageDelayed(TIMEOUT, 60000);
                handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 30000);
                // Countdown enables the network-change, SSID-check and timeout paths. The spinner
                // replaces the next button until a result page is shown.
                Countdown = true;
                ip116_connecting_pbar.setVisibility(View.VISIBLE);
                ip116s_next_btn.setVisibility(View.GONE);

                break;
            // An empty field ignores the tap and leaves the toggle state unchanged.
            case R.id.ip116_ap_pwd_eye_imgbtn:
                String pwd_eye = ip116s_process_set_pwd_et.getText().toString();
                if (pwd_eye == null || pwd_eye.length() == 0) {
                    return;
                }
                if (isChecked) {
                    // The cursor is put back at the end of the text after the input type changes.
                    ip116s_process_set_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.selnevik_eye_show);
                    ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et
                            .getText().toString().length());
                } else {
                    ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.selnevik_eye_hide);
                    ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et
                            .getText().toString().length());
                }
                isChecked = !isChecked;
                break;
            case R.id.ip116_ap_pwd_eye_imgbtn2:
                String pwd_eye2 = ip116s_pwd_et2.getText().toString();
                if (pwd_eye2 == null || pwd_eye2.length() == 0) {
                    return;
                }
                if (isChecked2) {
                    ip116s_pwd_et2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.selnevik_eye_show);
                    ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString()
                            .length());
                } else {
                    ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.selnevik_eye_hide);
                    ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
                }
                isChecked2 = !isChecked2;
                break;
            // Leaves the manual form for list mode and clears the manual flag; it does not request
            // a new scan.
            case R.id.btn_get_wifilist:

                ip116_ap_other.setVisibility(View.GONE);
                ip116s_ap_rlt.setVisibility(View.VISIBLE);
                ip116_pwd_rlt2.setVisibility(View.GONE);
                isOtherFlags = false;
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // onStop cleared every pending message, so an unfinished setup gets new timers: a check
        // after 2 s and a failure 40 s from resume, not counting time before the stop. isAdd is
        // reset so the add can be tried again.
        if(Countdown){
    		isAdd=false;
    		handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 2000);
    		handler.sendEmptyMessageDelayed(TIMEOUT, 40000);
    	}
        // The hasMessages test keeps a second polling chain from starting when one is already
        // queued.
        if (mWifiLists.size() == 0 && !handler.hasMessages(GETWIFIlIST_TIMEOUT)) {
            handler.sendEmptyMessageDelayed(GETWIFIlIST_TIMEOUT, 6000);
        }
    }

    /**
     * Set by the first of DEVICE_ONLINE or TIMEOUT so that only one result page is ever pushed per
     * attempt. The next button resets it.
     */
    private boolean haveSetWifiEnd = false;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so its messages run there in order.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DEVICE_ONLINE:
                    if (haveSetWifiEnd) {
                        return;
                    }
                    haveSetWifiEnd = true;
                    Countdown = false;
                    // Clears the queued TIMEOUT and SSID checks so the failure page cannot follow
                    // the success page.
                    handler.removeCallbacksAndMessages(null);

                    ip116_connecting_pbar.setVisibility(View.GONE);
                    ip116s_next_btn.setVisibility(View.VISIBLE);

                    // The success page replaces this one in the container and goes on the back
                    // stack. commitAllowingStateLoss lets the commit go through even after the
                    // activity's state has been saved.
                    FragmentTransaction trans = ftm.beginTransaction();
                    IP116sAPSuccessfullyFragment sf = new IP116sAPSuccessfullyFragment();
                    trans.replace(R.id.ip116s_ap_wifi_content, sf);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trans.addToBackStack(null);
                    trans.commitAllowingStateLoss();
                    break;
                // WIFI_SUCCESS means the phone has left the device's own hotspot. If Countdown was
                // cleared in the meantime (device already online), further SSID checks are dropped
                // instead of adding the device, and the pending result is left to run.
                case WIFI_SUCCESS:
                    if (!Countdown) {
                        handler.removeMessages(TIMEOUT_CHECK);
                        return;
                    }
                	handler.removeMessages(TIMEOUT_CHECK);
                	// deviceId is the id from the last parsed scan reply and stays null if no
                	// reply was parsed.
                	addDevice(deviceId,"300");
                    break;
                case TIMEOUT:
                    // ViewUpdatePageEvent clears Countdown 500 ms before DEVICE_ONLINE runs, so a
                    // timeout in that gap shows no failure page.
                    if (!Countdown) {
                        return;
                    }
                    if (haveSetWifiEnd) {
                        return;
                    }
                    haveSetWifiEnd = true;

                    handler.removeCallbacksAndMessages(null);
                    ip116_connecting_pbar.setVisibility(View.GONE);
                    ip116s_next_btn.setVisibility(View.VISIBLE);

                    FragmentTransaction trans1 = ftm.beginTransaction();
                    IP116sAPFailedFragment sf1 = new IP116sAPFailedFragment();
                    trans1.replace(R.id.ip116s_ap_wifi_content, sf1);
                    trans1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trans1.addToBackStack(null);
                    trans1.commitAllowingStateLoss();
                    break;
                case GETWIFIlIST_TIMEOUT:
                    if (mWifiLists.size() == 0) {
                        // The retry is scheduled before the request, so polling continues every 6
                        // s until a parsed reply makes the list non-empty. Each request also
                        // carries the phone's time zone id.
                        handler.sendEmptyMessageDelayed(GETWIFIlIST_TIMEOUT, 6000);
                        String currentTimeZone = TimeZone.getDefault().getID();
                        NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all", currentTimeZone);
                    }
                    break;
                // While the phone is still on the hotspot whose SSID contains "selnevik P70", this
                // polls again every 5 seconds. Once the phone is off it, WIFI_SUCCESS follows 1
                // second later.
                case TIMEOUT_CHECK:

                    if (!CheckCurrentSSID()) {
                        // Countdown is forced true here because WIFI_SUCCESS does not add the
                        // device when it finds Countdown false.
                        Countdown = true;
                        handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 1000);
                    } else {

                        handler.sendEmptyMessageDelayed(TIMEOUT_CHECK, 5000);
                    }
                    break;
            }
        }
    };

    public void onEvent(MediaMsgEvent event) {
        // Replies are told apart by substring: a scan reply is checked first, then a password
        // reply. Both hold a JSON string under message, which holds a JSON string under response.
        String msg = event.getMsg();
        try {
            if (msg.contains("scan_result_array")) {
                parseAPWiFi(msg);
            } else if (msg.contains("passwd")) {
            	JSONObject jsonObject = new JSONObject(msg);
      		    String messageJson = jsonObject.getString("message");
      		    JSONObject messagejsonObject = new JSONObject(messageJson);
                String responseJson = messagejsonObject.getString("response");
                messagejsonObject = new JSONObject(responseJson);
                passwd_key = messagejsonObject.getString("passwd");
                if(passwd_key!=null){
                	// Every slash becomes an underscore before the key is used in addDevice, e.g.
                	// "a/b/c" becomes "a_b_c".
                	passwd_key=passwd_key.replaceAll("/","_");
                }
            }

         } catch (JSONException e) {
            // A malformed reply is only printed, and passwd_key keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * 解析AP模式返回的WiFi信息
     */
    public void parseAPWiFi(String wifiStr) {

        JSONObject jsonObject;
        // Reads the device id and the scan array, rebuilds the list with an extra "Others" row,
        // sorts it, and refreshes the views on the UI thread.
        try {
            jsonObject = new JSONObject(wifiStr);
            String messageJson = jsonObject.getString("message");
            JSONObject messagejsonObject = new JSONObject(messageJson);
            String responseJson = messagejsonObject.getString("response");
            
            messagejsonObject = new JSONObject(responseJson);
            // A reply without device_id throws before the list is cleared, so the earlier list
            // stays as it was.
            deviceId = messagejsonObject.getString("device_id");
            NativeAgent.getCache().setIP116DeviceId(deviceId);
            responseJson = messagejsonObject.getString("scan_result_array");

            JSONArray jsonarray = new JSONArray(responseJson);
            mWifiLists.clear();
            int len = jsonarray.length();
            String headStr;
            JSONObject obInfo;
            for (int i = 0; i < len; i++) {
                // Each element is read as a string and parsed again, which accepts either nested
                // objects or JSON-encoded strings.
                String string = jsonarray.getString(i);
                obInfo = new JSONObject(string);
                Iterator<?> iterator = obInfo.keys();
                 
                IP116sSSIDInfoSeri info = new IP116sSSIDInfoSeri();
                // Only ssid, rssi and auth_mode are read; other keys are ignored, and an empty
                // value leaves that field unset.
                while (iterator.hasNext()) {
                    headStr = iterator.next().toString();
                  
                    String string2 = obInfo.getString(headStr);
                   
                    if (headStr.equals("ssid")) {
                        if (string2 != null && string2.length() != 0) {
                            info.setWifiSsid(string2);
                        }
                    } else if (headStr.equals("rssi")) {
                        if (string2 != null && string2.length() != 0) {
                            info.setWifiSingnal(Integer.valueOf(string2));
                        }
                    } else if (headStr.equals("auth_mode")) {
                        if (string2 != null && string2.length() != 0) {
                            info.setWifiAuthMode(string2);
                        }
                    }
                }
                
                // Entries with no SSID are dropped, so hidden networks do not appear as rows.
                if (info.getWifiSsid() != null) {
                    mWifiLists.add(info);
                }
            }
            // The "Others" row has signal 0 and is sorted with the rest. For example, against rows
            // at -40 and -70 it would come first.
            IP116sSSIDInfoSeri info = new IP116sSSIDInfoSeri();
            info.setWifiSsid("Others");
            info.setWifiSingnal(0);
            info.setWifiAuthMode("");
            mWifiLists.add(info);
            
            if (mWifiLists.size() > 0) {
            	
            	sortAccountList(mWifiLists);
            	
                // If the fragment has been detached, the list is already updated but the views are
                // not.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        wifiAdapter.setData(mWifiLists);
                        wifiAdapter.notifyDataSetChanged();
                        ip116s_wifilist_lv.setVisibility(View.VISIBLE);
                        ip116s_wifilist_pbar.setVisibility(View.GONE);
                        // A password key is requested after each scan reply until a passwd reply
                        // sets passwd_key. The time is sent in whole seconds.
                        if(passwd_key==null)
                        NativeAgent.getInstance().onGetPasswdFetch(email,System.currentTimeMillis()/1000);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onEvent(NetworkChangeEvent event) {

        // Only acts during a setup attempt. Joining any network other than the device hotspot
        // sends WIFI_SUCCESS at once, without waiting for the next poll.
        if (!Countdown) {
            return;
        }
        if (event.isConnected && !CheckCurrentSSID()) {
            isstatus = true;
            handler.sendEmptyMessage(WIFI_SUCCESS);
        } else {
            isstatus = false;
        }
    }

    /**
     * 按WiFi信号强度从强到弱排序
     *
     * @param mWifiLists
     */
    public synchronized void sortAccountList(List<IP116sSSIDInfoSeri> mWifiLists) {
        // Sorts in place by signal, strongest first. Collections.sort is stable, so equal signals
        // keep their parsed order. For example, signals -70, 0 and -40 end up as 0, -40, -70.
        if (null != mWifiLists && mWifiLists.size() > 0) {
            Collections.sort(mWifiLists, new Comparator<IP116sSSIDInfoSeri>() {
                @Override
                public int compare(IP116sSSIDInfoSeri wifi1, IP116sSSIDInfoSeri wifi2) {
                    if (wifi1.getWifiSingnal() < wifi2.getWifiSingnal()) {
                        return 1;
                    } else if (wifi1.getWifiSingnal() > wifi2.getWifiSingnal()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    public void onEvent(EventMessage eventMsg) {
    }

    public void onEvent(ViewUpdatePageEvent event) {
        Account dev = event.getAccount();
        String devId = dev.getGid();
        int online = dev.getOnline();
        if (devId == null || deviceId == null)
            return;
        // Only the device from the scan reply counts, and only while a setup is running. Clearing
        // Countdown at once makes repeat reports and the pending timers do nothing.
        if (Countdown && deviceId.equals(devId) && online == 1) {
            Countdown=false;
            handler.sendEmptyMessageDelayed(DEVICE_ONLINE, 500);
        }
    }

    private void addDevice(String cid, String gmt) {
    	// Only one request runs at a time. Success keeps isAdd set, so later WIFI_SUCCESS messages
    	// in this attempt add nothing more.
    	if(isAdd)return;
    	isAdd=true;
        String email = mApp.getCache().getUsername();
        // Slashes in the time zone id become dashes, e.g. "Europe/Oslo" becomes "Europe-Oslo".
        String timezone = TimeZone.getDefault().getID().replace("/", "-");

        String passwd = SystemUtility.AM_AUTH_ADMIN;
        // With a non-empty key, the credential becomes the admin constant, a colon, then the key;
        // with none, the constant is sent alone.
        if (passwd_key != null && !passwd_key.isEmpty()) {
            passwd += ":" + passwd_key;
        }
        String url = SystemUtility.addDevice2(email, cid, timezone, passwd, "", "", "");
        // The request uses the SSL socket factory from SystemUtility instead of the client's
        // default.
        SSLSocketFactory sslSocketFactory = SystemUtility.getMySSLSocketFactory();
        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.setSSLSocketFactory(sslSocketFactory);
        mClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	isAdd=true;
            	String pwd = mApp.getCache().getPassword();
                // A device-list refresh is posted with the account credentials so other screens
                // pick up the new device.
                EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, pwd));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	// Clearing the guard lets a later WIFI_SUCCESS retry the add. The error body is
            	// read only when one is present.
            	isAdd=false;
            	if (responseBody == null)
                    return;
            	String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status == null || status.length() == 0)
                        return;
                    if (status.equals("468")) {
                    } else {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // All delayed work stops when the fragment is not visible. onResume restarts the setup
        // timers if Countdown is set, and the scan retry if no list has arrived.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages update this view's widgets, so they are also cleared when the view goes
        // away.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; no event reaches this instance afterwards.
        EventBusFactory.getInstance().unregister(this);
    }

    /**
     * Returns true while the phone is still joined to the device's access point, matched by an
     * SSID containing "selnevik P70". Any exception, including a detached activity, counts as not
     * connected.
     */
    private boolean CheckCurrentSSID() {
        try {
            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            if (isNetworkAvailable() && wm.isWifiEnabled()) {
                WifiInfo wifiinfo = wm.getConnectionInfo();
                String ssid = wifiinfo.getSSID();
                // The SSID may come back wrapped in quotes; the substring match works either way.
                if (ssid != null && ssid.contains("selnevik P70")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reports whether there is an active network that is connected. A detached activity or any
     * other exception gives false.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager service = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = service.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected()) ? true : false;
        } catch (Exception e) {
            return false;
        }
    }
}
