package com.galdetec.upload.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.sqlite.UploadTaskDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理上传队列
 * 
 */
public class UploadManagerOri implements TaskManager
{

    private static final String TAG = "UploadManagerOri";

    private Context mContext;

    private UploadTaskDBManager dbManager;

    public UploadManagerOri(Context context)
    {
        mContext = context;
        dbManager = new UploadTaskDBManager(mContext);
    }

	/**
	 * Adding, pausing, continuing and deleting are not carried out here. Each becomes a command to
	 * the download service, with cmd_type naming the action, task_type 1 on every command from
	 * this class, and taskid holding the row id. Only the database rows are handled directly.
	 */
	private void broadcastAddTask(long id){
		Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
		intent.putExtra("cmd_type", 6);
		intent.putExtra("task_type", 1);
		intent.putExtra("taskid",id);
		// Sent as not paused, matching the status 1 that enqueue writes.
		intent.putExtra("is_paused",false);
		// Limiting the intent to this app's package makes it resolve only to this app's service.
		// Android 5.0 and later throw IllegalArgumentException for startService with an implicit
		// intent.
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
	}

	@Override
	public void deleteTask(long id)
    {
		Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
		intent.putExtra("cmd_type", 4);
		intent.putExtra("task_type", 1);
		intent.putExtra("taskid",id);
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
    }
    
	@Override
	public void pauseTask(long task_id){
		Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
		intent.putExtra("cmd_type", 3);
		intent.putExtra("task_type", 1);
		intent.putExtra("taskid",task_id);
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
    }
    
	@Override
	public void continueTask(long task_id){
		Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
		intent.putExtra("cmd_type", 5);
		intent.putExtra("task_type", 1);
		intent.putExtra("taskid",task_id);
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
    }

    @Override
    public List<TaskData> getTaskDatas()
    {
        return dbManager.queryTasks();
    }
    
    public TaskData getTaskData(long taskId){
    	return dbManager.queryTask(taskId);
    }
    
    @Override
    public List<TaskData> getTaskDatas(boolean descOrder){
    	return dbManager.queryTasks(descOrder);
    }
    
    @Override
    public List<TaskData> getTaskDatas(boolean isIncrease,boolean isOver)
    {
        return dbManager.queryTasks(isIncrease);
    }

    /**
     * 添加任务并通知服务开始上传
     * @param request
     * @return 新任务的id
     */
    public long enqueue(Request request)
    {
        ContentValues values = request.toContentValues();
        // Status 1 is stored with the row, and the service is told only after addTask returns the
        // id, so the command names the row just written.
        values.put(COLUMN_STATUS, 1);
        long id = dbManager.addTask(values);
        Log.d(TAG, "enqueue task" + id);
        broadcastAddTask(id);
        return id;
    }

    /**
     * 添加任务，状态为暂停，不通知服务
     * @param request
     * @return 新任务的id
     */
    public long enqueueAndPause(Request request)
    {
        ContentValues values = request.toContentValues();
        // Stored with status 4 and nothing is sent to the service. continueTask is the call in
        // this class that later sends a command for an existing id.
        values.put(COLUMN_STATUS, 4);
        long id = dbManager.addTask(values);
        Log.d(TAG, "enqueue task" + id);
        return id;
    }

    /**
     * This class contains all of the information necessary to request a new
     * task. The URI is the only required parameter.
     */
    public static class Request
    {
        /**
         * Bit flags meant to be ORed; for example, NETWORK_MOBILE | NETWORK_WIFI is 3. The ~0
         * default has every bit set, so all types pass.
         */
        public static final int NETWORK_MOBILE = 1 << 0;

        public static final int NETWORK_WIFI = 1 << 1;

        public static final int NETWORK_BLUETOOTH = 1 << 2;

        /**
         * Network types to allow during a download.
         */
        private int mAllowedNetworkTypes = ~0; // default to all network types
                                               // allowed

        private boolean mRoamingAllowed = true;

        private boolean mMeteredAllowed = true;

