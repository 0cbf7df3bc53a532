/*
 * Wraps one camera list entry as a type code plus an untyped payload. Each typed getter checks the
 * payload's runtime class and returns null if it does not match. getType returns the code given at
 * construction, whatever the payload is.
 */
package com.welvirix.model;

import android.net.wifi.ScanResult;

import com.midenor.cloud.model.CloudCamListItem;

public class AbsCamData {
	public static final int TYPE_WIFIDIRECT_CAM = 0;

	public static final int TYPE_CLOUD_CAM = 1;

	private Object mData;

	private int mType;

	public static final int TYPE_REGISTING_CAM = 2;
	
	public static final int TYPE_ADD_CAM = 3;
	

	public AbsCamData(int type, Object data) {
		mData = data;
		mType = type;
	}

	public CloudCamListItem getCloudCam() {
		if (mData instanceof CloudCamListItem) {
			return (CloudCamListItem) mData;
		}

		return null;
	}

	public ScanResult getWifiDirectCam() {
		if (mData instanceof ScanResult) {
			return (ScanResult) mData;
		}

		return null;
	}

	public int getType() {
		return mType;
	}
}
