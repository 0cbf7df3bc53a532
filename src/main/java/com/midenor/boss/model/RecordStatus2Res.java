/*
 * Wraps a single RecordStatus2 in its DevInfo field, with plain accessors.
 */
package com.midenor.boss.model;

/**
 * getRecordStatus2请求响应
 * 
 */
public class RecordStatus2Res {
	private RecordStatus2 DevInfo;

	public RecordStatus2 getDevInfo() {
		return DevInfo;
	}

	public void setDevInfo(RecordStatus2 devInfo) {
		DevInfo = devInfo;
	}
	
}
