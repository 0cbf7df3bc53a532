/*
 * Opens HttpURLConnection objects that share one user agent, the same timeouts and redirect
 * following. It remembers each one so that close() can disconnect them all together.
 */
package com.galdetec.download.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens HTTP connections for transfers with one user agent and fixed timeouts, and closes all of
 * them at once.
 */
public class AndroidHttpClient {

	/**
	 * Thirty seconds to connect and fifty to wait for data, in milliseconds, applied to every
	 * connection.
	 */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 50 * 1000;

	private final String userAgent;
	/**
	 * Grows with every open and is emptied only by close; it is guarded by this object's lock, as
	 * both methods are synchronized.
	 */
	private final List<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public synchronized HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		// With a null agent the connection keeps the platform's default User-Agent.
		if (userAgent != null)
			conn.setRequestProperty("User-Agent", userAgent);
		connections.add(conn);
		return conn;
	}

	public synchronized void close() {
		for (HttpURLConnection conn : connections)
			conn.disconnect();
		// After clearing, the client can open new connections again.
		connections.clear();
	}
}
