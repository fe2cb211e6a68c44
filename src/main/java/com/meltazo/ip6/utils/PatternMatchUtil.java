package com.meltazo.ip6.utils;

public class PatternMatchUtil {

	/**
	 * A camera password: 6 to 16 letters or digits.
	 */
	public static boolean passwordMatch(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * Whether s is a number of the given count of digits.
	 */
	public static boolean isNumber(String s, int digits) {
		// digits goes into the pattern as a count, so with 4 "0123" matches but "123" and "01234"
		// do not.
		return s != null && s.matches("[0-9]{" + digits + "}");
	}
}
