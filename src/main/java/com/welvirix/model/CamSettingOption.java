/*
 * Pairs a setting value, always held as a string, with an int label id. For example, int 30 is
 * stored as "30".
 */
package com.welvirix.model;

public class CamSettingOption {
	public String value;
	public int strId;
	
	public CamSettingOption(int value,int strId) {
		this.value = value + "";
		this.strId = strId;
	}
	

	public CamSettingOption(String value,int strId) {
		this.value = value;
		this.strId = strId;
	}
}
