/*
 * Holds only the text of one notification, read from the content key; every other field of the
 * JSON object is ignored.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A system notification sent to the user (fetchNotificationListByUser).
 */
public class StytemNotificationMsg extends JSONObjectHelper {

	private String content;

	public StytemNotificationMsg(JSONObject jo) {
		content = getString(jo, "content");
	}

	public String getContent() {
		return content;
	}
}
