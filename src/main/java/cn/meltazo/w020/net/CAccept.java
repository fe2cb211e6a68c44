/*
 * Parses the server's and device's fixed-position text replies into entity objects by slicing
 * characters at set offsets. getTitle reads the two-character command code after the
 * eight-character header, which identifies the reply type. Most get_ methods read a one-character
 * result flag, usually at index 24, fill the given objects and return true when it is "0";
 * otherwise they put the two-digit error code that follows into the ObjResult and return false.
 * get_51 hands its payload to getAnswerData, which switches on a two-digit parameter code. A reply
 * shorter than an offset it reads raises StringIndexOutOfBoundsException, and a non-digit length
 * field raises NumberFormatException.
 */
package cn.meltazo.w020.net;

import cn.meltazo.w020.entity.ObjAccept53;
import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjDeviceAccept54;
import cn.meltazo.w020.entity.ObjHistory;
import cn.meltazo.w020.entity.ObjID;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjService;
import cn.meltazo.w020.entity.ObjServiceAccept49;
import cn.meltazo.w020.entity.ObjServiceAccept55;
import cn.meltazo.w020.entity.ObjTiming;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.unit.CGF;

import java.util.ArrayList;
import java.util.List;

public class CAccept {

	/**
	 * Accepts only a reply starting with the 14-character UDP GET prefix; the 10 characters after
	 * it become the id, and any other reply leaves objID unchanged.
	 */
	public static void get_2(String str, ObjID objID) {

		String flag = str.substring(0, 14);

		if ("CGW020SCUDPGET".equals(flag)) {

			objID.setId(str.substring(14, 24));

		}

	}

	public static void get_3(String str, ObjService objService) {

		String flag = str.substring(0, 11);

		if ("CGW020SCUDP".equals(flag)) {

			objService.setIp(str.substring(21, str.indexOf("#")));

			objService.setPort(Integer.parseInt(str.substring(
					str.indexOf("#") + 1, str.lastIndexOf("#"))));

		}

	}

	/**
	 * Fields sit at fixed indexes: id 14–23, sequence 24–25, zone 26–27, type 28–29, and a
	 * 15-character time starting at 30.
	 */
	public static void get_01(String str, ObjAlarmInfo objAlarmInfo) {
		objAlarmInfo.setId(str.substring(14, 24));
		objAlarmInfo.setXuhao(str.substring(24, 26));
		objAlarmInfo.setAlarmZone(str.substring(26, 28));
		objAlarmInfo.setAlarmType(str.substring(28, 30));
		String time = str.substring(30, 45);
		// Reorders the first 14 time characters; for example time "abcdefghijklmno" becomes
		// "ef.gh.abcd ij:kl:mn", and the 15th character is dropped.
		objAlarmInfo.setAlarmTime(time.substring(4, 6) + "."
				+ time.substring(6, 8) + "." + time.substring(0, 4) + " "
				+ time.substring(8, 10) + ":" + time.substring(10, 12) + ":"
				+ time.substring(12, 14));
	}

	// 获取Cmd=49,服务器返回的信息 微信ID
	public static boolean get_49(String str, ObjServiceAccept49 objServiceAccept,
			ObjResult objResult) {

		// Unlike most replies, the result flag here sits at index 20, right after a 10-character
		// id at indexes 10–19.
		if ("0".equals(str.substring(20, 21))) {

			// 结果 =0 代表成功
			objServiceAccept.setWeiID(str.substring(10, 20));

			objServiceAccept.setResult(str.substring(20, 21));

			// The two digits at 21–22 give the address length; with "07" the address is indexes
			// 23–29 and the online flag is index 30.
			int length = Integer.parseInt(str.substring(21, 23));

			objServiceAccept.setIp(str.substring(23, 23 + length));

			objServiceAccept.setOnline(str.substring(23 + length, 23 + length
					+ 1));

			return true;

		} else {

			// On failure the same two digits at 21–22 hold the error code instead of a length.
			objResult.setResult(str.substring(21, 23));

			return false;

		}

	}

	// 获取Cmd=50，服务器返回的信息 IP地址
	public static boolean get_50(String str, ObjClientSend50 objClienrSend,
			ObjResult objResult) {

		// The id is stored before the flag check, so it is set on both paths.
		objClienrSend.setId(str.substring(14, 24));

		// Here "1" marks failure and any other flag character is read as success, the reverse of
		// the "0" test used elsewhere.
		if (str.substring(24, 25).equals("1")) {

			objResult.setResult(str.substring(25, 27));

			return false;

		} else {

			// Same length-prefixed layout as get_49, shifted by four: with "12" the address is
			// indexes 27–38 and the online flag is index 39.
			int length = Integer.parseInt(str.substring(25, 27));

			objClienrSend.setIp(str.substring(27, 27 + length));

			objClienrSend.setOnline(str.substring(27 + length, 27 + length + 1));

			return true;

		}

	}

