/*
 * Carries a single authUrl read from JSON, with a shallow clone and LoadUrl, which copies that
 * value from another instance.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPatryYUrl extends JSONObjectHelper implements Cloneable {

    private String authUrl;

    public ThirdPatryYUrl() {
        super();
    }

    @Override
    public Object clone() {
        ThirdPatryYUrl o = null;
        try {
            o = (ThirdPatryYUrl) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * A null object or a missing key leaves authUrl null, because org.json's getString throws
     * JSONException on an absent key and that exception is only printed.
     */
    public ThirdPatryYUrl(JSONObject obj) {
        if (obj == null) {
            return;
        }
        try {
            setAuthUrl(obj.getString("authUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void LoadUrl(ThirdPatryYUrl u) {
        authUrl = u.getAuthUrl();
    }


    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
