/*
 * Screen for editing two timed arm/disarm schedules held as the first two ObjTiming entries of an
 * ObjZhujiData. onCreate reads the object from the "zhuji" intent extra and fills the switches,
 * times, repeat texts and icons from it. Every edit writes straight into those ObjTiming objects,
 * so pressing save only has to serialise zhuji through CSend.get_51. Replies arrive on the Handler
 * installed as Net.handler. Weekday choices round-trip through WeekActivity, which hands back a
 * replacement zhuji that onActivityResult swaps in.
 */
package cn.meltazo.w020;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjTiming;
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
import cn.meltazo.w020.view.wheel.WheelView;

import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Every index 0 and 1 access in this class assumes getListTiming() holds at least two entries; a
 * shorter list throws IndexOutOfBoundsException in onCreate.
 */
public class AutoArmDisarm extends WBaseActivity
{
	private LinearLayout autoLinearRepeat1, autoLinearRepeat2;
	private ImageView autoImageOpen1, autoImageClose1;
	private ImageView autoImageOpen2, autoImageClose2;
	private TextView autoTextOpen1, autoTextClose1, autoTextRepeat1;
	private TextView autoTextOpen2, autoTextClose2, autoTextRepeat2;
	private SlipButton autoSlip1, autoSlip2;
	private Button titleButtonBack;
	private TextView titleTextTitle, titleTextSave;

