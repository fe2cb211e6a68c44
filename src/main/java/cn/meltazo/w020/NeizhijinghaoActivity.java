/*
 * Shows and edits two settings of the host's built-in siren: volume and ring time. onCreate points
 * Net replies at this activity's handler and sends a request with code 6 under a 15-second
 * uploading dialog. The handler parses each reply titled 51 into the shared objects zhuji1,
 * listOurlet, neizhi and wuxian. When the reply type is 06, it fills both rows from neizhi. Each
 * row opens a wheel dialog; confirming writes the choice into neizhi and sends the same objects
 * with code 5, so both settings always go out together.
 */
package cn.meltazo.w020;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w020.view.wheel.OnWheelChangedListener;
import cn.meltazo.w020.view.wheel.OnWheelScrollListener;
import cn.meltazo.w020.view.wheel.WheelView;

import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:NeizhijinghaoActivity
 * Funtion:内置警号
 */
public class NeizhijinghaoActivity extends WBaseActivity {
    private Button titleButtonBack;
    private TextView titleTextTitle;
    private TextView titleTextSave;
    //音量
    private LinearLayout neizhiLinear1;
    private TextView neizhiText1;
    //响铃时间
    private LinearLayout neizhiLinear2;
    private TextView neizhiText2;

    /**
     * These objects are filled in place by CAccept.get_51 and passed back unchanged to every
     * CSend.get_51 call, so whatever the last reply held is what the next request sends.
     */
    List<ObjOurlet> listOurlet = new ArrayList<>();
    ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
    ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
    /**
     * Static, so the host data outlives this activity instance and is shared with any other
     * instance of the class.
     */
    public static ObjZhujiData zhuji1 = new ObjZhujiData();
    ObjOurlet ourlet=new ObjOurlet();
    boolean timeChanged = false;
    /**
     * Shared by both wheels: while true (between scroll start and finish), onChanged skips its
     * label update, so a drag updates the text once when it stops.
     */
    boolean timeScrolled = false;

