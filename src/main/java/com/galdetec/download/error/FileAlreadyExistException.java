/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.galdetec.download.error;

/**
 * The destination file of a transfer is already there and complete.
 */
public class FileAlreadyExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);
	}
}
