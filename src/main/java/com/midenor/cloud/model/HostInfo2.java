/*
 * Keeps host settings with built-in defaults: the no-argument constructor leaves the field
 * initializers in place, while the JSON constructor overwrites every field with whatever the
 * inherited helpers return. getPublicSharePostUrl builds a share link from SHARE_HOST.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class HostInfo2 extends JSONObjectHelper {

	private String NETDISK_HOST = "netdisk.sharehost.example";
	private String DEFAULT_THUMBNAIL = "http://app.vendor.example//public//good//img//thumbnail.png";
	private String WELVIRIX_HOST = "www.vendor.example";
	private String DRIFTLIFE_HOST = "app.vendor.example";
	private String SHARE_HOST = "www.sharehost.example";
	private String NETDISK_API = "netdisk.sharehost.example/netdisk/iface";
	private long CURRENT_STAMP = 0;
	private String NETDISK_BASE = "netdisk.sharehost.example/netdisk";
	

	public HostInfo2() {
		
	}
	
	/**
	 * Field initializers run first and are then replaced, so the defaults apply only through the
	 * no-argument constructor; here each field takes the helper's result instead.
	 */
	public HostInfo2(JSONObject json) {
		NETDISK_HOST = getString(json,"NETDISK_HOST");
		DEFAULT_THUMBNAIL = getString(json,"DEFAULT_THUMBNAIL");
		WELVIRIX_HOST = getString(json,"WELVIRIX_HOST");
		DRIFTLIFE_HOST = getString(json,"DRIFTLIFE_HOST");
		CURRENT_STAMP = getLong(json,"CURRENT_STAMP",0);
		SHARE_HOST = getString(json,"SHARE_HOST");
		NETDISK_API = getString(json,"NETDISK_API");
		NETDISK_BASE = getString(json,"NETDISK_BASE");
	}

	public String getDEFAULT_THUMBNAIL() {
		return DEFAULT_THUMBNAIL;
	}

	public String getWELVIRIX_HOST() {
		return WELVIRIX_HOST;
	}

	public long getCURRENT_STAMP() {
		return CURRENT_STAMP;
	}

	public String getDRIFTLIFE_HOST() {
		return DRIFTLIFE_HOST;
	}

	public String getSHARE_HOST() {
		return SHARE_HOST;
	}

	public String getNETDISK_API() {
		return NETDISK_API;
	}

	public String getNETDISK_BASE() {
		return NETDISK_BASE;
	}
	
	/**
	 * Inserts postId as given: for "42" the path ends in /openlink/post/id/42.html under
	 * SHARE_HOST over plain http, and a null postId becomes the text "null".
	 */
	public String getPublicSharePostUrl(String postId) {
		return "http://" + SHARE_HOST + "/openlink/post/id/" + postId + ".html";
	}
	
}
