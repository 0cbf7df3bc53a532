/*
 * Sets up the app's local SQLite database through ORMLite, creating the message table when the
 * database is first made. The no-argument constructor fixes the name and version, and the other
 * constructors pass their arguments to the base helper. MessageContentDao gets its connection
 * source from this helper.
 */
package com.midenor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.midenor.netdisk.model.NetdiskMsg;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Open helper for the "db_welvirix" SQLite database, accessed through ORMLite. It creates only the
 * NetdiskMsg table.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, File configFile) {
		super(context, databaseName, factory, databaseVersion, configFile);
	}

	public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, InputStream dbfileInputStream) {
		super(context, databaseName, factory, databaseVersion, dbfileInputStream);
	}

	public DataHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId) {
		super(context, databaseName, factory, databaseVersion, configFileId);
	}

	public DataHelper(Context context, String DB_NAME, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	/**
	 * Builds the database "db_welvirix" at version 1 with the default cursor factory, which is the
	 * setup the DAO uses.
	 */
	public DataHelper(Context context) {

		super(context, "db_welvirix", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connection) {

		// Android calls this only when the database file does not exist yet, so the table is made
		// once per install.
		createTables(db, connection);
	}

	@SuppressLint("NewApi")
	private void createTables(SQLiteDatabase db, ConnectionSource connection) {
		try {
			// The "if not exists" form lets a second call run without failing on an existing
			// table.
			TableUtils.createTableIfNotExists(connection, NetdiskMsg.class);
		} catch (Exception c) {
			// Errors are only printed, so a failed create leaves the table missing and later
			// queries fail inside the DAO.
			c.printStackTrace();
		}
	}

	/**
	 * No schema steps run on a version change, so raising the version keeps the existing table as
	 * it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}
}
