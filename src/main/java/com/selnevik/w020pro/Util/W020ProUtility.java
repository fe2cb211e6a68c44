/*
 * Static helpers for the W020 screens: reading the current Wi-Fi name and pinging its gateway,
 * converting Unix seconds and the local clock into formatted strings, padding and binary
 * conversion for schedule fields, mapping alarm codes to icon indexes and localized text, and
 * reading and writing values in the SharedPreferences file named by W020ProConstant.FileSp.
 * Methods that return localized text read resources through SystemUtility.activity, so it must be
 * set before they run. The device id is written both to preferences and to the NativeAgent cache,
 * but it is read back only from the cache. Weekday numbering differs: getCurrentTime uses Monday=1
 * to Sunday=7, while getUnixtoWeek and getHistoryWeek use Sunday=0.
 */
package com.selnevik.w020pro.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.meltazo.w020.R;

import com.selnevik.SystemUtility;
import com.meltazo.ip6.Meltazo;
import com.selnevik.NativeAgent;
import com.selnevik.utils.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class W020ProUtility {
	//获取当前WIFI名称
	public static String GetCurrentWifi() {
		WifiManager wm = (WifiManager)Meltazo.getInstance().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) return "";
		WifiInfo wi = wm.getConnectionInfo();
		if (wi == null) return "";
		String ssid = wi.getSSID();
		// Android reports the SSID wrapped in double quotes when it is valid UTF-8, so the quotes
		// are removed; the length check keeps a bare quote character from being cut into an empty
		// range.
		if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
	
	/**
	 * 获取当前系统的日期
	 * @return
	 */
	public static String getCurrentTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar ca=Calendar.getInstance();
		// Calendar gives Sunday=1 through Saturday=7, so subtracting 1 makes Sunday 0, which is
		// then moved to 7; a Wednesday gives a string ending in " #3".
		int w=ca.get(Calendar.DAY_OF_WEEK)-1;
		if(w==0){
			w=7;
		}
		String currentTime=df.format(new java.util.Date()) +" #"+String.valueOf(w);
		return currentTime;
	}
	
	/**
	 * 获取系统语言
	 * @return
	 */
	public static String getLocalLanguage(){
		String language=Locale.getDefault().getLanguage();
		return language;
	}
	
	
	/**
	 * 获取当前的时区
	 * @return
	 */
	public static String getTimeZone(){
		TimeZone tz = TimeZone.getDefault();
		String time=tz.getDisplayName(false, TimeZone.SHORT);
		// Only the "GMT" prefix is removed, so a short name of GMT+08:00 becomes "+08:00"; names
		// that lack the prefix are returned unchanged.
		String timezone=time.replace("GMT", "");
		return timezone;
	}

	/**
	 * 获取当前的时间戳
	 * @return
	 */
	public static long getUnixTime() {
		 // Integer division drops the milliseconds, so the value is whole seconds.
		 long current = System.currentTimeMillis()/1000;
		 return current;
	}
	
	 public static long getGMTUnixTimeByCalendar() {
	        Calendar calendar = Calendar.getInstance();
	        long unixTime = calendar.getTimeInMillis();
	        // The result is in milliseconds, not seconds, and subtracts only the raw offset, so
	        // daylight saving is ignored; in a UTC+8 zone 28,800,000 ms are taken off.
	        long unixTimeGMT = unixTime - TimeZone.getDefault().getRawOffset();
	        return unixTimeGMT;
	    }
	
	/**
	 * @param 时区
	 * @return
	 */
	public static String getFormatedDateString(float timeZoneOffset) {
		// Offsets outside the range -12 to +13 hours fall back to 0, that is, GMT.
		if (timeZoneOffset > 13 || timeZoneOffset < -12) {
			timeZoneOffset = 0;
		}
		// Fractional hours survive the conversion: 5.5 gives 19,800,000 ms.
		int newTime = (int) (timeZoneOffset * 60* 60 * 1000);
		TimeZone timeZone = null;
		String[] ids = TimeZone.getAvailableIDs(newTime);
		if (ids.length == 0) {
			// if no ids were returned, something is wrong. use default TimeZone
			timeZone = TimeZone.getDefault();
		} else {
			// The first zone ID with this raw offset only names the zone; the SimpleTimeZone built
			// here has no daylight-saving rules, so the fixed offset is always used.
			timeZone = new SimpleTimeZone(newTime, ids[0]);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(timeZone);
		try {
			sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(new Date());
	}
	
	
	/**
	 * @param 时间戳
	 * @return
	 */
	public static String getUnixtoTime(long Unixtime) {			
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// The argument is in seconds, so it is multiplied by 1000 before formatting in the
		// device's default zone.
		String lastupdate=sdf.format(Unixtime*1000);//秒
		return lastupdate;	
	}
	
	/**
	 * @param 时间戳2
	 * @return
	 */
	public static String getUnixtoTime2(long Unixtime) {			
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
		String lastupdate=sdf.format(Unixtime*1000);//秒
		return lastupdate;	
	}
	
	
	/**
	 * 时间戳转周
	 * 
	 * @return
	 */
	public static int getUnixtoWeek(long Unixtime) {
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			calendar.setTime(sdf.parse(sdf.format(Unixtime * 1000)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Sunday comes out as 0 and Saturday as 6, the same numbering that getHistoryWeek accepts.
		int week= calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return week;
	}
	
	/**
	 * 获得设定的时间（自动进位）
	 * 
	 * @param value
	 * @return
	 */
	public static String getTimer(int value) {
		String timer=null;
		// Pads to four digits: 5 becomes "0005", 45 becomes "0045" and 345 becomes "0345"; values
		// of 960 or more are returned unpadded, so 1230 stays "1230".
		if(value>=100&&value<960){
			timer="0"+value;
		}else if(value>=10&&value<100){
			timer="00"+value;
		}else if(value<10){
			timer="000"+value;
		}else{
			timer=value+"";
		}
		return timer;
	}
	
	/**
	 * 获取补0后的二进制数 
	 * @param value
	 * @return
	 */
	public static String getchanges(String value) {
		String tring = "";
		// Left-pads a binary string to seven characters, one per weekday, so "101" becomes
		// "0000101"; longer strings are returned unchanged.
		if (value.length() < 7) {
			for (int i = 0; i < 7- value.length(); i++) {
				tring += "0";
			}
		}
		tring += value;
		return tring;
	}
	
	/**
	 * 10到2
	 * @param value
	 * @return
	 */
	public static String gettoBinary(int value){
		String changes=Integer.toBinaryString(value);
		return changes;
	}
	
	/**
	 * 2到10
	 * @param text
	 * @return
	 */
	public static int gettoInt(String text){
		int value=Integer.parseInt(text, 2);
		return value;
	}
	
	
	/**
	 * 获取分钟数
	 * 
	 * @param value
	 * @return
	 */
	public static String getChangeStr(int value) {

		// Zero becomes "000", values from 1 to 99 get a single leading zero (5 gives "05", 45
		// gives "045"), and 100 or more are returned as they are.
		if (value == 0) {
			return "000";
		} else if (value < 100) {
			return "0" + value;
		} else {
			return "" + value;
		}
	}
	
	/**
	 * 二进制转星期
	 * @param str
	 * @return
	 */
	public static String getWeek(String str) {
		String week = "";
		String str1 = getchanges(str);
		// Position 1 of the seven-bit string is Monday and position 7 is Sunday, in the same order
		// as this array.
		String weekArray[] = {
				SystemUtility.activity.getString(R.string.pro_zhouyi),
				SystemUtility.activity.getString(R.string.pro_zhouer),
				SystemUtility.activity.getString(R.string.pro_zhousan),
				SystemUtility.activity.getString(R.string.pro_zhousi),
				SystemUtility.activity.getString(R.string.pro_zhouwu),
				SystemUtility.activity.getString(R.string.pro_zhouliu),
				SystemUtility.activity.getString(R.string.pro_zhouri) };

		if (str1 == null) {
			return "";
		}
		// The whole-week patterns every day, weekdays, weekend and never are checked before the
		// per-day list is built.
		if (str1.equals("1111111")) {
			week = SystemUtility.activity.getString(R.string.pro_meitian);
		} else if (str1.equals("1111100")) {
			week = SystemUtility.activity.getString(R.string.pro_gongzuori);
		} else if (str1.equals("0000011")) {
			week = SystemUtility.activity.getString(R.string.pro_zhoumo);
		} else if (str1.equals("0000000")) {
			week = SystemUtility.activity.getString(R.string.pro_yongbu);
		} else {
			// Each set bit appends its day name and a trailing space, so "1010000" gives Monday
			// and Wednesday, each followed by a space.
			for (int i = 1; i <= str1.length(); i++) {
				if (str1.substring(i - 1, i).equals("1")) {
					week += weekArray[i - 1] + " ";
				}
			}
		}
		return week;
	}
	
	/**
	 * 选择图标
	 * @param mode
	 * @return
	 */
	public static int Alarm_ModeIcon(String mode){
		
		// "arm" maps to 0, "disarm" to 1, and any other string to 2.
		int modeID=2;
		
		if(mode.equals("arm")){
			modeID=0;
		}else if(mode.equals("disarm")){
			modeID=1;
		}else{
			modeID=2;
		}
		return modeID;
	}
	
	/**
	 * 选择图标
	 * @param alarmType
	 * @return
	 */
	public static int Alarm_TypeIcon(int alarmType){
		// Only type 3 gets index 5; every other alarm type gets 4.
		int type=4;
		if(alarmType==3){
			type=5;	
		}
		return type;
	}
	
	/**
	 * 实时报警------报警内容
	 * @param alarmType
	 * @return
	 */
	public static String Alarm_Content(int alarmType){
		
		String content;
		// Type 1 and type 2 each have their own text; any other code, including unknown ones,
		// shows the third message.
		if(alarmType==1){
			content=SystemUtility.activity.getString(R.string.pro_putongbaojing);
		}else if(alarmType==2){
			content=SystemUtility.activity.getString(R.string.pro_peijianfangchaibaojing);
		}else{
			content=SystemUtility.activity.getString(R.string.pro_peijiandidianbaojing);
		}
		return content;
	}
	
	/**
	 * 获取星期
	 * 
	 * @param str
	 * @return
	 */
	public static String getHistoryWeek(int str) {

		String Week = "";
		if (str == 1) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhouyi);
		} else if (str == 2) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhouer);
		} else if (str == 3) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhousan);
		} else if (str == 4) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhousi);
		} else if (str == 5) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhouwu);
		} else if (str == 6) {
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhouliu);
		} else if (str == 0) {
			// Values outside 0..6 return "".
			Week = SystemUtility.activity.getResources().getString(R.string.pro_zhouri);
		}
		return Week;
	}
	
	/*通过ping检测当前网络是否可达*/
	public final static boolean NetWorkPing() {
        
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        String result=null;
        try {
           WifiManager wm = (WifiManager)Meltazo.getInstance().getSystemService(Context.WIFI_SERVICE);
           DhcpInfo di = wm == null ? null : wm.getDhcpInfo();
           int gw = di == null ? 0 : di.gateway;
           // DhcpInfo stores the address with its first octet in the lowest byte, so bytes are
           // read from low to high; the last shift is unsigned so a high octet above 127 does not
           // turn negative.
           String ip = (gw & 0xff) + "." + ((gw >> 8) & 0xff) + "." + ((gw >> 16) & 0xff) + "." + ((gw >>> 24) & 0xff);
           // The ping target is the gateway address of the current Wi-Fi network. The call
           // blocks until ping exits.
           String[] ping = {"ping", "-c", "3", "-w", "100", ip};
            proc = runtime.exec(ping);
            // Only exit status 0 counts as reachable; a non-zero status, an exec failure or an
            // interrupt all return false after the outcome is logged.
            int status = proc.waitFor();
                if(status == 0) {
               result="success";
               return true;
                }
                else{
               result="failed";
                }
        } catch (IOException e) {
            result="IOException";
        } catch (InterruptedException e) {
            result="InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return false;
    } 
	
	/**
	 * 保存UID
	 * @param uid
	 */
	public static void saveuid(String uid) {
			SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
					Context.MODE_PRIVATE);
			// commit() writes synchronously on the calling thread; the id is also set in the
			// cache, which is what getuid reads.
			sp.edit().putString("UID", uid).commit();
			NativeAgent.getCache().setGid(uid);
	}
	
	/**
	 * 获取UID
	 * @return
	 */
	public static String getuid(){
		// the device id is the one the host page keeps in the Cache
		String gid = NativeAgent.getCache().getGid();
		return gid == null ? "" : gid;
	}
	
	/**
	 * 保存用户名
	 * @param usr
	 */
	public static void saveusr(String usr){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		sp.edit().putString("USR", usr).commit();
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public static String getusr(){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		// Missing keys read back as "" for strings and 0 for int and long, so a stored 0 cannot be
		// told apart from an absent key.
		return sp.getString("USR", "");
	}
	
	/**
	 * 保存String值和key
	 * @param key
	 * @param string
	 */
	public static void saveString(String key,String string){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, string).commit();
	}
	
	/**
	 * 获取String值
	 * @param key
	 * @return
	 */
	public static String getString(String key){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * 保存Int值和key
	 * @param key
	 * @param string
	 */
	public static void saveInt(String key,int string){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, string).commit();
	}
	
	/**
	 * 获取Int值
	 * @param key
	 * @return
	 */
	public static int getInt(String key){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	/**
	 * 保存Long值和key
	 * @param key
	 * @param string
	 */
	public static void saveLong(String key,long string){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, string).commit();
	}
	
	/**
	 * 获取Long值
	 * @param key
	 * @return
	 */
	public static long getLong(String key){
		SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(W020ProConstant.FileSp, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
}
