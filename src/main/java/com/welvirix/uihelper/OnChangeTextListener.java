/*
 * Callback that passes a changed text string to a listener.
 */
package com.welvirix.uihelper;

public interface OnChangeTextListener {
	public void onChangeText(String text);
}
