package com.selnevik.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The time zones a host can be set to: each region zone as a label "(GMT+08:00) Asia/Shanghai",
 * and the zone id back from a label.
 */
public class TimeZonesGet {

	/**
	 * Keeps the order of getAvailableIDs() for getTimeZone().
	 */
	private final Map<String, String> ids = new LinkedHashMap<String, String>();

	public TimeZonesGet() {
		for (String id : TimeZone.getAvailableIDs()) {
			// Only region zones; ids such as "Etc/..." or "UTC" are left out.
			if (id.matches("(Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*")) {
				// The raw offset has no daylight saving time. For example -210 minutes gives
				// "(GMT-03:30)".
				int minutes = TimeZone.getTimeZone(id).getRawOffset() / 60000;
				ids.put(String.format("(GMT%s%02d:%02d) %s", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60,
						Math.abs(minutes) % 60, id), id);
			}
		}
	}

	public List<String> getTimeZone() {
		return new ArrayList<String>(ids.keySet());
	}

	/** The zone id of a label, or "" when the text is no label of the list. */
	public String getTimeZoneID(String label) {
		String id = ids.get(label);
		return id == null ? "" : id;
	}
}