	// 获取Cmd=51返回的信息
	public static boolean get_51(String str, ObjMessType objMessType,
			ObjZhujiData objZhujiData, List<ObjOurlet> listOurletXunhao,
			ObjZhujiNeizhiJinghaoData objZhujiNeizhiJinghaoData,
			ObjWuxianJinghao objWuxianJinghao, ObjOurlet objOurlet,
			ObjResult objResult) {

		str.substring(14, 24);

		String resultType = str.substring(24, 25);

		// On success everything from index 29 on is the parameter payload, handed to getAnswerData
		// together with all the target objects.
		if (resultType.equals("0")) {
			int leng = Integer.parseInt(str.substring(25, 29));

			String data = str.substring(29);

			getAnswerData(data, objMessType, objZhujiData, listOurletXunhao,
					objZhujiNeizhiJinghaoData, objWuxianJinghao, objOurlet,
					objResult);
			return true;
		} else {
			objResult.setResult(str.substring(25, 27));
			return false;
		}
	}
	
	// 记录行的返回信息
	
	public static boolean get_51_history(String str,ObjResult objResult,List<ObjHistory> objHistoryName){
		
		str.substring(14, 24);
		
		String resType = str.substring(24,25);
		
		// On success, indexes 31–33 and 34–35 are stored on objResult, and the record data starts
		// at index 36.
		if(resType.equals("0")){
			objResult.setlistlocation(str.substring(31,34));
			objResult.setDataleng(str.substring(34,36));
			
			String data = str.substring(36, str.length());
			System.out.println("Count --- "+objResult.getlistlocation());
				int con = 0; 
				// Records are variable length: type "10" takes 19 chars (no fit number) and "11"
				// takes 21. Parsing stops at the first other code, the closing "\r\n".
				while(con + 2 <= data.length()){
					// Example: data holding a "10" record, then a "11" record, then "\r\n" moves
					// con through 0, 19 and 40, then stops. Only the two code characters are
					// checked against the length, so a record whose body is cut short throws
					// StringIndexOutOfBoundsException.
					ObjHistory history = new ObjHistory();
					
					// Type "10" layout: code (2), alarm type (2), an 8-character and a 6-character
					// time part, and a 1-character week field; the fit number is set to empty.
					if(data.substring(con, con+2).equals("10")){
						history.setHistoryType(data.substring(con, con+2));
						history.setFitNum("");
						history.setFitAlarmType(data.substring(con+2, con+4));
						history.setAlarmYear(data.substring(con+4, con+12));
						history.setAlarmHour(data.substring(con+12, con+18));
						history.setAlarmWeek(data.substring(con+18, con+19));
						// Records are appended, so entries already in objHistoryName are kept.
						objHistoryName.add(history);
						con +=19;
					}else
					if(data.substring(con, con+2).equals("11")){
						history.setHistoryType(data.substring(con, con+2));
						history.setFitNum(data.substring(con+2, con+4));
						history.setFitAlarmType(data.substring(con+4, con+6));
						history.setAlarmYear(data.substring(con+6, con+14));
						history.setAlarmHour(data.substring(con+14,con+20));
						history.setAlarmWeek(data.substring(con+20,con+21));
						objHistoryName.add(history);
						con += 21;
					}else{
						break;
					}
				}
			// The whole list, including any earlier entries, is passed to CGF.HistoryOrder before
			// returning.
			CGF.HistoryOrder(objHistoryName);
			return true;
		}else{
			objResult.setResult(str.substring(25, 27));
			return false;
		}
	}

