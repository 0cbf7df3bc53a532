/*
 * Carries the payload of one message, parsed from a JSON string and stored as an ormlite row, with
 * file, camera, registration, post, comment, reply, favourite, PK-event and target-user details
 * side by side in one flat set of columns. Each field's initializer pulls its value from the JSON
 * handled by JSONObjectHelper2, so fields that a given message does not carry just take their
 * fallback values. Every field carries @DatabaseField, so ormlite maps it to a column named after
 * the field. On reads ormlite uses the package-private constructor and then assigns the stored
 * column values.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper2;
import com.j256.ormlite.field.DatabaseField;

public class MessageContent extends JSONObjectHelper2 {
	/**
	 * Field initializers run in declaration order right after super(jsonString) returns and before
	 * the constructor body, so each getString, getInt and getLong call here reads whatever the
	 * parent constructor has set up.
	 */
	@DatabaseField
	public String fileId = getString("fileId");
	@DatabaseField
	public String fileName = getString("fileName");
	/**
	 * status and cause are read with a fallback of 0; their meaning is not interpreted in this
	 * class.
	 */
	@DatabaseField
	public int status = getInt("status", 0);
	@DatabaseField
	public String cameraId = getString("cameraId");
	@DatabaseField
	public String cameraName = getString("cameraName");
	@DatabaseField
	public int cause = getInt("cause", 0);

	@DatabaseField
	public String registered_username = getString("registered_username");
	@DatabaseField
	public int registered_uid = getInt("registered_uid", 0);

	/**
	 * postId, commentId and replyCommentId are boxed Longs read with a fallback of -1, as are the
	 * int ids commenterId, replierId and favouriteMarkerId; to tell whether these are present,
	 * test them against -1, but test most other numeric fields against 0.
	 */
	@DatabaseField
	public Long postId = getLong("postId", -1);
	@DatabaseField
	public Long commentId = getLong("commentId", -1);
	@DatabaseField
	public int commenterId = getInt("commenterId", -1);
	@DatabaseField
	public String commenterName = getString("commenterName");

	@DatabaseField
	public Long replyCommentId = getLong("replyCommentId", -1);
	@DatabaseField
	public int replierId = getInt("replierId", -1);
	@DatabaseField
	public String replierName = getString("replierName");

	@DatabaseField
	public int favouriteMarkerId = getInt("favouriteMarkerId", -1);
	@DatabaseField
	public String favouriteMarkerName = getString("favouriteMarkerName");

	/**
	 * userId and postWriterId use 0 as their fallback, unlike the commenter and replier ids above,
	 * which use -1.
	 */
	@DatabaseField
	public int userId = getInt("userId", 0);
	@DatabaseField
	public String username = getString("username");

	@DatabaseField
	public String postWriterName = getString("postWriterName");
	@DatabaseField
	public int postWriterId = getInt("postWriterId", 0);

	@DatabaseField
	public String registering_username = getString("registering_username");
	// not read from the JSON; only set through setRegistering_uid
	@DatabaseField
	public long registering_uid;
	/**
	 * Read as a string with no fallback argument, like every other String field here.
	 */
	@DatabaseField
	public String remoteSiteName = getString("remoteSiteName");

	@DatabaseField
	public String title = getString("title");

	@DatabaseField
	public int errorCode = getInt("errorCode", 0);

	/**
	 * The PK-event ids are boxed Longs read with a fallback of 0, not the -1 used for postId and
	 * the comment ids.
	 */
	@DatabaseField
	public Long pkEventId = getLong("pkEventId", 0);
	@DatabaseField
	public Long initiatorUserId = getLong("initiatorUserId", 0);
	@DatabaseField
	public String initiatorUsername = getString("initiatorUsername");
	@DatabaseField
	public Long winnerUserId = getLong("winnerUserId", 0);
	@DatabaseField
	public String winnerUsername = getString("winnerUsername");
	@DatabaseField
	public Long loserUserId = getLong("loserUserId", 0);
	@DatabaseField
	public String loserUsername = getString("loserUsername");
	/**
	 * winnerRewardPoint and targetUserId are plain ints read with a fallback of 0.
	 */
	@DatabaseField
	public int winnerRewardPoint = getInt("winnerRewardPoint", 0);
	@DatabaseField
	public int targetUserId = getInt("targetUserId", 0);
	@DatabaseField
	public String targetUsername = getString("targetUsername");

	/**
	 * Every field is filled before this body runs, so the body only hands the string to the
	 * parent.
	 */
	public MessageContent(String jsonString) {
		super(jsonString);
	}

	/**
	 * Used by ormlite when reading rows; starts from an empty JSON object and the stored column
	 * values are then assigned to the fields.
	 */
	MessageContent() {
		// Delegating to the string constructor makes every field initializer run against an empty
		// object, so fields start at their fallbacks (null, 0 or -1) before ormlite writes the
		// stored values.
		this("{}");
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public int getStatus() {
		return status;
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public int getCause() {
		return cause;
	}

	public String getRegistered_username() {
		return registered_username;
	}

	public int getRegistered_uid() {
		return registered_uid;
	}

	/**
	 * Returns the boxed Long as stored, which can be null only if setPostId was given null.
	 */
	public Long getPostId() {
		return postId;
	}

	public Long getCommentId() {
		return commentId;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public int getCommenterId() {
		return commenterId;
	}

	public Long getReplyCommentId() {
		return replyCommentId;
	}

	public int getReplierId() {
		return replierId;
	}

	public String getReplierName() {
		return replierName;
	}

	public int getFavouriteMarkerId() {
		return favouriteMarkerId;
	}

	public String getFavouriteMarkerName() {
		return favouriteMarkerName;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getPostWriterName() {
		return postWriterName;
	}

	public int getPostWriterId() {
		return postWriterId;
	}

	public String getRegistering_username() {
		return registering_username;
	}

	public long getRegistering_uid() {
		return registering_uid;
	}

	public String getRemoteSiteName() {
		return remoteSiteName;
	}

	public String getTitle() {
		return title;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Long getPkEventId() {
		return pkEventId;
	}

	/**
	 * Unboxes the Long field to a long, so it throws NullPointerException if setInitiatorUserId
	 * was given null.
	 */
	public long getInitiatorUserId() {
		return initiatorUserId;
	}

	public String getInitiatorUsername() {
		return initiatorUsername;
	}

	public Long getWinnerUserId() {
		return winnerUserId;
	}

	public String getWinnerUsername() {
		return winnerUsername;
	}

	public Long getLoserUserId() {
		return loserUserId;
	}

	public String getLoserUsername() {
		return loserUsername;
	}

	public int getWinnerRewardPoint() {
		return winnerRewardPoint;
	}

	public int getTargetUserId() {
		return targetUserId;
	}

	public String getTargetUsername() {
		return targetUsername;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setCause(int cause) {
		this.cause = cause;
	}

	public void setRegistered_username(String registered_username) {
		this.registered_username = registered_username;
	}

	/**
	 * Takes an int, matching the int field registered_uid.
	 */
	public void setRegistered_uid(int registered_uid) {
		this.registered_uid = registered_uid;
	}

	public void setPostId(Long postId) {
		this.postId = postId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

	public void setCommenterId(int commenterId) {
		this.commenterId = commenterId;
	}

	public void setReplyCommentId(Long replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public void setReplierId(int replierId) {
		this.replierId = replierId;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	public void setFavouriteMarkerId(int favouriteMarkerId) {
		this.favouriteMarkerId = favouriteMarkerId;
	}

	public void setFavouriteMarkerName(String favouriteMarkerName) {
		this.favouriteMarkerName = favouriteMarkerName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPostWriterName(String postWriterName) {
		this.postWriterName = postWriterName;
	}

	public void setPostWriterId(int postWriterId) {
		this.postWriterId = postWriterId;
	}

	public void setRegistering_username(String registering_username) {
		this.registering_username = registering_username;
	}

	/**
	 * Takes an int but stores it in the long field registering_uid, so values above
	 * Integer.MAX_VALUE cannot be set through this method.
	 */
	public void setRegistering_uid(int registering_uid) {
		this.registering_uid = registering_uid;
	}

	public void setRemoteSiteName(String remoteSiteName) {
		this.remoteSiteName = remoteSiteName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The Long setters accept null and store it as given.
	 */
	public void setPkEventId(Long pkEventId) {
		this.pkEventId = pkEventId;
	}

	public void setInitiatorUserId(Long initiatorUserId) {
		this.initiatorUserId = initiatorUserId;
	}

	public void setInitiatorUsername(String initiatorUsername) {
		this.initiatorUsername = initiatorUsername;
	}

	public void setWinnerUserId(Long winnerUserId) {
		this.winnerUserId = winnerUserId;
	}

	public void setWinnerUsername(String winnerUsername) {
		this.winnerUsername = winnerUsername;
	}

	public void setLoserUserId(Long loserUserId) {
		this.loserUserId = loserUserId;
	}

	public void setLoserUsername(String loserUsername) {
		this.loserUsername = loserUsername;
	}

	public void setWinnerRewardPoint(int winnerRewardPoint) {
		this.winnerRewardPoint = winnerRewardPoint;
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}

	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}

}
