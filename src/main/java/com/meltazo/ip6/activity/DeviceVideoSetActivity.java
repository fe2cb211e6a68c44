/*
 * Shows a camera's video quality and image orientation and lets the user change them over its
 * IOTC/AV connection. On start it shows the values saved in preferences. It then asks the device
 * for quality and, once that succeeds, for orientation, each on a background task that polls for
 * the reply. Tapping a row slides up a shared wheel, and the wheel's choice goes into a pending
 * field. Tapping the background slides the wheel down and sends each pending value that differs
 * from the last confirmed one. A confirmed change is saved to preferences as wheel index plus one.
 * While the progress bar is shown, the rows do not open the wheel.
 */
package com.meltazo.ip6.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meltazo.w020.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w020.view.wheel.OnWheelScrollListener;
import cn.meltazo.w020.view.wheel.WheelView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.IOTC_Method;
import com.meltazo.ip6.preference.GlobalPrefs;
import com.meltazo.ip6.utils.LogUtil;
import com.meltazo.ip6.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;

public class DeviceVideoSetActivity extends BaseActivity implements View.OnClickListener {

    private View ly_video_quality, ly_video_flip, big_view;
    private TextView tv_gs_quality, tv_ipc_video, tv_gs_flip;
    private ProgressBar video_pro;
    private Button iv_video_quality_back;
    private Camera camera;
    /**
     * qualitySS is the quality index last confirmed by the device (0 high, 1 middle, 2 low), and
     * qualityEE is the index picked on the wheel. Both start at -1. The big_view tap sends a
     * request only when the two differ.
     */
    private int qualitySS = -1;
    private int qualityEE = -1;
    /**
     * Same pairing for orientation, with wheel indices 0 to 3.
     */
    private int orienSS = -1;
    private int orienEE = -1;
    /**
     * A negative value makes initCameraClient open a fresh session instead of reusing the camera's
     * channel.
     */
    private int avclient = -1;
    private WheelView view_wheel;
    /**
     * Screen height in pixels; half of it is the distance the wheel slides.
     */
    private int middle;
    /**
     * firstSet chooses which setting the shared wheel edits: true for quality, false for
     * orientation.
     */
    private boolean moveup, firstSet;
    /**
     * Preference values, stored as wheel index plus one. They are the fallback when a device query
     * fails.
     */
    private int defaultQulity = -1;
    private int defaultOrien = -1;

    /**
     * Each receive loop runs while its flag is true and clears the flag when a reply arrives.
     */
    private boolean qualityStart = true, qualityStartSet = true;
    private boolean orienStart = true, orienStartSet = true;