	/**
	 * Request code for WeekActivity; onActivityResult ignores any other code, and also any result
	 * that is not RESULT_OK.
	 */
	private static final int FLAG_WEEK_FINISH = 4;
	/**
	 * Replaced in onCreate and again in onActivityResult, so the initial empty instance is never
	 * used; the click and wheel listeners call zhuji.getListTiming() at event time so they always
	 * act on the current object.
	 */
	private ObjZhujiData zhuji = new ObjZhujiData();	
	/**
	 * Alias of zhuji's own timing list, so writes through it change zhuji; it must be reassigned
	 * whenever zhuji is, or the switch listeners would edit a stale object.
	 */
	private List<ObjTiming> listTiming = new ArrayList<ObjTiming>();
	/**
	 * Passed as they stand to CSend.get_51 when saving and to CAccept.get_51 when a 51 reply is
	 * parsed; this screen never fills them itself.
	 */
	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	
	ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	ObjOurlet ourlet = new ObjOurlet();
	/**
	 * Installed as Net.handler in onCreate, so network replies reach it as a String in msg.obj;
	 * CAccept.getTitle picks the branch by the two-character title ("51", "50" or "01").
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String s = (String) msg.obj;
			//send 51
			if ("51".equals(CAccept.getTitle(s)))
			{
				// Closes the uploading dialog opened by the save button, before the reply is
				// checked, so it closes on both success and failure.
				MeltazoDialog.showUploading.close();
				ObjMessType objMessType = new ObjMessType();		
				ObjResult objResult = new ObjResult();
				// Only message type "01" acts: it returns to HostPageActivity; the other listed
				// types do nothing.
				if (CAccept.get_51(s, objMessType, zhuji,listOurlet,neizhi,wuxian,ourlet, objResult))
				{
					if ("00".equals(objMessType.getType()))
					{
					
					}
					else if ("01".equals(objMessType.getType()))
					{
						// HostPageActivity reads zhuji from a static field, so it is set before
						// the activity starts; finish() keeps this screen off the back stack.
						HostPageActivity.zhuji = zhuji;							
						startActivity(new Intent(AutoArmDisarm.this, HostPageActivity.class));
						AutoArmDisarm.this.finish();
					}
					else if ("03".equals(objMessType.getType()))
					{
						
					}
					else if ("04".equals(objMessType.getType()))
					{
					}
					else if ("05".equals(objMessType.getType()))
					{
						
					}
				}
				else
				{
					// Result "01" shows the operation-failed message; any other failure result is
					// reported with the device-offline string.
					if (objResult.getResult().equals("01"))
					{
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					}
					else
					{
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
			}			
			// Built for every message but used only in the "50" branch below; a "51" reply has no
			// return and falls through these checks harmlessly because its title differs.
			ObjClientSend50 objClientSend = new ObjClientSend50();
			ObjResult objResult = new ObjResult();
			// send 50
			if ("50".equals(CAccept.getTitle(s)))
			{							
				// On success the address from the reply is stored under CG.IntranetIP, then
				// Net.lastSendData is handed back to Net.getSendNeiwai, the same call the save
				// button uses to send.
				if (CAccept.get_50(s, objClientSend, objResult))
				{
					CGF.setSaveData(CG.IntranetIP, objClientSend.getIp());				
					Net.getSendNeiwai(Net.lastSendData);					
				}
				else
				{
					if (objResult.getResult().equals("01"))
					{
						MeltazoDialog.showFailDialog(AutoArmDisarm.this);
					}
					else
					{
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
				// Ends handling so a "50" reply never reaches the alarm check below.
				return;
			}			
			if ("01".equals(CAccept.getTitle(s)))
			{					
				// Alarm push: the parsed type and the zone with its Xuhao become two lines of
				// text, shown together with the alarm time.
				ObjAlarmInfo info = new ObjAlarmInfo();	
				CAccept.get_01(s, info);
				MeltazoDialog.showDialogAlarm(CGF.getAlarmTypetoString(info.getAlarmType())
						+"\n"+CGF.getAlarmZonetoString(info.getAlarmZone(),info.getXuhao()), info.getAlarmTime());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoarmdisarm);
		// Registration lets onEventMainThread receive OnAlarmPushMsgEvent; onDestroy unregisters
		// to match.
		EventBusFactory.getInstance().register(this);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		
		// Requires the "zhuji" serializable extra; without extras getExtras() returns null and the
		// screen crashes here.
		zhuji = (ObjZhujiData) getIntent().getExtras().getSerializable("zhuji");
		listTiming = zhuji.getListTiming();

		findViews();
		// Set after findViews and before any send, so replies from this screen's requests are
		// routed to its handler.
		Net.handler = handler;
		listener();

		// GongnengState "0" means off; any other value turns the switch on.
		if (listTiming.get(0).getGongnengState().equals("0"))
		{
			autoSlip1.setCheck(false);
		}else{
			autoSlip1.setCheck(true);
		}
		if (listTiming.get(1).getGongnengState().equals("0"))
		{
			autoSlip2.setCheck(false);
		}else{
			autoSlip2.setCheck(true);
		}	
		
		// Times are stored as four-character HHMM strings; for example "0730" gives hour "07" and
		// minute "30". A string shorter than four characters throws
		// StringIndexOutOfBoundsException.
		time1ArmHour = listTiming.get(0).getTime1().substring(0, 2);
		time1ArmMin = listTiming.get(0).getTime1().substring(2, 4);
		time1DisarmHour = listTiming.get(0).getTime2().substring(0, 2);
		time1DisarmMin = listTiming.get(0).getTime2().substring(2, 4);
		time2ArmHour = listTiming.get(1).getTime1().substring(0, 2);
		time2ArmMin = listTiming.get(1).getTime1().substring(2, 4);
		time2DisarmHour = listTiming.get(1).getTime2().substring(0, 2);
		time2DisarmMin = listTiming.get(1).getTime2().substring(2, 4);
		
		// CGF.getWeekXingqi turns the stored week value into the display text.
		autoTextRepeat1.setText(CGF.getWeekXingqi(listTiming.get(0).getWeek()));
		autoTextRepeat2.setText(CGF.getWeekXingqi(listTiming.get(1).getWeek()));
		autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
		autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
		autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
		autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);

		// BaojingAction "0" selects the close icon and any other value the open icon; the click
		// handlers in listener() keep icon and flag in step from then on.
		if(listTiming.get(0).getBaojingAction1().equals("0"))
		{
			autoImageOpen1.setBackgroundResource(R.drawable.btn_arm_close);
		}else{
			autoImageOpen1.setBackgroundResource(R.drawable.btn_arm_open);
		}
		if(listTiming.get(0).getBaojingAction2().equals("0"))
		{
			autoImageClose1.setBackgroundResource(R.drawable.btn_disarm_close);
		}else{
			autoImageClose1.setBackgroundResource(R.drawable.btn_disarm_open);
		}
		if(listTiming.get(1).getBaojingAction1().equals("0"))
		{
			autoImageOpen2.setBackgroundResource(R.drawable.btn_arm_close);
		}else{
			autoImageOpen2.setBackgroundResource(R.drawable.btn_arm_open);
		}
		if(listTiming.get(1).getBaojingAction2().equals("0"))
		{
			autoImageClose2.setBackgroundResource(R.drawable.btn_disarm_close);
		}else{
			autoImageClose2.setBackgroundResource(R.drawable.btn_disarm_open);
		}
		// Must run after the time fields are parsed above, because each dialog uses them as its
		// wheel starting positions.
		dialogTime1();
		dialogTime2();
		dialogTime3();
		dialogTime4();
	}

	/**
	 * Must run before listener() and the dialogTime methods, which attach handlers to these
	 * fields.
	 */
	private void findViews()
	{
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		autoSlip1 = (SlipButton) findViewById(R.id.autoSlip1);
		autoTextOpen1 = (TextView) findViewById(R.id.autoTextOpen1);
		autoTextClose1 = (TextView) findViewById(R.id.autoTextClose1);
		autoImageOpen1 = (ImageView) findViewById(R.id.autoImageOpen1);
		autoImageClose1 = (ImageView) findViewById(R.id.autoImageClose1);
		autoLinearRepeat1 = (LinearLayout) findViewById(R.id.autoLinearRepeat1);
		autoTextRepeat1 = (TextView) findViewById(R.id.autoTextRepeat1);
		autoSlip2 = (SlipButton) findViewById(R.id.autoSlip2);
		autoTextOpen2 = (TextView) findViewById(R.id.autoTextOpen2);
		autoTextClose2 = (TextView) findViewById(R.id.autoTextClose2);
		autoImageOpen2 = (ImageView) findViewById(R.id.autoImageOpen2);
		autoImageClose2 = (ImageView) findViewById(R.id.autoImageClose2);
		autoLinearRepeat2 = (LinearLayout) findViewById(R.id.autoLinearRepeat2);
		autoTextRepeat2 = (TextView) findViewById(R.id.autoTextRepeat2);
	}