	// 获取返回来的报文
	private static void getAnswerData(String str, ObjMessType objType,
			ObjZhujiData objZhujiData, List<ObjOurlet> listOurletXunhao,
			ObjZhujiNeizhiJinghaoData objZhujiNeizhiJinghaoData,
			ObjWuxianJinghao objWuxianJinghao, ObjOurlet objOurletXunhao,
			ObjResult objResult) {

		// 设定参数类型
		String met = str.substring(0, 2);

		// The type code is stored before the switch, so objType holds it even for codes with no
		// branch; a non-numeric code throws NumberFormatException from parseInt.
		objType.setType(met);

		switch (Integer.parseInt(met)) {

		// 工作模式
		case 0:

			// 主机内置警号
			ObjZhujiNeizhiJinghaoData oj0 = new ObjZhujiNeizhiJinghaoData();

			// Case 0 builds a fresh siren object and attaches it to objZhujiData, unlike case 6,
			// which fills the caller's objects in place.
			oj0.setGongnengState(str.substring(2, 3));
			
			oj0.setYinliangType(str.substring(3, 4));
			
			oj0.setShifouXiangling(str.substring(4,5));
			
			oj0.setXianglingTime(str.substring(5,6));

			objZhujiData.setZhujiNeizhijinhaoData(oj0);

			// Two 3-character fields at 6–8 and 9–11 follow the four 1-character siren flags.
			objZhujiData.setOutTime(str.substring(6, 9));

			objZhujiData.setEntryTime(str.substring(9, 12));

			// The rest holds exactly two schedule records of 18 characters each (1 + 4 + 1 + 4 + 1
			// + 7), so the payload needs at least 48 characters; each loop pass peels one record
			// off the front of str1.
			String str1 = str.substring(12);

			List<ObjTiming> listTiming = new ArrayList<ObjTiming>();

			listTiming.clear();

			// 定时
			for (int i = 0; i < 2; i++) {
				ObjTiming timing = new ObjTiming();

				String d = str1.substring(0, 1);
				String d2 = str1.substring(1);
				timing.setGongnengState(d);
				String d3 = d2.substring(0, 4);
				String d4 = d2.substring(4);
				timing.setTime1(d3);
				String d5 = d4.substring(0, 1);
				String d6 = d4.substring(1);
				timing.setBaojingAction1(d5);
				String d7 = d6.substring(0, 4);
				String d8 = d6.substring(4);
				timing.setTime2(d7);
				String d9 = d8.substring(0, 1);
				String d10 = d8.substring(1);
				timing.setBaojingAction2(d9);
				String d11 = d10.substring(0, 7);
				String d12 = d10.substring(7);
				timing.setWeek(d11);
				str1 = d12;
				listTiming.add(timing);

			}

			objZhujiData.setListTiming(listTiming);

			break;

		case 1:

			// Codes 1, 5 and 10 answer the write requests built by CSend.getCanshuData; a single
			// result character follows the code.
			objResult.setResult(str.substring(2, 3));

			break;

		case 3:

			// A single zone entry: sequence (2), type (2) and zone (1), written to the caller's
			// objOurletXunhao.
			objOurletXunhao.setXuhao(str.substring(2, 4));

			objOurletXunhao.setType(str.substring(4, 6));

			objOurletXunhao.setZone(str.substring(6, 7));

			break;

		case 4:

			// Two digits give the entry count, then each entry takes 4 characters (sequence,
			// type); with count "03", 12 characters are read and three objects appended to
			// listOurletXunhao.
			String substring = str.substring(2);

			String count = substring.substring(0, 2);

			String zs = substring.substring(2);

			int nus = Integer.parseInt(count);

			for (int i = 0; i < nus; i++) {
				ObjOurlet oj = new ObjOurlet();

				String d = zs.substring(0, 2);
				String d2 = zs.substring(2);
				oj.setXuhao(d);
				String d3 = d2.substring(0, 2);
				zs = d2.substring(2);
				oj.setType(d3);

				listOurletXunhao.add(oj);
			}

			break;

		case 5:

			objResult.setResult(str.substring(2, 3));

			break;

		case 6:

			// 主机内置警号
			objZhujiNeizhiJinghaoData.setGongnengState(str.substring(2, 3));
			
			// Indexes 2–5 hold the host siren flags and 6–8 the wireless siren flags, in the same
			// order CSend writes them under code 05.
			objZhujiNeizhiJinghaoData.setYinliangType(str.substring(3, 4));
			
			objZhujiNeizhiJinghaoData.setShifouXiangling(str.substring(4,5));
			
			objZhujiNeizhiJinghaoData.setXianglingTime(str.substring(5,6));
			
			// 无线警号
			objWuxianJinghao.setGongnengState(str.substring(6,7));
			
			objWuxianJinghao.setShifouXiangling(str.substring(7,8));
			
			objWuxianJinghao.setXianglingTime(str.substring(8,9));

			break;

		case 9:

			// 重复获取防区类型

			String substring2 = str.substring(2);

			// Like code 4, but each entry is 5 characters with a one-character zone added; count
			// "02" reads 10 characters.
			String count2 = substring2.substring(0, 2);

			String zs2 = substring2.substring(2);

			int nus2 = Integer.parseInt(count2);

			for (int i = 0; i < nus2; i++) {
				ObjOurlet oj = new ObjOurlet();

				String d = zs2.substring(0, 2);
				String d2 = zs2.substring(2);
				oj.setXuhao(d);
				String d3 = d2.substring(0, 2);
				String d4 = d2.substring(2);
				oj.setType(d3);
				String d5 = d4.substring(0, 1);
				zs2 = d4.substring(1);
				oj.setZone(d5);
				listOurletXunhao.add(oj);

			}
			
			break;

		case 10:

			String substring3 = str.substring(2, 3);

			objResult.setResult(substring3);

			break;

		// Any other code, including 2, 7 and 8, leaves every target object untouched apart from
		// objType.
		default:

			break;

		}

	}

