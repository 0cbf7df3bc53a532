/*
 * Reads a snapshot's type, time and download path from JSON; time falls back to -1 when absent, a
 * value no frame position has.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A still frame of a netdisk video (findVideoSnapshotInfo): its size type (SnapshotType value),
 * the second it was taken at and where to download it (a path the controller prefixes with the
 * netdisk base URL).
 */
public class SnapshotInfo extends JSONObjectHelper {

	private String snapshotType;
	private int time;
	private String downloadUrl;

	public SnapshotInfo(JSONObject jo) {
		snapshotType = getString(jo, "snapshotType");
		time = getInt(jo, "time", -1);
		downloadUrl = getString(jo, "downloadUrl");
	}

	public String getSnapshotType() {
		return snapshotType;
	}

	public int getTime() {
		return time;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * The only setter: the path read from JSON can be swapped for the full URL after the object is
	 * built.
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
