/*
 * Builds the request strings sent to the server and device, the counterparts of the replies
 * CAccept parses. Most start with "CGW020CS", a two-digit command code and "5555", then append
 * fields and end with "\r\n". Variable-length fields are preceded by a length from
 * CGF.getErFormat, or from CGF.getSiFormat for the Cmd=51 payload. get_51 and getCanshuData encode
 * a two-digit parameter code whose values match the codes getAnswerData in CAccept decodes.
 */
package cn.meltazo.w020.net;

import cn.meltazo.w020.entity.ObjClentSend57Register;
import cn.meltazo.w020.entity.ObjLogin;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjSend;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import java.util.List;

public class CSend {

	public static String get_1(ObjLogin objLogin) {

		// Unlike the CGW020 messages, fields here are separated and closed by '#', with no "\r\n"
		// ending.
		String str = "w020#" + objLogin.getSsid() + "#" + objLogin.getPass()
				+ "#";

		return str;

	}

	/**
	 * 构造发送给服务器要查询服务器IP和端口 的字符
	 * 
	 * @param mac
	 * @return
	 */
	public static String get_3(String mac) {

		String str = "CGW020CSUDP" + mac + "\r\n";

		return str;

	}

	public static String get_server(ObjSend objSend) {

		String str = "CGC" + objSend.getShebeiid() + "\r\n";

		return str;
	}

	/**
	 * 请求微信ＩＤ
	 * 
	 * @param objSend
	 * @return
	 */
	public static String get_49(ObjSend objSend) {

		// Field order: device id, a literal "1", current time, the token block from
		// getShebeilingpai, MAC address, "$", CGF.RegDeviceToken() and the constant from
		// getpurchMsg.
		String str = "CGW020CS49"
				+ objSend.getShebeiid() + "1" + objSend.getCurrentTime()
				+ getShebeilingpai() + objSend.getMacAddress()
				+ "$" + CGF.RegDeviceToken() + getpurchMsg() + "\r\n";

		return str;

	}

	/**
	 * 请求IP地址
	 * 
	 * @param weixinID
	 * @param macID
	 * @return
	 */
	public static String get_50(String weixinID ,String macID) {

		// Same tail as get_49, but with the "5555" marker, the given ID in place of the device id,
		// and no time field.
		String str = "CGW020CS505555" + weixinID
				+ "1"+ getShebeilingpai() + macID
				+ "$" + CGF.RegDeviceToken() + getpurchMsg() + "\r\n";

		return str;

	}

	/**
	 * 私有方法获取设备令牌信息
	 * 
	 * @return
	 */
	private static String getShebeilingpai() {
		String str = null;

		// The total written first is the three values' lengths plus 6; then each value follows its
		// own CGF.getErFormat length.
		int count = 6 + CGF.getSaveData("ChannelId").length()
				+ CGF.getSaveData("UserId").length()
				+ CG.language.length();

		str = CGF.getErFormat(count) + CGF.getErFormat(
				CGF.getSaveData("ChannelId").length())
				+ CGF.getSaveData("ChannelId")
				+ CGF.getErFormat(
						CGF.getSaveData("UserId").length())
				+ CGF.getSaveData("UserId") + CGF.getErFormat(CG.language.length())
				+ CG.language;

		return str;
	}

	/**
	 * 发送Cmd=53
	 * 
	 * @param macID
	 * @param type
	 * @return
	 */
	public static String get_53(String macID, String type) {

		String str = "CGW020CS535555"
				+ macID + type + "\r\n";

		return str;

	}

	/**
	 * 获取手机触发警号信息
	 */
	public static String get_54(String macId) {

		String str = "CGW020CS545555" + macId
				+ "\r\n";

		return str;

	}

	/**
	 * 发送Cmd=55
	 * 
	 * @param macID
	 * @param passCode
	 * @return
	 */
	public static String get_55(String macID, String passCode) {

		String str = "CGW020CS555555" + macID
				+ CGF.getErFormat(passCode) + passCode + "\r\n";

		return str;

	}

	/**
	 * 大客户登录系统
	 * 
	 * @param macID
	 * @param userName
	 * @param pass
	 */
	public static String get_56(String macID, String userName, String pass) {

		// Each of the three values is length-prefixed with CGF.getErFormat, so the reader can
		// split them without separators.
		String str = "CGW020CS565555"
				+ CGF.getErFormat(macID) + macID
				+ CGF.getErFormat(userName) + userName + CGF.getErFormat(pass)
				+ pass + "\r\n";

		return str;

	}

	/**
	 * 大客户注册
	 * 
	 * @param objClentSend57Register
	 */
	public static String get_57(
			ObjClentSend57Register objClentSend57Register) {

		String str = "CGW020CS575555"
				+ CGF.getErFormat(objClentSend57Register.getFirstName())
				+ objClentSend57Register.getFirstName()
				+ CGF.getErFormat(objClentSend57Register.getLastName())
				+ objClentSend57Register.getLastName()
				+ CGF.getErFormat(objClentSend57Register.getEmail())
				+ objClentSend57Register.getEmail()
				+ CGF.getErFormat(objClentSend57Register.getCode())
				+ objClentSend57Register.getCode() + "\r\n";

		return str;

	}

