/*
 * Copies one comment JSON object into read-only fields. id is kept as a long, unlike the int ids
 * of posts, and falls back to -1, as does writerId. playedTime falls back to 0, the start of the
 * video, when the comment carries none.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A comment on a post (fetchPostCommentList). playedTime is the video position in seconds the
 * comment was written at (shown as a danmaku); usernameToReplyTo names the user a reply answers.
 */
public class PostComment extends JSONObjectHelper {

	private long id;
	private String content;
	private int playedTime;
	private String strCreateTime;
	/**
	 * Holds a username, not an id; writerName and writerId refer to this comment's own author.
	 */
	private String usernameToReplyTo;
	private int writerId;
	private String writerName;
	private String writerAvatarPicUrl;

	public PostComment(JSONObject jo) {
		id = getLong(jo, "id", -1);
		content = getString(jo, "content");
		playedTime = getInt(jo, "playedTime", 0);
		strCreateTime = getString(jo, "strCreateTime");
		usernameToReplyTo = getString(jo, "usernameToReplyTo");
		writerId = getInt(jo, "writerId", -1);
		writerName = getString(jo, "writerName");
		writerAvatarPicUrl = getString(jo, "writerAvatarPicUrl");
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getPlayedTime() {
		return playedTime;
	}

	public String getStrCreateTime() {
		return strCreateTime;
	}

	public String getUsernameToReplyTo() {
		return usernameToReplyTo;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}
}
