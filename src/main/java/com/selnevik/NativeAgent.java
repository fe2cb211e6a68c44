/*
 * Bridges the app to the native QBase, webrtc_audio and AVPlayer libraries through one lazily
 * created singleton. getInstance must come first, because it loads the libraries and registers
 * callbacks before any native method is used. The on… callback methods turn native status codes
 * into EventBus events, cache thumbnails and update Account flags. The wrapper methods pass MQTT,
 * live view, playback, recording, snapshot and Wi-Fi setup calls to the natives. Static maps keyed
 * by device ID hold per-device sockets, GL views and renderers, and mGLSurfaceView marks the view
 * whose frames are currently rendered.
 */
package com.selnevik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.widget.ImageView;

import com.meltazo.ip6.Meltazo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnevik.AVPlayer.DeviecesGLRenderer;
import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnDisconnectCallbackDIB;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.P2PstatusEvent;
import com.selnevik.event.PlayBackEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.PlayerPTSEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.p70.IP116sSdTime;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.LANSocket;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAgent {
    public static String isSendGCMNotifiaction;
    public static boolean isIP116Auth;
    private static final Log LOG = Log.getLog();

    /**
     * A Serializable store used by putCache and getCache(String); getInstance replaces it with an
     * empty map when it first builds the singleton.
     */
    private static Map<String, Object> cache = new HashMap<String, Object>();
    public static AccountManager AccountManager;
    public static NativeAgent mApp;
    /**
     * The maps and lists below are keyed by device ID or hold device IDs.
     */
    public static HashMap<String, LANSocket> mPT180Socket = new HashMap<String, LANSocket>();
    public static HashMap<String,GLSurfaceView> mGLSurfaceViewHMap=new HashMap<String, GLSurfaceView>();
    public static HashMap<String,DeviecesGLRenderer> mGLRendererHMap=new HashMap<String, DeviecesGLRenderer>();
    public static List<String> mAuthDeviceUpdateList = new ArrayList<String>();
    public static int getFixLenth;
    public static int getFixLenth2;
    public static String SHARE_USER="";//设备分享列表
    public static String SHARE_GID="";//设备分享 account GID
    private static Cache mCache;
    private static NativeAgent instance;

    private boolean is_playback;
    public GLSurfaceView mGLSurfaceView;

    private Account mIP116Account;

    private MemoryCache mMemoryCache;
    private int day = 0;

    /**
     * The prefix plus a device ID forms the MQTT topic; see onConnect for the full form.
     */
    public String PT180_TOPIC = "00S/01/P/180/";//p180 mqtt
    public String TOPIC = "00s/01/x/300/";//ip116s mqtt

    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();
    public HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

    public ArrayList<Account> LANAccountList=new ArrayList<Account>();
    public ArrayList<Account> LANAccountList_Current=new ArrayList<Account>();
    public String GROUP_INDEX="";
    private List<String> mGroupIndex = new ArrayList<String>();
    private Map<String, String> shareMap= new HashMap<String, String>();

    /**
     * The field itself is returned rather than a copy, so any change a caller makes is seen
     * through this object.
     */
    public Map<String,String> getShareMap(){
        return shareMap;
    }
    public List<String> getGroupList(){
        return mGroupIndex;
    }

    public void setGroupList(List<String> gIndex){
        this.mGroupIndex = gIndex;
    }

    private static Map<String,List<AMShareDevice>> myShareList =
            new HashMap<String, List<AMShareDevice>>();

    public static Map<String,List<AMShareDevice>> getSareList(){
        return myShareList;
    }

    /**
     * Returns the same map as getSareList.
     */
    public static Map<String,List<AMShareDevice>> getSareUserList(){
        return myShareList;
    }

    private static List<AMShareDevice> myForShareList =
            new ArrayList<AMShareDevice>();

    public static List<AMShareDevice> getForSareUserList(){
        return myForShareList;
    }

    /**
     * Created on first use with the application instance from Meltazo; synchronized on the class,
     * so concurrent first callers share one Cache.
     */
    public static final synchronized Cache getCache() {
        if (mCache == null) {
            mCache = new Cache(Meltazo.getInstance());
        }
        return mCache;

    }
    /**
     * Lazily fetched from MemoryCache.getInstance and synchronized on this object, like the
     * Account accessors below.
     */
    public final synchronized MemoryCache getMemoryCache() {
        if (mMemoryCache == null) {
            mMemoryCache = MemoryCache.getInstance();
        }
        return mMemoryCache;
    }

    public void putCache(String key, Serializable value) {
        cache.put(key, value);
    }

    public final synchronized Account getIP116Account() {
        return this.mIP116Account;
    }

    public final synchronized void setIP116Account(
            Account account) {
        this.mIP116Account = account;
    }

    /**
     * The cast succeeds because putCache only stores Serializable values.
     */
    public Serializable getCache(String key) {
        return (Serializable) cache.get(key);
    }

    /**
     * The first call sets up everything in order: it resets the cache, gets the AccountManager,
     * clears the stored device ID, loads the libraries, registers the callbacks and configures the
     * image loader. Later calls only refresh mApp.
     */
    public static NativeAgent getInstance() {
        if (instance == null) {
            instance = new NativeAgent();
            cache = new HashMap<String, Object>();
            NativeAgent.AccountManager = SelnevikManager
                    .getAccountManager(Meltazo.getInstance());
            NativeAgent.getCache().setIP116DeviceId(null);
            // The libraries must be loaded before any native method runs, or the JVM throws
            // UnsatisfiedLinkError.
            NativeAgent.LoadLibraries();
            // instance was assigned above, so this nested getInstance call returns at once without
            // repeating the setup.
            NativeAgent.getInstance().NativeSetCallBack();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // Configures the image loader with a 50 MB disc cache (50 × 1024 × 1024 bytes) limited
            // to 50 files, falling back to empty_photo for empty or failed URIs.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    Meltazo.getInstance()).defaultDisplayImageOptions(options)
                    .discCacheSize(50 * 1024 * 1024)
                    .discCacheFileCount(50).writeDebugLogs().build();
            ImageLoader.getInstance().init(config);
        }
        mApp = instance;
        return instance;
    }

    public final synchronized HashMap<String, Bitmap> getImgaCacheMap() {
        return this.imageCache;
    }

    //DIB call back start
    public void onMqttMessageCallback(int type, int status, String msg,
                                      String key, String msg_topic, String msg_content) {
        // Type 0 is an incoming message, type 1 a connect status that is also stored on the
        // matching Account, and type 2 a disconnect; any other type is ignored.
        if (type == 0) {
            EventBusFactory
                    .getInstance()
                    .post(new OnMessageCallbackDIB(key, msg, msg_topic,
                            msg_content));
        } else if (type == 1) {
            if (key != null && !key.isEmpty()) {
                Account account = NativeAgent.AccountManager.getAccount(key);
                if (account != null) {
                    account.setMqttStatus(status);
                }
            }
            EventBusFactory.getInstance().post(
                    new OnConnectCallbackDIB(key, msg, status));
        } else if (type == 2) {
            EventBusFactory.getInstance().post(
                    new OnDisconnectCallbackDIB(key, msg));
        }

    }

    //DIB call back end
    public void onNativeVideoCallBack(int type, int state) {
        // The view renders only when dirty, so each frame notice must request a render; nothing is
        // drawn until initABView or onConnectAndStartPlayer has set the view.
        if (type == 0 && mGLSurfaceView != null) {
            mGLSurfaceView.requestRender();
        } else if (type == 1) {
            EventBusFactory.getInstance().post(new PlayerEvent(state));
        } else if (type == 2) {
            // Type 2 is only logged and is not forwarded as an event.
            LOG.e("NAV===" + type + "/state:" + state);
        }

    }


    public void onNativePlaybackCallBack(int time) {
        EventBusFactory.getInstance().post(new PlayerPTSEvent(time));
    }

    public void onNativeMsgCallBack(int type, String key) {
        if (type == 10)// active response
        {
            EventBusFactory.getInstance().post(new MediaMsgEvent(key));
        } else if (type == 11)// msg notify
        {
            // Types 10 and 11 post the same event; only type 11 also marks the account's P2P link
            // as up.
            EventBusFactory.getInstance().post(new MediaMsgEvent(key));
            Account account = NativeAgent.AccountManager.getAccount(key);
            if (account != null) {
                account.setP2PConnect(true);
            }
        } else if (type == 21) {
            EventBusFactory.getInstance().post(new P2PstatusEvent(21));
            // Type 21 marks the link down, while type 22 only posts its status.
            Account account = NativeAgent.AccountManager.getAccount(key);
            if (account != null) {
                account.setP2PConnect(false);
            }
        } else if (type == 22) {
            EventBusFactory.getInstance().post(new P2PstatusEvent(22));
        }
    }

    public void onNativeSDPlayBackTime(int type, int count, int[] time, int[] recd_type) {
        // The same list is cleared and refilled on every call, so a PlayBackEvent's list is
        // overwritten by the next callback.
        sdTimeList.clear();
        // count must not exceed the length of either array. For example, count 2 with recd_type
        // {0, 3} gives types "01" and "02", because any nonzero value maps to "02".
        for(int i=0;i<count;i++){
            IP116sSdTime sdTime=new IP116sSdTime();
            sdTime.setTime(time[i]);
            if(recd_type[i]==0){
                sdTime.setRecdType("01");
            }else{
                sdTime.setRecdType("02");
            }
            sdTimeList.add(sdTime);
        }
        EventBusFactory.getInstance().post(new PlayBackEvent(type, count, sdTimeList));
    }

    //DIB callback

    public void onMediaImage(byte[] data, int size, int id) {
        // A null or empty buffer, or an id of zero or below, is ignored; decoding then uses
        // data.length rather than size.
        if (data == null || size <= 0 || id <= 0) {
            return;
        }

        Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (mBitmap != null) {
            // The id is stored as its decimal string, so id 7 is later found by DisplayImage(view,
            // "7").
            getImgaCacheMap().put(id+"", mBitmap);
        }
    }

    //DIB callback end

    public void DisplayImage(ImageView imageView, String id){

        // If nothing is cached for the id, the view is left unchanged.
        Bitmap bitmap = getImgaCacheMap().get(id);
        if(bitmap != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    public void onWidthHeightMessage(int width, int height, int wh, int state) {
        EventBusFactory.getInstance().post(new VideoSizeEvent(width, height, wh, state));
    }

    //---------------------------------MQTT------------------------------------------------------//
    public void NativeSetCallBack() {

        // Registers this object's callback methods with the native layer; getInstance calls it
        // once.
        setCallBack();
    }

    public void NativeAddMqttClientDIB(String deviceId, String host, int port,
                                       String username, String password, String topic, String to_topic) {

        addMqttClient(deviceId, host, port, username, password, topic, to_topic);

    }

    public void NativeSubscribeTopicDIB(String deviceId, String topic) {

        onMqttSubTopic(deviceId, topic);

    }

    public void NativeRemoveMqttDIB(String deviceId, String topic) {

        onMqttUnSubTopic(deviceId, topic);

    }

    public void NativeDestroyMqttDIB(String deviceId) {

        destroyMqtt(deviceId);

    }

    public void NativePublishMessage(String deviceId, String to_topic, String message){

        onMqttPublishMsg(deviceId, to_topic, message);

    }

    //---------------------------------MQTT------------------------------------------------------//

    public void initABView(GLSurfaceView mGLSurfaceView1) {
        // Sets the view that onNativeVideoCallBack asks to re-render, and then sets up its
        // renderer.
        this.mGLSurfaceView = mGLSurfaceView1;
        initOpenglRender();
    }

    /**
     * set glSurfaceView
     * @param deviceId
     * @param mGLSurfaceView1
     */
    public void initDevicesABView(String deviceId, GLSurfaceView mGLSurfaceView1) {
        mGLSurfaceView1.setFocusable(true);
        mGLSurfaceView1.setLongClickable(true);
        // GLSurfaceView requires the EGL client version to be set before setRenderer; here it
        // selects OpenGL ES 2.0.
        mGLSurfaceView1.setEGLContextClientVersion(2);
        DeviecesGLRenderer mGlRenderer = new DeviecesGLRenderer(deviceId);
        mGLSurfaceView1.setRenderer(mGlRenderer);
        mGLSurfaceView1.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSurfaceView1.requestRender();
        // Storing the view lets onConnectAndStartPlayer later make it the active view for this
        // device.
        mGLSurfaceViewHMap.put(deviceId,mGLSurfaceView1);
    }

    /**
     * select device and start avConnect(plugin)
     * @param deviceId
     */
    public void onConnectAndStartPlayer(String deviceId) {
        // If initDevicesABView was never called for this ID, the active view becomes null and
        // render requests are skipped.
        mGLSurfaceView=mGLSurfaceViewHMap.get(deviceId);
        onConnect(deviceId);
        startPlayer();
    }

    private void initOpenglRender() {
        mGLSurfaceView.setFocusable(true);
        mGLSurfaceView.setLongClickable(true);
        mGLSurfaceView.setEGLContextClientVersion(2);

        GLRenderer mGlRenderer = new GLRenderer();
        mGLSurfaceView.setRenderer(mGlRenderer);

        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSurfaceView.requestRender();
    }

    public void onConnect(String deviceId) {
        initPlayer();
        // For device "ABC", the topic is "00s/01/x/300/ABC/post/111".
        avConnect(deviceId,TOPIC + deviceId + "/post/111");
    }

    public void onDisConnect() {
        avDisConnect();
    }

    /**
     * history playback
     *
     * @param start
     */
    public void startPlayBack(int type, int start, int end) {
        // The device ID comes from the shared Cache, so it must be set there before playback
        // starts.
        String deviceId = NativeAgent.getInstance().getCache().getIP116DeviceId();
        onStartPlayer();
        // The int start and end values are widened to the long parameters of the native call.
        avStartPlayback(type, deviceId, start, end);
    }

    /**
     * start recording video
     * @param path
     */
    public void startSave(String path,String name){
        // mkdirs also creates any missing parent directories. The file path is joined with "/", so
        // "rec" and "clip.mp4" give "rec/clip.mp4".
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        NativeAgent.getInstance().onStartRecordMP4(path + "/"+name);

    }

    /**
     * stop recording video
     */
    public void stopSave(){
        NativeAgent.getInstance().onStopRecordMP4();
    }

    /**
     * screen shot
     * @param path storage path
     * @param name file name
     */
    public void snapshot(String path,String name){
        // Creates the directory the same way as startSave before the native snapshot writes its
        // file.
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        NativeAgent.getInstance().onSnapshot(path + "/"+name);
    }

    /**
     * start sound
     */
    public void startAudioIn(){
        NativeAgent.getInstance().onStartAudio();
    }

    /**
     * stop sound
     */
    public void stopAudioIn(){
        NativeAgent.getInstance().onStopAudio();
    }

    /**
     * Audio switch
     * @param mute
     */
    public void setAudioMute(int mute){
        NativeAgent.getInstance().onAudioMute(mute);
    }

    /**
     * start live playback
     */
    public void startPlayer(){
        onStartPlayer();
        avStartLive();
    }

    /**
     * stop playback
     */
    public void stopPlayer(){
        // Stops the stream first and then the player, the reverse of the order in startPlayer.
        avStop();
        onStopPlayer();
    }

    /**
     * screen Zoom
     * @param cx
     * @param cy
     * @param sc
     */
    public void zoomView(float cx,float cy,float sc){
        // Zoom is a static call on GLRenderer, so it is not tied to any one device view.
        GLRenderer.zoom(cx,cy,sc);
    }

    //===========================================GL================================
    /**
     * set surfaceView
     * @param deviceId devices id
     * @param w width
     * @param h height
     */
    public void InitDeviceView(String deviceId,int w,int h){
        initGlRender(deviceId,w,h);
    }

    /**
     * init view size
     * @param w width
     * @param h height
     */
    public void InitView(int w, int h) {
        init(w, h);
    }

    /**
     * update view matrix
     * @param cx
     * @param cy
     * @param sc
     */
    public void StepView(float cx,float cy,float sc){
        step( cx, cy, sc);
    }

    /**
     * update device view matrix
     * @param deviceId
     * @param cx
     * @param cy
     * @param sc
     */
    public void StepViewGlRender(String deviceId,float cx,float cy,float sc){
        stepGlRender( deviceId,cx,cy,sc);
    }

    //*===========================================CAB================================*//
    public void FindDevice(String gid)
    {
        avFindDevice(gid);
    }
    public void getWifiAndSetTimeZone(String ssid,String pwd){
        avGetWifiAndSetTimeZone(ssid,pwd);
    }

    public void sendWiFiSet(int wifiStyle,String wifiName,String wifiPWD,String Cgi,String parReq){
        avSetWifi(wifiStyle,wifiName,wifiPWD,Cgi,parReq);
    }

    public void onGetPasswdFetch(String deviceId,long mac){
        avGetPasswdFetch(deviceId,mac);
    }
    //*===========================================CAB_End================================*//

    public static void LoadLibraries() {
        // Loaded in this order: QBase, then webrtc_audio, then AVPlayer.
        System.loadLibrary("QBase");
        System.loadLibrary("webrtc_audio");
        System.loadLibrary("AVPlayer");

    }

    public native int avConnect(String s, String t);

    public static native int destroyMqtt(String deviceId);

    public native int avInit(String ip, int port,String host,int connect);

    public native int onAudioMute(int state);

    public native int onStartAudio();

    public native int onStopAudio();

    public native void setCallBack();

    public static native int destroyAllMqtt();

    private static native int addMqttClient(String deviceId, String host, int port,
                                            String username, String password, String topic, String to_topic);
    private static native int onMqttSubTopic(String deviceId, String topic);

    private static native int onMqttUnSubTopic(String deviceId, String topic);

    public native int onSnapshot(String s);

    private static native int onMqttPublishMsg(String deviceId, String to_topic, String message);


    public static native int avDisConnect();

    public static native int avPausePlayback();//暂停回放

    public native int onStartPlayer();

    public static native int onStopPlayer();//停止播放

    /**
     * startPlayBack passes the device ID as the topic argument.
     */
    public static native void avStartPlayback(int type, String topic, long start, long end);//历史回放

    public static native int avResumePlayback();//继续回放

    public static native int avPlaybackQuick(int msg);//快速回放

    public static native void avSeekPlayback(String deviceId, long time);

    public static native int avStartLive();

    /**
     * stop playback
     * @return
     */
    public static native int avStop();

    public static native int avSendPTZ(int ptType, int ptNo, int ptStep, int ptNum);

    public static native int avMountSet(int id);

    public native int onStartRecordMP4(String filename);

    public native int onStopRecordMP4();

    public static native int avNotificationHistory(int day, int his, int status);

    public static native int avGetPlaybackTimeRange(int day);//日期列表

    public static native int avSnapshot();

    public static native int avAnswer(int Answ);

    public static native int avScanWifi();

    public static native int avSetWifi(int wifiStyle,String wifiName,String wifiPWD,String Cgi,String parReq);

    public static native int avGetWifiAndSetTimeZone(String bssid,String pwd);

    public static native int avFindDevice(String deviceID);

    public static native int avGetPasswdFetch(String deviceID,long mac);

    /**
     * InitView passes the view size here, while initGlRender takes a per-device size for
     * InitDeviceView.
     */
    public static native void init(int w, int h);

    public static native void initGlRender(String deviceId, int w, int h);

    public native void initPlayer();//初始化

    public static native void step(float cx, float cy, float sc);

    public static native void stepGlRender(String deviceId, float cx, float cy, float sc);

}
