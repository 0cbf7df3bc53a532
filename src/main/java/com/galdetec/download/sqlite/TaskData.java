/*
 * Holds one task row from either task table as plain fields and converts it in both directions.
 * initData copies columns from a Cursor positioned on a row, and toContentValues builds the values
 * the managers pass to insert or update. Three fields are stored under different column names:
 * key_prefix under insert_key_prefix, upload_token under uploadtoken and upload_key under
 * uploadkey. type and countOnSection are not written by toContentValues. type is set by the
 * two-argument cursor constructor, which the download manager calls with 3 and the upload manager
 * with 4.
 */
package com.galdetec.download.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据内容实体
 *
 */
public class TaskData {
	private static final String TAG = "DownloadItem";

    /**
     * Stays 0 until initData reads the _id column or set_id is called; toContentValues leaves it
     * out, so the database assigns it on insert.
     */
    private long _id = 0;
    private String title=null;
    private String description=null;
    private String uri=null;
    private String mime_type=null;
    /**
     * These defaults remain when the cursor lacks a column or the object is built empty:
     * media_type and status start at -1, and total_size starts at 1.
     */
    private int media_type= -1;
    private long total_size=1;
    private String local_uri=null;
    private int status=-1;
    private int reason=0;
    private long bytes_so_far=0;
    private long last_modified_timestamp=0;
    private String mediaprovider_uri=null;
    private String key_prefix=null;

    private String extra_data=null;
    private String post_extra_data=null;

    // 是否显示：0不显示；1显示
    private String showstatus=null;
    /**
     * Stored in the uploadkey column; upload_token below goes to uploadtoken.
     */
    private String upload_key =null;
    private String upload_token =null;

    /**
     * Not a column: it is set only from the settype argument or setType, and read back with
     * getType.
     */
    private int type;
    /**
     * Not a column: it is set only through setCountOnSection and never read from or written to a
     * cursor.
     */
    private int countOnSection;
 
    /**
     * Leaves every field at its default; fill it with the setters or initData before passing it to
     * a manager.
     */
    public TaskData(){
    	
    }
    
    /**
     * Copies the cursor's current row but leaves type at 0; the managers' getTaskByURL build items
     * this way and read only the id.
     */
    public TaskData(Cursor c){
        initData(c);
    }

	/**
	 * Makes the same column copy as the one-argument constructor, then stores settype in type.
	 */
	public TaskData(Cursor cursor, int settype){
		initData(cursor, settype);
	}
	
	/**
	 * Returns one entry for each stored field except _id. That suits an insert, where the id is
	 * assigned automatically, and an update, where the manager matches _id separately.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		
		// title is the only key skipped when null, and it is written as text through toString.
		// Every other key is written even when null, so an update stores NULL in those columns.
		putIfNonNull(cv, "title", title);
		cv.put("description", description);
		cv.put("uri", uri);
        cv.put("media_type", media_type);
        cv.put("mime_type", mime_type);
        cv.put("total_size", total_size);
        cv.put("local_uri", local_uri);
        cv.put("status", status);
        cv.put("reason", reason);
        cv.put("bytes_so_far", bytes_so_far);
        cv.put("last_modified_timestamp", last_modified_timestamp);
        cv.put("mediaprovider_uri", mediaprovider_uri);
        cv.put("insert_key_prefix", key_prefix);


        cv.put("extra_data", extra_data);
		cv.put("uploadtoken", upload_token);
		cv.put("uploadkey", upload_key);
        cv.put("post_extra_data", post_extra_data);
        cv.put("showstatus", showstatus);

		return cv;
	}
    /**
     * Converts value with toString, so any non-null object is stored as text; a null value leaves
     * the key out entirely.
     */
    private void putIfNonNull(ContentValues cv, String key, Object value) {
        if (value != null) {
            cv.put(key, value.toString());
        }
    }

