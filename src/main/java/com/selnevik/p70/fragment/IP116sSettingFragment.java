/*
 * Shows a settings screen for the currently selected camera. Each row's display value is read from
 * a memory cache keyed by the device id plus a suffix such as "video_mode" or "fw_version".
 * Tapping a row either opens a bottom pop-up window, whose button listeners send the chosen value
 * through the base class's send methods, or replaces the content frame with a child settings
 * fragment on the back stack. The name field is saved as the device nickname when the user goes
 * back, and a delete confirmation removes the device both remotely and from the local account
 * list. On each resume the cached firmware version is compared with the newest one fetched over
 * HTTPS, which decides whether the update row shows a badge and accepts taps.
 */
package com.selnevik.p70.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip6.utils.ToastUtil;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.NickNameChangeEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.p70.R;
import com.selnevik.p70.SetVideoFlipWindow;
import com.selnevik.p70.SetVideoFrequencyWindow;
import com.selnevik.p70.SetVideoQualityWindow;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sSettingFragment extends IP116sSettingBaseFragment {
    private static final Log LOG = Log.getLog();
    private View view;
    private Dialog build;
    private ImageButton actionBack;
    private RelativeLayout video_standard_rlt, mFireWareUpdate, mTimeSetting,
            mNetworkConfig, mSDcard, video_quality_rlt, flip_rlt,ip116s_push_message_rlt;
    private TextView video_standard_tv, fireware_update_version_tv,
            video_quality_tv, video_flip_tv, actionCenterTitleName;

    /**
     * Last firmware version that was non-empty and not "FAIL". getLatestfw compares against it, so
     * it keeps the previous good value when the cache later holds an unusable one.
     */
    private String Current;
    private FragmentManager ftm;
    /**
     * Download address taken from the server's "url" key and handed to sendSetFirmwareUpdate_H
     * when an update is confirmed; it stays empty until a reply carries that key.
     */
    private String latest_url = "";
    /**
     * Set only by a version check that finds a newer build and reset in onResume, so the update
     * row ignores taps until the check answers again.
     */
    private boolean isUpgrade = false;
    private Button delete_device_rlt;
    private String mtimeZone;
    private String deviceId;
    private String current_Fw;
    private String pirMode_status;

    private EditText name_et;
    private Account account;

    private ImageView new_firmware_imgv, editName_imgv, et_del;
    private SwitchButton  motion_SwitchBtn;
    private String video_mode;
    /**
     * Mirror and flip flags (0 or 1) kept between refreshes; when the cache has no value, the
     * previous one stays and still picks the label.
     */
    private int mirror = 0;
    private int flip = 0;
    private boolean isNameEditable=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two calls, the bus delivers
        // ResponseMessageIP116Event to onEventMainThread.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_setting, null);
        // Child settings fragments go onto the activity's fragment manager in R.id.content_frame,
        // and onBack pops from it, so this screen and its children share one back stack.
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        showActionTitle();
        initView();
        return view;
    }

    /**
     * The title widgets live in the activity layout, so they are found through getActivity(). Both
     * send taps to onClick, where only the back button id has a case; a tap on the title just ends
     * name editing.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(
                R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(
                R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.action_settings);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);

    }

    /**
     * Needs the device id from the cache before the account lookup. A missing account leaves
     * account null, which later makes onBack skip saving the name.
     */
    private void initView() {
        et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
        mNetworkConfig = (RelativeLayout) view
                .findViewById(R.id.ip116s_network_config_rlt);
        video_standard_rlt = (RelativeLayout) view
                .findViewById(R.id.ip116s_video_standard_rlt);
        mFireWareUpdate = (RelativeLayout) view
                .findViewById(R.id.ip116s_fireware_update_rlt);
        mTimeSetting = (RelativeLayout) view
                .findViewById(R.id.ip116s_time_setting_rlt);
        mSDcard = (RelativeLayout) view.findViewById(R.id.ip116s_sd_card_rlt);
        video_standard_tv = (TextView) view
                .findViewById(R.id.ip116s_video_standard_tv);
        video_quality_rlt = (RelativeLayout) view
                .findViewById(R.id.ip116s_video_quality_rlt);
        flip_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_flip_rlt);
        video_flip_tv = (TextView) view.findViewById(R.id.ip116s_video_flip_tv);

        video_quality_tv = (TextView) view
                .findViewById(R.id.ip116s_video_quality_tv);
        fireware_update_version_tv = (TextView) view
                .findViewById(R.id.ip116s_fireware_update_version_tv);
        name_et = (EditText) view.findViewById(R.id.ip116s_home_et);
        // The name field carries two watchers: this byte-length limiter and, added below, the
        // field watcher that calls SystemUtility.limitEditTextSize on every change.
        ByteLimitWatcher watcher=new ByteLimitWatcher(name_et);
        name_et.addTextChangedListener(watcher);
        new_firmware_imgv = (ImageView) view
                .findViewById(R.id.ip116s_new_firmware_imgv);
        editName_imgv = (ImageView) view.findViewById(R.id.ip116_set_editName_imgv);
        delete_device_rlt = (Button) view.findViewById(R.id.ip116s_delete_device_rlt);
        motion_SwitchBtn = (SwitchButton) view.findViewById(R.id.ip116_motion_SwitchBtn);
        ip116s_push_message_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_push_message_rlt);
        RelativeLayout mMotion_Layout = (RelativeLayout) view.findViewById(R.id.ip116_motion_rlt);
        editName_imgv.setColorFilter(getResources().getColor(R.color.white));

        mMotion_Layout.setOnClickListener(this);
        mNetworkConfig.setOnClickListener(this);
        ip116s_push_message_rlt.setOnClickListener(this);
        video_standard_rlt.setOnClickListener(this);
        mTimeSetting.setOnClickListener(this);
        mFireWareUpdate.setOnClickListener(this);
        mSDcard.setOnClickListener(this);
        video_quality_rlt.setOnClickListener(this);
        delete_device_rlt.setOnClickListener(this);
        flip_rlt.setOnClickListener(this);
        deviceId = getCache().getIP116DeviceId();
        account = acMger.getAccount(deviceId);
        String nickName = "";
        if (account != null) {
            nickName = account.getNickName();
        }
        // An account without a nickname, or no account at all, shows a fixed default name. If an
        // account exists, onBack would then save that default as its nickname.
        if (!TextUtils.isEmpty(nickName)) {
            name_et.setText(nickName);
        } else {
            name_et.setText("HD WiFi Camera");
        }
        editName_imgv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the keyboard from the fragment root's window token before showEdit
				// focuses the field, so a tap on the pencil both raises the keyboard and enters
				// edit mode.
				im.toggleSoftInputFromWindow(IP116sSettingFragment.this.view.getWindowToken(), 0, 0);
                showEdit(true);
            }
        });
        et_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                name_et.setText("");
            }
        });
        // Done on the keyboard ends edit mode, and the focus listener below keeps the pencil and
        // clear icons in step with whether the field is being edited.
        name_et.setOnEditorActionListener(userNameActionListener);
        // The watcher field is already set here, because field initializers run when the fragment
        // is constructed, before onCreateView.
        name_et.addTextChangedListener(this.watcher);
        motion_SwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            // Writes the new PIR state into the cache before sending, so a later modifyViewDisplay
            // shows the chosen state. Only the first argument differs between on (1) and off (0);
            // the sensitivity stays the camera's, low when it has not told it.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showEdit(false);
                String level = mMemoryCache.get(deviceId + "pir_sensitivity");
                int sensitivity = "3".equals(level) ? 3 : "2".equals(level) ? 2 : 1;
                if (isChecked) {
                    mMemoryCache.set(deviceId + "pir_sn_mode", "1");
                    sendSetInternalPirMode_H(1, 1, 0, 2400, sensitivity);
                } else {
                    mMemoryCache.set(deviceId + "pir_sn_mode", "0");
                    sendSetInternalPirMode_H(0, 1, 0, 2400, sensitivity);
                }
            }
        });
        name_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEdit(hasFocus);
            }
        });
    }

    /**
     * Switches the name row between edit mode (focus, clear icon shown, pencil hidden) and display
     * mode (keyboard hidden, focus dropped, pencil shown). Gaining or losing focus fires the focus
     * listener, which calls back here with the same flag; that second pass only repeats the same
     * view changes.
     */
    private void showEdit(boolean b) {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (b) {
            name_et.requestFocus();
            name_et.findFocus();
            // Puts the cursor after the last character, for example at index 14 for a 14-character
            // name, so typing appends.
            name_et.setSelection(name_et.getText().length());
            editName_imgv.setVisibility(View.GONE);
            et_del.setVisibility(View.VISIBLE);
            im.showSoftInputFromInputMethod(name_et.getWindowToken(), 0);
        } else {
            im.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
            name_et.clearFocus();
            editName_imgv.setVisibility(View.VISIBLE);
            et_del.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads state each time the screen is shown, including on return from child fragments, so
     * cache changes made meanwhile appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        isUpgrade = false;
        mtimeZone = getMemoryCache().get(deviceId + "timezone");
        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        // Runs before getLatestfw so that Current already holds the cached version the server
        // comparison uses.
        modifyViewDisplay(current_Fw);
        // Without a known firmware version no check is made, leaving the badge as it was and
        // isUpgrade false.
        if (!TextUtils.isEmpty(current_Fw)) {
            getLatestfw();
        }
    }

    /**
     * Saves a non-empty name as the device nickname only when an account is loaded, then hides the
     * keyboard and pops this fragment; returning true marks the back press as handled. A JSON
     * failure while building the rename command is only printed, and the local nickname is still
     * updated.
     */
    @Override
    public boolean onBack() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        String nicknName = name_et.getText().toString();
        if (nicknName != null && !nicknName.isEmpty() && account != null) {
            //发送修改名称命令
            try {
                SystemUtility.deviceNikeName(nicknName, deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            account.setNickName(nicknName);
            NickNameChangeEvent nickNameChagne = new NickNameChangeEvent();
            // Listeners learn of the new nickname through a bus event posted with a 500 ms delay
            // rather than at once.
            EventBusFactory.getInstance().postDelayed(nickNameChagne, 500);
        }
        im.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
        ftm.popBackStack();
        return true;
    }

    /**
     * Every tap first leaves name-edit mode. Pop-up rows read the current value from the cache so
     * the window can show it. Navigation rows replace the content frame with a fade and add the
     * change to the back stack, so back returns here. A transaction is begun for every tap but
     * committed only in the navigation cases.
     */
    @Override
    public void onClick(View v) {
        showEdit(false);
        FragmentTransaction transaction = ftm.beginTransaction();
        switch (v.getId()) {
            case R.id.ip116s_title_left_imgb:
                this.onBack();
                break;
            case R.id.ip116s_video_flip_rlt:
                // The cached mirror and flip strings go to the window as they are, and may be null
                // when the camera has not reported them.
                String mirror_state = mMemoryCache.get(deviceId + "mirror_state");
                String flip_state = mMemoryCache.get(deviceId + "flip_state");
                menuWindowFlip = new SetVideoFlipWindow(getActivity(), itemsFlipOnClick, mirror_state, flip_state);
                menuWindowFlip.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_video_quality_rlt:
                video_mode = mMemoryCache.get(deviceId + "video_mode");
                menuWindowQuality = new SetVideoQualityWindow(getActivity(), itemsQualityOnClick, video_mode);
                menuWindowQuality.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_video_standard_rlt:
                String video_fre = mMemoryCache.get(deviceId + "video_freq");
                menuWindowSetVideo = new SetVideoFrequencyWindow(getActivity(), itemsOnClick, video_fre);
                menuWindowSetVideo.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_network_config_rlt:// net work config
                IP116sChangeWiFiFragment network = new IP116sChangeWiFiFragment();
                transaction.replace(R.id.content_frame, network);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.ip116s_time_setting_rlt:
                IP116sDeviceTimeFragment mMsCard = new IP116sDeviceTimeFragment();
                transaction.replace(R.id.content_frame, mMsCard);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.ip116s_push_message_rlt:
                IP116sPushMessFragment mSMcard = new IP116sPushMessFragment();
                transaction.replace(R.id.content_frame, mSMcard);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            // The update confirmation opens only after getLatestfw has found a newer version;
            // otherwise the tap does nothing.
            case R.id.ip116s_fireware_update_rlt:
                if(isUpgrade){
                	 update(0);
                }
                break;
            case R.id.ip116s_sd_card_rlt:
                IP116sSdCardManageFragment sd = new IP116sSdCardManageFragment();
                transaction.replace(R.id.content_frame, sd);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // Deleting always asks first through the shared dialog, with type 1 selecting the
            // delete texts and actions.
            case R.id.ip116s_delete_device_rlt:
                update(1);
                break;
            case R.id.ip116_motion_rlt:
                IP116sMotionSeneorFragment ipMotion = new IP116sMotionSeneorFragment();
                transaction.replace(R.id.content_frame, ipMotion);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a yes/no dialog whose texts and actions depend on type: 0 confirms a firmware update
     * and 1 confirms removing the device. The content view is set on the window before the buttons
     * are looked up, because findViewById searches that layout.
     */
    private void update(final int type) {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button ok = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView warning = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
        ok.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
        cancel.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
        ok.setTextColor(getResources().getColor(R.color.white));
        cancel.setTextColor(getResources().getColor(R.color.gray_bg));
        ok.setText(R.string.selnevik_yes);
        cancel.setText(R.string.selnevik_no);
        if (type == 0) {// dialog setting
            warning.setText(R.string.ip116_update_device1);
            dialog_tv.setText(R.string.ip116_update_device2);
        } else if (type == 1) {// del device
            warning.setText(R.string.ip116_set_del_device1);
            dialog_tv.setText(R.string.ip116_set_del_device2);
            // For deletion the colours swap, so No carries the highlighted style and Yes the plain
            // one.
            ok.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
            ok.setTextColor(getResources().getColor(R.color.gray_bg));
            cancel.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
            cancel.setTextColor(getResources().getColor(R.color.white));
        }
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming an update sends the latest_url from the last version check and opens
                // the update progress screen on the back stack.
                if (type == 0) {
                    FragmentTransaction transaction = ftm.beginTransaction();
                    sendSetFirmwareUpdate_H(latest_url);
                    IP116sFirewareUpdateFragment fire = new IP116sFirewareUpdateFragment();
                    transaction.replace(R.id.content_frame, fire);
                    transaction
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (type == 1) {
                    // Removal runs several steps without waiting for the server reply: the HTTP
                    // delete, closing the device's MQTT link, a subscription-removal message, and
                    // dropping the local account.
                    String u = NativeAgent.getCache().getUsername();
                    delDevice(deviceId, u);
                    NativeAgent.destroyMqtt(deviceId);
                    SystemUtility.sendPsbUserRemoveSub(deviceId);
                    acMger.removeAccount(account);
                    // A new current device is then chosen. For example, with accounts [B, C] left
                    // after the removal, B's gid becomes current; with none left, the cached id is
                    // cleared and current_gid becomes empty.
                    if (acMger.getAccountList().size() > 0) {
                        final Account account = acMger.getAccountList().get(0);
                        String Gid = account.getGid();
                        getCache().setIP116DeviceId(Gid);
                        main.current_gid = Gid;
                    } else {
                        getCache().setIP116DeviceId(null);
                        main.current_gid = "";
                    }
                    // Leaves this screen, since its device is gone; the dialog is dismissed after
                    // either branch.
                    ftm.popBackStack();
                }
                build.dismiss();
            }
        });
    }

    /**
     * Any camera response refreshes every row from the cache, not only the firmware line.
     */
    public void onEventMainThread(ResponseMessageIP116Event event) {
        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        modifyViewDisplay(current_Fw);
    }

    /**
     * Renders each row from the cache. A key that is missing or empty leaves that row's text as it
     * was, while the firmware text is shown as given, even when it is "FAIL".
     */
    private void modifyViewDisplay(final String fireware_update_version) {
        fireware_update_version_tv.setText(fireware_update_version);
        if (fireware_update_version != null
                && !fireware_update_version.equalsIgnoreCase("FAIL")
                && fireware_update_version.length() != 0) {
            Current = fireware_update_version;
        }
        String video_freq = mMemoryCache.get(deviceId + "video_freq");
        if (video_freq != null && video_freq.length() != 0) {
            // The value "0" shows 50 Hz; any other non-empty value, such as "1" sent by the
            // frequency window, shows 60 Hz.
            if (video_freq.equals("0")) {
                video_standard_tv.setText(R.string.ip116_frequency_50hz);
            } else {
                video_standard_tv.setText(R.string.ip116_frequency_60hz);
            }
        }
        video_mode = mMemoryCache.get(deviceId + "video_mode");
        if (video_mode != null && !video_mode.isEmpty()) {
            // The cached mode must be a decimal integer string. 2, 1 and 0 map to high, middle and
            // low, and any other number leaves the text unchanged.
            int mode = Integer.valueOf(video_mode);
            if (mode == 2) {
                video_quality_tv.setText(R.string.ip116_quality_hight);
            } else if (mode == 1) {
                video_quality_tv.setText(R.string.ip116_quality_middle);
            } else if (mode == 0) {
                video_quality_tv.setText(R.string.ip116_quality_low);
            }
        }
        String mirrorsate = mMemoryCache.get(deviceId + "mirror_state");
        String flipstate = mMemoryCache.get(deviceId + "flip_state");
        if (mirrorsate != null && !mirrorsate.isEmpty()) {
            mirror = Integer.valueOf(mirrorsate);
        }
        if (flipstate != null && !flipstate.isEmpty()) {
            flip = Integer.valueOf(flipstate);
        }
        // The four combinations of the two flags pick the label; for example, mirror 1 and flip 0
        // shows the mirror text. Values outside 0 and 1 leave the label as it was.
        if (mirror == 0 && flip == 0) {
            video_flip_tv.setText(R.string.ip116_flip_tv_normal);
        }else if (mirror == 1 && flip == 0) {
            video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
        }else if (mirror == 0 && flip == 1) {
            video_flip_tv.setText(R.string.ip116_flip_tv_flip);
        }else if (mirror == 1 && flip == 1) {
            video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
        }
        // Only "0" and "1" move the motion switch; null or any other value keeps its current
        // position.
        pirMode_status = mMemoryCache.get(deviceId + "pir_sn_mode");
        if (pirMode_status != null) {
            if (pirMode_status.equals("0")) {
                motion_SwitchBtn.setChecked(false);
            } else if (pirMode_status.equals("1")) {
                motion_SwitchBtn.setChecked(true);
            }
		}
    }

    /**
     * Asks the server for the newest firmware for this device and current version. From the mcuFW
     * part of the reply it then sets the badge, isUpgrade and latest_url. The mcuFW value is read
     * as a string and parsed again as its own JSON object, and its keys are handled in whatever
     * order the iterator gives. A parse error stops the loop where it fails, keeping whatever was
     * set up to that point.
     */
    public void getLatestfw() {
        String url = SystemUtility.getfwInfo(deviceId, current_Fw);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String res = new String(arg2);
                // Closes the shared uploading dialog on any successful reply, before parsing
                // starts.
                SelnevikDialog.showUploading.close();
                try {
                    JSONObject result = new JSONObject(res);
                    String root = result.getString("mcuFW");
                    JSONObject mcuFW = new JSONObject(root);
                    @SuppressWarnings("rawtypes")
                    Iterator keys = mcuFW.keys();
                    while (keys.hasNext()) {
                        Object next = keys.next();
                        String s = next.toString();
                        if (s.equals("fwVer")) {
                            String latestVer = mcuFW.getString(s);
                            // A newer build is one that compareVersion ranks above Current, giving
                            // -1 or lower. An empty fwVer, or an equal or older one, hides the
                            // badge and disables the update row.
                            if (!latestVer.isEmpty()
                                    && SystemUtility.compareVersion(Current,
                                        latestVer) <= -1) {
                                new_firmware_imgv.setVisibility(View.VISIBLE);
                                isUpgrade = true;
                            } else {
                                new_firmware_imgv.setVisibility(View.GONE);
                                isUpgrade = false;
                            }
                        } else if (s.equals("summary")) {
                            mcuFW.getString(s);
                        } else if (s.equals("forceUpdate")) {
                            mcuFW.getString(s);
                        } else if (s.equals("url")) {
                            // The download address is stored whether or not the version is newer;
                            // it is used only when an update is confirmed.
                            latest_url = mcuFW.getString(s);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // On failure the uploading dialog is closed only when the server sent a body.
                if (arg2 != null) {
                    SelnevikDialog.showUploading.close();
                }
            }
        });
    }

    /**
     * Sends the delete request for the device and user. A reply with a body is logged and triggers
     * a device-list reload with the stored username and password; a failed request only shows a
     * toast.
     */
    @Override
    public void delDevice(String did, final String user) {
        String url = SystemUtility.delteDevice2(user, did);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // An empty success body ends here without reloading the device list.
                if (arg2 == null) {
                    return;
                }
                String res = new String(arg2);
                LOG.i("dle Device request" + res);
                String p = NativeAgent.getCache().getPassword();
                GetDeviceList msg = new GetDeviceList(getActivity(), user, p);
                EventBusFactory.postEvent(msg);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                ToastUtil.showToast(R.string.operate_failed);
            }
        });
    }

    /**
     * Leaving the screen ends name editing and hides the keyboard, so it does not stay open over
     * the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        showEdit(false);
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

    /**
     * Acts only on the Done action; returning false lets the editor's default handling of the
     * action run as well.
     */
    TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im.isActive()) {
                    im.hideSoftInputFromInputMethod(IP116sSettingFragment.this.view.getWindowToken(), 0);
                }
                showEdit(false);
            }

            return false;
        }
    };
    /**
     * Re-applies the size limit through SystemUtility on every change; the before and after
     * callbacks do nothing.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            SystemUtility.limitEditTextSize(name_et);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty handler, so EventMessage events delivered to this fragment change nothing here.
     */
    public void onEvent(EventMessage event) {
    }

    /**
     * Pop-up windows created anew on each tap in onClick. Each item listener dismisses its own
     * window, which is always set before any of its buttons can be tapped.
     */
    private SetVideoFrequencyWindow menuWindowSetVideo;
    private SetVideoQualityWindow menuWindowQuality;
    private SetVideoFlipWindow menuWindowFlip;

    /**
     * Frequency window: the second button sends 0 (shown as 50 Hz) and the third sends 1 (60 Hz);
     * any other button only closes the window.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindowSetVideo.dismiss();
            switch (v.getId()) {
                case R.id.ip116s_popwind_two_btn:
                    sendSetVideoFrep_H(0);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    sendSetVideoFrep_H(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Flip window: buttons one to four send the mirror/flip pairs (0,0), (1,0), (0,1) and (1,1).
     * The label changes only after a response updates the cache and modifyViewDisplay runs.
     */
    private View.OnClickListener itemsFlipOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindowFlip.dismiss();
            switch (v.getId()) {
                case R.id.ip116s_popwind_one_btn:
                    sendSetMirrorFlip_H(0, 0);
                    break;
                case R.id.ip116s_popwind_two_btn:
                    mirror = 1;
                    flip = 0;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    mirror = 0;
                    flip = 1;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;
                case R.id.ip116s_popwind_four_btn:
                    mirror = 1;
                    flip = 1;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Quality window: buttons one, two and three send modes 2, 1 and 0, which the display maps to
     * high, middle and low.
     */
    private View.OnClickListener itemsQualityOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindowQuality.dismiss();
            switch (v.getId()) {
                case R.id.ip116s_popwind_one_btn:
                    sendSetVideoMode_H(2);
                    break;
                case R.id.ip116s_popwind_two_btn:
                    sendSetVideoMode_H(1);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    sendSetVideoMode_H(0);
                    break;

                default:
                    break;
            }
        }
    };

}
