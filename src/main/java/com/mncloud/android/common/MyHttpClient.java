/*
 * httpRequest makes up to maxRetryTimes + 1 calls of request. Each call builds the URL with
 * encode, attaches stored cookies from cookieHeader, optionally posts the form, and records
 * Set-Cookie headers through keepCookies before checking the status. The cookies map is the only
 * state shared between calls and is touched only in synchronized methods. The other settings are
 * plain fields, so setUrl and the setters belong before requests start.
 */
package com.mncloud.android.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small HTTP client over HttpURLConnection that keeps the server's session cookies between calls.
 * The first map of a request goes into the URL query string; the second, when not empty, is
 * sent as a form-encoded POST body (otherwise the request is a GET). A failed attempt is retried
 * up to maxRetryTimes more times.
 */
public class MyHttpClient {

	private String url;
	private int connectionTimeout = 10000;
	private int readTimeout = 15000;
	/**
	 * 0 means a single attempt; 2 allows three.
	 */
	private int maxRetryTimes = 0;
	/**
	 * Maps name to value. Insertion order sets the order in the Cookie header, and a repeated name
	 * replaces its value in place.
	 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public void setUrl(String url) {
		this.url = url;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setMaxRetryTimes(int maxRetryTimes) {
		this.maxRetryTimes = maxRetryTimes;
	}

	public synchronized void resetCookie() {
		cookies.clear();
	}

	public JSONObject jsonHttpRequest(Map<String, String> header, Map<String, String> body)
			throws IOException, JSONException {
		// Throws JSONException when the text is not a single JSON object.
		return new JSONObject(httpRequest(header, body));
	}

	public String httpRequest(Map<String, String> header, Map<String, String> body) throws IOException {
		IOException last = null;
		// Every IOException is retried, including HTTP 400 and above, and a POST body is sent
		// again each time. The last failure is rethrown.
		for (int attempt = 0; attempt <= maxRetryTimes; attempt++) {
			try {
				return request(header, body);
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}

	private String request(Map<String, String> header, Map<String, String> body) throws IOException {
		String query = encode(header);
		// Joins with & when the URL already has a query, so a?x=1 plus y=2 gives a?x=1&y=2.
		String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			String cookie = cookieHeader();
			if (!cookie.isEmpty())
				conn.setRequestProperty("Cookie", cookie);
			if (body != null && !body.isEmpty()) {
				byte[] form = encode(body).getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A known length sends Content-Length instead of chunked encoding, and it must be
				// set before getOutputStream.
				conn.setFixedLengthStreamingMode(form.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form);
				}
			}
			int code = conn.getResponseCode();
			// Cookies are stored before the status check, so an error response can still set the
			// session.
			keepCookies(conn.getHeaderFields());
			if (code >= 400)
				throw new IOException("HTTP " + code + " from " + url);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1)
					buffer.write(chunk, 0, n);
				// The body is always decoded as UTF-8, whatever charset the server names.
				return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// URLEncoder writes spaces as +, and a null value yields key= with nothing after it.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			if (e.getValue() != null)
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private synchronized String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private synchronized void keepCookies(Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// getHeaderFields lists the status line under a null key, which equalsIgnoreCase
			// rejects.
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey()))
				continue;
			for (String line : header.getValue()) {
				// Only the name=value before the first ; is kept, so attributes such as Path and
				// Expires are dropped.
				String pair = line.split(";", 2)[0];
				int eq = pair.indexOf('=');
				// eq > 0 skips lines that have no = or an empty name.
				if (eq > 0)
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}
}
