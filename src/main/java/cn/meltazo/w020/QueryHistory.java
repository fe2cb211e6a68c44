/*
 * Lists a device's history records in a pull-to-refresh list and loads them in pages over the
 * app's network layer. onCreate makes this screen's handler the target for Net replies and sends
 * the first request starting at "001". Each pull-down or pull-up sends another request and starts
 * MyThread as a 15-second timeout. The handler sorts replies by their title code: "51" is a
 * history page, "50" carries an intranet IP after which the last send is repeated, and "01" is an
 * alarm. listhistory, length and myThread are shared between the refresh listener, the handler and
 * the timer. Alarm push events are shown only between onResume and onStop.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjHistory;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;

import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

public class QueryHistory extends WBaseActivity
{
    /**
     * Backing data for the list. A pull-down clears it when the reply arrives, and the adapter is
     * rebuilt from it on every "51" reply.
     */
    public List<ObjHistory> listhistory = new ArrayList();
    public HistoryAdapter adapter;
    public PullToRefreshListView historylistview;
    public ListView mListview;
    /**
     * Running count used by the paging logic. A pull-down resets it to 0, which makes the next
     * "51" reply clear listhistory first.
     */
    public int length = 0;
    MyThread myThread;
    public Button titleButtonBack;
    public TextView titleTextSave;
    public TextView titleTextTitle;
    private Handler handler = new Handler()
    {
        // what == 1 only comes from MyThread when no reply arrived within 15 seconds, so the
        // refresh spinner is stopped and a timeout message is shown.
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            if (msg.what == 1)
            {
                close();
                QueryHistory.this.historylistview.onRefreshComplete();
                MeltazoDialog.showMessageDialog(R.string.chaoshishibai);
                return;
            }
            // Every other message is treated as a raw protocol string whose title code selects the
            // branch below.
            String message = (String) msg.obj;
            ObjClientSend50 recClientSend50 = new ObjClientSend50();
            ObjResult objResult = new ObjResult();
            if ("51".equals(CAccept.getTitle(message)))
            {
                close();
                MeltazoDialog.showUploading.close();
                QueryHistory.this.historylistview.onRefreshComplete();
                // The list is cleared only when length is 0, that is, on the first load or after a
                // pull-down. A pull-up keeps the existing rows so new ones go after them.
                if (length == 0)
                {
                    listhistory.clear();
                }
                if (CAccept.get_51_history(message, objResult, listhistory))
                {
                    // A new adapter is set each time instead of notifying the old one, which also
                    // resets the list's scroll position. That is why the selection is set
                    // explicitly below.
                    adapter = new HistoryAdapter(QueryHistory.this, listhistory);
                    mListview.setAdapter(adapter);
                    // A data length of "00" means the page was empty, so the running count is left
                    // unchanged.
                    if (!objResult.getDataleng().equals("00"))
                    {
                        length = (length + listhistory.size());
                    }
                    // A reply for page "001" is a fresh load, so the list jumps to the top. Any
                    // later page scrolls to the last row so the newly loaded records are in view.
                    if (objResult.getlistlocation().equals("001"))
                    {
                        mListview.setSelection(0);
                        return;
                    }
                    mListview.setSelection(mListview.getCount() - 1);
                    return;
                }
                else if (objResult.getResult().equals("01"))
                {
                    MeltazoDialog.showFailDialog(QueryHistory.this);
                    return;
                }
                else
                {
                    MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
                    return;
                }
            }
            else if ("50".equals(CAccept.getTitle(message)))
            {
                close();
                if (CAccept.get_50(message, recClientSend50, objResult))
                {
                    // The "50" reply supplies an intranet IP. It is saved, and then the last data
                    // sent is sent again, now that the IP is known.
                    CGF.setSaveData(CG.IntranetIP, recClientSend50.getIp());
                    Net.getSendNeiwai(Net.lastSendData);
                    return;
                }
                else if (objResult.getResult().equals("01"))
                {
                    MeltazoDialog.showFailDialog(QueryHistory.this);
                    return;
                }
                else
                {
                    MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
                    return;
                }
            }
            else if ("01".equals(CAccept.getTitle(message)))
            {
                ObjAlarmInfo alarmInfo = new ObjAlarmInfo();
                CAccept.get_01(message, alarmInfo);
                MeltazoDialog.showDialogAlarm(CGF.getAlarmTypetoString(alarmInfo.getAlarmType()) +
                        "\n" +
                        CGF.getAlarmZonetoString(alarmInfo.getAlarmZone(), alarmInfo.getXuhao()),
                        alarmInfo.getAlarmTime());
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryhistory);
        EventBusFactory.getInstance().register(this);
        // Clears the push service's dialog and button maps before this screen starts handling
        // alarm pushes.
        PushMsgService.DialogHashMap.clear();
        PushMsgService.ButtonHashMap.clear();
        // Net.handler is a shared static, so whichever screen set it last receives the replies. It
        // has to be set before the first request below.
        Net.handler = this.handler;
        FindView();
        SetOnClickEvent();
        // The first load uses the uploading dialog's own 15-second limit rather than MyThread; the
        // "51" branch closes that dialog.
        MeltazoDialog.showUploading.show(15000);
        Net.getSendNeiwai(CSend.get_51_gethistory(CGF.getSaveData(CG.DevicePseudoID), "001"));
    }

    public void FindView()
    {
        this.titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        this.titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        this.titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        this.titleTextSave.setVisibility(8);
        this.historylistview = ((PullToRefreshListView) findViewById(R.id.historylistview));
        this.mListview = ((ListView) this.historylistview.getRefreshableView());
    }

    public void SetOnClickEvent()
    {
        this.titleButtonBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                QueryHistory.this.startActivity(new Intent(QueryHistory.this, HostPageActivity.class));
                QueryHistory.this.finish();
            }
        });
        this.historylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            public void onRefresh()
            {
                // Refresh type 1 is pull-down: the count is reset and page "001" is requested
                // again. Type 2 is pull-up: it asks for the record after the last one shown. For
                // example, with 20 rows it requests "021".
                if (QueryHistory.this.historylistview.getRefreshType() == 1)
                {
                    length = 0;
                    Net.getSendNeiwai(CSend.get_51_gethistory(CGF.getSaveData(CG.DevicePseudoID), "001"));
                    System.out.println("下拉刷新");
                }
                else if (QueryHistory.this.historylistview.getRefreshType() == 2)
                {
                    Net.getSendNeiwai(CSend.get_51_gethistory(CGF.getSaveData(CG.DevicePseudoID), getSiFormat(listhistory.size() + 1)));
                    System.out.println("上拉加载");
                }
                // The timeout is started for either refresh type; close() in the handler cancels
                // it when a reply arrives.
                QueryHistory.this.show();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 4 is KEYCODE_BACK, which goes to HostPageActivity the same way as the title-bar
        // button.
        if (keyCode == 4)
        {
            startActivity(new Intent(this, HostPageActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pads a page index to three digits to match the request format: 7 gives "007", 42 gives "042"
     * and 123 gives "123". Values of 1000 or more come out longer.
     */
    public String getSiFormat(int p)
    {
        if (p < 10)
        {
            return "00" + p;
        }
        if (p < 100)
        {
            return "0" + p;
        }
        return p + "";
    }

    public void show()
    {
        System.out.println("开始。。。。");
        // Each call starts a new timer thread. Any earlier one is only stopped by close().
        this.myThread = new MyThread();
        this.myThread.start();
    }

    public void close()
    {
        System.out.println("结束。。。。");
        // Interrupting wakes MyThread from its sleep with InterruptedException, so it exits
        // without posting the timeout message.
        if (this.myThread != null)
        {
            this.myThread.interrupt();
            this.myThread = null;
        }
    }

    // Reports a timeout to the handler unless interrupted first
    class MyThread extends Thread
    {
        public void run()
        {
            try
            {
                sleep(15000L);
                QueryHistory.this.handler.sendEmptyMessage(1);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only between onResume and onStop, so alarm popups are not raised while this screen is
     * not in the foreground.
     */
    private boolean appStart = false;
    @Override
    protected void onResume()
    {
        super.onResume();
        appStart = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        appStart = false;
    }

    /**
     * Called by the event bus on the main thread for every alarm push. The alarm is shown only
     * while the screen is started and only for device IDs that SystemUtility.isP70Device accepts.
     */
    public void onEventMainThread(OnAlarmPushMsgEvent pushMsgEvent)
    {
        if(appStart){
            String time = pushMsgEvent.getTime();
            String name = pushMsgEvent.getName();
            String deviceId = pushMsgEvent.getDeviceId();
            if (SystemUtility.isP70Device(deviceId))
            {
                PushMsgService.showBuild(deviceId, time, name, this);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to a destroyed
        // Activity.
        EventBusFactory.getInstance().unregister(this);
    }
}
