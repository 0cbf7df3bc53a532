/*
 * Opens a SQLite database holding one login table with name and password columns, each
 * varchar(20). The shorter constructors use no cursor factory and schema version 1. Upgrading only
 * runs the create statement again, which changes nothing if the table already exists.
 */
package com.welvirix.loginsqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final int VERSION = 1;
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}
	
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
		
	}
	
	public DBHelper(Context context, String name) {
		this(context, name, VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists login(name varchar(20),pwd varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
