/*
 * Converts between comma-separated strings and lists of strings.
 */
package com.selnevik.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

	private static final String SEPARATOR = ",";

	public static List StringToList(String string) {
		List<String> list = new ArrayList<String>();
		// Null or empty input gives an empty list; split drops trailing empty parts, so "a,b,"
		// gives [a, b].
		if (string != null && string.length() > 0) {
			list.addAll(Arrays.asList(string.split(SEPARATOR)));
		}
		return list;
	}

	public static String ListToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			// A comma goes before each item once text has been written, so [a, b] gives "a,b".
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
