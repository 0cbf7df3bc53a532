/*
 * Reads one comment's id, text, writer and creation time from JSON once, with getters only.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A comment on a netdisk object such as a public file (fetchCommentList).
 */
public class CommentItem extends JSONObjectHelper {

	private int id;
	private String content;
	private String writerName;
	private String strCreateTime;

	public CommentItem(JSONObject json) {
		// Only the id gets an explicit default, -1; the strings use the helper's two-argument
		// getString.
		id = getInt(json, "id", -1);
		content = getString(json, "content");
		writerName = getString(json, "writerName");
		strCreateTime = getString(json, "strCreateTime");
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getStrCreateTime() {
		return strCreateTime;
	}
}
