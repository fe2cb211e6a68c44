/*
 * Checks SystemUtility's helpers: the mapping from server status codes to message string
 * resources, the P70 id test, topic splitting and the password rule.
 */
package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnevik.p70.R;

import org.junit.Test;

public class SystemUtilityTest {

	@Test
	public void failTypeNamesEachStatus() {
		assertEquals(R.string.selnevik_toast_status_accounterror, SystemUtility.getFailType("462"));
		assertEquals(R.string.selnevik_status_email_registered, SystemUtility.getFailType("463"));
		assertEquals(R.string.selnevik_status_old_password, SystemUtility.getFailType("464"));
		assertEquals(R.string.selnevik_status_token_expired, SystemUtility.getFailType("465"));
		// 404 shares the expired-token message with 465, and an empty status falls back to the
		// network error.
		assertEquals(R.string.selnevik_status_token_expired, SystemUtility.getFailType("404"));
		assertEquals(R.string.selnevik_toast_zhanghaoweizhuce, SystemUtility.getFailType("466"));
		assertEquals(R.string.selnevik_status_no_device, SystemUtility.getFailType("467"));
		assertEquals(R.string.selnevik_status_device_owned, SystemUtility.getFailType("468"));
		assertEquals(R.string.selnevik_status_share_limit, SystemUtility.getFailType("600"));
		assertEquals(R.string.selnevik_status_network, SystemUtility.getFailType(""));
	}

	@Test
	public void cameraIdsAreTheP70OnesAndHostIdsAreNot() {
		assertTrue(SystemUtility.isP70Device("0101000001"));
		assertFalse(SystemUtility.isP70Device("5000002501"));
		// Topics split on '/', so in 00s/01/x/300/0101000001/set/101 index 4 is the device id and
		// index 6 is 101. A topic of four parts has no index 6 and gives an empty string.
		assertEquals("0101000001", SystemUtility.getTopicUID("00s/01/x/300/0101000001/set/101", 4));
		assertEquals("101", SystemUtility.getTopicUID("00s/01/x/300/0101000001/set/101", 6));
		assertEquals("", SystemUtility.getTopicUID("00s/01/x/300", 6));
	}

	@Test
	public void passwordsNeedLettersAndDigits() {
		// Letters with digits pass; letters alone fail, and so does a string that has both but
		// also a space.
		assertTrue(SystemUtility.getIsSpecialPass("abc123"));
		assertFalse(SystemUtility.getIsSpecialPass("abcdef"));
		assertFalse(SystemUtility.getIsSpecialPass("abc 123"));
	}
}
