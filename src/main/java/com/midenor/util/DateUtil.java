/*
 * Converts epoch milliseconds to a Date through a default-zone Calendar.
 */
package com.midenor.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static Date getDateByMillis(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal.getTime();
	}
}
