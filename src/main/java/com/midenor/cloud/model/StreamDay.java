/*
 * Holds one day string copied from a JSON reply at construction; nothing changes it afterwards.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A day (yyyyMMdd) on which a camera recorded a stream (getMoveArea "days").
 */
public class StreamDay extends JSONObjectHelper {

	private String day;

	public StreamDay(JSONObject json) {
		day = getString(json, "day");
	}

	public String getDay() {
		return day;
	}
}
