/*
 * Checked exception that keeps the numeric return code and the message as separate fields and also
 * folds both into its text.
 */
package com.cysavo.xuanpan.remote;

/**
 * A failed remote call: the server's return code (or a local code such as -100000 for a network
 * failure) and its message.
 */
public class HttpRemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int returnCode;
	private final String errorMessage;

	public HttpRemoteException(int returnCode, String errorMessage) {
		// Example: code 3 and "busy" give the text "returnCode:3 message:busy".
		super("returnCode:" + returnCode + " message:" + errorMessage);
		this.returnCode = returnCode;
		this.errorMessage = errorMessage;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
