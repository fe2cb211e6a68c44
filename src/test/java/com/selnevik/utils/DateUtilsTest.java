/*
 * Checks DateUtils.myChecAuthDate, which decides from an account's share rule (date period, daily
 * hours and week days) whether access is allowed now. Dates are built from the current day, so the
 * test holds on any date.
 */
package com.selnevik.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnevik.database.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class DateUtilsTest {

	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	private static Account rule(String period, String time, String day) {
		Account account = new Account();
		account.setmPeriod(period);
		account.setmTime(time);
		account.setmDay(day);
		return account;
	}

	@Test
	public void shareRuleAllowsOnlyItsPeriodDaysAndHours() {
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar counts Sunday as 1. This maps Monday to 1 through Sunday to 7, so Wednesday (4)
		// gives 3, and otherDay gives the next day, 4.
		String today = String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		String otherDay = String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1);

		// An empty rule allows access at any time.
		assertTrue(DateUtils.myChecAuthDate(rule("", "", "")));
		assertTrue(DateUtils.myChecAuthDate(rule(format("yyyyMMdd", yesterday) + "-" + format("yyyyMMdd", now), "", "")));
		assertFalse(DateUtils.myChecAuthDate(rule(format("yyyyMMdd", tomorrow) + "-" + format("yyyyMMdd", tomorrow), "", "")));
		assertTrue(DateUtils.myChecAuthDate(rule("", "0000-2359", today)));
		assertFalse(DateUtils.myChecAuthDate(rule("", "0000-2359", otherDay)));
	}
}
