/*
 * Keeps notifications in one SQLite table whose primary key is notify_type. updateNotifyData uses
 * replace, so it overwrites the row of that type, and getNotifyDatas lists the rows with a given
 * is_deal. A notification is marked as dealt with by storing it again with is_deal changed. Each
 * call is synchronized and gets its database from the helper.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the latest notification of each type; a new one of the same type replaces the old.
 */
public class NotifyDBManager {

	private static final String TABLE = "notify";

	private final Helper helper;

	public NotifyDBManager(Context context) {
		helper = new Helper(context);
	}

	/** The notifications whose is_deal equals the given value (0 = not yet dealt with). */
	public synchronized List<NotifyData> getNotifyDatas(int isDeal) {
		List<NotifyData> list = new ArrayList<NotifyData>();
		// Rows come back in ascending notify_type order; an empty table or no match gives an empty
		// list, never null.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, "is_deal = ?",
				new String[] { String.valueOf(isDeal) }, null, null, "notify_type");
		try {
			while (c.moveToNext()) {
				NotifyData data = new NotifyData();
				data.setNotify_type(c.getInt(c.getColumnIndexOrThrow("notify_type")));
				data.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				data.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
				data.setTime_last(c.getInt(c.getColumnIndexOrThrow("time_last")));
				data.setIs_deal(c.getInt(c.getColumnIndexOrThrow("is_deal")));
				list.add(data);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void updateNotifyData(NotifyData data) {
		ContentValues cv = new ContentValues();
		cv.put("notify_type", data.getNotify_type());
		cv.put("content", data.getContent());
		cv.put("extra", data.getExtra());
		cv.put("time_last", data.getTime_last());
		// Every column is written, so a caller changing only is_deal must pass the whole record,
		// or the other columns are overwritten with whatever it holds.
		cv.put("is_deal", data.getIs_deal());
		helper.getWritableDatabase().replace(TABLE, null, cv);
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "notify.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (notify_type INTEGER PRIMARY KEY,"
					+ " content TEXT, extra TEXT, time_last INTEGER, is_deal INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}
}