	// 获取 Cmd=53 服务器返回信息
	public static boolean get_53(String str,
			ObjAccept53 objAccept, ObjResult objResult) {

		objAccept.setId(str.substring(14, 24));

		if (str.substring(24, 25).equals("0")) {

			objAccept.setMode(str.substring(25, 26));

			return true;

		} else {

			objResult.setResult(str.substring(25, 27));

			return false;

		}

	}

	// 获取手机触发警号信息
	public static boolean get_54(String str,
			ObjDeviceAccept54 objDeviceAccept54, ObjResult objResult) {

		// 获取设备号
		objDeviceAccept54.setId(str.substring(14, 24));

		// 判断成功和失败
		String resultType = str.substring(24, 25);
		// The flag is stored on objDeviceAccept54 before branching, so it is available on both
		// paths.
		objDeviceAccept54.setSuccessType(resultType);

		if (resultType.equals("0")) {

			// 成功
			objDeviceAccept54.setMode(str.substring(25, 26));

			objDeviceAccept54.setResult(str.substring(26, 27));

			objDeviceAccept54.setBaojingjiechuState(str.substring(27, 28));

			objDeviceAccept54.setBaojingXuhao(str.substring(28, 30));

			objDeviceAccept54.setBaojingZone(str.substring(30, 32));

			objDeviceAccept54.setBaojingType(str.substring(32, 34));

			// Only replies longer than 37 characters are read for the flag at 34 and a
			// 15-character time at 35–49; shorter ones get empty strings for both.
			if (str.length() > 37) {
				objDeviceAccept54.setBaojingFlag(str.substring(34, 35));

				objDeviceAccept54.setBaojingTime(str.substring(35, 50));
			} else {
				objDeviceAccept54.setBaojingTime("");
				objDeviceAccept54.setBaojingFlag("");
			}

			return true;
		} else {

			objResult.setResult(str.substring(25, 27));

			return false;
		}
	}

	// 获取Cmd=55返回的信息
	public static boolean get_55(String str,
			ObjServiceAccept55 objServiceAccept, ObjResult objResult) {

		objServiceAccept.setId(str.substring(14, 24));

		// Success carries no further fields; only the id is filled.
		if (str.substring(24, 25).equals("0")) {

			return true;
		} else {
			objResult.setResult(str.substring(25, 27));

			return false;
		}

	}

	// 获取cmd=56返回的信息
	public static boolean get_56(String str) {
				
		// This reply has no device id; its result flag is at index 14.
		if("0".equals(str.substring(14,15))){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean get_57(String str, ObjID objID,ObjResult objResult){
		if ("0".equals(str.substring(14, 15))) {

			// The two digits at 15–16 give the id length: with "08" the id is indexes 17–24.
			objID.setId(str.substring(17, Integer.parseInt(str
					.substring(15, 17)) + 17));

			return true;
		}else{
			
			objResult.setResult(str.substring(15, 17));
			
			return false;
		}
	}

	public static void get_52() {

	}
	
	// 获取报文交易类型
	public static String getTitle(String backData) {
		
		// No reply (Net's "no network" message) or one shorter than 10 chars has no title.
		if (backData == null || backData.length() < 10)
			return "";
		// Headers in both directions are accepted; for example a reply starting "CGW020SC51"
		// yields "51".
		String head = backData.substring(0, 8);
		
		if("CGW020SC".equals(head) || "CGW020CS".equals(head)){
			
			String jiaoyiType = backData.substring(8, 10);
			
			return jiaoyiType;
		}else{
			return "";
		}
			
	}

}