    /**
     * Filled from string resources in listener(), which must run before yinliangdDialog builds its
     * wheel adapter from this array.
     */
    final String[] yinliangString = new String[3];
    /**
     * Maps a wheel index to its label, for example 1 gives the low label; any index other than 0,
     * 1 or 2 returns the empty string.
     */
    public String getYinliangString(int i){
        String s ="";
        if (i == 0) {//静音
            s=yinliangString[0];
        }
        if (i == 1) {//低
            s=yinliangString[1];
        }
        if (i == 2) {//高
            s=yinliangString[2];
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neizhijinghao);
        // Registration lets onEventMainThread receive push alarm events; onDestroy undoes it.
        EventBusFactory.getInstance().register(this);
        PushMsgService.DialogHashMap.clear();
        PushMsgService.ButtonHashMap.clear();
        // Must be set before the first send so the reply to the query below reaches this
        // activity's handler.
        Net.handler = handler;
        findViews();
        listener();
        // The loading dialog stays up for at most 15000 ms; the handler closes it as soon as a
        // reply titled 51 arrives.
        MeltazoDialog.showUploading.show(15000);
        // At this point neizhi is still empty; the reply fills it, and both rows stay unusable
        // until then.
        Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID), 6, zhuji1, neizhi, wuxian, listOurlet));
    }

    private void findViews() {
        titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        // Hidden because each dialog sends its value as soon as it is confirmed.
        titleTextSave.setVisibility(View.GONE);
        neizhiLinear1 = (LinearLayout) findViewById(R.id.neizhiLinear1);
        neizhiLinear2 = (LinearLayout) findViewById(R.id.neizhiLinear2);
        neizhiText1 = (TextView) findViewById(R.id.neizhiText1);
        neizhiText2 = (TextView) findViewById(R.id.neizhiText2);
    }

    private void listener() {
        yinliangString[0]=getResources().getString(R.string.jingyin);
        yinliangString[1]=getResources().getString(R.string.di);
        yinliangString[2]=getResources().getString(R.string.gao);
        yinliangdDialog();
        timeDialog();
        // Same behaviour as the hardware back key: return to HostPageActivity and finish this
        // screen.
        titleButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NeizhijinghaoActivity.this, HostPageActivity.class));
                finish();
            }
        });
    }

    // 音量选择器
    private void yinliangdDialog() {
        // The dialog and its wheel are built once here and reused on every click of the row; the
        // listeners keep references to them.
        final View v = getLayoutInflater().inflate(R.layout.dialog_yinliang, null);
        final WheelView yinliangWheel = (WheelView) v.findViewById(R.id.yinliangWheel);
        TextView yinliangTextQuxiao = (TextView) v.findViewById(R.id.yinliangTextQuxiao);
        TextView yinliangTextSave = (TextView) v.findViewById(R.id.yinliangTextSave);
        LinearLayout yinliangLinear = (LinearLayout) v.findViewById(R.id.yinliangLinear);
        // 设置滚动选择器的Adapter
        yinliangWheel.setAdapter(new ArrayWheelAdapter<>(yinliangString));
        // 设置可见条目数量
        yinliangWheel.setVisibleItems(5);
        yinliangWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    neizhiText1.setText(getYinliangString(yinliangWheel.getCurrentItem()));
                    timeChanged = false;
                }
            }
        });
        // 设置监听器
        yinliangWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                neizhiText1.setText(getYinliangString(yinliangWheel.getCurrentItem()));
                timeChanged = false;
            }
        });
        final Dialog alertDialog = new Dialog(NeizhijinghaoActivity.this, R.style.my_dialog);
        alertDialog.setContentView(v);
        //确定
        yinliangTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                MeltazoDialog.showUploading.show(15000);
                // The volume is stored with a gap: wheel index 2 (high) is sent as "3", while 0
                // and 1 are sent as they are. For example, index 1 gives "1".
                if (yinliangWheel.getCurrentItem()==2){
                    neizhi.setYinliangType("3");
                }else {
                    neizhi.setYinliangType(""+yinliangWheel.getCurrentItem());
                }
                // The whole neizhi object is sent, so the ring time from the last reply is sent
                // back along with the new volume.
                Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID),5, zhuji1, neizhi, wuxian, listOurlet));
            }
        });
        // 取消
        yinliangTextQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Cancelling restores the label from the last received value, which undoes the
                // live updates the wheel made while scrolling.
                neizhiText1.setText(CGF.getVolume(neizhi.getYinliangType()));
            }
        });
        neizhiLinear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value stays null until a reply has filled neizhi, so the dialog is refused
                // with a request-failed message instead of being opened.
                if (neizhi.getYinliangType() == null) {
                    MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
                } else {
                    alertDialog.show();
                    // This reverses the mapping used when saving: stored "3" selects index 2, and
                    // "0" or "1" select the same index. A non-numeric value would make parseInt
                    // throw.
                    if (Integer.parseInt(neizhi.getYinliangType())==3){
                        yinliangWheel.setCurrentItem(2);
                    }else {
                        yinliangWheel.setCurrentItem(Integer.parseInt(neizhi.getYinliangType()));
                    }
                }
            }
        });
    }


    // 时间滚动选择器
    private void timeDialog() {
        final View v = getLayoutInflater().inflate(R.layout.dialog_yinliang, null);
        final WheelView yinliangWheel = (WheelView) v.findViewById(R.id.yinliangWheel);
        TextView yinliangTextQuxiao = (TextView) v.findViewById(R.id.yinliangTextQuxiao);
        TextView yinliangTextSave = (TextView) v.findViewById(R.id.yinliangTextSave);
        LinearLayout yinliangLinear = (LinearLayout) v.findViewById(R.id.yinliangLinear);
        // The labels come from the array resource, but the displayed and saved value is the wheel
        // index itself. For example, index 4 shows "4" followed by the minutes label and is stored
        // as "4".
        String[] timeString = getResources().getStringArray(R.array.wu);
        // 设置时间滚动选择器的Adapter
        yinliangWheel.setAdapter(new ArrayWheelAdapter<>(timeString));
        // 设置可见条目数量
        yinliangWheel.setVisibleItems(5);
        yinliangWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!timeScrolled) {
                    timeChanged = true;
                    neizhiText2.setText(yinliangWheel.getCurrentItem()+" "+getResources().getString(R.string.fenzhong));
                    timeChanged = false;
                }
            }
        });
        // 设置监听器
        yinliangWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                neizhiText2.setText(yinliangWheel.getCurrentItem()+" "+getResources().getString(R.string.fenzhong));
                timeChanged = false;
            }
        });
        final Dialog alertDialog = new Dialog(NeizhijinghaoActivity.this, R.style.my_dialog);
        alertDialog.setContentView(v);
        //确定
        yinliangTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // The ring time is stored as the minute count in string form, which the row click
                // later parses back into a wheel index.
                neizhi.setXianglingTime("" + yinliangWheel.getCurrentItem());
                MeltazoDialog.showUploading.show(15000);
                Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID),5, zhuji1, neizhi, wuxian, listOurlet));
            }
        });
        // 取消
        yinliangTextQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                neizhiText2.setText(neizhi.getXianglingTime()+" "+getString(R.string.fenzhong));
            }
        });

        neizhiLinear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neizhi.getXianglingTime() == null) {
                    MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
                } else {
                    alertDialog.show();
                    // The stored minute count is used directly as the wheel position, so it has to
                    // be numeric for parseInt.
                    yinliangWheel.setCurrentItem(Integer.parseInt(neizhi.getXianglingTime()));
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Every message Net posts here is expected to carry its text in obj; the title read
            // from it picks the branch below.
            String message = (String) msg.obj;
            // Only replies titled 51 close the loading dialog and update the shared objects.
            if ("51".equals(CAccept.getTitle(message))) {
                MeltazoDialog.showUploading.close();
                ObjMessType type = new ObjMessType();
                ObjResult result = new ObjResult();
                if (CAccept.get_51(message, type, zhuji1, listOurlet, neizhi, wuxian, ourlet, result)) {
                    if ("00".equals(type.getType())) {

                    }
                    if ("01".equals(type.getType())) {

                    }
                    if ("03".equals(type.getType())) {

                    }
                    if ("04".equals(type.getType())) {

                    }
                    if ("05".equals(type.getType())) {

                    }
                    // Type 06 is handled as the result of the query: both rows are refreshed from
                    // the values just parsed into neizhi.
                    if ("06".equals(type.getType())) {
                        //设置当前控件值为查询值
                        neizhiText1.setText(CGF.getVolume(neizhi.getYinliangType()));
                        neizhiText2.setText(neizhi.getXianglingTime()+" "+getString(R.string.fenzhong));
                    }
                } else {
                    // When parsing reports failure, result code 01 shows an operation-failed
                    // message, and any other code shows device offline.
                    if (result.getResult().equals("01")) {
                        MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
                    } else {
                        MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
                    }
                }
            } else {
                ObjClientSend50 net50 = new ObjClientSend50();
                ObjResult result50 = new ObjResult();
                // A reply titled 50 stores the IP it carries under CG.IntranetIP, then resends
                // Net.lastSendData, so the request that was pending is repeated.
                if ("50".equals(CAccept.getTitle(message))) {
                    if (CAccept.get_50(message, net50, result50)) {
                        CGF.setSaveData(CG.IntranetIP, net50.getIp());
                        Net.getSendNeiwai(Net.lastSendData);
                    } else {
                        if (result50.getResult().equals("01")) {
                            MeltazoDialog.showFailDialog(NeizhijinghaoActivity.this);
                        } else {
                            MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
                        }
                    }
                } else if ("01".equals(CAccept.getTitle(message))) {
                    ObjAlarmInfo alarmInfo = new ObjAlarmInfo();
                    CAccept.get_01(message, alarmInfo);
                    MeltazoDialog.showDialogAlarm(
                            CGF.getAlarmTypetoString(alarmInfo.getAlarmType())
                                    + "\n"
                                    + CGF.getAlarmZonetoString(alarmInfo.getAlarmZone(), alarmInfo.getXuhao()),
                            alarmInfo.getAlarmTime());
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to the host page like the title button, but super.onKeyDown is still
        // called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(NeizhijinghaoActivity.this, HostPageActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This flag is true between onResume and onStop, so push alarms are only shown while this
     * screen is in front.
     */
    private boolean appStart = false;

    protected void onResume() {
        super.onResume();
        appStart = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        appStart = false;
    }

    /**
     * Called on the main thread by the event bus registered in onCreate. It shows the push dialog
     * only while the screen is in front and only for devices that pass SystemUtility.isP70Device.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent event) {
        if (appStart) {
            String MsgTime = event.getTime();
            String MessageName = event.getName();
            String deviceID = event.getDeviceId();
            if (SystemUtility.isP70Device(deviceID))
                PushMsgService.showBuild(deviceID, MsgTime, MessageName, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from delivering events to a destroyed activity.
        EventBusFactory.getInstance().unregister(this);
    }
}
