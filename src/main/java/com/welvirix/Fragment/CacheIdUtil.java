package com.welvirix.Fragment;

import android.net.Uri;

import com.midenor.cloud.model.CloudCamListItem;

public class CacheIdUtil {
	/**
	 * Builds a cache id for a cloud cam snapshot link by clearing the lower
	 * bits of its "snaptshot" time stamp, so that links close in time share
	 * one id.
	 */
	public static String getCloudCamShotCacheId(CloudCamListItem cam) {
		Uri uri = Uri.parse(cam.getSnapshot());
		String idStr = uri.getQueryParameter("snaptshot");
		if (idStr == null || idStr.length() <= 0)
			return cam.getSnapshot();
		long idl = Long.parseLong(idStr);
		// Filter out the lower 8bits
		idl = idl >> 8 << 8;
		return cam.getSnapshot().replace(idStr, idl + "");
	}
}