        /**
         * The Uri of the task.
         */
        private Uri mUri;

        private Uri mDestinationUri;

        /**
         * Headers keep their insertion order and allow duplicates. encodeHttpHeaders writes them
         * in this order.
         */
        private List<Pair<String, String>> mRequestHeaders = new ArrayList<Pair<String, String>>();

        private CharSequence mTitle;

        private CharSequence mDescription;

        private String mMimeType;

        private String postExtraData;

        /**
         * Can take any of the following values:
         * <ul>
         * <li>{@link #VISIBILITY_HIDDEN}</li>
         * <li>{@link #VISIBILITY_VISIBLE}</li>
         * <li>{@link #VISIBILITY_VISIBLE_NOTIFY_COMPLETED}</li>
         * <li>{@link #VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION}</li>
         * </ul>
         */
        private int mNotificationVisibility = VISIBILITY_VISIBLE;

        private static final int SCANNABLE_VALUE_YES = 0;

        private static final int SCANNABLE_VALUE_NO = 2;

        private boolean mScannable = false;

        private boolean mIsVisibleInDownloadsUi = true;

        private boolean mUseSystemCache = false;

        /**
         * This download is visible but only shows in the notifications while in
         * progress and not finished yet.
         */
        public static final int VISIBILITY_VISIBLE = 0;

        /** This download is visible and shows in the notifications while in progress and after completion. */
        public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

        /**
         * This download doesn't show in the UI or in the notifications.
         */
        public static final int VISIBILITY_HIDDEN = 2;

        /**
         * This download shows only in notifications when it completes ONLY if it has not completed while in progress.
         */
        public static final int VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION = 3;

        /**
         * @param uri the URI of the task.
         */
        public Request(Uri uri)
        {
            // A null uri is accepted here, but toContentValues needs a non-null one.
            mUri = uri;
        }

        /**
         * @param uriString
         */
        public Request(String uriString)
        {
            // Uri.parse does no validation, so any string is accepted.
            this(Uri.parse(uriString));
        }

        /**
         * Set the local destination for the file.
         * 
         * @param uri the Uri to write the file to.
         * @return this object
         */
        public Request setDestinationUri(Uri uri)
        {
            mDestinationUri = uri;
            return this;
        }

        /**
         * Set the downloaded file to be placed in the system download cache.
         * By default, files will <b>not</b> be placed in the Download Cache.
         */
        public Request setDestinationToSystemCache()
        {
            mUseSystemCache = true;
            return this;
        }

        /**
         * Set the local application's {@link Context#getExternalFilesDir(String) private} destination for the
         * file. The directory is created if it does not exist.
         * @see Context#getExternalFilesDir(String)
         */
        public Request setDestinationInExternalFilesDir(Context context, String dirType, String subPath)
        {
            // getExternalFilesDir returns null when external storage is not available, hence the
            // check. Each failure below throws IllegalStateException and leaves mDestinationUri
            // unchanged.
            final File file = context.getExternalFilesDir(dirType);
            if (file == null)
            {
                throw new IllegalStateException("Failed to get external storage files directory");
            }
            else if (file.exists())
            {
                if (!file.isDirectory())
                {
                    throw new IllegalStateException(file.getAbsolutePath() + " already exists and is not a directory");
                }
            }
            else
            {
                // Only the base directory is created; directories inside subPath are not.
                if (!file.mkdirs())
                {
                    throw new IllegalStateException("Unable to create directory: " + file.getAbsolutePath());
                }
            }
            setDestinationFromBase(file, subPath);
            return this;
        }