    /**
     * Device replies as decimal strings; null means no answer was decoded.
     */
    private String getQuality, getOrien;
    private String setQuality, setOrien;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_video_set);
        // initView must run before updateShow, because updateShow reads the camera's device id.
        initView();
        updateShow();
        getVideoQuality();
    }

    private void initView(){
        ly_video_quality = findViewById(R.id.ly_video_quality);
        ly_video_flip = findViewById(R.id.ly_video_flip);
        big_view = findViewById(R.id.big_view);
        tv_gs_quality = (TextView) findViewById(R.id.tv_gs_quality);
        tv_ipc_video = (TextView) findViewById(R.id.tv_ipc_video);
        tv_gs_flip = (TextView) findViewById(R.id.tv_gs_flip);
        video_pro = (ProgressBar) findViewById(R.id.video_pro);
        iv_video_quality_back = (Button) findViewById(R.id.iv_video_quality_back);
        view_wheel = (WheelView)findViewById(R.id.view_wheel);

        iv_video_quality_back.setOnClickListener(this);
        ly_video_quality.setOnClickListener(this);
        ly_video_flip.setOnClickListener(this);
        tv_ipc_video.setOnClickListener(this);
        big_view.setOnClickListener(this);

        // With a 1920-pixel screen, middle is 1920, and the wheel animations travel 960 pixels.
        middle = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        // The camera comes from the app cache under "device_play". Seeding avclient from its
        // channel lets an already open channel be reused.
        camera =(Camera) Meltazo.getInstance().getCache("device_play", false);
        avclient = camera.getAvChannel();
    }

    /**
     * Returns a usable AV channel index, or -1. With no channel, it closes any old session,
     * connects by UID and starts an AV client as "admin" with the camera password. With a channel,
     * it first checks that the session is alive. A channel that succeeds is written back to the
     * camera so later receive calls use it.
     */
    private int initCameraClient() {
        LogUtil.i("iii", "avclient-----00->" + avclient);
        if (avclient < 0) {
            LogUtil.i("iii", "camera.getSessionId()-----11->" + camera.getSessionId());
            if (camera.getSessionId() >= 0) {
                // Any stale session is closed before reconnecting, so the new session id replaces
                // it.
                IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
            }

            int UID = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
            LogUtil.i("iii", "connectSession-----22->" + UID);

            if (UID >= 0) {
                camera.setSessionId(UID);
                // 20000 is the timeout argument passed to the client start call. The two
                // one-element arrays receive output values that are not used here.
                avclient = AVAPIs.avClientStart2(UID, "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
            }
            LogUtil.i("iii", "avclient-----33->" + avclient);
        } else {
            LogUtil.i("iii", "avclient-----44-");
            if (!IOTC_Method.getInstance().CheckSessionAlive(camera)) {
                return -1;
            }
            LogUtil.i("iii", "avclient-----55->" + camera.getAvChannel());
            if (camera.getAvChannel() < 0) {
                // Reuses the live session and only starts a client when the camera has no channel.
                avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
            }
            LogUtil.i("iii", "avclient-----66->" + avclient);
        }
        if (avclient >= 0) {
            camera.setAvChannel(avclient);
            return avclient;
        } else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_video_quality_back) {
            finish();
        } else if (v == ly_video_quality) {
            // A visible progress bar means a request is in flight, so the wheel is not opened.
            if (video_pro.isShown()) {
                return;
            }
            // Hides an already raised wheel so the slide-up animation runs again for the new
            // content.
            if (moveup) {
                view_wheel.setVisibility(View.GONE);
            }
            wheelMoveUp();
            // Set before qualitySet so that only the quality listener reacts to wheel scrolling.
            firstSet = true;
            qualitySet();
        } else if (v == ly_video_flip) {
            if (video_pro.isShown()) {
                return;
            }
            if (moveup) {
                view_wheel.setVisibility(View.GONE);
            }
            wheelMoveUp();
            firstSet = false;
            flipSet();
        } else if (v == big_view) {
            if (moveup) {
                wheelMoveDown();
            }
            // Converts the wheel index to the device code. For example, picking "middle" (index 1)
            // sends 2, and index 2 sends 4.
            if (qualitySS != qualityEE) {
                byte[] resolution = new byte[1];
                if (qualityEE == 0) {
                    resolution[0] = 1;
                } else if (qualityEE == 1) {
                    resolution[0] = 2;
                } else if (qualityEE == 2) {
                    resolution[0] = 4;
                }
                VideoQualitySet(resolution[0]);
            }
            // Orientation indices are sent unchanged, so index 3 sends 3.
            if (orienSS != orienEE) {
                byte[] orientation = new byte[1];
                if (orienEE == 0) {
                    orientation[0] = 0;
                } else if (orienEE == 1) {
                    orientation[0] = 1;
                } else if (orienEE == 2) {
                    orientation[0] = 2;
                } else if (orienEE == 3) {
                    orientation[0] = 3;
                }
                VideoOrienSet(orientation[0]);
            }

        }

    }

    private void updateShow(){
        defaultQulity=GlobalPrefs.getPreferences(context).getDeviceQuality(camera.getDeviceId());
        defaultOrien=GlobalPrefs.getPreferences(context).getDeviceOrien(camera.getDeviceId());
        // Preferences hold index plus one, so 1 is high, 2 is middle and 3 is low. A stored 0 is
        // also shown as middle.
        if (defaultQulity==0||defaultQulity==2) {
            tv_gs_quality.setText(getResources().getString(R.string.middle));
        } else if (defaultQulity==1) {
            tv_gs_quality.setText(getResources().getString(R.string.high));
        } else if (defaultQulity==3) {
            tv_gs_quality.setText(getResources().getString(R.string.low));
        }
        // Stored 1 to 4 map back to orientation indices 0 to 3; a stored 0 is shown as the default
        // orientation.
        if (defaultOrien==0||defaultOrien==1) {
            tv_gs_flip.setText(getResources().getString(R.string.defaulted));
        } else if (defaultOrien==2) {
            tv_gs_flip.setText(getResources().getString(R.string.vertify));
        } else if (defaultOrien==3) {
            tv_gs_flip.setText(getResources().getString(R.string.horizontal));
        } else if (defaultOrien==4) {
            tv_gs_flip.setText(getResources().getString(R.string.fullall));
        }
    }

    private void getVideoQuality() {
        // The bar stays visible through both chained queries. getVideoOrien hides it when it
        // finishes, or the failure branch below hides it.
        video_pro.setVisibility(View.VISIBLE);
        final byte[] data1 = new byte[8];
        final int[] IOCtrllType1 = new int[] {803};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // If no channel can be opened, it returns the current getQuality, which is null on
                // a first run, so onPostExecute reports failure.
                int camareClientId = initCameraClient();
                if (camareClientId < 0) {
                    return getQuality;
                }
                // Sends the quality request; a failed send returns null straight away.
                boolean flag = AV_Method.getTnstance().getVideoQuality(camera);
                if (!flag) {
                    return null;
                }
                // Poll for the device's reply until a result arrives or the connection fails
                while (qualityStart) {
                    // Waits for a reply of the listed type into the 8-byte buffer. The negative
                    // return codes below choose whether to retry, reconnect or give up.
                    int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), IOCtrllType1, data1, data1.length, 20000);
                    LogUtil.i("iii", "current getVideoQuality--ret--> " + ret);
                    // On this code it sleeps 30 ms and polls again. An interrupt ends the loop
                    // without a result.
                    if (ret == -20012) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else if (ret == -20015 || ret == -20016) {
                        qualityStart = false;
                        boolean flag1 = AV_Method.getTnstance().remoteDisconnect(camera);
                        if (flag1) {
                            qualityStart = true;
                            AV_Method.getTnstance().getVideoQuality(camera);
                        } else {
                            break;
                        }
                    } else if (ret == -20011 || ret == -20010) {
                        break;
                    } else if (ret >= 0) {
                        qualityStart = false;

                        LogUtil.i("iii", "current getQuality--reserved--> " + Packet.ByteToString(data1).replace("\0", "0"));
                        byte[] temp1 = { data1[4] };
                        getQuality = "" + Packet.byteArrayToInt_Little(temp1);
                        LogUtil.i("iii", "current getQuality----> " + getQuality);
                    }
                }
                return getQuality;
            }

            protected void onPostExecute(String result) {
                // Orientation is only queried after quality succeeds, so a failed quality query
                // skips it.
                if (result != null) {
                    updateQuality(result);
                    getVideoOrien();
                }else{
                    if (video_pro != null) {
                        video_pro.setVisibility(View.INVISIBLE);
                    }
                    // The stored preference is written as index + 1, so this turns it back into
                    // the wheel index.
                    qualityEE=defaultQulity - 1;
                    ToastUtil.showToast(R.string.operate_failed);
                }
            }

        }.execute();
    }

    private void updateQuality(String result) {
        // Turns device codes 1, 2 and 4 back into wheel indices 0, 1 and 2. An unknown code leaves
        // qualitySS as it was.
        if ("1".equals(result)) {
            qualitySS=0;
            tv_gs_quality.setText(getResources().getString(R.string.high));
        } else if ("2".equals(result)) {
            qualitySS=1;
            tv_gs_quality.setText(getResources().getString(R.string.middle));
        } else if ("4".equals(result)) {
            qualitySS=2;
            tv_gs_quality.setText(getResources().getString(R.string.low));
        }
        // Clears any pending edit so that the big_view tap sends nothing until the user changes
        // the wheel.
        qualityEE=qualitySS;
    }

    /**
     * Same polling pattern as getVideoQuality, but for orientation. It reuses the channel opened
     * there instead of opening its own.
     */
    private void getVideoOrien(){
        final byte[] data1 = new byte[8];
        final int[] IOCtrllType2 = new int[] {883};

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                boolean flag = AV_Method.getTnstance().getVideoOrien(camera);
                if (!flag) {
                    return null;
                }
                while (orienStart) {
                    int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), IOCtrllType2, data1, data1.length, 20000);
                    LogUtil.i("iii", "current getVideoOrien--ret--> " + ret);

                    if (ret == -20012) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else if (ret == -20015 || ret == -20016) {
                        orienStart = false;
                        boolean flag1 = AV_Method.getTnstance().remoteDisconnect(camera);
                        if (flag1) {
                            orienStart = true;
                            AV_Method.getTnstance().getVideoOrien(camera);
                        } else {
                            break;
                        }
                    } else if (ret == -20011 || ret == -20010) {

                        break;
                    } else if (ret >= 0) {
                        // Byte 4 of the reply holds the orientation index, for example 2 for
                        // horizontal.
                        orienStart = false;
                        byte[] temp2 = { data1[4] };
                        getOrien = "" + Packet.byteArrayToInt_Little(temp2);
                        LogUtil.i("iii", "current getVideoOrien----> " + getOrien);
                    }
                }
                return getOrien;
            }

            protected void onPostExecute(String result) {
                // This task ends the chained load, so it hides the progress bar whatever the
                // result.
                if (video_pro != null) {
                    video_pro.setVisibility(View.INVISIBLE);
                }
                if (result != null){
                    updateOrien(result);
                }else{
                    // Falls back to the saved preference, minus one, to get a wheel index.
                    orienEE=defaultOrien-1;
                    ToastUtil.showToast(R.string.operate_failed);
                }
            }

        }.execute();

    }

    private void updateOrien(String result){
        // Device codes 0 to 3 are the wheel indices themselves, so they map directly.
        if ("0".equals(result)) {
            orienSS=0;
            tv_gs_flip.setText(getResources().getString(R.string.defaulted));
        } else if ("1".equals(result)) {
            orienSS=1;
            tv_gs_flip.setText(getResources().getString(R.string.vertify));
        } else if ("2".equals(result)) {
            orienSS=2;
            tv_gs_flip.setText(getResources().getString(R.string.horizontal));
        }else if ("3".equals(result)) {
            orienSS=3;
            tv_gs_flip.setText(getResources().getString(R.string.fullall));
        }
        orienEE=orienSS;
    }

    private void qualitySet(){
        String[] texts = { getResources().getString(R.string.high), getResources().getString(R.string.middle), getResources().getString(R.string.low) };
        // The three entries line up with quality indices 0, 1 and 2.
        view_wheel.setAdapter(new ArrayWheelAdapter<String>(texts, 3));
        // The wheel position is only preset when the pending index is below the entry count.
        if (qualityEE<3){
            view_wheel.setCurrentItem(qualityEE);
        }
        wheelMoveUp();
        // Each call adds another listener to the shared wheel. The firstSet check inside decides
        // which of them acts.
        view_wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Changes only the label and the pending index; nothing is sent until big_view is
                // tapped.
                if (firstSet) {
                    if (wheel.getCurrentItem() == 0) {
                        tv_gs_quality.setText(getResources().getString(R.string.high));
                    } else if (wheel.getCurrentItem() == 1) {
                        tv_gs_quality.setText(getResources().getString(R.string.middle));
                    } else if (wheel.getCurrentItem() == 2) {
                        tv_gs_quality.setText(getResources().getString(R.string.low));
                    }
                    qualityEE = wheel.getCurrentItem();
                }

            }
        });
    }

    /**
     * Sends the chosen quality code and waits for the device's confirmation. A result of "0" means
     * success.
     */
    private void VideoQualitySet(final byte resolution){
        video_pro.setVisibility(View.VISIBLE);
        final byte[] data1 = new byte[8];
        final int[] IOCtrllType1 = new int[] {865};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                boolean flag = AV_Method.getTnstance().setVideoQuality(camera,resolution);
                if (!flag) {
                    // "1" stands for failure in onPostExecute, so a failed send shows the failure
                    // toast.
                    return "1";
                }
                // Resets the loop flag and the old result so that a previous reply cannot be read
                // as this one's.
                qualityStartSet = true;
                setQuality = null;
                while (qualityStartSet) {
                    int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), IOCtrllType1, data1, data1.length, 20000);
                    LogUtil.i("iii", "current getVideoModule--ret--> " + ret);
                    if (ret == -20012) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else if (ret == -20015 || ret == -20016) {
                        qualityStartSet = false;
                        boolean flag1 = AV_Method.getTnstance().remoteDisconnect(camera);
                        if (flag1) {
                            qualityStartSet = true;
                            // After a reconnect, it resends through setVideoModule with the same
                            // code and keeps waiting.
                            AV_Method.getTnstance().setVideoModule(camera,resolution);
                        } else {
                            break;
                        }
                    } else if (ret == -20011 || ret == -20010) {

                        break;
                    } else if (ret >= 0) {
                        qualityStartSet = false;

                        // The status is read from byte 3 of this reply.
                        byte[] temp1 = { data1[3] };
                        setQuality = "" + Packet.byteArrayToInt_Little(temp1);
                        LogUtil.i("iii", "currentQuality----> " + setQuality);
                    }
                }
                return setQuality;
            }

            protected void onPostExecute(String result) {
                video_pro.setVisibility(View.INVISIBLE);
                // On success the pending index becomes the confirmed one, so the next tap sends
                // nothing unless the wheel changes.
                if (result != null && "0".equals(result)) {
                    qualitySS=qualityEE;
                    ToastUtil.showToast(R.string.operate_success);
                    // Stores index plus one, for example 2 for middle, matching what updateShow
                    // decodes.
                    GlobalPrefs.getPreferences(context).setDeviceQuality(camera.getDeviceId(), qualityEE + 1);
                } else {
                    ToastUtil.showToast(R.string.operate_failed);
                }
            }

        }.execute();
    }

    private void flipSet(){
        // The four entries line up with orientation indices 0 to 3.
        String[] texts = { getResources().getString(R.string.defaulted), getResources().getString(R.string.vertify), getResources().getString(R.string.horizontal), getResources().getString(R.string.fullall) };
        view_wheel.setAdapter(new ArrayWheelAdapter<String>(texts, 4));
        if (orienEE<4){
            view_wheel.setCurrentItem(orienEE);
        }
        wheelMoveUp();
        view_wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Acts only while the wheel is editing orientation (firstSet false).
                if (!firstSet) {
                    if (wheel.getCurrentItem() == 0) {
                        tv_gs_flip.setText(getResources().getString(R.string.defaulted));
                    } else if (wheel.getCurrentItem() == 1) {
                        tv_gs_flip.setText(getResources().getString(R.string.vertify));
                    } else if (wheel.getCurrentItem() == 2) {
                        tv_gs_flip.setText(getResources().getString(R.string.horizontal));
                    } else if (wheel.getCurrentItem() == 3) {
                        tv_gs_flip.setText(getResources().getString(R.string.fullall));
                    }
                    orienEE = wheel.getCurrentItem();
                }
            }
        });
    }

    /**
     * Sends the chosen orientation and waits for the status in byte 4 of the reply. A status of
     * "0" counts as success.
     */
    private void VideoOrienSet(final byte orientation){
        video_pro.setVisibility(View.VISIBLE);
        final byte[] data1 = new byte[8];
        final int[] IOCtrllType1 = new int[] {881};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                boolean flag = AV_Method.getTnstance().setVideoOrien(camera,orientation);
                if (!flag) {
                    return "1";
                }
                // Resets the flag and the last result so each request waits for its own reply.
                orienStartSet = true;
                setOrien = null;
                while (orienStartSet) {
                    int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), IOCtrllType1, data1, data1.length, 20000);
                    LogUtil.i("iii", "current getVideoModule--ret--> " + ret);
                    if (ret == -20012) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else if (ret == -20015 || ret == -20016) {
                        orienStartSet = false;
                        boolean flag1 = AV_Method.getTnstance().remoteDisconnect(camera);
                        if (flag1) {
                            orienStartSet = true;
                            // After a successful reconnect, the same orientation is sent again.
                            AV_Method.getTnstance().setVideoOrien(camera,orientation);
                        } else {
                            break;
                        }
                    } else if (ret == -20011 || ret == -20010) {

                        break;
                    } else if (ret >= 0) {
                        orienStartSet = false;
                        byte[] temp2 = { data1[4] };
                        setOrien = "" + Packet.byteArrayToInt_Little(temp2);
                        LogUtil.i("iii", "currentModule----> " + setOrien);
                    }
                }
                return setOrien;
            }

            protected void onPostExecute(String result) {
                video_pro.setVisibility(View.INVISIBLE);
                if (result != null && "0".equals(result)) {
                    orienSS=orienEE;
                    ToastUtil.showToast(R.string.operate_success);
                    // Saves orienEE plus one, for example 4 for index 3, which updateShow reads
                    // back.
                    GlobalPrefs.getPreferences(context).setDeviceOrien(camera.getDeviceId(), orienEE + 1);
                }else{
                    ToastUtil.showToast(R.string.operate_failed);
                }
            }

        }.execute();
    }

    /**
     * Slides the wheel from half a screen below into place over one second and marks it as shown.
     */
    public void wheelMoveUp() {
        moveup = true;
        TranslateAnimation wheelGtoneAnim = new TranslateAnimation(0, 0, middle / 2, 0);
        wheelGtoneAnim.setDuration(1000);
        view_wheel.setAnimation(wheelGtoneAnim);
        wheelGtoneAnim.startNow();
        view_wheel.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the wheel down half a screen and hides it, clearing moveup so the next tap need not
     * hide it first.
     */
    public void wheelMoveDown() {
        moveup = false;
        TranslateAnimation wheelGtoneAnim = new TranslateAnimation(0, 0, 0, middle / 2);
        wheelGtoneAnim.setDuration(1000);
        view_wheel.setAnimation(wheelGtoneAnim);
        wheelGtoneAnim.startNow();
        view_wheel.setVisibility(View.GONE);
    }

}
