/*
 * Reads a user's quota and usage figures from a JSON object into public long fields, which callers
 * read directly.
 */
package com.midenor.netdisk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskSpaceInfo {
	public long totalUploadSpace;
	public long totalDownloadSpace;
	public long usedUploadSpace;
	public long usedDownloadSpace;
	public long currentTrafficQuota;
	
	/**
	 * These three counts are never read by the constructor; they stay 0 until a caller assigns
	 * them directly.
	 */
	public int up_file_num;
	public int down_file_num;
	public int down_dir_num;

	/**
	 * A null infoObject throws NullPointerException, which the JSONException catch does not
	 * handle.
	 */
	public NetDiskSpaceInfo(JSONObject infoObject)
	{
		// getLong throws JSONException for a missing or non-numeric key, which stops the reading.
		// For example, if "usedUploadSpace" is missing, both totals are set but the last three
		// fields stay 0.
		try {
			totalUploadSpace = infoObject.getLong("totalUploadSpace");
			totalDownloadSpace = infoObject.getLong("totalDownloadSpace");
			usedUploadSpace = infoObject.getLong("usedUploadSpace");
			usedDownloadSpace = infoObject.getLong("usedDownloadSpace");
			currentTrafficQuota = infoObject.getLong("currentTrafficQuota");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
