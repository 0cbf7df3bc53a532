/*
 * Holds one media path, filled either from a JSON object or through the setter; the no-argument
 * form leaves it null.
 */
package com.midenor.middleware.model;

import org.json.JSONObject;

/**
 * Path of the newest photo or video on the camera, as reported by fd_get_latest_media_file.
 */
public class LatestMedia {

	private String path;

	public LatestMedia() {
	}

	/** Reads "Path" (the XML tag name) or, failing that, "path". */
	public LatestMedia(JSONObject jObj) {
		// With neither key present the path stays null.
		path = jObj.optString("Path", jObj.optString("path", null));
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
