/*
 * Plain holder that CloudDBManager fills from one row in queryTask and stores in replaceCache.
 * user, host and cmd together form the row's key, so two objects with the same three values
 * overwrite each other.
 */
package com.midenor.sqlite;

/**
 * One cached cloud reply: who asked (user), which server (host), the request text (cmd), the
 * request group it can be cleared by (groupId), the reply and when it was stored (stamp, ms).
 */
public class CloudData {
	private String user;
	private String host;
	private String cmd;
	private String groupId;
	private String response;
	/**
	 * Stored as text, not as a number, both in this object and in its column.
	 */
	private String stamp;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
}
