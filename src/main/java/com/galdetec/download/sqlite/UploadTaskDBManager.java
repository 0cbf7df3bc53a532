/*
 * Reads and writes rows of the upload task table through one writable database handle, opened in
 * the constructor. Rows read by the query methods become TaskData tagged with type 4. The class
 * mirrors the download manager, except that its query by completion has no showstatus filter.
 * closeDB ends the handle for every method on this instance.
 */
package com.galdetec.download.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	public UploadTaskDBManager(Context context){
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Returns the first matching _id or -1; the cursor is closed.
	 */
	public long getTaskByURL(String url){
		Cursor c = db.rawQuery("SELECT * FROM "+DBHelper.UPLOADTASK_TABLE+" WHERE uri = ?", new String[]{url});
		TaskData uploadItem;

		try {
			while (c.moveToNext()) {
				uploadItem = new TaskData(c);
				return uploadItem.get_id();
			}
		} finally {
			c.close();
		}

		return -1;
	}
	
	public long addTask(ContentValues cv){
		long result;
		db.beginTransaction();
		try {
			// insert returns the new row id or -1 on failure; the transaction commits only if
			// setTransactionSuccessful ran before endTransaction.
			result = db.insert(DBHelper.UPLOADTASK_TABLE, "_id", cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return result;
	}
	
	public void deleteTask(long id){
        db.delete(DBHelper.UPLOADTASK_TABLE, "_id = ?", new String[] { "" + id });
	}
	
	/**
	 * Writes every field except _id from the item, nulls included, except that a null title leaves
	 * that column as it was; the row is matched by the item's _id.
	 */
	public void updateTask(TaskData uploadItem){

        ContentValues cv = uploadItem.toContentValues();
        db.update(DBHelper.UPLOADTASK_TABLE, cv,
                "_id = ?",
                new String[]{""+ uploadItem.get_id()});
	}
	
	/**
	 * Returns the first row with this _id as a TaskData of type 4, or null when none exists.
	 */
	public TaskData queryTask(long id){
		Cursor c;
		c = db.rawQuery("SELECT * FROM "+DBHelper.UPLOADTASK_TABLE+" WHERE _id = ?", new String[]{""+id});
		while (c.moveToNext()) {
            TaskData t = new TaskData(c,4);
			c.close();
			return t;
		}
		return null;
	}
    /**
     * Returns all rows in table order; an empty table gives an empty list.
     */
    public List<TaskData> queryTasks(){
        List<TaskData> list = new ArrayList<TaskData>();

        Cursor c = db.rawQuery("SELECT * FROM "+ DBHelper.UPLOADTASK_TABLE, null);

        while (c.moveToNext()) {
            list.add(new TaskData(c,4));
        }
        c.close();
        return list;
    }

    /**
     * true returns rows with status 8, newest last_modified_timestamp first; false returns rows
     * with any other status, in table order.
     */
    public List<TaskData> queryTasks(boolean completed){
        List<TaskData> list = new ArrayList<TaskData>();
        Cursor c;
        if(completed){
            c = db.rawQuery("SELECT * FROM "+DBHelper.UPLOADTASK_TABLE+" WHERE status = ? order by last_modified_timestamp desc", new String[]{"8"});
        }else{
            c = db.rawQuery("SELECT * FROM "+DBHelper.UPLOADTASK_TABLE+" WHERE status <> ?", new String[]{"8"});
        }

        while (c.moveToNext()) {
            list.add(new TaskData(c,4));
        }
        c.close();
        return list;
    }

	public void closeDB(){
		db.close();
	}
}
