/*
 * Callback interface passing a Boolean result to its implementer through sendMessage.
 */
package com.welvirix.util;

public interface DialogMessage {
	public void sendMessage(Boolean isOK);
	
}
