/*
 * Copies one upload entry from a JSON reply into read-only fields; size and uploaded are longs so
 * files past 2 GB fit.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A file a camera is uploading to the cloud drive (netdisk/listUpload): its path on the camera,
 * its size and bytes sent so far, and its upload status.
 */
public class UploadFile extends JSONObjectHelper {

	private String path;
	private long size;
	private long uploaded;
	private int status;

	public UploadFile(JSONObject json) {
		path = getString(json, "path");
		// Size and bytes sent both fall back to 0, so a progress ratio of uploaded to size must
		// guard against a zero size.
		size = getLong(json, "size", 0);
		uploaded = getLong(json, "uploaded", 0);
		status = getInt(json, "status", 0);
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public long getUploaded() {
		return uploaded;
	}

	public int getStatus() {
		return status;
	}
}
