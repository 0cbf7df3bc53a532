/*
 * Reads the camera's access-point SSID from a DOM node or a JSON object; wifi_ssid is the only
 * field and stays null when absent.
 */
package com.midenor.boss.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The camera's access-point block (XML element or JSON object "WifiInfo") with its wifi_ssid.
 */
public class WifiInfoType implements Serializable {

	private static final long serialVersionUID = 6981304417263951145L;

	private String wifi_ssid;

	public WifiInfoType() {
	}

	public WifiInfoType(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Unlike the other DOM models the text is not trimmed, and a later wifi_ssid element
			// overwrites an earlier one.
			if (child.getNodeName().equals("wifi_ssid") && child.getFirstChild() != null) {
				wifi_ssid = child.getFirstChild().getNodeValue();
			}
		}
	}

	/** Accepts the WifiInfo object itself or a status object that holds one under "WifiInfo". */
	public WifiInfoType(JSONObject jObj) {
		JSONObject info = jObj.optJSONObject("WifiInfo");
		// optJSONObject returns null when WifiInfo is missing or not an object, and then jObj
		// itself is read.
		wifi_ssid = (info != null ? info : jObj).optString("wifi_ssid", null);
	}

	public String getWifi_ssid() {
		return wifi_ssid;
	}

	public void setWifi_ssid(String wifi_ssid) {
		this.wifi_ssid = wifi_ssid;
	}
}
