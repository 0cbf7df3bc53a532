/*
 * Reads the inuse and name fields of one relay entry from a JSON object through the inherited
 * getString helper and exposes them through getters only.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * 摄像头在线状态
 */
public class Relay extends JSONObjectHelper {

    public String getInuse() {
        return inuse;
    }

    private String inuse;
    private String name;

    public Relay(JSONObject object) {
        super();
        this.inuse = getString(object, "inuse");
        this.name = getString(object, "name");
    }

    public String getName() {
        return name;
    }
}
