/*
 * Keeps the software version read from an A9 info reply, or an empty string when sw is missing.
 */
package com.midenor.A9boss.model;

import org.json.JSONObject;

/**
 * A9 /info reply; only the software version "sw" is read.
 */
public class CamInfo {

    private String sw;

    public CamInfo(JSONObject jData) {
        sw = jData.optString("sw");
    }

    public String getSw() {
        return sw;
    }
}
