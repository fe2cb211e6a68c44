package com.selnevik.utils;

import com.selnevik.database.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Today as yyyyMMdd.
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * Two digits, with a leading zero below 10; getDay() is the same.
	 */
	public static String getMonth() {
		return new SimpleDateFormat("MM", Locale.US).format(new Date());
	}

	public static String getDay() {
		return new SimpleDateFormat("dd", Locale.US).format(new Date());
	}

	/**
	 * Whether now lies in the share rule of the account: a period "yyyyMMdd-yyyyMMdd", and a
	 * daily window "HHmm-HHmm" on the days of getmDay() (1 Monday ... 7 Sunday). A part that is
	 * not set allows any time.
	 */
	public static boolean myChecAuthDate(Account account) {
		Calendar now = Calendar.getInstance();
		String period = account.getmPeriod();
		if (period != null && period.contains("-")) {
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
			String[] range = period.split("-");
			// Both sides are fixed-width digit strings, so comparing the text compares the dates.
			// Both ends are inclusive.
			if (today.compareTo(range[0].trim()) < 0 || today.compareTo(range[1].trim()) > 0) {
				return false;
			}
		}
		String time = account.getmTime();
		if (time != null && time.contains("-")) {
			// Calendar counts Sunday as 1. Sunday: (1 + 5) % 7 + 1 = 7; Monday: (2 + 5) % 7 + 1 =
			// 1; Saturday: (7 + 5) % 7 + 1 = 6.
			int weekDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			String days = account.getmDay();
			// A null or empty day list allows every day.
			if (days != null && days.length() > 0 && !days.contains(String.valueOf(weekDay))) {
				return false;
			}
			String hhmm = new SimpleDateFormat("HHmm", Locale.US).format(now.getTime());
			String[] range = time.split("-");
			String start = range[0].trim();
			String end = range[1].trim();
			// Both ends are inclusive. With "2200-0600" the window runs past midnight, and both
			// 2300 and 0500 pass.
			if (start.compareTo(end) <= 0) {
				return hhmm.compareTo(start) >= 0 && hhmm.compareTo(end) <= 0;
			}
			// the window runs past midnight
			return hhmm.compareTo(start) >= 0 || hhmm.compareTo(end) <= 0;
		}
		return true;
	}
}
