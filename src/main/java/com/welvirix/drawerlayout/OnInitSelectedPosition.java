/*
 * Callback giving a true or false answer for a position.
 */
package com.welvirix.drawerlayout;

public interface OnInitSelectedPosition {
	boolean isSelectedPosition(int position);
}
