/*
 * Hashes text or a file with MD5 through newDigest and prints the digest with toHex. Each call
 * gets its own MessageDigest, so calls share no hashing state.
 */
package com.mncloud.android.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests written as 32 lowercase hexadecimal (base-16) digits.
 */
public class MD5 {

	public static String Encode16(String text) {
		MessageDigest md = newDigest();
		// Text is hashed as UTF-8, so non-ASCII text gives the same digest on every device.
		return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Digest of the file's content, or null when it cannot be read. */
	public static String EncodeFile16(File file) {
		MessageDigest md = newDigest();
		// The file is read in 8 KB chunks, so large files never sit whole in memory.
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			int n;
			while ((n = in.read(buffer)) != -1)
				md.update(buffer, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return toHex(md.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is wrapped as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
