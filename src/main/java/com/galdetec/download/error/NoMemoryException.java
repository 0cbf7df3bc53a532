/*
 * Checked exception with a message only, to be caught or declared.
 */
package com.galdetec.download.error;

/**
 * Not enough free storage for a transfer.
 */
public class NoMemoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String message) {
		super(message);
	}
}
