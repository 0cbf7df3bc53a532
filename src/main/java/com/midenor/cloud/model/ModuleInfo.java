/*
 * Parses one firmware entry from JSON and keeps the raw JSON text alongside the fields. toString
 * returns that text unchanged, so the entry can be saved and rebuilt from it, and getVersionInt
 * reduces the version to a number for comparing releases.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * The latest firmware for one camera model (software/getSoft): version, download url, zip name
 * and sizes (bytes), and release notes in Chinese and English. toString gives the JSON form,
 * which is how the list is kept in preferences.
 */
public class ModuleInfo extends JSONObjectHelper {

	/**
	 * Captured at construction, so toString returns the input as received, including keys not read
	 * below; null input gives "{}".
	 */
	private final String json;
	private String modal_name;
	private String version;
	private String url;
	private String filename;
	/**
	 * filename, filesize and unzipsize match the three values the SET_CAMERA_UPGRADE_ZIP template
	 * takes.
	 */
	private long filesize;
	private long unzipsize;
	private String desc_cn;
	private String desc_en;

	public ModuleInfo(JSONObject jo) {
		json = jo == null ? "{}" : jo.toString();
		modal_name = getString(jo, "modal_name");
		version = getString(jo, "version");
		url = getString(jo, "url");
		filename = getString(jo, "filename");
		filesize = getLong(jo, "filesize", 0);
		unzipsize = getLong(jo, "unzipsize", 0);
		desc_cn = getString(jo, "desc_cn");
		desc_en = getString(jo, "desc_en");
	}

	public String getModal_name() {
		return modal_name;
	}

	public String getVersion() {
		return version;
	}

	/** The version's digits as a number, e.g. "V1.2.3005" gives 123005; 0 when there are none. */
	public int getVersionInt() {
		if (version == null)
			return 0;
		try {
			// A version without digits gives "", which parseInt rejects, so the result is 0; a
			// digit string beyond int range also yields 0.
			return Integer.parseInt(version.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public long getUnzipsize() {
		return unzipsize;
	}

	public String getDesc_cn() {
		return desc_cn;
	}

	public String getDesc_en() {
		return desc_en;
	}

	@Override
	public String toString() {
		return json;
	}
}
