/*
 * Copies a keyword and its count from one JSON entry into read-only fields, with 0 passed to the
 * helper as the count fallback.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A most-searched keyword (findHottestKeywordList) and how often it was searched.
 */
public class HostestKeyword extends JSONObjectHelper {

	private String keyword;
	private int count;

	public HostestKeyword(JSONObject jo) {
		keyword = getString(jo, "keyword");
		count = getInt(jo, "count", 0);
	}

	public String getKeyword() {
		return keyword;
	}

	public int getCount() {
		return count;
	}
}
