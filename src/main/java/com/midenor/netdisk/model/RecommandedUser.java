/*
 * Holds one recommended-user entry built from a JSON object, keeping counts, friendship flag and
 * latest-post details as strings exactly as read. The constructor fills every field through the
 * inherited JSONObjectHelper getters, and the getters and setters read or write those same fields,
 * so direct field access and accessor calls always see the same values.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class RecommandedUser extends JSONObjectHelper implements Cloneable {

	public int id;
	public String username = null;
	public String nickname = null;
	/**
	 * Kept as text, like followersCount, lastPostId and isMyFriend, so callers must parse it
	 * themselves.
	 */
	public String friendsCount = null;
	public String followersCount = null;
	public String lastPostId = null;
	public String lastPostTitle = null;
	public String lastPostContent = null;
	public String isMyFriend = null; 
	/**
	 * Starts true, so every newly built entry counts as selected until setSelected(false) is
	 * called.
	 */
	public boolean isSelected = true;
	
	/**
	 * Unlike the other fields this one is private and reachable only through getAvatarPicHash and
	 * setAvatarPicHash.
	 */
	private String avatarPicHash;
	
	public RecommandedUser(JSONObject jo) {
		// A null object leaves id at 0, the strings null and isSelected true, rather than
		// throwing.
		if (jo == null) {
			return ;
		}
		
		// Passes -1 as the default to getInt, distinct from the 0 that a null-object instance
		// keeps.
		id = getInt(jo, "id", -1);
		username = getString(jo, "username");
		nickname = getString(jo, "nickname");
		friendsCount = getString(jo, "friendsCount");
		followersCount = getString(jo, "followersCount");
		lastPostId = getString(jo, "lastPostId");
		lastPostTitle = getString(jo, "lastPostTitle");
		lastPostContent = getString(jo, "lastPostContent");
		isMyFriend = getString(jo, "isMyFriend");
		
		avatarPicHash = getString(jo, "avatarPicHash");
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getFriendsCount() {
		return friendsCount;
	}
	
	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}
	
	public String getFollowersCount() {
		return followersCount;
	}
	
	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}
	
	public String getLastPostId() {
		return lastPostId;
	}
	
	public void setLastPostId(String lastPostId) {
		this.lastPostId = lastPostId;
	}
	
	public String getLastPostTitle() {
		return lastPostTitle;
	}
	
	public void setLastPostTitle(String lastPostTitle) {
		this.lastPostTitle = lastPostTitle;
	}
	
	public String getLastPostContent() {
		return lastPostContent;
	}
	
	public void setLastPostContent(String lastPostContent) {
		this.lastPostContent = lastPostContent;
	}
	
	public String getIsMyFriend() {
		return isMyFriend;
	}
	
	public void setIsMyFriend(String isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public void setAvatarPicHash(String avatarPicHash) {
		this.avatarPicHash = avatarPicHash;
	}
}
