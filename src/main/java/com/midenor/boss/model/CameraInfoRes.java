/*
 * Holds one DeviceInfo value, named DevInfo, behind plain accessors.
 */
package com.midenor.boss.model;

public class CameraInfoRes {
	
	private DeviceInfo DevInfo;

	public DeviceInfo getDevInfo() {
		return DevInfo;
	}

	public void setDevInfo(DeviceInfo DevInfo) {
		this.DevInfo = DevInfo;
	}
}
