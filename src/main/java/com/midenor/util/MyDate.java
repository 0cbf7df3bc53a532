/*
 * Date helpers with fixed patterns and Locale.US so the digits are always ASCII. One gives a
 * timestamp for file names, the other a whole-day distance between today and a date text.
 * getGapCount relies on startOfDay to compare calendar days, not exact times.
 */
package com.midenor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	/** Now as yyyyMMddHHmmss, used to name output files. */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * Whole days between today and the date of a "yyyy-MM-dd[ HH:mm:ss]" text, counted either
	 * way; 0 when the text cannot be read.
	 */
	public static int getGapCount(String date) {
		// Ten characters are the minimum for yyyy-MM-dd; any time part after them is ignored.
		if (date == null || date.length() < 10)
			return 0;
		try {
			Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
			// Both ends are cut to local midnight, so a text from late yesterday evening still
			// counts as one day.
			long diff = Math.abs(startOfDay(new Date()) - startOfDay(day));
			// Rounding absorbs a day of 23 or 25 hours at a daylight-saving change.
			return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}

	private static long startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
