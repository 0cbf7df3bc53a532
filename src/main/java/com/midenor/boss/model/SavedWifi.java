/*
 * Holds one saved router's ssid and password, set directly or read from a JSON object.
 */
package com.midenor.boss.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * 单个ssid和pwd
 * 
 */
public class SavedWifi extends JSONObjectHelper {

	public String ssid;
	public String password;

	public SavedWifi(){
	}
	
	public SavedWifi(JSONObject jsonOject){
		ssid = getString(jsonOject, "ssid");
		password = getString(jsonOject, "password");
	}
}
