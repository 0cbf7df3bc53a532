package com.welvirix.util;

/**
 * Callback interface with one method that receives a Boolean flag.
 */
public interface LoadingMessage {
	
	public abstract void sendMessage(Boolean flag);
}
