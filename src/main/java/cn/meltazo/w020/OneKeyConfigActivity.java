/*
 * Provisions a device onto Wi-Fi and then registers it through a chain of UDP and server
 * exchanges. The user enters an SSID and password, and the smart-link sender broadcasts them. When
 * it completes, a UDP request goes out, and the device's UDP reply supplies an id used to ask the
 * configured domain server for a server address. A "CGS1" reply gives an IP and port, which get a
 * "49" request; a good 49 reply triggers a "50" request, and a good 50 reply saves the ids and
 * opens the host page. Every reply arrives in the single handler through Net.handler or the UDP
 * listener, and shared fields such as objSend and obj49 carry data from one step to the next. A
 * smart-link timeout first offers a retry or AP mode, then only AP mode.
 */
package cn.meltazo.w020;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjID;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjSend;
import cn.meltazo.w020.entity.ObjService;
import cn.meltazo.w020.entity.ObjServiceAccept49;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.net.UDPUtil;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.view.ClearEditText;

import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.utils.Constant;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.Locale;

public class OneKeyConfigActivity extends WBaseActivity implements
        OnSmartLinkListener {
    private static final String TAG = "CustomizedActivity";

    protected ClearEditText mSsidEditText;
    protected ClearEditText mPasswordEditText;
    protected Button mStartButton;
    /**
     * Shared instance; the listener is attached when the start button runs it and detached in
     * onDestroy.
     */
    protected SnifferSmartLinker mSnifferSmartLinker;

    private Button titleButtonBack;
    private TextView titleTextSave;
    public TextView titleTextTitle;
    private ProgressDialog progressDialog;
    private ImageView onekeyImageShow;
    private Button onekeyBtnAp;
    private Button test;
    /**
     * Stops the start button from launching a second smart-link run. It is set on start and
     * cleared by message 30 or by a timeout.
     */
    private boolean mIsConncting = false;
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * Built during construction with the activity, so the smart-link callbacks post their UI work
     * to that thread.
     */
    protected Handler mViewHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnifferSmartLinker = SnifferSmartLinker.getInstence();
        setContentView(R.layout.activity_onekeyconfig);
        CGF.RegisterGCM(this);
        EventBusFactory.getInstance().register(this);
        PushMsgService.DialogHashMap.clear();
        PushMsgService.ButtonHashMap.clear();
        // Net's static handler is replaced, so replies from Net.getStart and Net.getSend reach
        // this activity's handler.
        Net.handler = handler;


        UDPUtil.setAcceptDataListener(new UDPUtil.AcceptDataListener() {

            @Override
            public void accept(String data) {
                // Null UDP data is dropped; anything else becomes message 1 on the handler.
                if (data != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        });

        findview();
        listener();

        // On the first run, when the lock setting is "1" or "2", it is forced to "2" and the
        // lock-screen activity opens on top.
        if (CG.boolOne
                && (CGF.getSaveData("PassONOFF")
                .equals("1") || CGF.getSaveData(
                "PassONOFF").equals("2"))) {
            CGF.setSaveData("PassONOFF", "2");
            Intent resultIntent = new Intent(Constant.context,
                    PassActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ONOFF", "2");
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
        }
        CG.language = Locale.getDefault().getLanguage();

    }

    @Override
    protected void onResume() {
        super.onResume();
        appStart = true;
        // Refreshed on every resume because the phone may have changed network while the activity
        // was hidden.
        if (CGF.getWifiConnect(OneKeyConfigActivity.this)) {
            mSsidEditText.setText("" + CGF.getSSid());
        } else {
            mSsidEditText.setText("");
        }

        CGF.RegisterGCM(this);

    }

    String IP = "";
    String PORT = "";
    ObjID objID = new ObjID();
    ObjService objService = new ObjService();
    ObjServiceAccept49 obj49 = new ObjServiceAccept49();
    ObjClientSend50 obj50 = new ObjClientSend50();
    ObjResult objResult = new ObjResult();
    ObjSend objSend = new ObjSend();
    /**
     * Created on the main thread during construction, so all reply handling and UI changes run
     * there. Message 1 carries UDP data, message 30 has no payload, and any other what value is
     * parsed as a server reply.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Null for message 30, which sets no obj.
            String str = (String) msg.obj;

            if (msg.what == 1) {
                // The device's UDP reply fills objID. Its id is saved and then used to build the
                // request to the domain server.
                CAccept.get_2(str, objID);
                CGF.setSaveData(CG.DeviceID, objID.getId());
                objSend.setCurrentTime(CGF.getCurrDate());
                objSend.setMacAddress(CGF.getMacAddress());
                // substring needs the stored id to be at least eight characters long.
                objSend.setShebeiid(CGF.getSaveData(CG.DeviceID)
                        .substring(0, 8));
                // objSend built here is reused for the 49 request after the CGS reply, so this
                // step must come first.
                Net.getStart(CG.YUMING,
                        CG.PORT, CSend.get_server(objSend));

                return;
            }

            if (msg.what == 30) {
                hideProgressDialog();
                mIsConncting = false;

                // The uploading dialog opened here is closed when a 50 reply arrives.
                MeltazoDialog.showUploading.show(15000);
                UDPUtil.getSendData1(CSend.get_2());
            } else if (str != null) {
                if (str.trim().startsWith("CGS")) {
                    Net.getClose();
                    // Index 3 being '1' marks a reply that carries an address, as in "CGS1…".
                    // "CGS01" has '0' there and falls to the failure branch.
                    if (str.startsWith("1", 3)) {
                        // length-prefixed IP followed by length-prefixed port
                        if (!parseServerAddress(str)) {
                            MeltazoDialog.showMessageDialog(getResources()
                                    .getString(R.string.operate_failed));
                            return;
                        }
                        // The address is saved before the connection is opened, so it persists
                        // even if the 49 exchange fails.
                        CGF.setSaveData("ServerIp", IP);
                        CGF.setSaveData("ServerPort", PORT);
                        Net.getStart(IP, Integer.parseInt(PORT),
                                CSend.get_49(objSend));
                    } else if (str.trim().equals("CGS01")) {
                        MeltazoDialog.showMessageDialog(getResources()
                                .getString(R.string.operate_failed));
                    }
                } else if ("49".equals(CAccept.getTitle(str))) {
                    // On success the wei id becomes the stored device id and is sent with the
                    // phone's MAC in the 50 request.
                    if (CAccept.get_49(str, obj49, objResult)) {
                        CGF.setSaveData(CG.DeviceID,
                                obj49.getWeiID());
                        Net.getSend(CSend.get_50(obj49.getWeiID(),
                                CGF.getMacAddress()));
                    } else if (objResult.getResult().equals("01")) {
                        MeltazoDialog.showFailDialog(OneKeyConfigActivity.this);
                    } else {
                        MeltazoDialog.showMessageDialog(CGF
                                .getResultToString(objResult.getResult()));
                    }
                    return;
                }
                if ("50".equals(CAccept.getTitle(str))) {
                    MeltazoDialog.showUploading.close();
                    if (CAccept.get_50(str, obj50, objResult)) {
                        // Reads obj49 from the earlier 49 reply, so a 50 reply is only meaningful
                        // after a 49 reply has filled it.
                        CGF.setSaveData(CG.DevicePseudoID,
                                obj49.getWeiID());
                        CGF.setSaveData(CG.IntranetIP,
                                obj50.getIp());
                        Intent intent = new Intent(OneKeyConfigActivity.this,
                                HostPageActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                        OneKeyConfigActivity.this.finish();
                        // Clearing this flag keeps a later creation of this activity from opening
                        // the lock screen.
                        CG.boolOne = false;
                    } else if (objResult.getResult().equals("01")) {
                        MeltazoDialog.showFailDialog(OneKeyConfigActivity.this);
                    } else {
                        // Any other failure code is shown with the device-offline message.
                        MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
                    }
                }
            }
        }
    };

    /**
     * Reads the reply as four header characters, a two-digit IP length, the IP, a two-digit port
     * length, and the port. For example, with an IP length of 9 and a port length of 4, the IP is
     * at 6–15, the port length at 15–17 and the port at 17–21, so 21 characters are needed. It
     * returns false and leaves IP and PORT unchanged on any short, negative or non-numeric field.
     */
    private boolean parseServerAddress(String str) {
        try {
            // Six characters are the minimum needed to read the first length field at 4–6.
            if (str.length() < 6) {
                return false;
            }
            int l1 = Integer.parseInt(str.substring(4, 6));
            // parseInt accepts a sign, so "-1" would parse. The length check also covers the
            // second two-digit field that follows the IP.
            if (l1 < 0 || str.length() < 8 + l1) {
                return false;
            }
            int l2 = Integer.parseInt(str.substring(6 + l1, 8 + l1));
            // Makes sure the port text fits inside the reply.
            if (l2 < 0 || str.length() < 8 + l1 + l2) {
                return false;
            }
            String ip = str.substring(6, 6 + l1);
            String port = str.substring(8 + l1, 8 + l1 + l2);
            int portNumber = Integer.parseInt(port);
            // Only 0–65535 is accepted, which also keeps the later Integer.parseInt(PORT) from
            // failing.
            if (portNumber < 0 || portNumber > 65535) {
                return false;
            }
            // The fields are written only after every check has passed.
            IP = ip;
            PORT = port;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Binds the views and sets their starting state. It must run before listener, which attaches
     * click handlers to these views.
     */
    public void findview() {
        mSsidEditText = (ClearEditText) findViewById(R.id.onekeyEditName);
        mPasswordEditText = (ClearEditText) findViewById(R.id.onekeyEditPass);
        mStartButton = (Button) findViewById(R.id.onekeyButtonConfig);
        mSsidEditText.setText(CGF.getSSid());

        titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        titleButtonBack.setVisibility(View.GONE);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        titleTextSave.setVisibility(View.GONE);

        mSsidEditText = (ClearEditText) findViewById(R.id.onekeyEditName);
        mPasswordEditText = (ClearEditText) findViewById(R.id.onekeyEditPass);
        mStartButton = (Button) findViewById(R.id.onekeyButtonConfig);

        mPasswordEditText
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        onekeyImageShow = (ImageView) findViewById(R.id.onekeyImageShow);
        // A tag of false means the password is masked; the eye button's click handler reads and
        // flips this tag.
        onekeyImageShow.setTag(false);

        if (CGF.getWifiConnect(OneKeyConfigActivity.this)) {
            mSsidEditText.setText("" + CGF.getSSid());
        }

        // Puts the cursor after any existing password text.
        mPasswordEditText.setSelection(mPasswordEditText.getText().toString()
                .length());

        onekeyBtnAp = (Button) findViewById(R.id.onekeyBtnAp);

        test = (Button) findViewById(R.id.test);
        // The test button is hidden, so its click handler is not reachable from the layout as
        // shown.
        test.setVisibility(View.GONE);

    }

    /**
     * Attaches the click handlers and registers the connectivity receiver. It runs once from
     * onCreate, and onDestroy undoes the registration.
     */
    public void listener() {
        test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show(15000);
                ObjSend objSend = new ObjSend();
                objSend.setCurrentTime(CGF.getCurrDate());
                objSend.setMacAddress(CGF.getMacAddress());
                // Builds a 49 request with a fixed device id and sends it straight to the domain
                // server, skipping the smart-link and UDP steps.
                objSend.setShebeiid("50000025");
                objSend.setWifiPass(CGF.getSaveData("EMAIL"));

                Net.getStart(CG.YUMING, CG.PORT,
                        CSend.get_49(objSend));
            }
        });
        titleButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        onekeyImageShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tag of true means the password is currently shown, so this click masks it
                // again.
                if ((boolean) onekeyImageShow.getTag()) {
                    onekeyImageShow
                            .setBackgroundResource(R.drawable.show_pass_default);
                    onekeyImageShow.setTag(false);
                    mPasswordEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    onekeyImageShow
                            .setBackgroundResource(R.drawable.show_pass_choose);
                    onekeyImageShow.setTag(true);
                    mPasswordEditText
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                CharSequence text = mPasswordEditText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        onekeyBtnAp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneKeyConfigActivity.this,
                        APDirectionsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a run is in progress; a later callback must clear the flag before
                // another run can start.
                if (!mIsConncting) {
                    try {
                        mSnifferSmartLinker
                                .setOnSmartLinkListener(OneKeyConfigActivity.this);
                        // The password is passed before the SSID, and both are trimmed.
                        mSnifferSmartLinker.start(getApplicationContext(),
                                mPasswordEditText.getText().toString().trim(),
                                mSsidEditText.getText().toString().trim());
                        // If start throws, the flag stays false and no progress dialog appears, so
                        // the user can tap again.
                        mIsConncting = true;
                        showProgressDialog(getString(R.string.qingdengdai));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        mWifiChangedReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Rechecks the Wi-Fi state on every connectivity broadcast; the start button is
                // enabled only while Wi-Fi is connected.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null
                        && wifiNetworkInfo.isConnected()) {
                    mSsidEditText.setText(CGF.getSSid());
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                } else {
                    mSsidEditText.setText("");
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    // Losing Wi-Fi dismisses any progress dialog.
                    hideProgressDialog();
                }

            }
        };
        registerReceiver(mWifiChangedReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared linker so it stops receiving callbacks after
        // destruction.
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        EventBusFactory.getInstance().unregister(this);
        try {
            // unregisterReceiver throws if the receiver was never registered, so that case is
            // caught.
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLinked(SmartLinkedModule module) {
        Log.w(TAG, "onLinked");
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onCompleted() {
        Log.w(TAG, "onCompleted");
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {

                // The second post runs one cycle later and waits one second before sending message
                // 30, which sends the UDP request to the device.
                mViewHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 30;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onTimeOut() {
        Log.w(TAG, "onTimeOut");
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                mIsConncting = false;
                // Count is 0 until the user picks "try again", so the first timeout offers both
                // choices and later ones only AP mode.
                if (Count == 0) {
                    IsApPurchDialog();
                } else {
                    EnterApDialog();
                }
            }
        });

    }

    /**
     * On first use it builds an indeterminate dialog that the user cannot cancel. If the dialog
     * exists and is showing, it updates the message. If it exists but is hidden, it is shown again
     * with its earlier message.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(OneKeyConfigActivity.this, "",
                    message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle("");
            progressDialog.setMessage(message);
        }
        progressDialog.show();

    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Number of earlier timeouts the user chose to retry, capped at 1.
     */
    int Count = 0;

    // first one-key config timeout: offer AP mode or another try
    public void IsApPurchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyConfigActivity.this);
        builder.setTitle(getResources().getString(R.string.tishi));
        builder.setMessage(getResources().getString(
                R.string.Unabletojointhenetworkpleasemakesure));
        builder.setPositiveButton(
                getResources().getString(R.string.tryapmode),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(OneKeyConfigActivity.this,
                                APDirectionsActivity.class));
                        finish();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.tryagain),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the choice; the user starts a new run with the start
                        // button.
                        Count = 1;
                    }
                });
        builder.create().show();
    }

    // repeated one-key config timeout: go to AP mode
    public void EnterApDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyConfigActivity.this);
        builder.setTitle(getResources().getString(R.string.tishi));
        builder.setMessage(getResources().getString(
                R.string.Unabletojointhenetworkpleasetryotherway));
        builder.setPositiveButton(
                getResources().getString(R.string.queding),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both AP-mode buttons open the AP guide and close this screen.
                        startActivity(new Intent(OneKeyConfigActivity.this,
                                APDirectionsActivity.class));
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * True from onResume until onStop, so push alerts show only while the activity is visible.
     */
    private boolean appStart = false;

    @Override
    public void onStop() {
        super.onStop();
        appStart = false;
    }

    /**
     * EventBus calls this on the main thread. Events that arrive while the activity is stopped are
     * dropped, not queued.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent event) {

        if (appStart) {

            final String time = event.getTime();
            final String name = event.getName();
            final String deviceId = event.getDeviceId();
            //only show the p70 push
            if (SystemUtility.isP70Device(deviceId)) {
                PushMsgService.showBuild(deviceId, time, name,
                        OneKeyConfigActivity.this);
            }


        }
    }

}
