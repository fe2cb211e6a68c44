/*
 * Shows the device's current firmware version, asks a web service for the latest one, and lets the
 * user push an over-the-air update to the device. onResume reads the host message cached under the
 * gid, puts its version in both labels and calls getLatestfw, whose HTTP callback changes the
 * latest label and shows the Update button only when compareVersion finds the server version
 * newer. Tapping Update opens a confirmation dialog whose OK sends a host action with the firmware
 * URL and time zone through the push message service. Device replies reach onEventMainThread,
 * which turns them into what-codes for mHandler, and the handler switches between the updating and
 * purchase layouts. A Runnable progress loop and the MyThread timer post further codes to the same
 * handler for the progress text and the result dialog.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.NativeAgent;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.database.Account;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProTimerSeri;
import com.selnevik.w020pro.object.W020ProWSirenSeri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so run() can drive the simulated progress bar on a worker thread, while
 * every view change from that thread goes through mHandler.
 */
@SuppressLint("HandlerLeak")
public class W020ProProductUpdateActivity extends W020ProWBaseActivity implements Runnable {
    private static final Log LOG = Log.getLog();

    public TextView VersionCurrent;
    public TextView VersionLatest;
    public TextView UpdateStatue;
    public Button Update;
    public LinearLayout purchLinear;
    public LinearLayout updateLinear;
    public ProgressBar mRoundProgressBar;
    public TextView titleTextTitle;
    /**
     * Counts steps of run(), from 0 up to 91 where the loop stops. Handler case 5 reads it to
     * choose between the updating and installing texts.
     */
    public int progress = 0;
    private ImageView titleButtonBack;
    private TextView titleTextSave;
    /**
     * Result dialog, kept in a field so UpdateshowDialog can reuse it while it is still showing
     * instead of stacking a second one.
     */
    AlertDialog customDialog;
    ArrayList<Account> accountsList = new ArrayList<Account>();
    W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
    W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
    W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
    W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();
    /**
     * Timeout thread started by show() at progress 91. close() interrupts it and clears this
     * field.
     */
    MyThread myThread;
    /**
     * Last parsed device reply. Handler case 1 reads it later, so it must be set before that
     * message is posted.
     */
    JSONObject responseMsg;
    Thread thread;
    List<W020ProTimerSeri> timerSeris;
    String last;
    /**
     * Firmware version taken from the cached host message, or an empty string when none is cached.
     * It is sent to the server with the gid and compared against the server's fwVer.
     */
    protected String cur_ver;
    /**
     * Host message read from the app cache in onResume. Its app id goes into the upgrade command.
     */
    private W020ProHostMessageSeri hostMsg;
    private String gid;
    private String zone;
    /* firmware update */
    private Dialog build;
    protected boolean isUpgrade;
    /**
     * Download address taken from the server's "url" key and sent to the device as fw_url when OK
     * is tapped.
     */
    protected String latest_url;
    protected String latest_Fw;
    protected String Last;
    /**
     * Created with no looper argument while the activity is built on the main thread, so every
     * case runs on the UI thread. That is why the worker threads and the event callback post codes
     * here instead of touching views. super.dispatchMessage runs first and the switch follows.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    SelnevikDialog.showMessageDialog(ShowNotice);
                    break;
                case 1:
                    W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
                    break;
                case 2:
                    updateLinear.setVisibility(View.VISIBLE);
                    purchLinear.setVisibility(View.GONE);
                    break;
                case 3:
                     // Takes chars 1 to 3 of each version and drops the dots. For example "V1.2.3"
                     // gives "1.2", then "12", then 12, so only the first two digits count. A
                     // non-digit in that range makes parseInt throw.
                     int Current= Integer.parseInt(W020ProUtility.getString("fw_ver").substring(1,4).replace(".","")) ;
                     int Last= Integer.parseInt(last.substring(1,4).replace(".","")) ;
                    if(Last>Current){
                        Update.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:

                    flag = false;
                    break;
                case 5:

                    // Progress up to 50 shows the updating text and 51 to 90 shows the installing
                    // text.
                    if (progress > 50) {
                        UpdateStatue.setText(R.string.pro_Installing);
                    } else {
                        UpdateStatue.setText(R.string.pro_Updating);
                    }
                    break;
                case 6:
                    close();
                    // Forces the bar to full whether the timer fired or the code was posted
                    // elsewhere. close() has already stopped and cleared the timer thread.
                    mRoundProgressBar.setProgress(100);
                    if(flags){
                        if(StaticString.equals("success")){
                            UpdateshowDialog(true);
                        }else{
                            UpdateshowDialog(false);
                        }
                    }

                    break;
                case 7://最新版本
                    // Reply showing the device is already on the latest version: hide the progress
                    // area and the Update button and show the purchase panel.
                    updateLinear.setVisibility(View.GONE);
                    purchLinear.setVisibility(View.VISIBLE);
                    Update.setVisibility(View.GONE);
                    break;
                case 8:
                    // Shows the purchase panel again and queries the server once more, so the
                    // labels and the Update button reflect the new version.
                    purchLinear.setVisibility(View.VISIBLE);
                    getLatestfw();
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Set when run() reaches 91 and cleared by handler case 4.
     */
    boolean flag = false;
    /**
     * String resource id that case 0 shows. onEventMainThread sets it before posting code 0.
     */
    int ShowNotice = R.string.pro_caozuoshibai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pro_activity_purchaseultimateedition);
        // Account list loaded once at creation.
        this.accountsList = NativeAgent.AccountManager.getAccountList();

        findViews();
        listener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gid picks which cached host message to read, and getLatestfw also sends it to the
        // server.
        gid = mainApp.getCache().getGid();
        hostMsg = (W020ProHostMessageSeri) mainApp.getCache(gid + "HostMessageSeri");
        if (hostMsg != null) {
            cur_ver = hostMsg.get_fw_ver();
            zone = hostMsg.get_time_zone();

        }
        // A missing version or time zone becomes empty so the label concatenation, the URL and the
        // command never see null. When hostMsg is null, earlier values stay in place.
        if (cur_ver == null) {
            cur_ver = "";
        }
        if (zone == null) {
            zone = "";
        }
        //get the current fw of the device
        VersionCurrent.setText(getString(R.string.pro_dangqianbanben) + cur_ver);
        // The latest label starts equal to the current version. The server callback replaces it
        // only when a newer version is found.
        VersionLatest.setText(getString(R.string.pro_zuixinbanben) + cur_ver);
        // Runs on every resume, so coming back to this screen queries the server again.
        getLatestfw();
    }

    private void findViews() {
        titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        VersionCurrent = (TextView) findViewById(R.id.version);
        VersionLatest = (TextView) findViewById(R.id.versionlatest);
        Update = (Button) findViewById(R.id.update);
        purchLinear = (LinearLayout) findViewById(R.id.purchLinear);
        UpdateStatue = (TextView) findViewById(R.id.devicestatue);
        updateLinear = (LinearLayout) findViewById(R.id.updating);
        mRoundProgressBar = (ProgressBar) findViewById(R.id.roundProgressBar);

        titleTextSave.setVisibility(View.GONE);
        Update.setVisibility(View.GONE);

    }

    public void getLatestfw() {
        // The URL carries the gid and current version, and the HTTP call returns on a callback
        // without blocking the UI.
        String url = SystemUtility.getfwInfoW020(gid, cur_ver);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //for firmware update
                String response = new String(responseBody);
                // Closes the shared uploading dialog before parsing, so it closes even if the body
                // is not valid JSON.
                SelnevikDialog.showUploading.close();

                try {
                    JSONObject res = new JSONObject(response);
                    // "mcuFW" is read as a string and parsed a second time as its own JSON object,
                    // which holds fwVer and url.
                    String ret = res.getString("mcuFW");
                    JSONObject jsonfwinfo = new JSONObject(ret);
                    // Keys are handled one by one and stored in separate fields, so the order of
                    // fwVer and url in the reply does not matter.
                    for (Iterator<?> it2 = jsonfwinfo.keys(); it2.hasNext(); ) {
                        String resultKey = it2.next().toString();

                        if (resultKey.equals("fwVer")) {
                            latest_Fw = jsonfwinfo.getString(resultKey);
                            if (!latest_Fw.equals("")) {
                                // compareVersion orders by the numbers of each part, so "1.9" sorts
                                // below "1.10", and an empty cur_ver below any version.
                                if (compareVersion(cur_ver, latest_Fw) <= -1) {
                                    VersionLatest.setText(getString(R.string.pro_zuixinbanben) + latest_Fw);
                                    Update.setVisibility(View.VISIBLE);
                                    isUpgrade = true;
                                }
                            }
                        } else if (resultKey.equals("url")) {
                            latest_url = jsonfwinfo.getString(resultKey);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request with no body leaves the uploading dialog open. The labels stay
                // at the current version and Update stays hidden.
                if (responseBody != null) {
                    SelnevikDialog.showUploading.close();
                }
            }

        });
    }

    /****
     * compare two version
     *
     * @param ver_str     current version string
     * @param new_verstr  To compare the version string
     * @return > 0:ver larger then new_ver;  < 0:ver less then new_ver;  = 0:ver equal to new_ver
     */
    public long compareVersion(String ver_str, String new_verstr) {
        // Each run of digits is one version part, so any letters or dots between them are ignored.
        java.util.regex.Matcher ver = java.util.regex.Pattern.compile("\\d+").matcher(ver_str);
        java.util.regex.Matcher newVer = java.util.regex.Pattern.compile("\\d+").matcher(new_verstr);
        while (true) {
            // Both matchers advance together, part by part.
            boolean more = ver.find(), newMore = newVer.find();
            if (!more || !newMore) {
                // If one string runs out first, the one with more parts wins. "1.2" against
                // "1.2.1" gives -1, and two strings with no digits give 0.
                return more ? 1 : newMore ? -1 : 0;
            }
            // Parts are compared as numbers, so leading zeros do not matter. A part too long for a
            // long makes parseLong throw.
            long d = Long.parseLong(ver.group()) - Long.parseLong(newVer.group());
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
    }

    public void listener() {
        titleButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                upgradeFWVideo();
            }
        });


    }

    /**
     * Builds a new confirmation dialog on each tap. onStop dismisses it and clears the field.
     */
    private void upgradeFWVideo() {
        build = new Dialog(this, R.style.dialog);

        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
        okButton.setText(R.string.selnevik_ok);
        cancelButton.setText(R.string.selnevik_cancle);
        prv_warning.setText(R.string.pt180_set_other_update_device1);
        dialog_tv.setText(R.string.pt180_set_other_update_device2);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();

                // Command values: no test mode, firmware update on, time zone update off. The
                // cached time zone is still passed along.
                int test_mod = 0;
                int fw_up = 1;
                String fw_url = latest_url;
                int tz_up = 0;
                String tz_name = zone;
                // hostMsg is set only in onResume from the cache. If the cache held no host
                // message, nothing is sent when OK is tapped.
                if (hostMsg == null) {
                    return;
                }
                int app_id = hostMsg.getAppid();
                // W020ProCore builds the command string, and it is sent to the device id returned
                // by getuid.
                String str = W020ProCore.getInstance().setHostAction(test_mod, fw_up, fw_url, tz_up, tz_name, app_id);
                W020ProPushMsgService.senMsg(str, W020ProUtility.getuid());

            }
        });
    }


    public void onEventMainThread(ResponseMessageEvent event) {
        String gid = event.getDeviceId();
        String str = event.getMsg();
        try {
            // Replies for other devices are ignored. The local gid is the event's device id and
            // hides the field.
            if (W020ProUtility.getuid().equals(gid)) {
                SelnevikDialog.showUploading.close();
                responseMsg = new JSONObject(str);
                // Code 2002 answers the set-host command sent by OK. Success shows the progress
                // area and failure shows the failure notice.
                if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2002) {
                    if (W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg) != true) {
                        ShowNotice = R.string.pro_caozuoshibai;
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1001) {
                    timerSeris = new ArrayList<W020ProTimerSeri>();
                    String msg = responseMsg.getString("msg");
                    JSONObject josnmsg = new JSONObject(msg);
                    // For code 1001, ota_up 3 switches to the up-to-date layout and 1 re-queries
                    // the server. Other values change nothing.
                    int mSuccess = josnmsg.getInt("ota_up");
                    if (mSuccess == 3) {
                        mHandler.sendEmptyMessage(7);
                    } else if (mSuccess == 1) {
                        mHandler.sendEmptyMessage(8);
                    }

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event)

    {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                // Finishes the activity and still passes the key to super.
                this.finish();

                break;

            default:

                break;

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void run() {
        // Each step raises progress, posts code 5 for the status text, updates the bar and sleeps
        // 800 ms, so reaching 91 takes about 72 seconds.
        while (progress <= 100) {
            progress++;
            // At 91 the loop stops before the bar is updated, and the remaining time is handed to
            // the 10-second MyThread timeout.
            if (progress == 91) {
                flag = true;
                show();
                break;


            } else {
                mHandler.sendEmptyMessage(5);
            }
            mRoundProgressBar.setProgress(progress);
            try {

                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets flags and starts a fresh timer thread. It is called from run() at progress 91.
     */
    public void show() {
        flags = true;
        myThread = new MyThread();
        myThread.start();
    }


    /**
     * Interrupting the timer makes its sleep throw, so it never posts code 6. Handler case 6 also
     * calls this when the timer has already fired.
     */
    public void close() {
        flags = false;
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
        }
    }

    boolean flags=false;
    /**
     * Result text checked by handler case 6. It stays "success" unless MyThread times out.
     */
    String StaticString ="success";
    /**
     * One-shot timeout: after 10 seconds without an interrupt it marks the result as failed and
     * posts code 6.
     */
    class MyThread extends Thread {//继承了线程类的自定义线程类
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                    StaticString = "failed";
                    mHandler.sendEmptyMessage(6);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Fills the result dialog for success or failure. Success hides both buttons, and failure
     * offers a retry and a later button.
     */
    public void UpdateshowDialog(boolean flag) {

        // A new dialog is created only when none is showing. Otherwise the showing one gets new
        // content.
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = new AlertDialog.Builder(
                    this).create();

            customDialog.show();
        }

        // The window content is replaced after show(), so the custom layout takes the place of the
        // AlertDialog's default content.
        Window window = customDialog.getWindow();  //创建辅助window对象
        window.setContentView(R.layout.pro_dialog_dreamcatcher);

        ImageView Remind_Title = (ImageView) window.findViewById(R.id.remind_Title);
        Button okBtn = (Button) window.findViewById(R.id.custom_dialog_ok);
        Button okBtnLater = (Button) window.findViewById(R.id.custom_dialog_later);

        TextView messageText = (TextView) window.findViewById(R.id.remind_text);
        TextView messageTextNotice = (TextView) window.findViewById(R.id.remind_textnotice);
        RelativeLayout remind_dialog = (RelativeLayout) window.findViewById(R.id.remind_dialog);
        remind_dialog.setVisibility(View.VISIBLE);

        if(flag){
            okBtn.setVisibility(View.GONE);
            okBtnLater.setVisibility(View.GONE);
            messageTextNotice.setText(getString(R.string.pro_Congratulatenotice));
            messageText.setText(getString(R.string.pro_Congratulations));
            Remind_Title.setImageResource(R.drawable.pro_duigou);
        }else{
            okBtn.setVisibility(View.VISIBLE);
            okBtnLater.setVisibility(View.VISIBLE);
            messageTextNotice.setText(getString(R.string.pro_Opsnotice));
            messageText.setText(getString(R.string.pro_Ops));
            Remind_Title.setImageResource(R.drawable.pro_hongcha);
        }

        okBtnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelnevikDialog.showUploading.close();
                customDialog.dismiss();
            }
        });

        // Retry closes the dialog and posts code 2, which shows the progress area again.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelnevikDialog.showUploading.close();
                customDialog.dismiss();
                mHandler.sendEmptyMessage(2);

            }

        });

        // Closing the dialog in any way also closes the shared uploading dialog.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){


            @Override
            public void onDismiss(DialogInterface dialog) {
                SelnevikDialog.showUploading.close();
            }
        });
    }

    /**
     * Dismisses the confirmation dialog when the activity stops and clears the field, so the next
     * tap builds a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (build != null) {
            build.dismiss();
            build = null;
        }
    }
}
