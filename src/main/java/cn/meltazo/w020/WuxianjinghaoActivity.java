/*
 * Shows and edits one settings record held in the shared field wuxian: two on/off switches and a
 * duration value picked on a wheel. On create it points Net.handler at this activity's handler and
 * sends a CSend.get_51 request with mode 6. Replies come back through that handler, where
 * CAccept.get_51 fills wuxian, neizhi, zhuji1 and listOurlet in place, and a type "06" reply
 * copies wuxian into the controls. Each switch toggle or saved wheel choice changes wuxian and
 * resends the whole record with mode 5. Alarm pushes from the event bus are shown only while
 * appStart is true, which runs from onResume to onStop.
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
import cn.meltazo.w020.view.SlipButton;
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

//无线警号（内置警号）
public class WuxianjinghaoActivity extends WBaseActivity
{

	private Button titleButtonBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	public LinearLayout wuxianLinear1, wuxianLinear2;
	private LinearLayout wuxianLinear3;
	private SlipButton wuxianSlipButton1, wuxianSlipButton2;
	private TextView wuxianText3;
	/**
	 * While a wheel scroll is in progress, timeScrolled is true, so the changed listener skips
	 * label updates until the scroll finishes.
	 */
	boolean timeChanged = false;
	boolean timeScrolled = false;

	/**
	 * These objects are filled in place by CAccept.get_51 and serialized together by CSend.get_51,
	 * so every request sends the latest reply values plus local edits.
	 */
	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	ObjOurlet ourlet = new ObjOurlet();
	/**
	 * Static, so the same instance is shared by every instance of this activity.
	 */
	public static ObjZhujiData zhuji1 = new ObjZhujiData();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuxianjinghao);
		// Network replies go to whichever handler was assigned last, so this must run before the
		// first send for the reply to reach this screen.
		Net.handler = handler;
		findViews();
		listener();
		// The progress dialog closes on any "51" reply, or after the 15 * 1000 timeout if no reply
		// arrives.
		MeltazoDialog.showUploading.show(15 * 1000);
		String str = CGF.getSaveData(CG.DevicePseudoID);
		// The initial request uses mode 6; every edit below uses mode 5.
		str = CSend.get_51(str, 6, zhuji1, neizhi, wuxian, listOurlet);
		Net.getSendNeiwai(str);
		EventBusFactory.getInstance().register(this);
		// Both push-service maps are emptied when this screen opens.
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
	}

	private void findViews()
	{
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		wuxianLinear1 = (LinearLayout) findViewById(R.id.wuxianLinear1);
		wuxianLinear2 = (LinearLayout) findViewById(R.id.wuxianLinear2);
		wuxianLinear3 = (LinearLayout) findViewById(R.id.wuxianLinear3);
		wuxianSlipButton1 = (SlipButton) findViewById(R.id.wuxianSlipButton1);
		wuxianSlipButton2 = (SlipButton) findViewById(R.id.wuxianSlipButton2);
		wuxianText3 = (TextView) findViewById(R.id.wuxianText3);
	}

	private void listener()
	{
		titleButtonBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Leaving always restarts HostPageActivity and finishes this one, not just a plain
				// finish.
				startActivity(new Intent(WuxianjinghaoActivity.this, HostPageActivity.class));
				WuxianjinghaoActivity.this.finish();
			}
		});

		// The wheel dialog is built once here and reused on every tap of wuxianLinear3.
		timeDialog();

		wuxianSlipButton1.SetOnChangedListener(new SlipButton.OnChangedListener()
		{

			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					// The switch state is stored as the string "1" or "0", which the "06" branch
					// of the handler reads back.
					wuxian.setGongnengState("1");
				}
				else
				{
					wuxian.setGongnengState("0");
				}
				// Each toggle sends the full record at once, with no batching or save button.
				MeltazoDialog.showUploading.show(15 * 1000);
				String str = CGF.getSaveData(CG.DevicePseudoID);
				str = CSend.get_51(str, 5, zhuji1, neizhi, wuxian, listOurlet);
				Net.getSendNeiwai(str);
			}
		});

		wuxianSlipButton2.SetOnChangedListener(new SlipButton.OnChangedListener()
		{

			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					wuxian.setShifouXiangling("1");
				}
				else
				{
					wuxian.setShifouXiangling("0");
				}
				MeltazoDialog.showUploading.show(15 * 1000);
				String str = CGF.getSaveData(CG.DevicePseudoID);
				str = CSend.get_51(str, 5, zhuji1, neizhi, wuxian, listOurlet);
				Net.getSendNeiwai(str);
			}
		});

	}

	private void timeDialog()
	{

		View timeView = getLayoutInflater().inflate(R.layout.dialog_yinliang, null);
		final WheelView yinliangWheel = (WheelView) timeView.findViewById(R.id.yinliangWheel);
		TextView quxiaoText = (TextView) timeView.findViewById(R.id.yinliangTextQuxiao);
		TextView saveText = (TextView) timeView.findViewById(R.id.yinliangTextSave);
		LinearLayout yinliangLinear = (LinearLayout) timeView.findViewById(R.id.yinliangLinear);

		// Wheel index i is shown and saved as i+1, so index 0 appears as "1 " followed by the
		// fenzhong string.
		String[] iy = getResources().getStringArray(R.array.yiwu);
		yinliangWheel.setAdapter(new ArrayWheelAdapter<String>(iy));
		yinliangWheel.setVisibleItems(5);
		yinliangWheel.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{

				// Steps during a drag are ignored, and onScrollingFinished writes the final value
				// once.
				if (!timeScrolled)
				{
					timeChanged = true;
					wuxianText3.setText((yinliangWheel.getCurrentItem() + 1) + " "
							+ getResources().getString(R.string.fenzhong));
					timeChanged = false;
				}
			}
		});
		yinliangWheel.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel)
			{
				// timeScrolled is cleared before the label update so later single-step changes
				// refresh the label again.
				timeScrolled = false;
				timeChanged = true;
				wuxianText3.setText((yinliangWheel.getCurrentItem() + 1) + " "
						+ getResources().getString(R.string.fenzhong));
				timeChanged = false;
			}
		});
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(timeView);
		saveText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				alertDialog.cancel();
				MeltazoDialog.showUploading.show(15 * 1000);
				// The saved value is the index plus one, so index 4 is sent as "5".
				wuxian.setXianglingTime("" + (yinliangWheel.getCurrentItem() + 1));
				String str = CGF.getSaveData(CG.DevicePseudoID);
				str = CSend.get_51(str, 5, zhuji1, neizhi, wuxian, listOurlet);
				Net.getSendNeiwai(str);
			}
		});
		quxiaoText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				alertDialog.cancel();
				// Cancel restores the label from the last stored value and drops any wheel change
				// already shown in the label.
				wuxianText3.setText(wuxian.getXianglingTime() + getString(R.string.fenzhong));
			}
		});
		wuxianLinear3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The value stays null until a "51" reply fills it; the guard keeps parseInt from
				// receiving null.
				if (wuxian.getXianglingTime() == null)
				{
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				alertDialog.show();
				// This reverses the save mapping: a stored "3" selects index 2.
				yinliangWheel.setCurrentItem(Integer.parseInt(wuxian.getXianglingTime()) - 1);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key does the same as the title back button, then still passes the event to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			startActivity(new Intent(WuxianjinghaoActivity.this, HostPageActivity.class));
			WuxianjinghaoActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// msg.obj is cast to String, so every message posted to this handler must carry a
			// String.
			String message = (String) msg.obj;
			if ("51".equals(CAccept.getTitle(message)))
			{
				MeltazoDialog.showUploading.close();
				ObjMessType messType = new ObjMessType();
				ObjResult result = new ObjResult();
				// On false, the result code picks the message: "01" shows caozuoshibai, and any
				// other code shows shebeibuzaixian.
				if (CAccept.get_51(message, messType, zhuji1, listOurlet, neizhi, wuxian, ourlet, result))
				{
					if ("00".equals(messType.getType()))
					{

					}
					else if ("01".equals(messType.getType()))
					{

					}
					else if ("03".equals(messType.getType()))
					{

					}
					else if ("04".equals(messType.getType()))
					{

					}
					else if ("05".equals(messType.getType()))
					{
						// For a type "05" reply, only the result "1" counts as success.
						if (!"1".equals(result.getResult()))
						{
							MeltazoDialog.showMessageDialog(R.string.shibai);
						}
					}
					else if ("06".equals(messType.getType()))
					{
						// A type "06" reply refreshes both switches and the label from the values
						// just parsed into wuxian.
						if (wuxian.getGongnengState().equals("1"))
						{
							wuxianSlipButton1.setCheck(true);
						}
						else
						{
							wuxianSlipButton1.setCheck(false);
						}
						if (wuxian.getShifouXiangling().equals("1"))
						{
							wuxianSlipButton2.setCheck(true);
						}
						else
						{
							wuxianSlipButton2.setCheck(false);
						}
						wuxianText3.setText(wuxian.getXianglingTime() + getString(R.string.fenzhong));
					}
				}
				else
				{
					if (result.getResult().equals("01"))
					{
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					}
					else
					{
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
			}
			else
			{
				// Replies that are not titled "51" are either a "50" reply or an "01" alarm.
				ObjClientSend50 ObjClientSend50 = new ObjClientSend50();
				ObjResult result = new ObjResult();
				if ("50".equals(CAccept.getTitle(message)))
				{
					if (CAccept.get_50(message, ObjClientSend50, result))
					{
						// After the new intranet IP is stored, Net.lastSendData is resent so the
						// request that prompted the "50" reply is tried again.
						CGF.setSaveData(CG.IntranetIP, ObjClientSend50.getIp());
						Net.getSendNeiwai(Net.lastSendData);
					}
					else
					{
						if (result.getResult().equals("01"))
						{
							MeltazoDialog.showFailDialog(WuxianjinghaoActivity.this);
						}
						else
						{
							MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
						}
					}
				}
				else if ("01".equals(CAccept.getTitle(message)))
				{//报警信息（被动推送消息）
					// The alarm text is the alarm type string, a newline, then the zone string
					// built from zone and xuhao, shown with the alarm time.
					ObjAlarmInfo objAlarmInfo = new ObjAlarmInfo();
					CAccept.get_01(message, objAlarmInfo);
					MeltazoDialog.showDialogAlarm(CGF.getAlarmTypetoString(objAlarmInfo.getAlarmType()) + "\n"
							+ CGF.getAlarmZonetoString(objAlarmInfo.getAlarmZone(), objAlarmInfo.getXuhao()), objAlarmInfo.getAlarmTime());
				}
			}
		}
	};

	/**
	 * True from onResume to onStop; it gates push dialogs in onEventMainThread.
	 */
	private boolean appStart = false;
	@Override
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
	 * 收到报警消息
	 */
	public void onEventMainThread(final OnAlarmPushMsgEvent alarmMsgEvent){
		// Pushes are dropped while the screen is stopped, and only device IDs that pass
		// isP70Device are shown.
		if (appStart == true){
			String time_pushMsg = alarmMsgEvent.getTime();
			String name_pushMsg = alarmMsgEvent.getName();
			String deviceId = alarmMsgEvent.getDeviceId();
			if(SystemUtility.isP70Device(deviceId)){
				PushMsgService.showBuild(deviceId, time_pushMsg, name_pushMsg, this);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		EventBusFactory.getInstance().unregister(this);
	}
	
}
