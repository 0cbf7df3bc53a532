/*
 * Plain holder that NotifyDBManager fills from one table row and writes back whole; its field
 * names match the column names.
 */
package com.midenor.sqlite;

/**
 * A notification shown in the notification bar: its type (one stored record per type), text,
 * extra value (e.g. a post id), display time in ms (0 = until dismissed) and whether the user
 * has dealt with it (is_deal 1).
 */
public class NotifyData {
	/**
	 * Also the table's primary key, so two records with the same type cannot both be stored.
	 */
	private int notify_type;
	private String content;
	private String extra;
	private int time_last;
	/**
	 * getNotifyDatas filters on this value, e.g. 0 for the notifications still open.
	 */
	private int is_deal;

	public int getNotify_type() {
		return notify_type;
	}

	public void setNotify_type(int notify_type) {
		this.notify_type = notify_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getTime_last() {
		return time_last;
	}

	public void setTime_last(int time_last) {
		this.time_last = time_last;
	}

	public int getIs_deal() {
		return is_deal;
	}

	public void setIs_deal(int is_deal) {
		this.is_deal = is_deal;
	}
}
