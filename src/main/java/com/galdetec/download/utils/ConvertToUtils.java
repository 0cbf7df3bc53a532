/*
 * Small conversions: dp to pixels using the activity's display density, and text to int with 0 for
 * anything unparseable.
 */
package com.galdetec.download.utils;

import android.app.Activity;

public class ConvertToUtils {

	public static int dipToPX(Activity activity, float dip) {
		// Adding 0.5 before the cast rounds: 5 dip at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dip * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The number in the text, or 0 when it is not an integer. */
	public static int toInt(String text) {
		if (text == null)
			return 0;
		try {
			// Trimmed first, so " 42 " gives 42; "4.2" or an out-of-range number gives 0.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