	private void listener()
	{
		// Unlike the path after a "01" reply, this does not set HostPageActivity.zhuji, so unsaved
		// edits are not handed back.
		titleButtonBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AutoArmDisarm.this, HostPageActivity.class));
				AutoArmDisarm.this.finish();
			}
		});	
		titleTextSave.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) { 
				// The dialog is closed again by the "51" branch of the handler; zhuji already
				// holds every edit because the controls write into it directly.
				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID), 1, zhuji,
			 			neizhi,wuxian,listOurlet) );
			}
		});

		autoLinearRepeat1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes the whole zhuji plus the schedule index (0 here, 1 below) so WeekActivity
				// knows which entry to change and can return the updated object.
				Intent weekIntent = new Intent(AutoArmDisarm.this,WeekActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("zhuji",zhuji);
				b.putInt("repeat", 0);				
				weekIntent.putExtras(b);				
				startActivityForResult(weekIntent, FLAG_WEEK_FINISH);
			}
		});
		autoLinearRepeat2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent weekIntent = new Intent(AutoArmDisarm.this,WeekActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("zhuji",zhuji);
				b.putInt("repeat", 1);				
				weekIntent.putExtras(b);				
				startActivityForResult(weekIntent, FLAG_WEEK_FINISH);
								
			}
		});
		// Writes "1" for on and "0" for off into the same field onCreate read; saving sends it as
		// part of zhuji.
		autoSlip1.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					listTiming.get(0).setGongnengState("1");
				}
				else
				{
					listTiming.get(0).setGongnengState("0");
				}
			}
		});
		autoSlip2.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					listTiming.get(1).setGongnengState("1");
				}
				else
				{
					listTiming.get(1).setGongnengState("0");
				}
			}
		});	
		// Reads the current flag from the model, not the icon, then flips both; for example "0"
		// becomes "1" with the arm-open icon.
		autoImageOpen1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(zhuji.getListTiming().get(0).getBaojingAction1().equals("0"))
				{
					autoImageOpen1.setBackgroundResource(R.drawable.btn_arm_open);
					zhuji.getListTiming().get(0).setBaojingAction1("1");
					
				}else{
					autoImageOpen1.setBackgroundResource(R.drawable.btn_arm_close);
					zhuji.getListTiming().get(0).setBaojingAction1("0");
					
				}
			}
		});
		// Same toggle for BaojingAction2 of schedule 0, using the disarm icons.
		autoImageClose1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(zhuji.getListTiming().get(0).getBaojingAction2().equals("0"))
				{
					autoImageClose1.setBackgroundResource(R.drawable.btn_disarm_open);
					zhuji.getListTiming().get(0).setBaojingAction2("1");
				}else{
					autoImageClose1.setBackgroundResource(R.drawable.btn_disarm_close);
					zhuji.getListTiming().get(0).setBaojingAction2("0");
				}
			}
		});
		// Same toggle for BaojingAction1 of schedule 1.
		autoImageOpen2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(zhuji.getListTiming().get(1).getBaojingAction1().equals("0"))
				{
					autoImageOpen2.setBackgroundResource(R.drawable.btn_arm_open);
					zhuji.getListTiming().get(1).setBaojingAction1("1");
				}else{
					autoImageOpen2.setBackgroundResource(R.drawable.btn_arm_close);
					zhuji.getListTiming().get(1).setBaojingAction1("0");
				}
			}
		});
		// Same toggle for BaojingAction2 of schedule 1.
		autoImageClose2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(zhuji.getListTiming().get(1).getBaojingAction2().equals("0"))
				{
					autoImageClose2.setBackgroundResource(R.drawable.btn_disarm_open);
					zhuji.getListTiming().get(1).setBaojingAction2("1");
				}else{
					autoImageClose2.setBackgroundResource(R.drawable.btn_disarm_close);
					zhuji.getListTiming().get(1).setBaojingAction2("0");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FLAG_WEEK_FINISH && resultCode == Activity.RESULT_OK)
		{	
			// Swaps in the returned object and re-aliases listTiming; only the repeat texts are
			// refreshed, as switches, times and icons keep showing the values taken from the
			// earlier object.
			zhuji = (ObjZhujiData)data.getExtras().getSerializable("zhuji");
			listTiming = zhuji.getListTiming();
			autoTextRepeat1.setText(CGF.getWeekXingqi(zhuji.getListTiming().get(0).getWeek()));
			autoTextRepeat2.setText(CGF.getWeekXingqi(zhuji.getListTiming().get(1).getWeek()));
		}
	}

	/**
	 * Two-digit hour and minute strings for each schedule, filled in onCreate and updated by the
	 * wheel listeners; "00" is only the value before onCreate overwrites it.
	 */
	private String time1ArmHour = "00", time1ArmMin = "00", time1DisarmHour = "00",
			time1DisarmMin = "00";
	private String time2ArmHour = "00", time2ArmMin = "00", time2DisarmHour = "00",
			time2DisarmMin = "00";

	/**
	 * Builds once, and reuses, the picker for schedule 0's arm time (Time1). The wheel index is
	 * the parsed number, so item n of the hour and minute arrays must stand for n; for example
	 * "07" selects item 7. Each wheel change is applied at once, so both save and cancel only
	 * close the dialog and nothing is reverted.
	 */
	private void dialogTime1()
	{		
		View timePickerView = getLayoutInflater().inflate(R.layout.dialog_time, null);
		final WheelView wheelHour = (WheelView) timePickerView.findViewById(R.id.timeHourWheel);
		final WheelView wheelMinute = (WheelView) timePickerView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) timePickerView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) timePickerView.findViewById(R.id.timeTextSave);
		LinearLayout timeLinear = (LinearLayout) timePickerView.findViewById(R.id.timeLinear);
		final String[] strHour = this.getResources().getStringArray(R.array.hour);
		final String[] strMinute = this.getResources().getStringArray(R.array.minute);
		wheelHour.setAdapter(new ArrayWheelAdapter<String>(strHour));

		// Integer.parseInt of a non-numeric hour string would throw here, during onCreate.
		wheelHour.setCurrentItem(Integer.parseInt(time1ArmHour));
		wheelHour.setVisibleItems(5);
		wheelHour.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time1ArmHour = strHour[newValue];
				autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
				// Joins hour and minute back into HHMM, for example "07" and "30" to "0730", the
				// same form onCreate splits.
				zhuji.getListTiming().get(0).setTime1(time1ArmHour+time1ArmMin);
			}
		});
		wheelMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelMinute.setCurrentItem(Integer.parseInt(time1ArmMin));
		wheelMinute.setVisibleItems(5);
		wheelMinute.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time1ArmMin = strMinute[newValue];
				autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
				zhuji.getListTiming().get(0).setTime1(time1ArmHour+time1ArmMin);
			}
		});
		final Dialog alertDialog = new Dialog(AutoArmDisarm.this, R.style.my_dialog);
		alertDialog.setContentView(timePickerView);

		timeTextSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		timeTextQuxiao.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		// Tapping the time text shows the prebuilt dialog; its wheels keep the last position
		// between openings.
		autoTextOpen1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.show();
			}
		});
	}

	/**
	 * Same picker for schedule 0's disarm time, written to Time2 and shown in autoTextClose1.
	 */
	private void dialogTime2()
	{		
		View timePickerView = getLayoutInflater().inflate(R.layout.dialog_time, null);
		final WheelView wheelHour = (WheelView) timePickerView.findViewById(R.id.timeHourWheel);
		final WheelView wheelMinute = (WheelView) timePickerView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) timePickerView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) timePickerView.findViewById(R.id.timeTextSave);
		LinearLayout timeLinear = (LinearLayout) timePickerView.findViewById(R.id.timeLinear);
		final String[] strHour = this.getResources().getStringArray(R.array.hour);
		final String[] strMinute = this.getResources().getStringArray(R.array.minute);
		wheelHour.setAdapter(new ArrayWheelAdapter<String>(strHour));

		wheelHour.setCurrentItem(Integer.parseInt(time1DisarmHour));
		wheelHour.setVisibleItems(5);
		wheelHour.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time1DisarmHour = strHour[newValue];
				autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
				zhuji.getListTiming().get(0).setTime2(time1DisarmHour+time1DisarmMin);
			}
		});
		wheelMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelMinute.setCurrentItem(Integer.parseInt(time1DisarmMin));
		wheelMinute.setVisibleItems(5);
		wheelMinute.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time1DisarmMin = strMinute[newValue];
				autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
				zhuji.getListTiming().get(0).setTime2(time1DisarmHour+time1DisarmMin);
			}
		});
		final Dialog alertDialog = new Dialog(AutoArmDisarm.this, R.style.my_dialog);
		alertDialog.setContentView(timePickerView);

		timeTextSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		timeTextQuxiao.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		autoTextClose1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.show();
			}
		});
	}

	/**
	 * Same picker for schedule 1's arm time, written to Time1 of entry 1 and shown in
	 * autoTextOpen2.
	 */
	private void dialogTime3()
	{		
		View timePickerView = getLayoutInflater().inflate(R.layout.dialog_time, null);
		final WheelView wheelHour = (WheelView) timePickerView.findViewById(R.id.timeHourWheel);
		final WheelView wheelMinute = (WheelView) timePickerView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) timePickerView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) timePickerView.findViewById(R.id.timeTextSave);
		LinearLayout timeLinear = (LinearLayout) timePickerView.findViewById(R.id.timeLinear);
		final String[] strHour = this.getResources().getStringArray(R.array.hour);
		final String[] strMinute = this.getResources().getStringArray(R.array.minute);
		wheelHour.setAdapter(new ArrayWheelAdapter<String>(strHour));

		wheelHour.setCurrentItem(Integer.parseInt(time2ArmHour));
		wheelHour.setVisibleItems(5);
		wheelHour.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time2ArmHour = strHour[newValue];
				autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
				zhuji.getListTiming().get(1).setTime1(time2ArmHour+time2ArmMin);
			}
		});
		wheelMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelMinute.setCurrentItem(Integer.parseInt(time2ArmMin));
		wheelMinute.setVisibleItems(5);
		wheelMinute.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time2ArmMin = strMinute[newValue];
				autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
				zhuji.getListTiming().get(1).setTime1(time2ArmHour+time2ArmMin);
			}
		});
		final Dialog alertDialog = new Dialog(AutoArmDisarm.this, R.style.my_dialog);
		alertDialog.setContentView(timePickerView);

		timeTextSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		timeTextQuxiao.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		autoTextOpen2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.show();
			}
		});
	}

	/**
	 * Same picker for schedule 1's disarm time, written to Time2 of entry 1 and shown in
	 * autoTextClose2.
	 */
	private void dialogTime4()
	{		
		View timePickerView = getLayoutInflater().inflate(R.layout.dialog_time, null);
		final WheelView wheelHour = (WheelView) timePickerView.findViewById(R.id.timeHourWheel);
		final WheelView wheelMinute = (WheelView) timePickerView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) timePickerView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) timePickerView.findViewById(R.id.timeTextSave);
		LinearLayout timeLinear = (LinearLayout) timePickerView.findViewById(R.id.timeLinear);
		final String[] strHour = this.getResources().getStringArray(R.array.hour);
		final String[] strMinute = this.getResources().getStringArray(R.array.minute);
		wheelHour.setAdapter(new ArrayWheelAdapter<String>(strHour));

		wheelHour.setCurrentItem(Integer.parseInt(time2DisarmHour));
		wheelHour.setVisibleItems(5);
		wheelHour.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time2DisarmHour = strHour[newValue];
				autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
				zhuji.getListTiming().get(1).setTime2(time2DisarmHour+time2DisarmMin);
			}
		});
		wheelMinute.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		wheelMinute.setCurrentItem(Integer.parseInt(time2DisarmMin));
		wheelMinute.setVisibleItems(5);
		wheelMinute.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				time2DisarmMin = strMinute[newValue];
				autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
				zhuji.getListTiming().get(1).setTime2(time2DisarmHour+time2DisarmMin);
			}
		});
		final Dialog alertDialog = new Dialog(AutoArmDisarm.this, R.style.my_dialog);
		alertDialog.setContentView(timePickerView);

		timeTextSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		timeTextQuxiao.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});
		autoTextClose2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.show();
			}
		});
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes explicitly to HostPageActivity and finishes, as the title back button does;
		// the key event is still passed on to super afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){			
			startActivity(new Intent(AutoArmDisarm.this, HostPageActivity.class));
			AutoArmDisarm.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	// true while the activity is in the foreground
	private boolean appStart = false;
	@Override
	protected void onResume()
	{
		super.onResume();
		// Set here and cleared in onStop, so alarm events are acted on only while this screen is
		// visible.
		appStart = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		appStart = false;
	}
	//onAlarm
	public void onEventMainThread(OnAlarmPushMsgEvent event)
	{
		// Events that arrive while the screen is stopped, or whose device id fails
		// SystemUtility.isP70Device, are dropped without being shown.
		if (appStart)
		{
			String msgContent = event.getTime();
			String eventName = event.getName();
			String msgDeviceId = event.getDeviceId();
			if (SystemUtility.isP70Device(msgDeviceId))
			{
				PushMsgService.showBuild(msgDeviceId, msgContent, eventName, this);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops delivering events to a destroyed
		// activity.
		EventBusFactory.getInstance().unregister(this);
	}

}