        /**
         * Set the destination for the file in a public external storage directory.
         * The directory is created if it does not exist.
         * @see Environment#getExternalStoragePublicDirectory(String)
         */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath)
        {
            // Same checks as setDestinationInExternalFilesDir, but on the shared public directory
            // of the given type.
            final File file = Environment.getExternalStoragePublicDirectory(dirType);
            if (file == null)
            {
                throw new IllegalStateException("Failed to get external storage public directory");
            }
            else if (file.exists())
            {
                if (!file.isDirectory())
                {
                    throw new IllegalStateException(file.getAbsolutePath() + " already exists and is not a directory");
                }
            }
            else
            {
                if (!file.mkdirs())
                {
                    throw new IllegalStateException("Unable to create directory: " + file.getAbsolutePath());
                }
            }
            setDestinationFromBase(file, subPath);
            return this;
        }

        private void setDestinationFromBase(File base, String subPath)
        {
            if (subPath == null)
            {
                throw new NullPointerException("subPath cannot be null");
            }
            mDestinationUri = Uri.withAppendedPath(Uri.fromFile(base), subPath);
        }

        /**
         * Marks the file as to be scanned by the MediaScanner.
         */
        public void allowScanningByMediaScanner()
        {
            // Returns nothing, so this call ends a builder chain.
            mScannable = true;
        }

        /**
         * Add an HTTP header to be included with the request.  The header will be added to 
         * the end of the list.
         * @param header HTTP header name
         * @param value header value
         * @return this object
         */
        public Request addRequestHeader(String header, String value)
        {
            if (header == null)
            {
                throw new NullPointerException("header cannot be null");
            }
            // A ':' in the name would break the "name: value" form that encodeHttpHeaders writes.
            if (header.contains(":"))
            {
                throw new IllegalArgumentException("header may not contain ':'");
            }
            if (value == null)
            {
                // A null value is stored as an empty string, giving "name: " in the encoded list.
                value = "";
            }
            mRequestHeaders.add(Pair.create(header, value));
            return this;
        }

        /**
         * Set the title of this task.
         * @return this object
         */
        public Request setTitle(CharSequence title)
        {
            mTitle = title;
            return this;
        }

        /**
         * Set a description of this task.
         * @return this object
         */
        public Request setDescription(CharSequence description)
        {
            mDescription = description;
            return this;
        }

        /**
         * Set the MIME content type of this task.
         * @return this object
         */
        public Request setMimeType(String mimeType)
        {
            mMimeType = mimeType;
            return this;
        }

        /**
         * @param show whether a notification should be shown for this task.
         * @return this object
         * @deprecated use {@link #setNotificationVisibility(int)}
         */
        @Deprecated
        public Request setShowRunningNotification(boolean show)
        {
            // true maps to VISIBILITY_VISIBLE (0) and false to VISIBILITY_HIDDEN (2).
            return setNotificationVisibility(show ? VISIBILITY_VISIBLE : VISIBILITY_HIDDEN);
        }

        /**
         * It can take the following values: {@link #VISIBILITY_HIDDEN},
         * {@link #VISIBILITY_VISIBLE},
         * {@link #VISIBILITY_VISIBLE_NOTIFY_COMPLETED},
         * {@link #VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION}.
         * @param visibility the visibility setting value
         * @return this object
         */
        public Request setNotificationVisibility(int visibility)
        {
            // Not range-checked; any int is kept.
            mNotificationVisibility = visibility;
            return this;
        }

        /**
         * Restrict the types of networks over which this task may proceed. By default, all
         * network types are allowed.
         * @param flags any combination of the NETWORK_* bit flags.
         * @return this object
         */
        public Request setAllowedNetworkTypes(int flags)
        {
            // Replaces the all-bits default rather than adding to it.
            mAllowedNetworkTypes = flags;
            return this;
        }

        /**
         * Set whether this task may proceed over a roaming connection.  By default, roaming is
         * allowed.
         * @param allowed whether to allow a roaming connection to be used
         * @return this object
         */
        public Request setAllowedOverRoaming(boolean allowed)
        {
            mRoamingAllowed = allowed;
            return this;
        }

        /**
         * Set whether this task may proceed over a metered network
         * connection. By default, metered networks are allowed.
         */
        public Request setAllowedOverMetered(boolean allow)
        {
            mMeteredAllowed = allow;
            return this;
        }

