/*
 * Parses one portal entry from its JSON object into fields, with the ids and the type falling back
 * to -1 and the modify time to 0. Nothing is validated, and callers read either the public fields
 * or the getters.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An entry of the discover portal (findPortalItemList): a banner or tile pointing at an object
 * (objectType 0 topic/category, 1 user, 2 post, 3 web page at redirectUrl). thumbnailUrl is a
 * path under the netdisk API host; modifyTimeInTimeStamp versions the cached banner image.
 */
public class PortalItem extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int objectId;
	public String thumbnailUrl;
	public long modifyTimeInTimeStamp;
	private int objectType;
	private String description;
	private String redirectUrl;

	/**
	 * Leaves every field at its Java default (null or 0), so id and objectId are 0 here, not the
	 * -1 the JSON constructor falls back to.
	 */
	public PortalItem() {
	}

	public PortalItem(JSONObject jo) {
		id = getInt(jo, "id", -1);
		name = getString(jo, "name");
		objectId = getInt(jo, "objectId", -1);
		objectType = getInt(jo, "objectType", -1);
		thumbnailUrl = getString(jo, "thumbnailUrl");
		modifyTimeInTimeStamp = getLong(jo, "modifyTimeInTimeStamp", 0);
		description = getString(jo, "description");
		redirectUrl = getString(jo, "redirectUrl");
	}

	public String getName() {
		return name;
	}

	public int getObjectId() {
		return objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getDescription() {
		return description;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
