/*
 * Reads and writes rows of the download task table and maps each row to a TaskData. The
 * constructor opens the writable database once, and every method reuses that handle, so closeDB
 * belongs after the last call on this instance. Lookups by uri or _id return one row's id or
 * object. The list queries split rows on whether status equals 8 and can also filter on
 * showstatus.
 */
package com.galdetec.download.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	public DownloadTaskDBManager(Context context){
		helper = new DBHelper(context);
		// Opening here runs DBHelper.onCreate or onUpgrade when needed, so the first construction
		// may do disk work on the calling thread.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Returns the _id of the first row whose uri equals url, or -1 when none matches; the cursor
	 * is closed on both paths.
	 */
	public long getTaskByURL(String url){
		Cursor c = db.rawQuery("SELECT * FROM "+DBHelper.DOWNLOADTASK_TABLE+" WHERE uri = ?", new String[]{url});
		TaskData downloadItem;

		try {
			while (c.moveToNext()) {
				downloadItem = new TaskData(c);
				return downloadItem.get_id();
			}
		} finally {
			c.close();
		}

		return -1;
	}
	
	/**
	 * Returns the row id that SQLiteDatabase.insert gives the new row, or -1 if the insert failed.
	 * Passing _id as the null-column hack lets an empty ContentValues still insert a row, whose id
	 * is then assigned automatically.
	 */
	public long addTask(ContentValues cv){
        long result;
		// The transaction covers a single insert; endTransaction commits only when
		// setTransactionSuccessful was reached and otherwise rolls back.
		db.beginTransaction();
		try {
            result = db.insert(DBHelper.DOWNLOADTASK_TABLE, "_id", cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return result;
	}
	
	public void deleteTask(long id){
		// The id is bound as text; an id with no row deletes nothing and raises no error.
		db.delete(DBHelper.DOWNLOADTASK_TABLE, "_id = ?", new String[] { "" + id });
	}
	
	/**
	 * Overwrites every column except _id from the item, writing nulls as NULL, except that a null
	 * title leaves that column unchanged. An item still holding the default _id of 0 matches no
	 * row, because AUTOINCREMENT ids start at 1.
	 */
	public void updateTask(TaskData downloadItem){
		ContentValues cv = downloadItem.toContentValues();
		db.update(DBHelper.DOWNLOADTASK_TABLE, cv, 
				"_id = ?", 
				new String[]{""+downloadItem.get_id()});
	}
	
	/**
	 * Returns the row with this _id as a TaskData of type 3, or null when there is none; the
	 * finally block closes the cursor on both paths.
	 */
	public TaskData queryTask(long id){
		Cursor c = null;
		TaskData t;
		try{
			c = db.rawQuery("SELECT * FROM "+DBHelper.DOWNLOADTASK_TABLE+" WHERE _id = ?", new String[]{""+id});
			while (c.moveToNext()) {
				t = new TaskData(c,3);
				c.close();
				return t;
			}
            return null;
		}finally{
			if(c!=null){
				c.close();
			}
		}
		
	}
	
	/**
	 * Returns every row in the order SQLite gives them, each tagged with type 3; an empty table
	 * gives an empty list.
	 */
	public List<TaskData> queryDownloadTask(){
		Cursor c = null;
		List<TaskData> list = new ArrayList<TaskData>();
		TaskData downloadItem;
		try{
			c = db.rawQuery("SELECT * FROM "+DBHelper.DOWNLOADTASK_TABLE, null);
			while (c.moveToNext()) {
				downloadItem = new TaskData(c,3);
				list.add(downloadItem);
			}
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * completed selects rows with status 8, newest last_modified_timestamp first, or else all
	 * other rows, unordered. When selectOnlySelectView is false, a row must also have showstatus
	 * equal to 1; when it is true, showstatus is not checked. For example, a row with status 8 and
	 * showstatus 0 appears for (true, true) but not for (true, false).
	 */
	public List<TaskData> queryDownloadTask(boolean completed, boolean selectOnlySelectView){
		Cursor c = null;
		if(completed){
            if(selectOnlySelectView) {
                c = db.rawQuery("SELECT * FROM " + DBHelper.DOWNLOADTASK_TABLE
                                + " WHERE status = ? "
                                + " order by last_modified_timestamp desc",
                        new String[]{"8"});
            }else {
                c = db.rawQuery("SELECT * FROM " + DBHelper.DOWNLOADTASK_TABLE
                                + " WHERE status = ? AND showstatus = ? "
                                + " order by last_modified_timestamp desc",
                        new String[]{"8", "1"});
            }
		}else{
            if(selectOnlySelectView) {
                c = db.rawQuery("SELECT * FROM " + DBHelper.DOWNLOADTASK_TABLE
                                + " WHERE status <> ? ",
                        new String[]{"8"});
            }else {
                c = db.rawQuery("SELECT * FROM " + DBHelper.DOWNLOADTASK_TABLE
                                + " WHERE status <> ? AND showstatus = ? ",
                        new String[]{"8", "1"});
            }
		}
        List<TaskData> list = new ArrayList<TaskData>();
        TaskData downloadItem;
        while (c.moveToNext()) {
            downloadItem = new TaskData(c,3);
            list.add(downloadItem);
        }
        c.close();
        return list;
	}

	/**
	 * Passes false, so this applies the showstatus filter and leaves out rows whose showstatus is
	 * not 1.
	 */
	public List<TaskData> queryDownloadTask(boolean completed){
		return queryDownloadTask(completed, false);
	}
	 
	public void closeDB(){
		db.close();
	}
}
