/*
 * Keeps one SQLite table keyed on user, host and request text. queryTask reads a row back into
 * CloudData, replaceCache writes a row over any row with the same key, and removeCache deletes by
 * user and group. All methods are synchronized on the manager. Key values pass through nonNull, so
 * null and empty text address the same row.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of cloud replies, one row per user, host and request text.
 */
public class CloudDBManager {

	private static final String TABLE = "cloud_cache";

	private final Helper helper;

	public CloudDBManager(Context context) {
		helper = new Helper(context);
	}

	/** The cached reply of this request, or null. */
	public synchronized CloudData queryTask(String user, String host, String cmd) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE, null, "user = ? AND host = ? AND cmd = ?",
				new String[] { nonNull(user), nonNull(host), nonNull(cmd) }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			CloudData data = new CloudData();
			data.setUser(c.getString(c.getColumnIndexOrThrow("user")));
			data.setHost(c.getString(c.getColumnIndexOrThrow("host")));
			data.setCmd(c.getString(c.getColumnIndexOrThrow("cmd")));
			data.setGroupId(c.getString(c.getColumnIndexOrThrow("group_id")));
			data.setResponse(c.getString(c.getColumnIndexOrThrow("response")));
			data.setStamp(c.getString(c.getColumnIndexOrThrow("stamp")));
			return data;
		} finally {
			c.close();
		}
	}

	public synchronized void replaceCache(CloudData data) {
		ContentValues cv = new ContentValues();
		cv.put("user", nonNull(data.getUser()));
		cv.put("host", nonNull(data.getHost()));
		cv.put("cmd", nonNull(data.getCmd()));
		// group_id is stored as given, unlike the key columns, so a row saved with a null group
		// keeps NULL there. removeCache turns a null group into "", and its = test does not match
		// NULL.
		cv.put("group_id", data.getGroupId());
		cv.put("response", data.getResponse());
		cv.put("stamp", data.getStamp());
		helper.getWritableDatabase().replace(TABLE, null, cv);
	}

	/** Drops the user's cached replies of one request group. */
	public synchronized void removeCache(String user, String groupId) {
		helper.getWritableDatabase().delete(TABLE, "user = ? AND group_id = ?",
				new String[] { nonNull(user), nonNull(groupId) });
	}

	/**
	 * The key columns are NOT NULL, so null becomes "". For example, queryTask(null, h, c) finds
	 * the row stored for user "" or user null with that host and cmd.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "cloud_cache.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (user TEXT NOT NULL, host TEXT NOT NULL,"
					+ " cmd TEXT NOT NULL, group_id TEXT, response TEXT, stamp TEXT,"
					+ " PRIMARY KEY (user, host, cmd))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The create statement uses IF NOT EXISTS, so this leaves an existing table and its
			// rows unchanged.
			onCreate(db);
		}
	}
}
