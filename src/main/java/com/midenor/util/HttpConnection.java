/*
 * Downloads over HttpURLConnection. open sets both timeouts, runs the request and turns any status
 * of 400 or more into an IOException, so the public methods treat HTTP errors and network errors
 * alike. downloadFile streams the body into a file, and disposeImage buffers it and decodes a
 * scaled Bitmap. Each method disconnects in finally and reports failure by its return value.
 */
package com.midenor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET downloads of files and images.
 */
public class HttpConnection {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request and waits for the status line.
		if (conn.getResponseCode() >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn;
	}

	/** Saves the resource at url into file; false (and no file) on failure. */
	public static boolean downloadFile(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes whatever was written before the failure.
			file.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Downloads an image, decoded at a reduced size close to maxWidth x maxHeight; null on failure. */
	public static Bitmap disposeImage(String url, int maxWidth, int maxHeight) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			byte[] data;
			try (InputStream in = conn.getInputStream()) {
				// The whole body is kept in memory because it is decoded twice.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int n;
				while ((n = in.read(chunk)) != -1)
					buffer.write(chunk, 0, n);
				data = buffer.toByteArray();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			// BitmapUtil.sampleSize turns the full size and the limits into inSampleSize for the
			// second, real decode.
			opts.inSampleSize = BitmapUtil.sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
			opts.inJustDecodeBounds = false;
			// Gives null when the bytes are not a decodable image.
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
