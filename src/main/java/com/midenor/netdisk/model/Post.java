/*
 * Reads one post from a JSON object into plain fields through the JSONObjectHelper getters, and
 * keeps the received text so that toJSONString can hand it back unchanged. The cover image, extra
 * data, channel and category tags are built into their own model objects. Cover image and extra
 * data are accepted either as nested objects or as JSON text, through getObjectOrText. The four
 * counters and the friend flag have setters and can be changed in place, while every other field
 * is set only by the constructor.
 */
package com.midenor.netdisk.model;

import com.midenor.cloud.model.InnerChannel;
import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态: a published post. It is attached to an object (attachedObjectType 2 video file, 6 photo
 * file, 100 live channel) named by attachedObjectReferenceId; status 1 means published. The
 * writer fields describe its author; extraData and coverImage may come as objects or as JSON
 * text.
 */
public class Post extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private int status;
	private String strCreateTime;
	private String url;
	private int viewCount;
	private int commentCount;
	private int favouriteCount;
	private int positiveVotes;

	private int attachedObjectType;
	private String attachedObjectReferenceId;
	private String attachedObjectName;

	private int writerId;
	private String writerName;
	private String writerUsername;
	private String writerAvatarPicHash;
	private String writerAvatarPicUrl;
	private int writerFollowersCount;
	private int writerRank;
	private int writerVip;
	private int writerKol;
	private boolean writerMyFriend;

	private String coverImageUrl;
	private CoverImage coverImage;
	private PostExtraData extraData;
	private InnerChannel channel;
	/**
	 * Starts empty and is never null, so callers can iterate it even when the JSON has no
	 * categories array. getCategories returns this same list, so a caller's changes to it show up
	 * in the post.
	 */
	private List<Tag> categories = new ArrayList<Tag>();
	// the JSON the post was read from, kept so the post can be stored and read back (LocalFavList)
	private String json;

	public Post(JSONObject jo) {
		// Taken before any field is parsed, so the stored text is exactly what was received,
		// including keys this class never reads. Later setter calls change the fields but not this
		// text.
		json = jo.toString();
		// -1 is passed as the default for id, attachedObjectType and writerId, which keeps a
		// missing value apart from a real 0. Counters and flags default to 0 or false.
		id = getInt(jo, "id", -1);
		title = getString(jo, "title");
		content = getString(jo, "content");
		status = getInt(jo, "status", 0);
		strCreateTime = getString(jo, "strCreateTime");
		url = getString(jo, "url");
		viewCount = getInt(jo, "viewCount", 0);
		commentCount = getInt(jo, "commentCount", 0);
		favouriteCount = getInt(jo, "favouriteCount", 0);
		positiveVotes = getInt(jo, "positiveVotes", 0);

		attachedObjectType = getInt(jo, "attachedObjectType", -1);
		attachedObjectReferenceId = getString(jo, "attachedObjectReferenceId");
		attachedObjectName = getString(jo, "attachedObjectName");

		writerId = getInt(jo, "writerId", -1);
		writerName = getString(jo, "writerName");
		writerUsername = getString(jo, "writerUsername");
		writerAvatarPicHash = getString(jo, "writerAvatarPicHash");
		writerAvatarPicUrl = getString(jo, "writerAvatarPicUrl");
		writerFollowersCount = getInt(jo, "writerFollowersCount", 0);
		writerRank = getInt(jo, "writerRank", 0);
		writerVip = getInt(jo, "writerVip", 0);
		writerKol = getInt(jo, "writerKol", 0);
		// The JSON key carries an "is" prefix that the field name drops.
		writerMyFriend = getBoolean(jo, "isWriterMyFriend", false);

		coverImageUrl = getString(jo, "coverImageUrl");
		// A missing or unparsable cover leaves coverImage null, so getCoverImage can return null
		// while getExtraData cannot.
		JSONObject cover = getObjectOrText(jo, "coverImage");
		if (cover != null)
			coverImage = new CoverImage(cover);
		// Every post has extra data (the list code reads it); one without any (a live post) gets an empty one.
		JSONObject extra = getObjectOrText(jo, "extraData");
		// An absent or unparsable extraData still yields an object built from an empty JSONObject,
		// so extraData is never null.
		extraData = new PostExtraData(extra != null ? extra : new JSONObject());
		// Unlike cover and extra data, the channel is read only as a nested object; a text form is
		// not parsed, and channel stays null.
		JSONObject channelJson = getJSonObject(jo, "channel");
		if (channelJson != null)
			channel = new InnerChannel(channelJson);
		JSONArray tags = getJSonArray(jo, "categories");
		if (tags != null) {
			for (int i = 0; i < tags.length(); i++) {
				// optJSONObject gives null for entries that are not objects, so those entries are
				// skipped instead of failing the whole post.
				JSONObject tag = tags.optJSONObject(i);
				if (tag != null)
					categories.add(new Tag(tag));
			}
		}
	}

	/**
	 * A post from the user's own lists (my, favourite and friends' posts); type is the list
	 * kind, and those lists send posts in the same form.
	 */
	public Post(JSONObject jo, int type) {
		// The list kind is not used; the post is built exactly as by the one-argument constructor.
		this(jo);
	}

	/**
	 * Tries the key as a nested object first, then as a string holding JSON. It returns null when
	 * the text is null or empty, or when it does not parse as an object. For example,
	 * "coverImage":"{\"w\":1}" yields the object {"w":1}, while "coverImage":"abc" yields null.
	 */
	private JSONObject getObjectOrText(JSONObject jo, String key) {
		JSONObject obj = getJSonObject(jo, key);
		if (obj != null)
			return obj;
		String text = getString(jo, key);
		if (text == null || text.isEmpty())
			return null;
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			// A malformed value drops only this one nested part, and the rest of the post is still
			// read.
			return null;
		}
	}

	public String toJSONString() {
		// Returns the text given to the constructor, so it does not reflect counts changed through
		// the setters.
		return json;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public String getStrCreateTime() {
		return strCreateTime;
	}

	public String getUrl() {
		return url;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public int getPositiveVotes() {
		return positiveVotes;
	}

	public void setPositiveVotes(int positiveVotes) {
		this.positiveVotes = positiveVotes;
	}

	public int getAttachedObjectType() {
		return attachedObjectType;
	}

	public String getAttachedObjectReferenceId() {
		return attachedObjectReferenceId;
	}

	public String getAttachedObjectName() {
		return attachedObjectName;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterName() {
		return writerName;
	}

	public String getWriterUsername() {
		return writerUsername;
	}

	public String getWriterAvatarPicHash() {
		return writerAvatarPicHash;
	}

	public String getWriterAvatarPicUrl() {
		return writerAvatarPicUrl;
	}

	public int getWriterFollowersCount() {
		return writerFollowersCount;
	}

	public int getWriterRank() {
		return writerRank;
	}

	public int getWriterVip() {
		return writerVip;
	}

	public int getWriterKol() {
		return writerKol;
	}

	public boolean isWriterMyFriend() {
		return writerMyFriend;
	}

	public void setWriterMyFriend(boolean writerMyFriend) {
		this.writerMyFriend = writerMyFriend;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public CoverImage getCoverImage() {
		return coverImage;
	}

	public PostExtraData getExtraData() {
		return extraData;
	}

	public InnerChannel getChannel() {
		return channel;
	}

	public List<Tag> getCategories() {
		return categories;
	}
}
