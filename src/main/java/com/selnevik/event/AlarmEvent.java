package com.selnevik.event;

/**
 * Texts of the W020 Plus host's event types (the same list as the GCM notifications) and alarm
 * types.
 */
public class AlarmEvent {

	private static final String[] EVENT_TYPES = { "System Disarmed by", "System Armed by",
			"System Home Armed by", "System Disarmed by", "System Armed by", "System Home Armed by",
			"System Disarmed on Schedule", "System Armed on Schedule", "System Home on Schedule",
			"Triggered Alarm:", "Tamper Alarm:", "Low Battery:", "Emergency Alarm:", "Emergency Alarm:",
			"AC Power Disconnected", "AC Power Connected",
			"Device is Offline, please check the power resource or make sure the Connected WiFi Network is stable" };

	public static String getEventTypetoString(int eventType) {
		if (eventType < 0 || eventType >= EVENT_TYPES.length) {
			return "";
		}
		return EVENT_TYPES[eventType];
	}

	/**
	 * 1 an alarm, 2 a tamper alarm, any other a low battery.
	 */
	public static String getAlarmTypetoString11(int alarmType) {
		if (alarmType == 1) {
			return "Alarm";
		} else if (alarmType == 2) {
			return "Tamper Alarm";
		}
		return "Low Battery";
	}
}
