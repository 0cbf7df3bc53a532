/*
 * Pairs a CameraStatus and a WifiInfoType, each stored and returned as given by plain accessors;
 * nothing is parsed here.
 */
package com.midenor.boss.model;

public class CameraStatusRes {
	
	private CameraStatus DevInfo;
	private WifiInfoType WifiInfo;
 
	public CameraStatus getDevInfo() {
		return DevInfo;
	}

	public void setDevInfo(CameraStatus DevInfo) {
		this.DevInfo = DevInfo;
	}

	public WifiInfoType getWifiInfo() {
		return WifiInfo;
	}

	public void setWifiInfo(WifiInfoType WifiInfo) {
		this.WifiInfo = WifiInfo;
	}
}
