/*
 * Opens the task_2.db SQLite database and defines two task tables with the same columns, one for
 * downloads and one for uploads, plus a person table. Each manager class builds its own helper and
 * takes the writable database from it. SQLiteOpenHelper calls onCreate on the first open, and
 * calls onUpgrade whenever the stored version is lower than DATABASE_VERSION. Both table-name
 * constants are public so that the managers put the same names in their SQL.
 */
package com.galdetec.download.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	public static final String DOWNLOADTASK_TABLE = "downloadtask8";
    public static final String UPLOADTASK_TABLE = "uploadtask8";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * file is opened.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String DATABASE_NAME = "task_2.db";
	
	public DBHelper(Context context) {
		// Null selects the default cursor factory, and the file is not opened until
		// getWritableDatabase is first called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS person"+
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, age INTEGER, info TEXT)";
		db.execSQL(sql);

        // These column names must match the keys that TaskData.toContentValues writes and
        // TaskData.initData reads; a key with no matching column makes an insert or update fail.
        String downloadtask = "CREATE TABLE IF NOT EXISTS "+DOWNLOADTASK_TABLE+"("+
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                                "allow_write INTEGER,"+
                                "bytes_so_far INTEGER,"+
                                "description TEXT,"+
                                "last_modified_timestamp INTEGER,"+
                                "local_filename TEXT,"+
                                "mime_type TEXT,"+
                                "local_uri TEXT,"+
                                "media_type INTEGER,"+
                                "mediaprovider_uri TEXT,"+
                                "reason INTEGER,"+
                                "status INTEGER,"+

                                "post_extra_data TEXT,"+

                                "title TEXT,"+
                                "insert_key_prefix TEXT,"+
                                "extra_data TEXT,"+
                                "total_size INTEGER,"+
                                "uri TEXT,"+
                                "uploadtoken TEXT,"+
                                "uploadkey TEXT,"+
                                "showstatus TEXT"+
                                ")";
		db.execSQL(downloadtask);

        // Uses the same columns as the download table, so the one TaskData class maps rows of
        // either table.
        String uploadtask = "CREATE TABLE IF NOT EXISTS "+UPLOADTASK_TABLE+"("+
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                                "allow_write INTEGER,"+
                                "bytes_so_far INTEGER,"+
                                "description TEXT,"+
                                "last_modified_timestamp INTEGER,"+
                                "local_filename TEXT,"+
                                "mime_type TEXT,"+
                                "local_uri TEXT,"+
                                "media_type INTEGER,"+
                                "mediaprovider_uri TEXT,"+
                                "reason INTEGER,"+
                                "status INTEGER,"+

                                "post_extra_data TEXT,"+

                                "title TEXT,"+
                                "insert_key_prefix TEXT,"+
                                "extra_data TEXT,"+
                                "total_size INTEGER,"+
                                "uri TEXT,"+
                                "uploadtoken TEXT,"+
                                "uploadkey TEXT,"+
                                "showstatus TEXT"+
                                ")";
        db.execSQL(uploadtask);
	}
	
	/**
	 * Only reruns onCreate, and every statement there is CREATE TABLE IF NOT EXISTS, so existing
	 * tables keep their rows and columns unchanged and only missing tables get created.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
