/*
 * Holds one key/value pair read from an A9 setting reply; a missing key or value becomes an empty
 * string, and setValue changes only this local copy.
 */
package com.midenor.A9boss.model;

import org.json.JSONObject;

/**
 * One A9 setting from a /ctrl/get?k=… reply: {"code":0,"desc":…,"key":…,"value":…}.
 */
public class A9CamSetting {

    private String key;
    private String value;

    public A9CamSetting(JSONObject jData) {
        key = jData.optString("key");
        value = jData.optString("value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