    /**
     * Copies each known column of the cursor's current row into its field, so the cursor must
     * already be on a row, as after a true moveToNext. getColumnIndex returns -1 for a column the
     * cursor lacks, and that field then keeps its current value. For example, a cursor from SELECT
     * _id, title would set only those two fields.
     */
    public void initData(Cursor c){
        int columnIndex = c.getColumnIndex("_id");
        if (-1 != columnIndex) {
            _id = c.getLong(columnIndex);
        }
        columnIndex = c.getColumnIndex("title");
        if (-1 != columnIndex) {
            title = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("description");
        if (-1 != columnIndex) {
            description = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("uri");
        if (-1 != columnIndex) {
            uri = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("media_type");
        if (-1 != columnIndex) {
            media_type = c.getInt(columnIndex);
        }
        columnIndex = c.getColumnIndex("total_size");
        if (-1 != columnIndex) {
            total_size = c.getLong(columnIndex);
        }
        columnIndex = c.getColumnIndex("local_uri");
        if (-1 != columnIndex) {
            local_uri = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("status");
        if (-1 != columnIndex) {
            status = c.getInt(columnIndex);
        }
        columnIndex = c.getColumnIndex("reason");
        if (-1 != columnIndex) {
            reason = c.getInt(columnIndex);
        }
        columnIndex = c.getColumnIndex("bytes_so_far");
        if (-1 != columnIndex) {
            bytes_so_far = c.getLong(columnIndex);
        }
        columnIndex = c.getColumnIndex("last_modified_timestamp");
        if (-1 != columnIndex) {
            last_modified_timestamp = c.getLong(columnIndex);
        }
        columnIndex = c.getColumnIndex("mediaprovider_uri");
        if (-1 != columnIndex) {
            mediaprovider_uri = c.getString(columnIndex);
        }

        columnIndex = c.getColumnIndex("insert_key_prefix");
        if (-1 != columnIndex) {
            key_prefix = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("extra_data");
        if (-1 != columnIndex) {
            extra_data = c.getString(columnIndex);
        }

        columnIndex = c.getColumnIndex("uploadtoken");
        if (-1 != columnIndex) {
            upload_token = c.getString(columnIndex);
        }
        columnIndex = c.getColumnIndex("uploadkey");
        if (-1 != columnIndex) {
            upload_key = c.getString(columnIndex);
        }

        columnIndex = c.getColumnIndex("mime_type");
        if (-1 != columnIndex) {
            mime_type = c.getString(columnIndex);
        }

        columnIndex = c.getColumnIndex("post_extra_data");
		if (-1 != columnIndex) {
			post_extra_data = c.getString(columnIndex);
		}
        columnIndex = c.getColumnIndex("showstatus");
        if (-1 != columnIndex) {
            showstatus = c.getString(columnIndex);
        }
    }

	/**
	 * Repeats the column copy of initData(Cursor) and then sets type, so a column added to one
	 * method has to be added to the other as well.
	 */
	public void initData(Cursor c, int settype){
		int columnIndex = c.getColumnIndex("_id");
		if (-1 != columnIndex) {
			_id = c.getLong(columnIndex);
		}
		columnIndex = c.getColumnIndex("title");
		if (-1 != columnIndex) {
			title = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("description");
		if (-1 != columnIndex) {
			description = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("uri");
		if (-1 != columnIndex) {
			uri = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("media_type");
		if (-1 != columnIndex) {
			media_type = c.getInt(columnIndex);
		}
		columnIndex = c.getColumnIndex("total_size");
		if (-1 != columnIndex) {
			total_size = c.getLong(columnIndex);
		}
		columnIndex = c.getColumnIndex("local_uri");
		if (-1 != columnIndex) {
			local_uri = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("status");
		if (-1 != columnIndex) {
			status = c.getInt(columnIndex);
		}
		columnIndex = c.getColumnIndex("reason");
		if (-1 != columnIndex) {
			reason = c.getInt(columnIndex);
		}
		columnIndex = c.getColumnIndex("bytes_so_far");
		if (-1 != columnIndex) {
			bytes_so_far = c.getLong(columnIndex);
		}
		columnIndex = c.getColumnIndex("last_modified_timestamp");
		if (-1 != columnIndex) {
			last_modified_timestamp = c.getLong(columnIndex);
		}
		columnIndex = c.getColumnIndex("mediaprovider_uri");
		if (-1 != columnIndex) {
			mediaprovider_uri = c.getString(columnIndex);
		}

		columnIndex = c.getColumnIndex("insert_key_prefix");
		if (-1 != columnIndex) {
			key_prefix = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("extra_data");
		if (-1 != columnIndex) {
			extra_data = c.getString(columnIndex);
		}

		columnIndex = c.getColumnIndex("uploadtoken");
		if (-1 != columnIndex) {
			upload_token = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("uploadkey");
		if (-1 != columnIndex) {
			upload_key = c.getString(columnIndex);
		}

		columnIndex = c.getColumnIndex("mime_type");
		if (-1 != columnIndex) {
			mime_type = c.getString(columnIndex);
		}

		columnIndex = c.getColumnIndex("post_extra_data");
		if (-1 != columnIndex) {
			post_extra_data = c.getString(columnIndex);
		}
		columnIndex = c.getColumnIndex("showstatus");
		if (-1 != columnIndex) {
			showstatus = c.getString(columnIndex);
		}
        type = settype;
    }

	public String getShowstatus() {
		return showstatus;
	}

	/**
	 * Written to the showstatus column; the download manager's default list query keeps only rows
	 * whose value is 1.
	 */
	public void setShowstatus(String showstatus) {
		this.showstatus = showstatus;
	}

	public String getPostExtraData() {
        return post_extra_data;
    }

    public void setPostExtraData(String post_extra_data) {
        this.post_extra_data = post_extra_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The managers' getTaskByURL methods match this column with exact string equality.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    /**
     * Reads a stored size of 0 as 1, so dividing bytes_so_far by this result never divides by
     * zero; for example, bytes_so_far 500 with total_size 0 gives 500. The field itself keeps 0,
     * and toContentValues writes that raw 0.
     */
    public long getTotal_size() {
    	if(total_size==0){
    		return 1;
    	}
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public String getLocal_uri() {
        return local_uri;
    }

    public void setLocal_uri(String local_uri) {
        this.local_uri = local_uri;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A value of 8 puts the row in both managers' completed lists; any other value, including the
     * default -1, puts it in the pending lists.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getLast_modified_timestamp() {
        return last_modified_timestamp;
    }

    public void setLast_modified_timestamp(long last_modified_timestamp) {
        this.last_modified_timestamp = last_modified_timestamp;
    }

    public String getMediaprovider_uri() {
        return mediaprovider_uri;
    }

    public void setMediaprovider_uri(String mediaprovider_uri) {
        this.mediaprovider_uri = mediaprovider_uri;
    }

    public long getBytes_so_far() {
        return bytes_so_far;
    }

    public void setBytes_so_far(long bytes_so_far) {
        this.bytes_so_far = bytes_so_far;
    }

    public String getKey_prefix() {
        return key_prefix;
    }

    public void setKey_prefix(String key_prefix) {
        this.key_prefix = key_prefix;
    }

    public String getExtraData() {
        return extra_data;
    }

    public void setExtraData(String extra_data) {
        this.extra_data = extra_data;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    /**
     * Returns 3 for items read by the download manager's queries and 4 for the upload manager's,
     * and 0 for other items unless setType was called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCountOnSection() {
        return countOnSection;
    }

    public void setCountOnSection(int countOnSection) {
        this.countOnSection = countOnSection;
    }

    public String getUpload_key() {
        return upload_key;
    }

    public void setUpload_key(String upload_key) {
        this.upload_key = upload_key;
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
}
