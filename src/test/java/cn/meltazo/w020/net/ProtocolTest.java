/*
 * Plain JUnit checks of the W020 text frames, with no Android runtime. Frames start with CGW020,
 * then SC for host-to-phone replies or CS for requests, a two-character command, 5555 for most
 * commands, the ten-character device id, a result digit and data, and end in CRLF. Each test
 * builds requests with CSend and compares them to literal frames, or feeds CAccept literal replies
 * and checks the fields written into the objects passed in. With result digit 1, each reader
 * tested for it returns false and puts the next two characters into ObjResult.
 */
package cn.meltazo.w020.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meltazo.w020.entity.ObjAccept53;
import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjDeviceAccept54;
import cn.meltazo.w020.entity.ObjHistory;
import cn.meltazo.w020.entity.ObjID;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjServiceAccept49;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The W020 text protocol: requests as CSend builds them, replies as CAccept reads them.
 */
public class ProtocolTest {

	/**
	 * Ten characters, the width the frames give the device id.
	 */
	private static final String ID = "8000000001";

	@Test
	public void titleIsTheCommandOfEitherDirection() {
		// The command is the two characters after the direction, whichever direction: 54 here, 53
		// below.
		assertEquals("54", CAccept.getTitle("CGW020SC545555" + ID + "0\r\n"));
		assertEquals("53", CAccept.getTitle("CGW020CS535555" + ID + "1\r\n"));
		// Frames without the W020 prefix, frames that stop before the command, and null all give
		// an empty title rather than an exception.
		assertEquals("", CAccept.getTitle("CGS1xx"));
		assertEquals("", CAccept.getTitle("CGW020"));
		assertEquals("", CAccept.getTitle(null));
	}

	@Test
	public void discoveryGivesTheDeviceId() {
		ObjID id = new ObjID();
		// The discovery reply carries the id straight after CGW020SCUDPGET, with no command or
		// 5555 part.
		CAccept.get_2("CGW020SCUDPGET5000002501\r\n", id);
		assertEquals("5000002501", id.getId());
		assertEquals("CGW020CSUDPGETID\r\n", CSend.get_2());
	}

	@Test
	public void registrationAndLoginRepliesInBothForms() {
		ObjServiceAccept49 r49 = new ObjServiceAccept49();
		ObjResult result = new ObjResult();
		assertTrue(CAccept.get_49("CGW020SC49" + ID + "0" + "09127.0.0.11\r\n", r49, result));
		assertEquals(ID, r49.getWeiID());
		assertEquals("127.0.0.1", r49.getIp());
		// On result 1 the reader returns false and puts the next two characters, 01, into the
		// result.
		assertFalse(CAccept.get_49("CGW020SC49" + "0000000000" + "1" + "01\r\n", r49, result));
		assertEquals("01", result.getResult());

		ObjClientSend50 r50 = new ObjClientSend50();
		assertTrue(CAccept.get_50("CGW020SC505555" + ID + "0" + "09127.0.0.11\r\n", r50, result));
		assertEquals("127.0.0.1", r50.getIp());
		assertFalse(CAccept.get_50("CGW020SC505555" + ID + "1" + "02\r\n", r50, result));
		assertEquals("02", result.getResult());
	}

	@Test
	public void modeStatusAndAlarmReplies() {
		// The 53 request ends in the requested mode digit, 2 here; the 54 request ends right after
		// the id.
		assertEquals("CGW020CS535555" + ID + "2\r\n", CSend.get_53(ID, "2"));
		assertEquals("CGW020CS545555" + ID + "\r\n", CSend.get_54(ID));
		ObjAccept53 r53 = new ObjAccept53();
		ObjResult result = new ObjResult();
		// After result 0 the 53 reply gives the mode as one character; after result 1 the error
		// code follows instead.
		assertTrue(CAccept.get_53("CGW020SC535555" + ID + "01\r\n", r53, result));
		assertEquals("1", r53.getMode());
		assertFalse(CAccept.get_53("CGW020SC535555" + ID + "101\r\n", r53, result));
		assertEquals("01", result.getResult());

		ObjDeviceAccept54 r54 = new ObjDeviceAccept54();
		// From this full reply the reader must give mode 2, alarm state 1, sequence 03, zone 01,
		// type 00, flag 1 and the fifteen-character time.
		assertTrue(CAccept.get_54("CGW020SC545555" + ID + "0" + "2" + "0" + "1" + "030100" + "1" + "202612121030006\r\n", r54, result));
		assertEquals("2", r54.getMode());
		assertEquals("1", r54.getBaojingjiechuState());
		assertEquals("03", r54.getBaojingXuhao());
		assertEquals("01", r54.getBaojingZone());
		assertEquals("00", r54.getBaojingType());
		assertEquals("1", r54.getBaojingFlag());
		assertEquals("202612121030006", r54.getBaojingTime());
		// The short form stops after the fixed fields with no time, and the reader then leaves the
		// time empty instead of keeping the one read from the previous reply.
		assertTrue(CAccept.get_54("CGW020SC545555" + ID + "0100000000\r\n", r54, result));
		assertEquals("", r54.getBaojingTime());
		assertFalse(CAccept.get_54("CGW020SC545555" + ID + "102\r\n", r54, result));
		assertEquals("02", result.getResult());

		ObjAlarmInfo alarm = new ObjAlarmInfo();
		// The 01 alarm frame has no result digit: sequence 03, two characters 01, type F9, then
		// the time, which is returned as day.month.year hour:minute:second with the fifteenth
		// digit dropped.
		CAccept.get_01("CGW020SC015555" + ID + "0301F9" + "202612121030006\r\n", alarm);
		assertEquals("03", alarm.getXuhao());
		assertEquals("F9", alarm.getAlarmType());
		assertEquals("12.12.2026 10:30:00", alarm.getAlarmTime());
	}

