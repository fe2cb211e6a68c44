/*
 * Turns JSON replies from the device into value objects, saved settings and cached state. Most
 * methods read a nested "msg" string as a second JSON object, copy its fields into objects or
 * lists that the caller supplies, and print and swallow parse errors, so fields set before a
 * failure stay set. Some methods also persist the uid or settings through W020ProUtility, cache
 * host parameters in NativeAgent under keys that start with the device id, or show an alarm
 * dialog. The three static formatters are shared: gethistory_return replaces two of them and
 * changes the time zone of all three for each record it parses.
 */
package com.selnevik.w020pro.AnalyzeUtil;

import cn.meltazo.w020.R;

import com.meltazo.ip6.utils.Constant;
import com.selnevik.SystemUtility;
import com.selnevik.NativeAgent;
import com.selnevik.event.AlarmEvent;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020Alarm;
import com.selnevik.w020pro.object.W020ProAccessTitleResultSeri;
import com.selnevik.w020pro.object.W020ProAlarmMessage;
import com.selnevik.w020pro.object.W020ProApResultSeri;
import com.selnevik.w020pro.object.W020ProGetdeviceUIDSeri;
import com.selnevik.w020pro.object.W020ProHostAlarmSeri;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProObjHistory;
import com.selnevik.w020pro.object.W020ProPartParaSeri;
import com.selnevik.w020pro.object.W020ProSSIDInfoSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProTimerSeri;
import com.selnevik.w020pro.object.W020ProWSirenSeri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W020ProAnalyzeUtilly {
	
	/**
	 * Shared by every caller. History parsing reassigns this field and sdfymd and sets the time
	 * zone of all three, so later users see the last record's zone and date order.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.US);
	private static SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy/MM/dd",
			Locale.US);
	private static SimpleDateFormat sdfhms = new SimpleDateFormat("HH:mm:ss",
			Locale.US);

	/**
	 * Returns 0 when "cmd" is missing or is not an int, because the exception is caught.
	 */
	public static int getreturn_cmd(final JSONObject responseMsg) {
		int cmd = 0;
		try {
			cmd = responseMsg.getInt("cmd");
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return cmd;

	}
	
	/**
	 * Defaults to 1 when "offline" is absent or cannot be read.
	 */
	public static int getreturn_offline(final JSONObject responseMsg) {
		int offline = 1;
		try {
			offline = responseMsg.getInt("offline");
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return offline;

	}

	/**
	 * If parsing fails partway, uid and cmd may already be set, but the SSID list is not attached
	 * and the uid is not saved, because both steps come after the loop.
	 */
	public static void getAp_return(W020ProGetdeviceUIDSeri getmsg,
			final JSONObject responseMsg) {

		List<W020ProSSIDInfoSeri> ssidinfolist = new ArrayList<W020ProSSIDInfoSeri>();
		try {

			getmsg.set_uid(responseMsg.getString("uid"));
			getmsg.set_cmd(responseMsg.getInt("cmd"));

			JSONArray jsonArrayResult = responseMsg.getJSONArray("ap_ssid");
			final int ssidCount = jsonArrayResult.length();
			for (int i = 0; i < ssidCount; i++) {
				JSONObject ssidinfos = (JSONObject) jsonArrayResult.opt(i);
				W020ProSSIDInfoSeri info = new W020ProSSIDInfoSeri();

				info.setSsidName(ssidinfos.getString("ssid"));
				info.setSsidSignal(ssidinfos.getInt("rssi"));
				ssidinfolist.add(info);

			}

			getmsg.setSsid_Info(ssidinfolist);

			// Runs only after every SSID entry parses, so the uid is persisted only when the whole
			// reply is valid.
			W020ProUtility.saveuid(responseMsg.getString("uid"));

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	/**
	 * The uid is saved last, so it is skipped if uid, cmd or rst is missing.
	 */
	public static void getconfig_return(W020ProApResultSeri getmsg,
			final JSONObject responseMsg) {
		try {
			getmsg.set_uid(responseMsg.getString("uid"));
			getmsg.set_cmd(responseMsg.getInt("cmd"));
			getmsg.set_rst(responseMsg.getInt("rst"));
			W020ProUtility.saveuid(responseMsg.getString("uid"));
		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	public static void getAlarm_return(W020Alarm w020Alarm,
			final JSONObject responseMsg) {

		try {
			w020Alarm.set_name(responseMsg.getString("name"));
			w020Alarm.set_a_type(responseMsg.getInt("a_type"));
			w020Alarm.set_text(responseMsg.getString("text"));
			w020Alarm.set_time(responseMsg.getLong("time"));

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}
	
	public static void gethostpara_return(W020ProHostMessageSeri hostmsg,
			W020ProSysParaSeri syspara, W020ProInSirenSeri insiren,W020ProWSirenSeri wsiren,final JSONObject responseMsg,List<W020ProTimerSeri> timerSeris,String deviceId) {

		try {
			// Cleared first, so the list ends up holding only this reply's timers, or only the
			// timers read before a failure.
			timerSeris.clear();
			String msg = responseMsg.getString("msg");
			JSONObject HostMsg = new JSONObject(msg);
			hostmsg.set_model(HostMsg.getString("model"));
			hostmsg.set_seq(HostMsg.getInt("seq"));
			hostmsg.set_uuid(HostMsg.getString("uuid"));
			hostmsg.set_hw_model(HostMsg.getString("hw_model"));
			hostmsg.set_mode(HostMsg.getString("mode"));
			hostmsg.set_time_zone(HostMsg.getString("tz_name"));
			hostmsg.set_tz_up(HostMsg.getInt("tz_up"));
			hostmsg.set_ota_up(HostMsg.getInt("ota_up"));
			hostmsg.set_lan(HostMsg.getString("lan"));
			hostmsg.set_fw_ver(HostMsg.getString("fw_ver"));
			hostmsg.set_time(HostMsg.getLong("time"));
			hostmsg.set_tm_fm(HostMsg.getInt("tm_fm"));
			hostmsg.setAppid(HostMsg.getInt("app_id"));
			// Saved before the nested sections are parsed, so these settings persist even when a
			// later section fails.
			W020ProUtility.saveString("fw_ver", HostMsg.getString("fw_ver"));
			W020ProUtility.saveString("tz_name", HostMsg.getString("tz_name"));
			
			// SysPara, InSiren and WSiren arrive as JSON strings inside the host message, so each
			// one is parsed a second time.
			String sysMsg = HostMsg.getString("SysPara");
			JSONObject sysmsg = new JSONObject(sysMsg);
			syspara.set_in(sysmsg.getInt("in"));
			syspara.set_out(sysmsg.getInt("out"));
			
			String insirenMsg = HostMsg.getString("InSiren");
			JSONObject insirenmsg = new JSONObject(insirenMsg);
			insiren.set_en(insirenmsg.getInt("en"));
			insiren.set_time(insirenmsg.getInt("time"));
			insiren.set_tone(insirenmsg.getInt("tone"));
			insiren.set_vol(insirenmsg.getInt("vol"));
			
			String wsirenMsg = HostMsg.getString("WSiren");
			JSONObject wsirenmsg = new JSONObject(wsirenMsg);

			// Only time and tone are read for this siren.
			wsiren.set_time(wsirenmsg.getInt("time"));
			wsiren.set_tone(wsirenmsg.getInt("tone"));
		
			JSONArray timerarray = HostMsg.getJSONArray("timer");
			final int timerCount = timerarray.length();
			for (int i = 0; i < timerCount; i++) {
				JSONObject ssidinfos = (JSONObject) timerarray.opt(i);
				W020ProTimerSeri timerinfo = new W020ProTimerSeri();

				timerinfo.set_arm_sw(ssidinfos.getString("arm_sw"));
				timerinfo.set_cycle(ssidinfos.getInt("cycle"));
				timerinfo.set_disarm_sw(ssidinfos.getString("disarm_sw"));
				timerinfo.set_en(ssidinfos.getInt("en"));
				timerinfo.set_time1(ssidinfos.getInt("time1"));
				timerinfo.set_time2(ssidinfos.getInt("time2"));

				timerSeris.add(timerinfo);
				
			}
	
			// Reached only when every field above parses. Keys are the device id plus a suffix, so
			// device "42" gives "42HostMessageSeri".
			NativeAgent.getInstance().putCache(deviceId+"HostMessageSeri", hostmsg);
			NativeAgent.getInstance().putCache(deviceId+"SysParaSeri", syspara);
			NativeAgent.getInstance().putCache(deviceId+"InSirenSeri", insiren);
			NativeAgent.getInstance().putCache(deviceId+"WSirenSeri", wsiren);
			// If the list is not Serializable, the cast throws ClassCastException, which the
			// Exception handler below catches.
			NativeAgent.getInstance().putCache(deviceId+"TimerSeri", (java.io.Serializable) timerSeris);
		
		} catch (Exception e) {

			e.printStackTrace();
		}
	
		
	}

	/**
	 * Builds fresh objects on each call and returns nothing. The only visible effect is the
	 * dialog.
	 */
	public static void gethostalarm_return(final JSONObject responseMsg) {
		
		W020ProHostAlarmSeri  hostAlarm = new W020ProHostAlarmSeri();
		W020ProAlarmMessage alarmMessage = new W020ProAlarmMessage();
		try {
			String msg = responseMsg.getString("msg");
			JSONObject HostMsg = new JSONObject(msg);
			hostAlarm.set_alarm_statues(HostMsg.getInt("alarm_status"));
			hostAlarm.set_model(HostMsg.getString("model"));
			hostAlarm.set_uuid(HostMsg.getString("uuid"));
		
			String AlarmMsg = HostMsg.getString("alarm_msg");
			JSONObject alarmMsg = new JSONObject(AlarmMsg);
		
			alarmMessage.set_a_type(alarmMsg.getInt("a_type"));
			alarmMessage.set_name(alarmMsg.getString("name"));
			alarmMessage.set_text(alarmMsg.getString("text"));
			// Time is read as an int here, while the other parsers read it as a long.
			alarmMessage.set_time(alarmMsg.getInt("time"));
			// A dialog appears only for a non-zero alarm_status. Its body is the text, a CRLF and
			// the converted time.
			if(hostAlarm.get_alarm_statues()!=0){
		
				SelnevikDialog.showDialog(SystemUtility.activity, alarmMessage.get_name(), alarmMessage.get_text()+"\r\n"+W020ProUtility.getUnixtoTime(alarmMessage.get_time()));	
			
			}
	
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when "result" is the string "success". Any other value or type, or a parse
	 * failure, gives false.
	 */
	public static boolean getsethostinfo_return(final JSONObject responseMsg) {
		Object result;
		try {
			String msg = responseMsg.getString("msg");
			JSONObject Msg = new JSONObject(msg);
			result = Msg.get("result");	
			if(result.equals("success")){				 
				return true;
			 }
		
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses equals against boxed Integer 1, so a string "1" yields false. Parse errors are ignored
	 * silently and also yield false.
	 */
	public static boolean getoffline(final JSONObject responseMsg) {
		Object result;
		try {
			String msg = responseMsg.getString("msg");
			JSONObject Msg = new JSONObject(msg);
			result = Msg.get("offline");
			if(result.equals(1)){				 
				return true;
			 }
		
		} catch (JSONException e) {
		}
		return false;
	}
	
	/**
	 * Appends to paralist without clearing it, so calling once per page collects all pages. The
	 * same list is then stored in resultSeri.
	 */
	public static void getfitlist_return(final JSONObject responseMsg,List<W020ProPartParaSeri> paralist,W020ProAccessTitleResultSeri  resultSeri) {
		
		
		try {
			String msg = responseMsg.getString("msg");
			JSONObject result = new JSONObject(msg);

			resultSeri.set_finish(result.getInt("finish"));
			resultSeri.set_page(result.getInt("page"));

			JSONArray partpara = result.getJSONArray("parts_data");
			final int fitCount = partpara.length();
			for (int i = 0; i < fitCount; i++) {
				JSONObject fitinfos = (JSONObject) partpara.opt(i);
				W020ProPartParaSeri  paraSeri = new W020ProPartParaSeri();

				paraSeri.set_attr(fitinfos.getInt("attr"));
				paraSeri.set_pid(fitinfos.getInt("pid"));
				paraSeri.set_name(fitinfos.getString("name"));

				paralist.add(paraSeri);
				
			}
			
	
			resultSeri.set_parts_data(paralist);
						
		} catch (JSONException e) {	
			e.printStackTrace();
		}
	}


	/**
	 * Appends to the caller's list and returns that same list. On any exception it returns the
	 * records added so far.
	 */
	public static List<W020ProObjHistory> gethistory_return(final JSONObject responseMsg,
			List<W020ProObjHistory> histories) {
	
		try {

			String msg = responseMsg.getString("msg");
			JSONObject result = new JSONObject(msg);
			JSONArray historyarray = result.getJSONArray("his_data");//获取历史纪录


			final int Count = historyarray.length();

			// These formatters are static and shared, so choosing "1" or "2" here changes the date
			// order for every later caller; any other value, or null, restores the default order.
			String index = NativeAgent.getCache().getDateFormat();

			// Reset to the default order on each call before the saved preference is applied.
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
			sdfymd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
			if (index != null) {
				if (index.equals("1")) {
					sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
					sdfymd = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				} else if (index.equals("2")) {
					sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
					sdfymd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
				}

			}
			for (int i = 0; i < Count; i++) {
				W020ProObjHistory history = new W020ProObjHistory();
				
				  JSONObject hisinfos = (JSONObject) historyarray.opt(i);
				  Iterator<?> keys = hisinfos.keys(); 
				  while (keys.hasNext()) {
				   String Key = keys.next().toString();
				   // Unlisted keys are ignored, and missing keys leave the fields of history at
				   // their defaults.
				   if(Key.equals("typ")){
					  int typ =  hisinfos.getInt(Key);					
					  history.set_typ(typ);
				   }else if(Key.equals("pid")){
				      int pid =  hisinfos.getInt(Key);
					  history.set_pid(pid);
				   }else if(Key.equals("text")){
					  String  text =  hisinfos.getString(Key);				 					  				 
					  history.set_action(text);					
				   }else if(Key.equals("user")){			  
					  String user  =  hisinfos.getString(Key);				 
					  history.set_user(user);
				   }else if(Key.equals("text_change")){
					  int text_change  =  hisinfos.getInt(Key);					
					  history.set_text_change(text_change);				 
				   }else if(Key.equals("trig_type")){
					  int trig_type  =  hisinfos.getInt(Key);
					  history.set_trig_type(trig_type);
				   }else if(Key.equals("timezone")){
					  String timezone  =  hisinfos.getString(Key);
					  // Prefixed to form a time zone ID, so "+8" becomes "GMT+8" and is used for
					  // formatting below.
					  history.set_timezone("GMT"+timezone);
				   }else if(Key.equals("dst")){
					  int dst  =  hisinfos.getInt(Key);
					  history.set_dst(dst);
				   }else if(Key.equals("time")){
					  Long time  =  hisinfos.getLong(Key);
					  history.set_time(time);
				   }
				  } 
				  // The alarm type text is appended to the action once all keys are read, giving
				  // for example "text value" followed by a space and the type string.
				  if(hisinfos.has("a_type")){
					  String text = history.get_action();
					  text = text +" "+AlarmEvent.getAlarmTypetoString11(hisinfos.getInt("a_type"));					
					  history.set_action(text);
				  }
				  
				// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
				TimeZone tzone = TimeZone.getTimeZone(history.get_timezone()); // 获得服务器时区对象
				sdfymd.setTimeZone(tzone);
				sdf.setTimeZone(tzone);
				sdfhms.setTimeZone(tzone);
				// The stored time is in seconds. For example, 1700000000 becomes 1700000000000 ms.
				Date date = new Date(history.get_time() * 1000L);
                  // 得到当地的时间
				String ymdhms = sdf.format(date);
				String ymd = sdfymd.format(date);
				String hms = sdfhms.format(date);
				// The weekday is taken from Calendar's default zone, not tzone, so near midnight
				// it can differ from the date in ymd.
				String week = getWeek(history.get_time()*1000L);
	
				history.set_ymdhms(ymdhms);
				history.set_ymd(ymd);
				history.set_hms(hms);
				history.set_week(week);

				histories.add(history);
			}
			
			return histories;
		} catch (Exception e) {
			return histories;
		}

	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK from 1 (Sunday) to 7 (Saturday) onto seven string resources in
	 * order. Constant.context must be set, and any other value returns null.
	 */
	private static String getWeek(long timeStamp) {
		String week = null;
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date(timeStamp));
		// 获取星期
		int mydate = cd.get(Calendar.DAY_OF_WEEK);

		if (mydate == 1) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhouri);
		} else if (mydate == 2) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhouyi);
		} else if (mydate == 3) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhouer);
		} else if (mydate == 4) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhousan);
		} else if (mydate == 5) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhousi);
		} else if (mydate == 6) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhouwu);
		} else if (mydate == 7) {
			week = Constant.context.getResources().getString(
					R.string.pro_zhouliu);
		}

		return week;

	}
	
	
	/**
	 * Builds a one-line summary. It returns null for typ 0 or for any failure, including a
	 * substring out of range.
	 */
	public static String gethistory_String(final JSONObject responseMsg) {
		
		try {

			String msg = responseMsg.getString("msg");
			JSONObject result = new JSONObject(msg);
			String  historystr = result.getString("his_data");//获取历史纪录
		    JSONObject hisinfos = new JSONObject(historystr);
		    if(hisinfos.getInt("typ")==0){
			    return null;
		     } 
		
		    String name="";
		    String typename;
			    // For typ 10 the label is "mode" and the name stays empty. For other types the
			    // name and the alarm content of a_type are used.
			    if(hisinfos.getInt("typ")==10){
				    typename = hisinfos.getString("mode");
			     }else{
	    		    name = hisinfos.getString("name");
				    typename = W020ProUtility.Alarm_Content(hisinfos.getInt("a_type"));
			     }
		
		    // Hour and minute are cut from fixed positions, 9–10 and 11–12, of the getUnixtoTime2
		    // string, so this depends on that exact layout.
		    int hh =Integer.parseInt(W020ProUtility.getUnixtoTime2(hisinfos.getLong("time")).substring(9, 11));
			int mm =Integer.parseInt(W020ProUtility.getUnixtoTime2(hisinfos.getLong("time")).substring(11, 13));
			String ampm = "pm";
			// Hours are not converted to a 12-hour clock: 15 prints as "15", with "pm" added. 12
			// also gives "pm".
			if(hh<12){
				ampm = "am";
			}
			String strHH  = hh+"";
			if(hh<10){
				strHH = "0"+hh;
			}
			String strMM  = mm+"";
			if(mm<10){
				strMM = "0"+mm;
			}
			
			// For example, hh=9, mm=5, name "Door" and typename "X" give "09:05 am Door X". Type
			// 10 leaves a double space where the name would be.
			name = strHH+":"+strMM+" "+ampm+" "+name+" "+typename;
		
			return name;

		} catch (Exception e) {
			return null;
		}

   }

	/**
	 * Returns "" rather than null on failure, which getModelUID relies on when it calls equals.
	 */
	public static String getresult(final JSONObject responseMsg,
			final String key) {
		String return_result = "";
		try {

			String msg = responseMsg.getString("msg");
			JSONObject result = new JSONObject(msg);

			return_result = result.getString(key);

		} catch (final JSONException e) {

			e.printStackTrace();

		}
		return return_result;
	}
	
	/**
	 * Returns 0 for a null response, a missing key or a non-int value.
	 */
	public static int getintresult(final JSONObject responseMsg,
			final String key) {
		int return_result = 0;
		 if(responseMsg!=null){
			 
			try {

				String msg = responseMsg.getString("msg");
				JSONObject result = new JSONObject(msg);
	
				return_result = result.getInt(key);
	
			} catch (final JSONException e) {
	
				e.printStackTrace();
	
			}
 
		 }
		return return_result;
	}

	/**
	 * True only when model is exactly "W020" and uuid matches the stored uid. A lookup failure
	 * gives "", which fails both checks.
	 */
	public static boolean getModelUID(final JSONObject responseMsg) {

		if (getresult(responseMsg, "model").equals("W020")
				&& getresult(responseMsg, "uuid").equals(W020ProUtility.getuid())) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * Splits on '/' and returns segment i, so "a/b/c" with i=1 gives "b". A leading slash makes
	 * index 0 empty, and an index out of range throws ArrayIndexOutOfBoundsException.
	 */
	public static String getTopicUID(String topic,int i) {
		String[] parts = topic.split("/");
		return parts[i];
	}

	

}
