/*
 * Static helpers for the alarm app: fixed-width number padding for length prefixes, mapping short
 * protocol codes to localized resource strings, SharedPreferences storage, GCM registration, and
 * Wi-Fi, network and power queries. Most methods read resources, preferences and system services
 * through Constant.context, so it must be set before they run. GCM registration runs off the main
 * thread: RegisterGCM fills the static gcm client, the background task saves the returned ID with
 * the app's versionCode, and getRegId and RegDeviceToken read it back only while that versionCode
 * still matches.
 */
package cn.meltazo.w020.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import cn.meltazo.w020.MainActivity;
import cn.meltazo.w020.R;
import cn.meltazo.w020.entity.ObjHistory;

import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.utils.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGF {

	/**
	 * The index of each entry is the digit it stands for, which is how Ar_Date turns a matched
	 * character into its ASCII digit.
	 */
	public static String[] AR_Number = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };

	/**
	 * 获取阿拉伯数字
	 * 
	 * @param Is
	 *            原来的数字
	 */
	public static String Ar_Date(String Is) {
		// Each character is checked against AR_Number and the matching index is appended, so a
		// character in no entry is dropped; an empty input returns "".
		String string = "";
		for (int i = 1; i <= Is.length(); i++) {
			for (int j = 0; j < AR_Number.length; j++) {
				if (Is.substring(i - 1, i).equals(AR_Number[j])) {
					string = string + j;
				}
			}
		}
		return string;
	}

	/**
	 * Two-character zero padding for values below 10: 7 gives "07" and 12 gives "12".
	 */
	public static String getErFormat(int value) {
		if (value < 10) {
			return "0" + value;
		} else {
			return value + "";
		}
	}

	/**
	 * Only values below 10 are padded, to three characters: 5 gives "005", 42 gives "42" and 150
	 * gives "150".
	 */
	public static String getErFormat_reg(int value) {
		if (value < 10) {
			return "00" + value;
		} else {
			return value + "";
		}
	}

	/**
	 * Formats the string's length, not its content: "abc" gives "03".
	 */
	public static String getErFormat(String string) {
		return getErFormat(string.length());
	}

	/**
	 * Four-character zero padding: 5 gives "0005", 42 gives "0042", 123 gives "0123", and 12345
	 * stays "12345".
	 */
	public static String getSiFormat(int value) {
		if (value < 10) {
			return "000" + value;
		} else if (value < 100) {
			return "00" + value;
		} else if (value < 1000) {
			return "0" + value;
		} else {
			return value + "";
		}
	}

	public static String getSiFormat(String string) {
		return getSiFormat(string.length());
	}

	/**
	 * 获取MAC地址
	 */
	public static String getMacAddress() {
		String result = "";
		// Uses Constant.context rather than a passed context, so that field must already be set.
		WifiManager wifiManager = (WifiManager) Constant.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		result = wifiInfo.getMacAddress();
		// Colons are stripped, so the usual 17-character form comes back as 12 hex characters.
		result = result.replaceAll(":", "");
		return result;
	}

	public static boolean getWifiConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks only the Wi-Fi network type; a connection over mobile data still returns false.
		if (wifiNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrDate() {
		// Gives a 14-digit local timestamp, to which the weekday digit is appended below.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());
			// Under an Arabic default locale, a formatted date that does not start with an ASCII
			// "2" is run through Ar_Date to bring the digits back to ASCII.
			if (Locale.getDefault().getLanguage().equals("ar")) {
				if (!date.substring(0, 1).equals("2"))
					date = Ar_Date(date);
			}
			
		String s = "";
		// The weekday becomes "1" for Monday up to "7" for Sunday; on a Wednesday the result is
		// the 14 timestamp digits plus "3", 15 characters in all.
		switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			s = "7";
			break;
		case Calendar.MONDAY:
			s = "1";
			break;
		case Calendar.TUESDAY:
			s = "2";
			break;
		case Calendar.WEDNESDAY:
			s = "3";
			break;
		case Calendar.THURSDAY:
			s = "4";
			break;
		case Calendar.FRIDAY:
			s = "5";
			break;
		case Calendar.SATURDAY:
			s = "6";
			break;
		default:
			s = "0";
			break;
		}
		System.out.println(date + s);
		return date + s;
	}

	public static void setSaveData(String key, String Data) {
		// Preferences live in a file named by the value of CG.ISTRUE; GetCurrentItem and
		// SaveCurrentItem use the same file.
		SharedPreferences getS = Constant.context.getSharedPreferences(CG.ISTRUE, Context.MODE_APPEND);
		Editor editor = getS.edit();
		editor.putString(key, Data);
		editor.commit();
	}

	public static String getSaveData(String key) {
		SharedPreferences getS = Constant.context.getSharedPreferences(CG.ISTRUE, Context.MODE_APPEND);
		// A missing key gives "", never null.
		String data = getS.getString(key, "");
		return data;
	}

	public static void setSaveName(String key, String Data) {
		// The "ZoneName" file holds user names for alarm zones, keyed by zone number, and is read
		// back by getAlarmZonetoString.
		SharedPreferences getS = Constant.context.getSharedPreferences("ZoneName", 0);
		Editor editor = getS.edit();
		editor.putString(key, Data);
		editor.commit();
	}

	public static String getSaveName(String key) {
		SharedPreferences getS = Constant.context.getSharedPreferences("ZoneName", 0);
		String data = getS.getString(key, "");
		return data;
	}

	public static Map<String, String> getAllName() {
		Map<String, String> data = new HashMap<String, String>();
		SharedPreferences getS = Constant.context.getSharedPreferences("ZoneName", 0);
		// The empty map made above is replaced by the preferences' own getAll result, cast to
		// String values.
		data = (Map<String, String>) getS.getAll();
		return data;
	}

	public static void getClearName() {
		SharedPreferences getS = Constant.context.getSharedPreferences("ZoneName", 0);
		// Removes every saved zone name at once; commit writes it before returning.
		getS.edit().clear().commit();
	}

	public static String getVolume(String string) {
		String errCode;

		// "0" and "1" are matched exactly; any other value, null included, maps to the gao string.
		if ("0".equals(string)) {
			errCode = Constant.context.getResources().getString(R.string.jingyin);
		} else if ("1".equals(string)) {
			errCode = Constant.context.getResources().getString(R.string.di);

		} else {
			errCode = Constant.context.getResources().getString(R.string.gao);

		}
		return errCode;
	}
	
	/**
	 * 把常用的字符转换成string
	 */
	public static String getWeek(String string) {
		
		String errCode = "";
			
		// Digits "1" to "7" map to the day strings starting with Monday; any other input returns
		// "", and a null input throws.
		if (string.equals("1"))
			errCode = Constant.context.getResources().getString(R.string.zhouyi);
		if (string.equals("2"))
			errCode = Constant.context.getResources().getString(R.string.zhouer);
		if (string.equals("3"))
			errCode = Constant.context.getResources().getString(R.string.zhousan);
		if (string.equals("4"))
			errCode = Constant.context.getResources().getString(R.string.zhousi);
		if (string.equals("5"))
			errCode = Constant.context.getResources().getString(R.string.zhouwu);
		if (string.equals("6"))
			errCode = Constant.context.getResources().getString(R.string.zhouliu);
		if (string.equals("7"))
			errCode = Constant.context.getResources().getString(R.string.zhoumo);
		
		return errCode;
		
	}
	
	/**
	 * 把常用的字符转换成string
	 */
	public static String getWeekXingqi(String string) {
		// The input is a seven-character mask, Monday first; the four whole-mask patterns get a
		// single summary word before any per-day work.
		if (string == null)
			return "";
		if (string.equals("1111111"))
			return Constant.context.getString(R.string.meitian);
		if (string.equals("1111100"))
			return Constant.context.getString(R.string.gongzuori);
		if (string.equals("0000011"))
			return Constant.context.getString(R.string.zhoumo);
		if (string.equals("0000000"))
			return Constant.context.getString(R.string.yongbu);
		String str2 = string;
		String xingqi = "";
		// Each pass takes the first character off str2, so index i is the day position; "1010000"
		// gives the Monday and Wednesday strings, each followed by a space. Characters past the
		// seventh are ignored.
		for (int i = 0; i < string.length(); i++) {
			String string1 = str2.substring(0, 1);
			str2 = str2.substring(1);
			switch (i) {
			case 0:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhouyi) + " ";
				break;
			case 1:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhouer) + " ";
				break;
			case 2:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhousan) + " ";
				break;
			case 3:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhousi) + " ";
				break;
			case 4:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhouwu) + " ";
				break;
			case 5:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhouliu) + " ";
				break;
			case 6:
				if (string1.equals("1"))
					xingqi = xingqi + Constant.context.getString(R.string.zhouri);
				break;

			default:
				break;
			}
		}

		return xingqi;
	}

	/**
	 * 把常用的字符转换成string
	 * @param banjiyi
	 * @param xuhao
	 */
	public static String getAlarmZonetoString(String banjiyi, String xuhao) {
		String string = "";
		// Code "00" is the remote control; any other value is treated as a zone.
		if ("00".equals(banjiyi)) { // 00 遥控器
			string = Constant.context.getString(R.string.yaokongqi);
		} else {
			System.out.println("xuhao -- " + xuhao + "  " + xuhao.length());
			// A saved zone name wins; without one the zone number is shown parsed, so "07" gives
			// the fangqu string, " 7 ". A non-numeric xuhao with no saved name makes parseInt
			// throw.
			string = CGF.getSaveName(xuhao).equals("") ? Constant.context.getString(R.string.fangqu) + " " + Integer.parseInt(xuhao) + " " : CGF.getSaveName(xuhao);
		}
		return string;
	}

	/**
	 * 把常用的字符转换成string
	 * @param string
	 */
	public static String getAlarmTypetoString(String string) {
		String errCode = "";
		// Maps an alarm or arm-state code to its string; any code outside the table gets the
		// generic baojing string.
		if ("00".equals(string))
			errCode = Constant.context.getString(R.string.jinjibaojing);
		else if ("F0".equals(string))
			errCode = Constant.context.getString(R.string.zhujichefang);
		else if ("F1".equals(string))
			errCode = Constant.context.getString(R.string.zhujishefang);
		else if ("F2".equals(string))
			errCode = Constant.context.getString(R.string.zhujizaijiashefang);
		else if ("F3".equals(string))
			errCode = Constant.context.getString(R.string.yaokongqichefang);
		else if ("F4".equals(string))
			errCode = Constant.context.getString(R.string.yaokongqishefang);
		else if ("F5".equals(string))
			errCode = Constant.context.getString(R.string.yaokongqizaijiashefang);
		else if ("F6".equals(string))
			errCode = Constant.context.getString(R.string.appshefang);
		else if ("F7".equals(string))
			errCode = Constant.context.getString(R.string.appchefang);
		else if ("F8".equals(string))
			errCode = Constant.context.getString(R.string.wenchabaojing);
		else if ("F9".equals(string))
			errCode = Constant.context.getString(R.string.zhujifangchaibaojing);
		else if ("FA".equals(string))
			errCode = Constant.context.getString(R.string.peijianfangchaibaojing);
		else if ("FB".equals(string))
			errCode = Constant.context.getString(R.string.peijiandidianbaojing);
		else if ("FC".equals(string))
			errCode = Constant.context.getString(R.string.dianhuaxianduankaibaojing);
		else if ("FD".equals(string))
			errCode = Constant.context.getString(R.string.xiepobaojing);
		else if ("FE".equals(string))
			errCode = Constant.context.getString(R.string.appzaijiashefang);
		else
			errCode = Constant.context.getString(R.string.baojing);
		return errCode;
	}

	/**
	 * 判断邮箱是否正确
	 */
	public static boolean isCheckEmail(String str) {
		boolean isCheck = false;
		try {
			// Local part: letter or digit runs joined by single separators; domain: one or more
			// labels each ending in a dot, then a top-level part of at least two letters.
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(str);
			// matches() needs the whole string to fit; a null input throws inside the try and
			// leaves the result false.
			isCheck = matcher.matches();
		} catch (Exception e) {
		}
		return isCheck;
	}

	/**
	 * 判断手机是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			// Accepts exactly 11 digits starting with 13 plus any digit, 15 plus any digit but 4,
			// or 18 plus 0 or 5 to 9.
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public static String getResultToString(String string) {
		String errCode = "";
		// "01" and any unlisted code both give the shibai string.
		if ("01".equals(string))
			errCode = Constant.context.getString(R.string.shibai);
		else if ("02".equals(string))
			errCode = Constant.context.getString(R.string.shebeibuzaixian);
		else if ("99".equals(string))
			errCode = Constant.context.getString(R.string.weizhicuowu);
		else
			errCode = Constant.context.getString(R.string.shibai);
		return errCode;
	}

	private static final String PROPERTY_REG_ID = "RegId";
	private static final String property_app_version = "AppVersion";

	public static String getRegId() {
		// Registration data is kept in a preferences file named after MainActivity's simple class
		// name.
		SharedPreferences prefs = Constant.context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		if (registrationId.isEmpty()) {
			return "";
		}

		// Integer.MIN_VALUE as default makes a stored ID without a stored version count as stale.
		int registeredVersion = prefs.getInt(property_app_version, Integer.MIN_VALUE);

		int currentVersion = getAppVersion();
		// An ID saved under another versionCode is treated as absent, so the caller registers
		// again after an app update.
		if (registeredVersion != currentVersion) {
			return "";
		}

		return registrationId;
	}

	/**
	 * Get the app version code
	 */
	public static int getAppVersion() {
		try {
			// Looks up this package's own info, so the name-not-found case is wrapped as a
			// RuntimeException instead of being handled.
			PackageInfo packageInfo = Constant.context.getPackageManager().getPackageInfo(Constant.context.getPackageName(), 0);
			return packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException(e);
		}
	}

	public static void storeRegId(String regId) {
		SharedPreferences prefs = Constant.context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

		// The ID and current versionCode are written together so getRegId can later tell whether
		// the ID is still valid.
		int appVersion = getAppVersion();
		Editor editor = prefs.edit();

		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(property_app_version, appVersion);
		editor.commit();
	}

	/**
	 * Shared between RegisterGCM and its background task; the task creates the client itself if it
	 * is still null.
	 */
	static GoogleCloudMessaging gcm;
	static String regId;

	/**
	 * gcm注册
	 */
	public static void RegisterGCM(Context context) {
		gcm = GoogleCloudMessaging.getInstance(context);
		registerInBackground(context);
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private static void registerInBackground(final Context mContext) {
		// The register call blocks on network I/O, so it runs in doInBackground; onPostExecute
		// then runs on the main thread with the message.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					System.out.println("regid -- > received");
					CGF.saveFile("OK--->");
					// Storage is skipped when the new ID equals the one already valid for this
					// versionCode.
					if (!regId.equals(getRegId())) {
						storeRegId(regId);
					}

				} catch (IOException ex) {
					// Only IOException is caught; msg stays "" on success, so the post-execute log
					// shows an error text only on failure.
					msg = "Error :" + ex.getMessage();
					Log.d("RegisterActivity", "Error: " + msg);
					CGF.saveFile("Error: " + msg);
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				System.out.println("Registered with GCM Server." + msg);
				CGF.saveFile("Registered with GCM Server." + msg);
			}
		}.execute(null, null, null);
	}

	public static void saveFile2(String data) {
		String root = "";
		// Writes to external storage when it is mounted, otherwise under the download cache
		// directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().toString() + File.separator + "GCM2.txt";
		} else {
			root = Environment.getDownloadCacheDirectory().toString() + File.separator + "p7_GCM2.txt";
		}
		File file = new File(root);
		FileOutputStream os;
		try {
			if (!file.exists()) {
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}
			// FileOutputStream without append truncates, so each call replaces the earlier content
			// and only the last message remains.
			os = new FileOutputStream(file);
			byte[] dataStr = data.getBytes();
			os.write(dataStr);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveFile(String data) {
		String root = "";
		// Same path choice as saveFile2 but with the file name GCM.txt in both places; the
		// registration task logs through this method.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().toString() + File.separator + "GCM.txt";
		} else {
			root = Environment.getDownloadCacheDirectory().toString() + File.separator + "GCM.txt";
		}
		File file = new File(root);
		FileOutputStream os;
		try {
			if (!file.exists()) {
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			byte[] dataStr = data.getBytes();
			os.write(dataStr);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取GCM设备令牌
	 */
	public static String RegDeviceToken() {
		// Prefixes the ID with its length; a 152-character ID gives "152" plus the ID, and with no
		// valid ID the result is "000".
		String deviceToken = getErFormat_reg(getRegId().length()) + getRegId();
		return deviceToken;

	}

	public static int GetCurrentItem() {
		SharedPreferences getS = Constant.context.getSharedPreferences(CG.ISTRUE, Context.MODE_PRIVATE);
		// The saved item index defaults to 0 when none has been stored.
		int data = getS.getInt("item", 0);
		return data;
	}

	public static void SaveCurrentItem(int item) {
		SharedPreferences getS = Constant.context.getSharedPreferences(CG.ISTRUE, Context.MODE_PRIVATE);
		getS.edit().putInt("item", item).commit();
	}

	/**
	 * 获取系统状态
	 */
	public static String getSystemStatue(String status) {
		String SystemStatue = "";
		// "00", "01" and "02" map to arm, disarm and home mode; any other status returns "".
		if (status.equals("00"))
			SystemStatue = Constant.context.getString(R.string.SystemArm);
		else if (status.equals("01"))
			SystemStatue = Constant.context.getString(R.string.SystemDisarm);
		else if (status.equals("02"))
			SystemStatue = Constant.context.getString(R.string.SystemHomeMode);
		return SystemStatue;
	}

	/**
	 * 获取历史界面图片名称
	 */
	public static String getAlarmIcon(String typeCode, String alarmCode) {
		String icon = "";
		// Type "11" with code "00" uses icon "05"; type "10" keeps codes "00" to "02" as the icon
		// name, so "10" with "01" gives "01"; everything else uses "04".
		if (typeCode.equals("11") && alarmCode.equals("00")) {
			icon = "05";
		} else if (typeCode.equals("10") && (alarmCode.equals("00") || alarmCode.equals("01") || alarmCode.equals("02"))) {
			icon = alarmCode;
		} else {
			icon = "04";
		}
		return icon;
	}

	public static List<ObjHistory> HistoryOrder(List<ObjHistory> list) {
		String ye, ho, wk, hi, ti, tr;
		// Newest first: pairwise swap of field values between entries when the earlier entry's
		// date and time (yyyyMMdd + HHmmss, fixed width) are older; the objects stay in place and
		// only their fields move.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = i + 1; j < list.size(); j++) {
				// The date and time strings are joined and compared as text, which orders them by
				// time only because both parts are fixed-width digit strings.
				if ((list.get(i).getAlarmYear() + list.get(i).getAlarmHour()).compareTo(list.get(j).getAlarmYear() + list.get(j).getAlarmHour()) < 0) {
					ye = list.get(j).getAlarmYear();
					list.get(j).setAlarmYear(list.get(i).getAlarmYear());
					list.get(i).setAlarmYear(ye);
					ho = list.get(j).getAlarmHour();
					list.get(j).setAlarmHour(list.get(i).getAlarmHour());
					list.get(i).setAlarmHour(ho);
					wk = list.get(j).getAlarmWeek();
					list.get(j).setAlarmWeek(list.get(i).getAlarmWeek());
					list.get(i).setAlarmWeek(wk);
					hi = list.get(j).getFitAlarmType();
					list.get(j).setFitAlarmType(list.get(i).getFitAlarmType());
					list.get(i).setFitAlarmType(hi);
					ti = list.get(j).getFitNum();
					list.get(j).setFitNum(list.get(i).getFitNum());
					list.get(i).setFitNum(ti);
					tr = list.get(j).getHistoryType();
					list.get(j).setHistoryType(list.get(i).getHistoryType());
					list.get(i).setHistoryType(tr);
				}
			}
		}
		// Prints every entry after sorting; the same list instance is returned, already changed in
		// place.
		for (int i = 0; i < list.size(); i++) {
			System.out.println("/********************/");
			System.out.println("getHistoryType --- " + list.get(i).getHistoryType());
			System.out.println("getAlarmYear --- " + list.get(i).getAlarmYear());
			System.out.println("getAlarmHour --- " + list.get(i).getAlarmHour());
			System.out.println("getAlarmWeek --- " + list.get(i).getAlarmWeek());
			System.out.println("getFitAlarmType --- " + list.get(i).getFitAlarmType());
			System.out.println("getFitNum --- " + list.get(i).getFitNum());
		}
		return list;
	}

	/**
	 * 获取Wifi的SSID
	 */
	public static String getSSid() {
		WifiManager cm = (WifiManager) Constant.context.getSystemService(Context.WIFI_SERVICE);
		// Returns "" when no Wi-Fi manager or connection info is available.
		if (cm != null) {
			WifiInfo ni = cm.getConnectionInfo();
			if (ni != null) {
				String sSid = ni.getSSID();
				// This comes with quotes e.g. "myWifiSSid"
				if ((sSid.length() > 2) && (sSid.startsWith("\"")) && (sSid.endsWith("\"")))
					return sSid.substring(1, sSid.length() - 1);
				return sSid;
			}
		}
		return "";
	}

	/**
	 * 短暂唤醒屏幕
	 */
	public static void AcquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken and ON_AFTER_RELEASE
		// keeps it lit for a short while after release, so the immediate release still leaves the
		// screen on briefly.
		PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");
		mWakelock.acquire(5000);
		mWakelock.release();
	}

	/**
	 * 获取网络状态
	 */
	public static boolean isNetworkAvailable() {
		// Takes its context from Meltazo.getInstance() rather than Constant.context.
		Context context = Meltazo.getInstance();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取到网络的连接服务
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 获取每个网络连接的实例
		if (info != null) {
			// Reports the active network of any type; with no active network the result is false.
			return info.isAvailable();
			// 判断是否可用
		}
		return false;
	}
	
	public static String getFittingType(String typeCode) {
		// Returns the code unchanged.
		return typeCode;
	}
	
}
