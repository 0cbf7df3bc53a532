/*
 * Reads a camera's upload state from JSON once at construction; the three fields are read through
 * the helper with 0 as the default and have no setters.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A camera's upload state (camera/getCameraUpStatus): whether it is uploading, how many files are
 * left and its upload speed in kbit/s.
 */
public class CamUpStatus extends JSONObjectHelper {

	private int status;
	private int remain;
	private int speed;

	public CamUpStatus(JSONObject json) {
		status = getInt(json, "status", 0);
		remain = getInt(json, "remain", 0);
		speed = getInt(json, "speed", 0);
	}

	public int getStatus() {
		return status;
	}

	public int getRemain() {
		return remain;
	}

	public int getSpeed() {
		return speed;
	}
}