	/**
	 * 获取激活码
	 * 
	 * @param email
	 */
	public static String get_58(String email) {

		String currDate = CGF.getCurrDate();

		// The email goes in without a length prefix and is directly followed by the text from
		// CGF.getCurrDate().
		String str = "CGW020CS585555" + email
				+ currDate + "\r\n";

		return str;

	}

	public static String get_2() {

		String str = "CGW020CSUDPGETID" + "\r\n";

		return str;
	}

	/**
	 * 读取设备状态参数
	 * 
	 * @param id
	 * @return
	 */
	public static String get_51(String id, int count,
			ObjZhujiData objZhujiData, ObjZhujiNeizhiJinghaoData objZhujiNeizhiJinghaoData,
			ObjWuxianJinghao objWuxianJinghao,List<ObjOurlet> listOurlet) {
		// getCanshuData runs twice, once inside CGF.getSiFormat for the length and once for the
		// body, so it must return the same text both times for the length to match.
		String str = "CGW020CS515555"
				+ id + CGF.getSiFormat(getCanshuData(count,objZhujiData, objZhujiNeizhiJinghaoData,objWuxianJinghao,listOurlet))
				+ getCanshuData(count,objZhujiData, objZhujiNeizhiJinghaoData,objWuxianJinghao,listOurlet) + "\r\n";

		return str;

	}

	// 读取记录行
	public static String get_51_gethistory(String id,String value){
		
		// The length covers the "12" code as well as the value; for example value "005" is
		// measured as "12005", five characters.
		String str = "CGW020CS515555" + id + CGF.getSiFormat("12" + value)
		+ "12" + value +"\r\n";
		
		return str;
		
	}
	
	private static String getCanshuData(int count, ObjZhujiData objZhujiData,
			ObjZhujiNeizhiJinghaoData objZhujiNeizhiJinghaoData,ObjWuxianJinghao objWuxianJinghao,
			List<ObjOurlet> listOurlet) {

		String value = "";

		// Codes 0, 3, 4, 6 and 9 are reads, sent as the code plus "0"; codes 1, 5 and 10 write
		// settings and are answered with a single result character.
		switch (count) {

		case 0:

			value = "000";

			break;

		case 1:

			// Field order mirrors what getAnswerData reads under code 0: four siren flags, out and
			// entry times, then each schedule record in the same six-field order. objZhujiData and
			// its siren data must be non-null.
			value = "01" + objZhujiData.getZhujiNeizhijinhaoData().getGongnengState()
			+ objZhujiData.getZhujiNeizhijinhaoData().getYinliangType()
			+ objZhujiData.getZhujiNeizhijinhaoData().getShifouXiangling()
			+ objZhujiData.getZhujiNeizhijinhaoData().getXianglingTime()
			+objZhujiData.getOutTime()+objZhujiData.getEntryTime();

			String timings = "";
			for (int i = 0; i < objZhujiData.getListTiming().size(); i++) {
				timings += objZhujiData.getListTiming().get(i).getGongnengState()
						+ objZhujiData.getListTiming().get(i).getTime1()
						+ objZhujiData.getListTiming().get(i).getBaojingAction1()
						+ objZhujiData.getListTiming().get(i).getTime2()
						+ objZhujiData.getListTiming().get(i).getBaojingAction2()
						+ objZhujiData.getListTiming().get(i).getWeek();

			}

			value = value + timings;

			break;
		
		case 3:

			value = "030";

			break;
		
		case 4:

			value = "040";

			break;

		case 9:

			value = "090";

			break;
		
		case 5:

			value = "05"+objZhujiNeizhiJinghaoData.getGongnengState()
			+ objZhujiNeizhiJinghaoData.getYinliangType()
			+ objZhujiNeizhiJinghaoData.getShifouXiangling()
			+ objZhujiNeizhiJinghaoData.getXianglingTime()
			+objWuxianJinghao.getGongnengState()
			+ objWuxianJinghao.getShifouXiangling()
			+objWuxianJinghao.getXianglingTime();

			break;
						
		case 6:

			value = "060";

			break;
		
		case 10:

			// The count is written with CGF.getErFormat, then each zone as sequence, type and
			// zone, the field order getAnswerData reads under code 9.
			value = "10" + CGF.getErFormat(listOurlet.size());

			for (int i = 0; i < listOurlet.size(); i++) {

				value += listOurlet.get(i).getXuhao()
						+ listOurlet.get(i).getType()
						+ listOurlet.get(i).getZone();

			}

			break;

		// Any other count yields an empty payload.
		default:

			break;

		}
		return value;

	}

	public static String getpurchMsg() {

		String str = "070002100";

		return str;

	}
	public static String get_52() {

		String str = "";

		return str;

	}
}
