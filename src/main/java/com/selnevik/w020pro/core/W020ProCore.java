/*
 * Turns app requests for the device host into JSON command strings using Gson. Each public method
 * creates fresh serializable objects and fills them with the caller's arguments. It adds fixed
 * values from W020ProConstant (model, SEQ, command codes) and per-call values from W020ProUtility
 * (uid, time, time zone), then returns gson.toJson of the outermost object. Most methods nest a
 * message object under a wrapper that carries the command code. getUidSsid and configureDevice
 * instead serialize one flat object whose cmd and seq come from the caller.
 */
package com.selnevik.w020pro.core;

import com.google.gson.Gson;
import com.selnevik.utils.Log;
import com.selnevik.w020pro.Util.W020ProConstant;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020ProAddFitSeri;
import com.selnevik.w020pro.object.W020ProConfigDeviceSeri;
import com.selnevik.w020pro.object.W020ProDeleteFitSeri;
import com.selnevik.w020pro.object.W020ProDibResultSeri;
import com.selnevik.w020pro.object.W020ProDibResultSysPara;
import com.selnevik.w020pro.object.W020ProDibSysParaMsg;
import com.selnevik.w020pro.object.W020ProFixFitdataSeri;
import com.selnevik.w020pro.object.W020ProGetFitListSeri;
import com.selnevik.w020pro.object.W020ProGetdeviceUIDSeri;
import com.selnevik.w020pro.object.W020ProHostActionSeri;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProPartParaSeri;
import com.selnevik.w020pro.object.W020ProPartsIDSeri;
import com.selnevik.w020pro.object.W020ProQueryHistorySeri;
import com.selnevik.w020pro.object.W020ProQueryHostSeri;
import com.selnevik.w020pro.object.W020ProSetFitParaSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProTimerSeri;
import com.selnevik.w020pro.object.W020ProTitleCmdSeri;
import com.selnevik.w020pro.object.W020ProUpgrade;
import com.selnevik.w020pro.object.W020ProWSirenSeri;

import java.util.List;

/**
 * The single shared instance holds no per-request state: every builder works only on objects it
 * creates or is handed, so builders may be called in any order once getInstance has run.
 */
public class W020ProCore {

	private static W020ProCore instance;
	/**
	 * Assigned only inside getInstance, so a W020ProCore created with new before any getInstance
	 * call would meet a null gson in every builder.
	 */
	private static Gson gson;

	/**
	 * Creates the instance and the Gson together on the first call and returns the same instance
	 * afterwards, so a non-null instance means gson is ready.
	 */
	public static W020ProCore getInstance() {
		if (instance == null) {
			instance = new W020ProCore();
			gson = new Gson();
		}
		return instance;
	}

	/**
	 * Flat request: cmd and seq come straight from the caller and time from getCurrentTime, unlike
	 * the wrapped commands below, which use the fixed SEQ and getUnixTime.
	 */
	public String getUidSsid(int cmd, int seq) {
		W020ProGetdeviceUIDSeri sgetdeviceUID = new W020ProGetdeviceUIDSeri();
		sgetdeviceUID.set_cmd(cmd);
		sgetdeviceUID.set_seq(seq);
		sgetdeviceUID.set_time(W020ProUtility.getCurrentTime());
		String jsonStr = gson.toJson(sgetdeviceUID);
		return jsonStr;

	}

	/**
	 * Carries the device login, the Wi-Fi ssid and key, the fixed password and app types and the
	 * phone's language. The strings go into the JSON exactly as given, and a null argument is left
	 * out by Gson's default handling of nulls.
	 */
	public String configureDevice(int cmd, int seq, String dev_user,
			String dev_pw, String ssid, String key) {
		W020ProConfigDeviceSeri configureDevice = new W020ProConfigDeviceSeri();
		configureDevice.set_cmd(cmd);
		configureDevice.set_seq(seq);
		configureDevice.set_dev_user(dev_user);
		configureDevice.set_dev_pw(dev_pw);
		configureDevice.set_ssid(ssid);
		configureDevice.set_key(key);
		configureDevice.set_pw_type(W020ProConstant.PW_TYPE);
		configureDevice.set_app(W020ProConstant.APP_TYPE);
		configureDevice.set_lan(W020ProUtility.getLocalLanguage());
		configureDevice.set_time(W020ProUtility.getCurrentTime());
		String jsonStr = gson.toJson(configureDevice);
		return jsonStr;

	}

