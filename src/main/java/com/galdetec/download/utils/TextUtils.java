/*
 * Tests a string for null or zero length; whitespace counts as content.
 */
package com.galdetec.download.utils;

public class TextUtils {

	/** True for null or empty text. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
