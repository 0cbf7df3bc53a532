/*
 * Reads four host strings and a timestamp from a JSON object through the inherited helpers and
 * exposes them read-only, with no setters and no no-argument constructor.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class HostInfo extends JSONObjectHelper {

	private String NETDISK_HOST;
	private String NETDISK_HOST_IP;
	private String WEB_HOST;
	private String WEB_HOST_IP;
	private long CURRENT_STAMP;

	/**
	 * Unlike ConnectHistory, the JSON is handed to the helpers without a null check.
	 */
	public HostInfo(JSONObject json) {
		NETDISK_HOST = getString(json,"NETDISK_HOST");
		NETDISK_HOST_IP = getString(json,"NETDISK_HOST_IP");
		WEB_HOST = getString(json,"WEB_HOST");
		WEB_HOST_IP = getString(json,"WEB_HOST_IP");
		// 0 is passed as the timestamp fallback.
		CURRENT_STAMP = getLong(json,"CURRENT_STAMP",0);
	}

	public String getNETDISK_HOST() {
		return NETDISK_HOST;
	}

	public String getNETDISK_HOST_IP() {
		return NETDISK_HOST_IP;
	}

	public String getWEB_HOST() {
		return WEB_HOST;
	}

	public String getWEB_HOST_IP() {
		return WEB_HOST_IP;
	}

	public long getCURRENT_STAMP() {
		return CURRENT_STAMP;
	}

}
