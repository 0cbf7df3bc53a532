/*
 * Holds a temporary link descriptor parsed from JSON: an id, a file extension, an expiry value and
 * a hash, each exposed through plain getters and setters.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class TempUrl extends JSONObjectHelper {
	private int id;
	private String ext;
	private long tempExpire;
	private String tempHash;

	public TempUrl(JSONObject jo) {
		// id and tempExpire pass 0 as the default to getInt and getLong; there is no null guard on
		// jo here.
		id = getInt(jo, "id", 0);
		tempExpire = getLong(jo, "tempExpire", 0);
		tempHash = getString(jo, "tempHash");
		ext = getString(jo, "ext");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public long getTempExpire() {
		return tempExpire;
	}

	public void setTempExpire(long tempExpire) {
		this.tempExpire = tempExpire;
	}

	public String getTempHash() {
		return tempHash;
	}

	public void setTempHash(String tempHash) {
		this.tempHash = tempHash;
	}

}
