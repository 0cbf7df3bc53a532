/*
 * Copies the four string fields of an upload grant from one JSON object. Nothing checks them, so a
 * caller that needs all four must test each one itself.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * Where and how to upload a file to the Qiniu store: the upload session, the url, the object key
 * and the token that allows it.
 */
public class QiniuUploadInfo extends JSONObjectHelper {

	private String uploadSessionId;
	private String uploadUrl;
	private String objectKey;
	private String uploadToken;

	public QiniuUploadInfo(JSONObject jo) {
		uploadSessionId = getString(jo, "uploadSessionId");
		uploadUrl = getString(jo, "uploadUrl");
		objectKey = getString(jo, "objectKey");
		uploadToken = getString(jo, "uploadToken");
	}

	public String getUploadSessionId() {
		return uploadSessionId;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public String getUploadToken() {
		return uploadToken;
	}
}
