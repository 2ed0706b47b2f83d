/*
 * Writes log lines to standard output, each prefixed with a level tag and the local time; the five
 * methods differ only in the tag.
 */
package com.lorreno.opensdk.api.utils;

import java.util.Calendar;

public class BaseLogger {
	
	private static String localDate() {
		Calendar calendar = Calendar.getInstance();
		// Fields are not zero-padded and the month is shifted from Calendar's 0-based value, so
		// month index 2 prints as 3 and minute 5 prints as 5 rather than 05.
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND) + "."
				+ calendar.get(Calendar.MILLISECOND);
	}

	public static void e(String str) {
		System.out.println("[error] " + localDate() + " " + str);
	}

	public static void w(String str) {
		System.out.println("[warn] " + localDate() + " " + str);
	}

	public static void i(String str) {
		System.out.println("[info] " + localDate() + " " + str);
	}

	public static void d(String str) {
		System.out.println("[debug] " + localDate() + " " + str);
	}

	public static void v(String str) {
		System.out.println("[verbose] " + localDate() + " " + str);
	}
}
