/*
 * Base activity for the W020 Pro screens. On create it hides the title bar, registers once with
 * the event bus and pulls shared state from NativeAgent, including the host message object cached
 * under the gid plus "HostMessageSeri". Each resume marks the activity as in the foreground and
 * prepares a quiet beep when the ringer is in normal mode. An alarm push event that arrives while
 * the activity is in the foreground plays the beep and opens a modal dialog. Helper methods report
 * device info and time zone to a server over async HTTP, and push time zone actions to the host
 * through W020ProPushMsgService.
 */
package com.selnevik.w020pro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.screenLock.ScreenObserver;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.SystemUtility;
import com.meltazo.ip6.Meltazo;
import com.selnevik.NativeAgent;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.EventMessage;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;

public class W020ProWBaseActivity extends BaseActivity
{
    private static final Log LOG = Log.getLog();
	private static SimpleDateFormat    sdf   = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);
    public NativeAgent           mainApp;
    public AccountManager      acMger;
    private MemoryCache        mMemoryCache;
    private W020ProHostMessageSeri hostMsg;
   
    public static boolean isScreen;
    ScreenObserver      mScreenObserver;
    private Dialog      pushMsgBuild;
    public boolean      SocketClose = false;

    private MediaPlayer mediaPlayer;
    private boolean     playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    
    /**
     * True from onResume until onStop; onEventMainThread checks it so alarm dialogs only open on a
     * visible activity.
     */
    private boolean     appStart = false;
    /**
     * Keeps event bus registration to once per create/destroy cycle; onDestroy sets it back to
     * false when it unregisters.
     */
    private boolean     appWBase;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 去除Activiy的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mainApp = NativeAgent.getInstance();
        // Set again in onResume, so the static reference follows whichever activity last came to
        // the front.
        SystemUtility.activity = this;
        
        if (!appWBase){
            EventBusFactory.getInstance().register(this);
            appWBase=true;
        }
        
        acMger = NativeAgent.AccountManager;
        mMemoryCache = mainApp.getMemoryCache();
        // The cast expects the entry under that key to be a W020ProHostMessageSeri;
        // sendCheckTimeZone reads its app id later.
        hostMsg = (W020ProHostMessageSeri)mainApp.getCache(mainApp.getCache().getGid() + "HostMessageSeri");
        Log.e("dddd", "timehisinfos ==onCreate");
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(mScreenStateListener);
    }
    /**
     * Both callbacks are empty, so screen on/off changes have no effect here.
     */
    ScreenObserver.ScreenStateListener mScreenStateListener = new ScreenObserver.ScreenStateListener()
    {
        @Override
        public void onScreenOn()
        {
        }
        @Override
        public void onScreenOff()
        {
        }
    };
    
    
    @Override
    protected void onStop()
    {
        super.onStop();
        appStart=false;
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e("dddd", "timehisinfos ==onCreate2");
        appWBase = false;
        // Pairs with the register call in onCreate.
        EventBusFactory.getInstance().unregister(this);
        if (mScreenObserver != null)
            mScreenObserver.stopScreenStateUpdate();
        Meltazo.removeActivity(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        SystemUtility.activity = this;
        appStart=true;
        
        // Recomputed on every resume: silent or vibrate ringer mode turns playback off, normal
        // mode turns it on.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            playBeep = false;
        // Builds the player only while it is still null, so it is created once and reused; later
        // ringer changes act only through playBeep.
        initBeepSound();
    }
    
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
    }
    
    //载入音频
    private void initBeepSound() {
        // Loads the beep from the raw resource at offset and length, sets volume and prepares it
        // synchronously, so start() can be called directly later.
        if (playBeep && mediaPlayer == null) {
          setVolumeControlStream(AudioManager.STREAM_MUSIC);
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mediaPlayer.setOnCompletionListener(beepListener);
    
          AssetFileDescriptor file = getResources().openRawResourceFd(
                  R.raw.beep);
          try {
            mediaPlayer.setDataSource(file.getFileDescriptor(),
                file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
          } catch (IOException e) {
            // With the player left null, playBeepSoundAndVibrate does nothing and the next
            // onResume tries to load it again.
            mediaPlayer = null;
          }
        }
    }
    
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() 
    {
        public void onCompletion(MediaPlayer mediaPlayer) {
          // Rewinds after each play so the next start() plays the beep from the beginning.
          mediaPlayer.seekTo(0);
        }
    };
    /**
     * Only starts the prepared beep; nothing here vibrates.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
          mediaPlayer.start();
        }
    }// end-playBeepSoundAndVibrate
    /**
     * Receives EventMessage posts from the bus and ignores them.
     */
    public void onEvent(EventMessage e)
    {
    }
    
    /**
     * 设置硬件信息，并将GID和一些相关信息发送到服务器上
     */
    public void setDeviceInfo(final String host, final String timezone, final String user_order)
    {
        // The URL comes from SystemUtility.setDeviceInfo2, built from the cached username and gid
        // plus the arguments; the response is only logged and is not retried.
        String uname = mainApp.getCache().getUsername();
        String gid = mainApp.getCache().getGid();
        String url = SystemUtility.setDeviceInfo2(uname,host,timezone,gid,user_order);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                    LOG.i("W020 NAME url--ok");
              
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                 LOG.e("W020 NAME url--fail");
            }
        });
    }// end-setDeviceInfo
    
    /**
     * 检查时区，成功后向主机发送时区设置
     */
    public void sendCheckTimeZone(String timezoneResult, final String timeZoneName,
        String checkTimeZoneURL, String setTimeZonURL)
    {
        // The time zone name is appended to the check URL as is, with no encoding.
        String url = checkTimeZoneURL + timeZoneName;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Requests only a time zone update (tz_up 1, fw_up 0, empty firmware URL, test
                // mode 0) and ignores the response body; a failure is dropped without notice.
                int test_mod = 0;

                int fw_up = 0;
                String fw_url = "";
                int tz_up = 1;
                String tz_name = timeZoneName;
                // Needs hostMsg to have been found in the cache during onCreate.
                int app_id = hostMsg.getAppid();
                String os_act =  W020ProCore.getInstance().setHostAction(test_mod, fw_up, fw_url,
        	        tz_up, tz_name, app_id);
                W020ProPushMsgService.senMsg(os_act,W020ProUtility.getuid());
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                
            }
        });
    }// end-sendCheckTimeZon
    
    
    /**
     * @return  Cache
     * 获取缓存
     */
    public final Cache getCache()
    {
        return mainApp.getCache();
    }// end-getCache
    
    /**
     * @param timesel
     * @param url
     * 发送设置时区的Action
     */
    public void sendSetTimezone(String timesel, String location, String url)
    {
        String deviceId = getCache().getGid();
        // Returns silently when no gid is cached, and nothing is sent.
        if (deviceId == null)
        {
            return;
        }
        if (url.contains("https"))
        {
            url = url.replaceAll("https", "http");
        }
        // The account is looked up by gid; its client id and the gid form the header of the BCP
        // action message.
        Account ac = acMger.getAccount(deviceId);
        String clientId = ac.getClientId();
        Bundle data = new Bundle();
        data.putString("action", "set_timezone");
        data.putString("timezone", timesel);
        data.putString("location", location);
        data.putString("url", url);
        String msgbody = BcpMessage.buildActionMessage(clientId, deviceId, data);
        W020ProPushMsgService.senMsg(msgbody,deviceId);
    }// end-sendSetTimezone
    
    
    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard()
    {
        InputMethodManager inputMgr = (InputMethodManager) getApplicationContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // Returns when no view has focus or it has no window token, because
        // hideSoftInputFromWindow needs a token.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
            return;
        inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }// end-hideSoftKeyboard
    
    
    public void onEventMainThread(OnAlarmPushMsgEvent event)
    {
        // Events that arrive while the activity is in the background are dropped, not queued.
        if(!appStart)return;
        String time = event.getTime();
        String eventName = event.getName();
        showPushMsgBuild(time, eventName);
    }
    
    /** 显示推送消息提示框 */
    protected void showPushMsgBuild(String time, String name)
    {
        // Cancels any dialog still open, so only the newest alarm is shown.
        if (pushMsgBuild != null)
        {
            pushMsgBuild.cancel();
            pushMsgBuild = null;
        }
        playBeepSoundAndVibrate();
        // The dialog is shown before its window layout and content are set; the text views and
        // button exist only after setContentView.
        pushMsgBuild = new Dialog(this, R.style.dialog);
        pushMsgBuild.show();
        Window win = pushMsgBuild.getWindow();
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        win.setContentView(R.layout.selnevik_pushmsg_dialog);
        // Touches outside the dialog do not close it; the OK button dismisses it.
        pushMsgBuild.setCanceledOnTouchOutside(false);
        TextView btn1 = (TextView) pushMsgBuild.findViewById(R.id.pushmsg_name);
        TextView btn2 = (TextView) pushMsgBuild.findViewById(R.id.pushmsg_time);
        btn1.setText(name);
        btn2.setText(time);
        
        Button okButton = (Button) pushMsgBuild.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        okButton.setText(R.string.selnevik_ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pushMsgBuild.dismiss();
            }
        });
    }
    
}
