/*
 * Records likes in one SQLite table keyed on user and post, with each instance bound to the one
 * user id given at construction. Every call opens the connection lazily through openDB, and
 * closeDB releases it; the next call after that reopens it.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers which posts a user has liked (voted up), so the like button shows as selected.
 */
public class FeedbackDBManager {

	private static final String TABLE = "feedback";

	private final Helper helper;
	private final int userId;
	private SQLiteDatabase db;

	public FeedbackDBManager(Context context, int userId) {
		helper = new Helper(context);
		this.userId = userId;
	}

	public synchronized void openDB() {
		if (db == null || !db.isOpen())
			db = helper.getWritableDatabase();
	}

	public synchronized void closeDB() {
		// Closing the helper closes its database, and clearing db makes openDB fetch a fresh one
		// on the next call.
		helper.close();
		db = null;
	}

	public synchronized void addFeedbackData(Integer postId) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("user_id", userId);
		cv.put("post_id", postId);
		// replace on the (user_id, post_id) key means that liking the same post a second time
		// still leaves a single row.
		db.replace(TABLE, null, cv);
	}

	/** The post id when the user has liked this post, else null. */
	public synchronized Integer getFeedbackData(int postId) {
		openDB();
		Cursor c = db.query(TABLE, new String[] { "post_id" }, "user_id = ? AND post_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(postId) }, null, null, null);
		try {
			// Returns the stored post id, e.g. 42 for liked post 42, and null when no row matches.
			return c.moveToFirst() ? Integer.valueOf(c.getInt(0)) : null;
		} finally {
			c.close();
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "feedback.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (user_id INTEGER NOT NULL, post_id INTEGER NOT NULL, PRIMARY KEY (user_id, post_id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}
}
