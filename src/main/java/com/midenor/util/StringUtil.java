/*
 * Two text helpers: a test for server values that mean missing, and a byte-size label coarser than
 * FileUtil.formatFileSize.
 */
package com.midenor.util;

import java.util.Locale;

public class StringUtil {

	/** True for null, blank text or the text "null" (how the server writes a missing value). */
	public static boolean isNon(String text) {
		// The text is trimmed first, so "  " and " NULL " both count.
		return text == null || text.trim().length() == 0 || text.trim().equalsIgnoreCase("null");
	}

	/** A size in bytes in short form, for example 512B, 12K, 4.5M or 1.2G. */
	public static String getShortSizeString(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024L * 1024)
			return (size / 1024) + "K";
		if (size < 1024L * 1024 * 1024)
			return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
		return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024 * 1024));
	}
}
