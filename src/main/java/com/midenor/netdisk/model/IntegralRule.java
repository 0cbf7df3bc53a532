/*
 * Copies one points record into read-only fields at construction.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * One point (credit) transaction of the user (fetchPointTransactionList): what earned it (type),
 * how many points (signed, as text) and when.
 */
public class IntegralRule extends JSONObjectHelper {

	private int type;
	private String pointValue;
	private long createTimeInTimeStamp;

	public IntegralRule(JSONObject jo) {
		// -1 is passed as the type fallback so a missing type is not mistaken for type 0.
		type = getInt(jo, "type", -1);
		pointValue = getString(jo, "pointValue");
		// The time falls back to 0 when the helper finds no value.
		createTimeInTimeStamp = getLong(jo, "createTimeInTimeStamp", 0);
	}

	public int getType() {
		return type;
	}

	public String getPointValue() {
		return pointValue;
	}

	public long getCreateTimeInTimeStamp() {
		return createTimeInTimeStamp;
	}
}