        /**
         * Set whether this task should be displayed in the Downloads UI. True by
         * default.
         * @param isVisible whether to display this task in the Downloads UI
         * @return this object
         */
        public Request setVisibleInDownloadsUi(boolean isVisible)
        {
            mIsVisibleInDownloadsUi = isVisible;
            return this;
        }

        /**
         * @return ContentValues to be stored for this task
         */
        ContentValues toContentValues()
        {
            ContentValues values = new ContentValues();
            // mUri must not be null here, or toString throws NullPointerException.
            values.put(COLUMN_URI, mUri.toString());

            if (mDestinationUri != null)
            {
                putIfNonNull(values, COLUMN_LOCAL_URI, mDestinationUri.toString());
            }

            putIfNonNull(values, COLUMN_TITLE, mTitle);
            putIfNonNull(values, COLUMN_DESCRIPTION, mDescription);
            putIfNonNull(values, COLUMN_MIME_TYPE, mMimeType);
            // Fills only uri, local_uri, title, description, mime_type, post_extra_data and, when
            // there are headers, insert_key_prefix. An absent optional value leaves its column
            // out.
            putIfNonNull(values, COLUMN_POST_EXTRA_DATA, postExtraData);

            if (!mRequestHeaders.isEmpty())
            {
                encodeHttpHeaders(values);
            }

            return values;
        }

        private void encodeHttpHeaders(ContentValues values)
        {
            // Each header becomes "name: value|", trailing bar included. For example,
            // ("Range","0-") and ("X","") give "Range: 0-|X: |".
            String headers = "";

            for (Pair<String, String> header : mRequestHeaders)
            {
                headers += header.first;
                headers += ": ";
                headers += header.second;
                headers += "|";
            }

            // The whole list goes into the insert_key_prefix column as one string.
            values.put(COLUMN_INSERT_KEY_PREFIX, headers);
        }

        private void putIfNonNull(ContentValues contentValues, String key, Object value)
        {
            if (value != null)
            {
                // Stored as toString(), so a styled CharSequence title keeps only its text.
                contentValues.put(key, value.toString());
            }
        }

        public String getPostExtraData()
        {
            return postExtraData;
        }

        /**
         * 设置post的额外参数
         * @param postExtraData
         */
        public void setPostExtraData(String postExtraData)
        {
            // Written to the post_extra_data column by toContentValues. A null value leaves the
            // column out.
            this.postExtraData = postExtraData;
        }

    }

    /**
     * An identifier for a particular task.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * The client-supplied title for this task.
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * The client-supplied description of this task.
     */
    public static final String COLUMN_DESCRIPTION = "description";

    /**
     * URI of the task.
     */
    public static final String COLUMN_URI = "uri";

    /**
     * Internet Media Type of the data.
     */
    public static final String COLUMN_MIME_TYPE = "mime_type";

    /**
     * Total size in bytes.
     */
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";

    /**
     * Uri of the local file.
     */
    public static final String COLUMN_LOCAL_URI = "local_uri";

    /**
     * The name of the local file.
     */
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";

    /**
     * Current status of the task.
     */
    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_POST_EXTRA_DATA = "post_extra_data";

    public static final String COLUMN_MEDIAPROVIDER_URI = "mediaprovider_uri";

    /**
     * Provides more detail on the status of the task.
     * Its meaning depends on the value of	{@link #COLUMN_STATUS}.
     */
    public static final String COLUMN_REASON = "reason";

    public static final String COLUMN_ALLOW_WRITE = "allow_write";

    /**
     * Holds the encoded request headers, one "name: value|" per header.
     */
    public static final String COLUMN_INSERT_KEY_PREFIX = "insert_key_prefix";

    public static final String COLUMN_MEDIA_TYPE = "media_type";

    /**
     * Number of bytes transferred so far.
     */
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";


    /**
     * 上次修改的时间戳
     */
    public static final String COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";

    /**
     * 扩展数据
     */
    public static final String COLUMN_EXTRA_DATA = "extra_data";
    
}