	/**
	 * Writes into the caller's hostMessage rather than a copy, so afterwards the caller's object
	 * holds the new model, seq, uuid and tm_fm and a cleared mode. Mode is set to null so that
	 * Gson, which skips nulls by default, leaves it out. Time and time_zone are not refreshed
	 * here, so whatever the object already holds is sent.
	 */
	public String setDateFormat(int format, W020ProHostMessageSeri hostMessage) {
		W020ProDibResultSeri dibResult = new W020ProDibResultSeri();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		hostMessage.set_model(W020ProConstant.MODEL);
		hostMessage.set_mode(null);
		hostMessage.set_seq(W020ProConstant.SEQ);
		hostMessage.set_uuid(W020ProUtility.getuid());
		hostMessage.set_tm_fm(format);
		dibResult.set_msg(hostMessage);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/**
	 * Of the host-parameter setters, only this one puts a mode into the message. Because
	 * hostMessage is changed in place, that mode stays on the object until setDateFormat, a siren
	 * setter or setDeviceTimer clears it.
	 */
	public String setDevicemode(String mode, W020ProHostMessageSeri hostMessage) {
		W020ProDibResultSeri dibResult = new W020ProDibResultSeri();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		hostMessage.set_mode(mode);
		hostMessage.set_model(W020ProConstant.MODEL);
		hostMessage.set_seq(W020ProConstant.SEQ);
		hostMessage.set_uuid(W020ProUtility.getuid());
		hostMessage.set_time_zone(W020ProUtility.getTimeZone());
		hostMessage.set_time(W020ProUtility.getUnixTime());
		dibResult.set_msg(hostMessage);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/**
	 * Builds a fresh message instead of reusing a caller object, sets the user to android_app
	 * where other commands use usr, and attaches paraSeri whole under SysPara.
	 */
	public String setDeviceSyspara(W020ProSysParaSeri paraSeri) {
		W020ProDibResultSysPara dibResult = new W020ProDibResultSysPara();
		W020ProDibSysParaMsg SysParaMsg = new W020ProDibSysParaMsg();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		SysParaMsg.set_model(W020ProConstant.MODEL);
		SysParaMsg.set_seq(W020ProConstant.SEQ);
		SysParaMsg.set_uuid(W020ProUtility.getuid());
		SysParaMsg.set_user("android_app");
		SysParaMsg.set_SysPara(paraSeri);
		dibResult.set_msg(SysParaMsg);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/**
	 * Clears mode, stamps the current time zone and Unix time, and attaches inSirenSeri to the
	 * caller's hostMessage before wrapping it under SET_HOST_PARA_CMD.
	 */
	public String setDeviceInSiren(W020ProHostMessageSeri hostMessage,
			W020ProInSirenSeri inSirenSeri) {
		W020ProDibResultSeri dibResult = new W020ProDibResultSeri();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		hostMessage.set_model(W020ProConstant.MODEL);
		hostMessage.set_mode(null);
		hostMessage.set_seq(W020ProConstant.SEQ);
		hostMessage.set_uuid(W020ProUtility.getuid());
		hostMessage.set_time_zone(W020ProUtility.getTimeZone());
		hostMessage.set_time(W020ProUtility.getUnixTime());
		hostMessage.set_InSiren(inSirenSeri);
		dibResult.set_msg(hostMessage);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/**
	 * Same steps as setDeviceInSiren with the payload under WSiren. An InSiren or timer value left
	 * on the same hostMessage by an earlier call is still set and is serialized too.
	 */
	public String setDeviceWSiren(W020ProHostMessageSeri hostMessage,
			W020ProWSirenSeri wSirenSeri) {
		W020ProDibResultSeri dibResult = new W020ProDibResultSeri();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		hostMessage.set_model(W020ProConstant.MODEL);
		hostMessage.set_mode(null);
		hostMessage.set_seq(W020ProConstant.SEQ);
		hostMessage.set_uuid(W020ProUtility.getuid());
		hostMessage.set_time_zone(W020ProUtility.getTimeZone());
		hostMessage.set_time(W020ProUtility.getUnixTime());
		hostMessage.set_WSiren(wSirenSeri);
		dibResult.set_msg(hostMessage);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/**
	 * The timer list is attached as given: an empty list serializes as an empty JSON array, and a
	 * null list is omitted.
	 */
	public String setDeviceTimer(W020ProHostMessageSeri hostMessage,
			List<W020ProTimerSeri> timerSeris) {
		W020ProDibResultSeri dibResult = new W020ProDibResultSeri();
		dibResult.set_cmd(W020ProConstant.SET_HOST_PARA_CMD);
		hostMessage.set_model(W020ProConstant.MODEL);
		hostMessage.set_mode(null);
		hostMessage.set_seq(W020ProConstant.SEQ);
		hostMessage.set_uuid(W020ProUtility.getuid());
		hostMessage.set_time_zone(W020ProUtility.getTimeZone());
		hostMessage.set_time(W020ProUtility.getUnixTime());
		hostMessage.set_timer(timerSeris);
		dibResult.set_msg(hostMessage);
		String jsonStr = gson.toJson(dibResult);
		return jsonStr;

	}

	/*
	 * 设备升级
	 */
	public String setHostAction(int test_mod, int fw_up, String fw_url,
			int tz_up, String tz_name, int app_id) {
		// Nests the fw and tz upgrade fields in an upgrade object inside the action message, under
		// SET_HOST_ACTION_CMD. fw_url and tz_name are sent as passed, whatever the fw_up and tz_up
		// values are.
		W020ProTitleCmdSeri titleCmdSeri = new W020ProTitleCmdSeri();
		W020ProHostActionSeri actionSeri = new W020ProHostActionSeri();
		W020ProUpgrade upgrade = new W020ProUpgrade();
		titleCmdSeri.set_cmd(W020ProConstant.SET_HOST_ACTION_CMD);
		actionSeri.set_usr("usr");
		actionSeri.set_time(W020ProUtility.getUnixTime());
		actionSeri.set_test_mod(test_mod);
		actionSeri.set_model(W020ProConstant.MODEL);
		actionSeri.set_uuid(W020ProUtility.getuid());
		actionSeri.setApp_id(app_id);
		upgrade.set_fw_up(fw_up);
		upgrade.set_fw_url(fw_url);
		upgrade.set_tz_up(tz_up);
		upgrade.set_tz_name(tz_name);
		actionSeri.set_upgrade(upgrade);
		actionSeri.set_seq(W020ProConstant.SEQ);
		titleCmdSeri.set_msg(actionSeri);
		String jsonStr = gson.toJson(titleCmdSeri);
		return jsonStr;

	}

	// 查询主机参数
	public String getQueryHostPara() {
		// Needs no arguments: only identity (model, uuid, usr), SEQ and the current Unix time are
		// sent.
		W020ProTitleCmdSeri titleCmdSeri = new W020ProTitleCmdSeri();
		W020ProQueryHostSeri hostSeri = new W020ProQueryHostSeri();
		titleCmdSeri.set_cmd(W020ProConstant.QUERY_HOST_PARA_CMD);
		hostSeri.set_seq(W020ProConstant.SEQ);
		hostSeri.set_model(W020ProConstant.MODEL);
		hostSeri.set_usr("usr");
		hostSeri.set_uuid(W020ProUtility.getuid());
		hostSeri.set_time(W020ProUtility.getUnixTime());
		titleCmdSeri.set_msg(hostSeri);
		String jsonStr = gson.toJson(titleCmdSeri);
		return jsonStr;

	}

	// 添加一个配件
	public String setAddFit() {
		W020ProTitleCmdSeri titleCmdSeri = new W020ProTitleCmdSeri();
		W020ProAddFitSeri addFitSeri = new W020ProAddFitSeri();
		titleCmdSeri.set_cmd(W020ProConstant.ADD_FIT_CMD);
		addFitSeri.set_seq(W020ProConstant.SEQ);
		addFitSeri.set_model(W020ProConstant.MODEL);
		addFitSeri.set_usr("usr");
		addFitSeri.set_uuid(W020ProUtility.getuid());
		addFitSeri.set_time(W020ProUtility.getUnixTime());
		titleCmdSeri.set_msg(addFitSeri);
		String jsonStr = gson.toJson(titleCmdSeri);
		return jsonStr;

	}

	// 设置配件参数
	public String setFitPara(W020ProPartParaSeri paraSeri) {
		// Wraps the caller's part parameters as parts_data in a message otherwise shaped like the
		// one setAddFit builds.
		W020ProTitleCmdSeri titleCmdSeri = new W020ProTitleCmdSeri();
		W020ProSetFitParaSeri addFitSeri = new W020ProSetFitParaSeri();
		titleCmdSeri.set_cmd(W020ProConstant.ADD_FIT_CMD);
		addFitSeri.set_seq(W020ProConstant.SEQ);
		addFitSeri.set_model(W020ProConstant.MODEL);
		addFitSeri.set_usr("usr");
		addFitSeri.set_uuid(W020ProUtility.getuid());
		addFitSeri.set_time(W020ProUtility.getUnixTime());
		addFitSeri.set_parts_data(paraSeri);
		titleCmdSeri.set_msg(addFitSeri);
		String jsonStr = gson.toJson(titleCmdSeri);
		return jsonStr;

	}

	// 配件列表
	public String getFitList(int page) {

		// page is sent as given, with no range check.
		W020ProTitleCmdSeri cmdSeri = new W020ProTitleCmdSeri();
		W020ProGetFitListSeri fitListSeri = new W020ProGetFitListSeri();
		cmdSeri.set_cmd(W020ProConstant.QUERY_FIT_LIST_CMD);
		fitListSeri.set_model(W020ProConstant.MODEL);
		fitListSeri.set_seq(W020ProConstant.SEQ);
		fitListSeri.set_page(page);
		fitListSeri.set_usr("usr");
		fitListSeri.set_time(W020ProUtility.getUnixTime());
		fitListSeri.set_uuid(W020ProUtility.getuid());
		cmdSeri.set_msg(fitListSeri);
		String jsonStr = gson.toJson(cmdSeri);
		return jsonStr;

	}

	/**
	 * select goes to part_remove and idSeris to parts_id, both unchanged; an empty list still
	 * yields a DELETE_FIT_CMD message.
	 */
	public String setDelFit(String select, List<W020ProPartsIDSeri> idSeris) {
		W020ProDeleteFitSeri deleteFitSeri = new W020ProDeleteFitSeri();
		W020ProTitleCmdSeri cmdSeri = new W020ProTitleCmdSeri();
		cmdSeri.set_cmd(W020ProConstant.DELETE_FIT_CMD);
		deleteFitSeri.set_model(W020ProConstant.MODEL);
		deleteFitSeri.set_seq(W020ProConstant.SEQ);
		deleteFitSeri.set_parts_id(idSeris);
		deleteFitSeri.set_part_remove(select);
		deleteFitSeri.set_usr("usr");
		deleteFitSeri.set_time(W020ProUtility.getUnixTime());
		deleteFitSeri.set_uuid(W020ProUtility.getuid());
		cmdSeri.set_msg(deleteFitSeri);
		String jsonStr = gson.toJson(cmdSeri);
		return jsonStr;

	}

	/**
	 * parts_num is taken from the caller, not from idSeris.size(), so the two are not kept in step
	 * here. For example, two entries with parts_num 3 send 3 as is.
	 */
	public String setfixFitdata(int page, int parts_num,
			List<W020ProPartParaSeri> idSeris) {

		W020ProFixFitdataSeri fitdataSeri = new W020ProFixFitdataSeri();
		W020ProTitleCmdSeri cmdSeri = new W020ProTitleCmdSeri();
		cmdSeri.set_cmd(W020ProConstant.SET_FIT_LIST_CMD);
		fitdataSeri.set_model(W020ProConstant.MODEL);
		fitdataSeri.set_seq(W020ProConstant.SEQ);
		fitdataSeri.set_parts_data(idSeris);
		fitdataSeri.set_page(page);
		fitdataSeri.set_parts_num(parts_num);
		fitdataSeri.set_usr("usr");
		fitdataSeri.set_time(W020ProUtility.getUnixTime());
		fitdataSeri.set_uuid(W020ProUtility.getuid());
		cmdSeri.set_msg(fitdataSeri);
		String jsonStr = gson.toJson(cmdSeri);
		return jsonStr;
	}

	/**
	 * Wraps his_index under QUERY_HISTORY_CMD and logs the full JSON, uuid included, at info level
	 * before returning it.
	 */
	public String getQueryHistory(int his_index) {

		W020ProTitleCmdSeri cmdSeri = new W020ProTitleCmdSeri();
		W020ProQueryHistorySeri hostSeri = new W020ProQueryHistorySeri();
		cmdSeri.set_cmd(W020ProConstant.QUERY_HISTORY_CMD);
		hostSeri.set_model(W020ProConstant.MODEL);
		hostSeri.set_seq(W020ProConstant.SEQ);
		hostSeri.set_time(W020ProUtility.getUnixTime());
		hostSeri.set_uuid(W020ProUtility.getuid());
		hostSeri.set_usr("usr");
		hostSeri.set_his_index(his_index);
		cmdSeri.set_msg(hostSeri);
		String jsonStr = gson.toJson(cmdSeri);
		Log.i("jsonStr", "-----------------jsonStr++" + jsonStr);
		return jsonStr;

	}

	/**
	 * Builds the same message as getQueryHistory for the same his_index; only the timestamp can
	 * differ between calls.
	 */
	public String getHistory(int his_index) {

		W020ProTitleCmdSeri cmdSeri = new W020ProTitleCmdSeri();
		W020ProQueryHistorySeri hostSeri = new W020ProQueryHistorySeri();
		cmdSeri.set_cmd(W020ProConstant.QUERY_HISTORY_CMD);
		hostSeri.set_model(W020ProConstant.MODEL);
		hostSeri.set_seq(W020ProConstant.SEQ);
		hostSeri.set_time(W020ProUtility.getUnixTime());
		hostSeri.set_uuid(W020ProUtility.getuid());
		hostSeri.set_usr("usr");
		hostSeri.set_his_index(his_index);
		cmdSeri.set_msg(hostSeri);
		String jsonStr = gson.toJson(cmdSeri);
		Log.i("jsonStr", "-----------------jsonStr++" + jsonStr);
		return jsonStr;

	}

	// 查询全部参数信息
	public String getQueryPara() {
		// Produces the same QUERY_HOST_PARA_CMD request as getQueryHostPara.
		W020ProTitleCmdSeri titleCmdSeri = new W020ProTitleCmdSeri();
		W020ProQueryHostSeri hostSeri = new W020ProQueryHostSeri();
		titleCmdSeri.set_cmd(W020ProConstant.QUERY_HOST_PARA_CMD);
		hostSeri.set_seq(W020ProConstant.SEQ);
		hostSeri.set_model(W020ProConstant.MODEL);
		hostSeri.set_usr("usr");
		hostSeri.set_uuid(W020ProUtility.getuid());
		hostSeri.set_time(W020ProUtility.getUnixTime());
		titleCmdSeri.set_msg(hostSeri);
		String jsonStr = gson.toJson(titleCmdSeri);
		return jsonStr;

	}

}
