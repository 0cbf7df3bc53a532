/*
 * Holds one recorded clip read from a JSON reply; the constructor copies start time, end time and
 * play URL once, and the getters only return those copies.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A recorded piece of a camera stream: its start and end (yyyyMMddHHmmss) and where to play it.
 */
public class MovItem extends JSONObjectHelper {

	private String starttime;
	private String endtime;
	private String url;

	public MovItem(JSONObject json) {
		starttime = getString(json, "starttime");
		endtime = getString(json, "endtime");
		url = getString(json, "url");
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getUrl() {
		return url;
	}
}
