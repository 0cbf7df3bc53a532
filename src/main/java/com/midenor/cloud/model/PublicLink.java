/*
 * Holds a single share URL copied from a JSON reply at construction; nothing changes it
 * afterwards.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A public web link to a camera's live view or a video, for sharing.
 */
public class PublicLink extends JSONObjectHelper {

	private String url;

	public PublicLink(JSONObject json) {
		url = getString(json, "url");
	}

	public String getUrl() {
		return url;
	}
}
