/*
 * Holds three public debug switches and two helpers: d logs to logcat and, while DEBUG is set,
 * appends a line to a file, and pingTestThread times a TCP connect on its own thread and reports
 * it through d.
 */
package com.midenor.log;

import android.os.Environment;

import com.midenor.cloud.model.CloudDefine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Speed-test log: d() always goes to logcat and, while DEBUG is on, is also appended to
 * foream_log/speed_test.txt on external storage. The flags are switched from the debug dialog.
 */
public class Log {

	public static boolean DEBUG = false;
	public static boolean DEBUG_CLOUD_CMD = false;
	public static boolean DEBUG_IMAGE_LOADING = false;

	private static final String LOG_DIR = "foream_log";
	private static final String LOG_NAME = "speed_test.txt";

	public static void d(String tag, String msg) {
		// A null tag or message is dropped entirely, logcat included.
		if (tag == null || msg == null)
			return;
		android.util.Log.d(tag, msg);
		if (!DEBUG)
			return;
		File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
		// If the directory cannot be created, file logging is skipped silently.
		if (!dir.exists() && !dir.mkdirs())
			return;
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		// The lock keeps lines from concurrent threads whole; SimpleDateFormat is made per call
		// because it is not thread-safe.
		synchronized (Log.class) {
			try (FileWriter writer = new FileWriter(new File(dir, LOG_NAME), true)) {
				writer.write(tag + '\t' + date + '\t' + msg + "\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With the cloud command test on, times a TCP connect to the cloud server beside the request
	 * started at requestTime, so slow replies can be told apart from a slow network.
	 */
	public static void pingTestThread(final long requestTime) {
		if (!DEBUG_CLOUD_CMD)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				String result;
				try (Socket socket = new Socket()) {
					// Port 8080 with a 5 s connect timeout; the result is the elapsed milliseconds
					// or the error message.
					socket.connect(new InetSocketAddress(CloudDefine.getHost(), 8080), 5000);
					result = "Ping:" + (System.currentTimeMillis() - start);
				} catch (IOException e) {
					result = "Ping failed:" + e.getMessage();
				}
				// requestTime leads the line so it can be matched with the request it accompanies.
				d("PingTest", requestTime + "\t" + result);
			}
		}, "PingTest").start();
	}
}
