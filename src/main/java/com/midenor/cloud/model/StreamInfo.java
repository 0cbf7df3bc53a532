/*
 * Copies the received bitrate from a JSON reply once, passing 0 to the helper as the fallback
 * value, and exposes it read-only.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * State of a live stream on the stream server (public/getStreamInfo); actual_bitrate is the
 * bitrate being received, in bit/s.
 */
public class StreamInfo extends JSONObjectHelper {

	private int actual_bitrate;

	public StreamInfo(JSONObject json) {
		actual_bitrate = getInt(json, "actual_bitrate", 0);
	}

	public int getActual_bitrate() {
		return actual_bitrate;
	}
}
