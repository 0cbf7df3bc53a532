/*
 * Holds one user's profile as seen from the current account: names, friend-group placement, follow
 * counts, latest post, ranking flags, and lifetime and monthly post statistics. The JSON
 * constructor fills every field from a JSONObject through the inherited getInt, getLong, getString
 * and getBoolean helpers. The no-argument constructor leaves everything at Java defaults for
 * callers that fill fields through setters. Most fields have a getter and a setter, but a few can
 * only be filled by the JSON constructor. The class is Serializable, so instances can travel
 * through standard Java serialization.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class Friend extends JSONObjectHelper implements Serializable {

	/**
	 * Fixed so that serialized Friend objects stay readable after compatible field changes;
	 * changing it makes previously written streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5528129591959752979L;
	/**
	 * The value 0 here equals the fallback that the JSON constructor passes when it reads
	 * isSpecial.
	 */
	public static final int FRIEND_NORMAL = 0;
	public static final int FRIEND_SPECIAL = 1;
	private int id;
	/**
	 * nickname, remark, friendGroupId, friendGroupName and isMutual have getters but no setters,
	 * so only the JSON constructor can fill them.
	 */
	private String nickname;
	private String username;
	private String remark;
	private long friendGroupId;
	private String friendGroupName;
	/**
	 * isMutual and isSpecial are ints while isMyFriend is a real boolean, so compare these two
	 * against numbers rather than treating them as flags.
	 */
	private int isMutual;
	private int isSpecial;
	private boolean isMyFriend;
	private int friendsCount;
	private int followersCount;
	private long lastPostId;
	private String lastPostTitle;
	private String lastPostContent;

	/**
	 * position, rank, vip and kol are plain ints read with 0 as the fallback argument; no range is
	 * checked here or in their setters.
	 */
	private int position;
	private int rank;
	private int vip;
	private int kol;

	/**
	 * Lifetime statistics; each is read with a fallback of 0, so a key missing from the JSON
	 * leaves a zero count rather than an error.
	 */
	private int totalPostGotPositiveVotedCount;
	private int totalPostGotCommentedCount;
	private int totalPostGotFavouredCount;
	private int totalPostGotViewedCount;
	private int totalPostCount;
	private int totalRating;

	/**
	 * Monthly counterparts of the lifetime statistics; monthlyGotFollowedCount has no lifetime
	 * twin in this class.
	 */
	private int monthlyPostGotPositiveVotedCount;
	private int monthlyPostGotFavouredCount;
	private int monthlyPostGotCommentedCount;
	private int monthlyGotFollowedCount;
	private int monthlyPostGotViewedCount;
	private int monthlyPostCount;
	private int monthlyRating;

	/**
	 * Read with getLong and a fallback of 0; the unit of the value is not set by this class.
	 */
	private long createTimeInTimeStamp;
	private String avatarPicHash;

	/**
	 * Leaves id at 0, every String null and isMyFriend false, which differs from the JSON
	 * constructor, where a missing id gives -1.
	 */
	public Friend() {
		
	}
	
	/**
	 * Every field is assigned here, so a Friend built from JSON never keeps a Java default unless
	 * the helper hands one back.
	 */
	public Friend(JSONObject jo) {
		// id is the only field read with -1 as its fallback argument; every other number passes 0,
		// and isMyFriend passes false.
		id = getInt(jo, "id", -1);
		username = getString(jo, "username");
		nickname = getString(jo, "nickname");
		remark = getString(jo, "remark");
		friendGroupId = getLong(jo, "friendGroupId", 0);
		friendGroupName = getString(jo, "friendGroupName");
		isMutual = getInt(jo, "isMutual", 0);
		isSpecial = getInt(jo, "isSpecial", 0);
		// Read as a JSON boolean, unlike isMutual and isSpecial, which are read as ints.
		isMyFriend = getBoolean(jo, "isMyFriend", false);
		friendsCount = getInt(jo, "friendsCount", 0);
		followersCount = getInt(jo, "followersCount", 0);
		lastPostId = getLong(jo, "lastPostId", 0);
		lastPostTitle = getString(jo, "lastPostTitle");
		lastPostContent = getString(jo, "lastPostContent");
		this.position = getInt(jo, "position", 0);
		this.rank = getInt(jo, "rank", 0);
		this.vip = getInt(jo, "vip", 0);
		this.kol = getInt(jo, "kol", 0);
		this.totalPostGotPositiveVotedCount = getInt(jo,
				"totalPostGotPositiveVotedCount", 0);
		this.totalPostGotCommentedCount = getInt(jo,
				"totalPostGotCommentedCount", 0);
		this.totalPostGotFavouredCount = getInt(jo,
				"totalPostGotFavouredCount", 0);
		this.totalPostGotViewedCount = getInt(jo, "totalPostGotViewedCount", 0);
		this.totalPostCount = getInt(jo, "totalPostCount", 0);
		this.totalRating = getInt(jo, "totalRating", 0);
		this.monthlyPostGotPositiveVotedCount = getInt(jo,
				"monthlyPostGotPositiveVotedCount", 0);
		this.monthlyPostGotFavouredCount = getInt(jo,
				"monthlyPostGotFavouredCount", 0);
		this.monthlyPostGotCommentedCount = getInt(jo,
				"monthlyPostGotCommentedCount", 0);
		this.monthlyGotFollowedCount = getInt(jo, "monthlyGotFollowedCount", 0);
		this.monthlyPostGotViewedCount = getInt(jo,
				"monthlyPostGotViewedCount", 0);
		this.monthlyPostCount = getInt(jo, "monthlyPostCount", 0);
		this.monthlyRating = getInt(jo, "monthlyRating", 0);
		this.createTimeInTimeStamp = getLong(jo,
				"createTimeInTimeStamp", 0);
		this.avatarPicHash = getString(jo,
				"avatarPicHash");

	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getKol() {
		return kol;
	}

	public void setKol(int kol) {
		this.kol = kol;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The accessor pair is spelled UserName, but it reads and writes the field username, which the
	 * JSON constructor fills from the key "username".
	 */
	public void setUserName(String userName) {
		this.username = userName;
	}

	public String getUserName() {
		return this.username;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getRemark() {
		return this.remark;
	}

	public long getFriendGroupId() {
		return friendGroupId;
	}

	public String getFriendGroupName() {
		return friendGroupName;
	}

	public int getIsMutual() {
		return isMutual;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	/**
	 * Stores any int as given; nothing ties it to FRIEND_NORMAL or FRIEND_SPECIAL.
	 */
	public void setIsSpecial(int special) {
		isSpecial = special;
	}

	public boolean isMyFriend() {
		return isMyFriend;
	}

	public void setIsMyFriend(boolean value) {
		isMyFriend = value;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public long getLastPostId() {
		return lastPostId;
	}

	public void setLastPostId(long lastPostId) {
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getTotalPostGotPositiveVotedCount() {
		return totalPostGotPositiveVotedCount;
	}

	public void setTotalPostGotPositiveVotedCount(
			int totalPostGotPositiveVotedCount) {
		this.totalPostGotPositiveVotedCount = totalPostGotPositiveVotedCount;
	}

	public int getTotalPostGotCommentedCount() {
		return totalPostGotCommentedCount;
	}

	public void setTotalPostGotCommentedCount(int totalPostGotCommentedCount) {
		this.totalPostGotCommentedCount = totalPostGotCommentedCount;
	}

	public int getTotalPostGotFavouredCount() {
		return totalPostGotFavouredCount;
	}

	public void setTotalPostGotFavouredCount(int totalPostGotFavouredCount) {
		this.totalPostGotFavouredCount = totalPostGotFavouredCount;
	}

	public int getTotalPostGotViewedCount() {
		return totalPostGotViewedCount;
	}

	public void setTotalPostGotViewedCount(int totalPostGotViewedCount) {
		this.totalPostGotViewedCount = totalPostGotViewedCount;
	}

	public int getTotalPostCount() {
		return totalPostCount;
	}

	public void setTotalPostCount(int totalPostCount) {
		this.totalPostCount = totalPostCount;
	}

	public int getTotalRating() {
		return totalRating;
	}

	public void setTotalRating(int totalRating) {
		this.totalRating = totalRating;
	}

	public int getMonthlyPostGotFavouredCount() {
		return monthlyPostGotFavouredCount;
	}

	public void setMonthlyPostGotFavouredCount(int monthlyPostGotFavouredCount) {
		this.monthlyPostGotFavouredCount = monthlyPostGotFavouredCount;
	}

	public int getMonthlyPostGotCommentedCount() {
		return monthlyPostGotCommentedCount;
	}

	public void setMonthlyPostGotCommentedCount(int monthlyPostGotCommentedCount) {
		this.monthlyPostGotCommentedCount = monthlyPostGotCommentedCount;
	}

	public int getMonthlyPostGotPositiveVotedCount() {
		return monthlyPostGotPositiveVotedCount;
	}

	public void setMonthlyPostGotPositiveVotedCount(
			int monthlyPostGotPositiveVotedCount) {
		this.monthlyPostGotPositiveVotedCount = monthlyPostGotPositiveVotedCount;
	}

	public int getMonthlyPostGotViewedCount() {
		return monthlyPostGotViewedCount;
	}

	public void setMonthlyPostGotViewedCount(int monthlyPostGotViewedCount) {
		this.monthlyPostGotViewedCount = monthlyPostGotViewedCount;
	}

	public int getMonthlyPostCount() {
		return monthlyPostCount;
	}

	public void setMonthlyPostCount(int monthlyPostCount) {
		this.monthlyPostCount = monthlyPostCount;
	}

	public int getMonthlyGotFollowedCount() {
		return monthlyGotFollowedCount;
	}

	public void setMonthlyGotFollowedCount(int monthlyGotFollowedCount) {
		this.monthlyGotFollowedCount = monthlyGotFollowedCount;
	}

	public int getMonthlyRating() {
		return monthlyRating;
	}

	public void setMonthlyRating(int monthlyRating) {
		this.monthlyRating = monthlyRating;
	}

	public long getCreateTimeInTimeStamp() {
		return createTimeInTimeStamp;
	}

	public void setCreateTimeInTimeStamp(long createTimeInTimeStamp) {
		this.createTimeInTimeStamp = createTimeInTimeStamp;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public void setAvatarPicHash(String avatarPicHash) {
		this.avatarPicHash = avatarPicHash;
	}
}
