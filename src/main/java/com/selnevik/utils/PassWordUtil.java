package com.selnevik.utils;

public class PassWordUtil {

	/**
	 * "Weak", "Medium" or "Strong", from the length and the kinds of characters (lower case,
	 * upper case, digits, others).
	 */
	public static String getPwdSecurityLevel(String pwd) {
		if (pwd == null) {
			return "Weak";
		}
		int kinds = 0;
		if (pwd.matches(".*[a-z].*")) {
			kinds++;
		}
		if (pwd.matches(".*[A-Z].*")) {
			kinds++;
		}
		if (pwd.matches(".*[0-9].*")) {
			kinds++;
		}
		if (pwd.matches(".*[^a-zA-Z0-9].*")) {
			kinds++;
		}
		// "abcDEF12" has length 8 and 3 kinds, so it is Strong. "abc123" has length 6 and 2 kinds,
		// so it is Medium. "" is Weak.
		if (pwd.length() >= 8 && kinds >= 3) {
			return "Strong";
		}
		if (pwd.length() >= 6 && kinds >= 2) {
			return "Medium";
		}
		return "Weak";
	}
}