	private static String reply51(String data) {
		// The data length is padded to four digits, so the seven-character 0303011 goes out as
		// 0007 followed by it.
		return "CGW020SC515555" + ID + "0" + String.format("%04d", data.length()) + data + "\r\n";
	}

	@Test
	public void parameterRequestsAndReplies() {
		ObjZhujiData host = new ObjZhujiData();
		ObjZhujiNeizhiJinghaoData siren = new ObjZhujiNeizhiJinghaoData();
		ObjWuxianJinghao wireless = new ObjWuxianJinghao();
		List<ObjOurlet> accessories = new ArrayList<ObjOurlet>();
		ObjMessType type = new ObjMessType();
		ObjOurlet paired = new ObjOurlet();
		ObjResult result = new ObjResult();

		// With 0, CSend.get_51 builds a read request: length 0003 and data 000.
		assertEquals("CGW020CS515555" + ID + "0003000\r\n", CSend.get_51(ID, 0, host, siren, wireless, accessories));
		// The settings reply is type 00, four siren characters whose second, 3, is the volume,
		// exit time 030, entry time 020 and two 18-character schedules; in the second schedule
		// characters 6 to 9 are time 0800 and the last seven are the days 0000011. Written back
		// with 1, the data is 01 plus the same 46 characters, so the length reads 0048.
		assertTrue(CAccept.get_51(reply51("001311030020" + "022001070001111100" + "023001080000000011"), type, host, accessories,
				siren, wireless, paired, result));
		assertEquals("00", type.getType());
		assertEquals("3", host.getZhujiNeizhijinhaoData().getYinliangType());
		assertEquals("030", host.getOutTime());
		assertEquals("020", host.getEntryTime());
		assertEquals("0000011", host.getListTiming().get(1).getWeek());
		assertEquals("0800", host.getListTiming().get(1).getTime2());
		// the host's settings go back unchanged (count 1)
		assertEquals("CGW020CS515555" + ID + "004801" + "1311030020" + "022001070001111100" + "023001080000000011" + "\r\n",
				CSend.get_51(ID, 1, host, siren, wireless, accessories));

		// Type 09 carries a two-digit count, 02, then one five-character entry per accessory, and
		// entry 02022 gives zone 2. Sending with 10 writes 10, the count 02 and both entries, 14
		// characters in all.
		assertTrue(CAccept.get_51(reply51("0902" + "01011" + "02022"), type, host, accessories, siren, wireless, paired, result));
		assertEquals(2, accessories.size());
		assertEquals("2", accessories.get(1).getZone());
		assertEquals("CGW020CS515555" + ID + "0014" + "1002" + "01011" + "02022" + "\r\n",
				CSend.get_51(ID, 10, host, siren, wireless, accessories));

		// Type 03 reports a single paired entry, 03, into the separate paired object.
		assertTrue(CAccept.get_51(reply51("0303011"), type, host, accessories, siren, wireless, paired, result));
		assertEquals("03", paired.getXuhao());
		// A failed 51 reply returns false with its code, 07, in the result.
		assertFalse(CAccept.get_51("CGW020SC515555" + ID + "107\r\n", type, host, accessories, siren, wireless, paired, result));
		assertEquals("07", result.getResult());

		// Type 06 carries the wireless siren's data; from 1111011 getGongnengState() must read 0
		// and getXianglingTime() 1.
		assertTrue(CAccept.get_51(reply51("061111011"), type, host, accessories, siren, wireless, paired, result));
		assertEquals("0", wireless.getGongnengState());
		assertEquals("1", wireless.getXianglingTime());
	}

	@Test
	public void historyPagesAreReadNewestFirst() {
		// A history request is length 0005, then type 12 and the three-digit position, 011 here.
		assertEquals("CGW020CS515555" + ID + "000512011\r\n", CSend.get_51_gethistory(ID, "011"));
		List<ObjHistory> rows = new ArrayList<ObjHistory>();
		ObjResult result = new ObjResult();
		// Records come in two lengths: one starting 10 has no accessory number and is 19
		// characters, one starting 11 carries accessory 02 before its type and is 21.
		String older = "10" + "00" + "20261210" + "080000" + "4";
		String newer = "11" + "02" + "F9" + "20261211" + "070000" + "5";
		// Type 12, position 001 and count 02 come first, then the records oldest first. The reader
		// stores them newest first, so row 0 is the 11 record with accessory 02 and row 1 has an
		// empty accessory number.
		String data = "12" + "001" + "02" + older + newer;
		assertTrue(CAccept.get_51_history(reply51(data), result, rows));
		assertEquals("001", result.getlistlocation());
		assertEquals("02", result.getDataleng());
		assertEquals(2, rows.size());
		assertEquals("20261211", rows.get(0).getAlarmYear());
		assertEquals("02", rows.get(0).getFitNum());
		assertEquals("", rows.get(1).getFitNum());
		assertFalse(CAccept.get_51_history("CGW020SC515555" + ID + "102\r\n", result, rows));
	}
}
