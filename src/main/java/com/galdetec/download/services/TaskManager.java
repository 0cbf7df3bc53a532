package com.galdetec.download.services;

import com.galdetec.download.sqlite.TaskData;

import java.util.List;

/**
 * 多任务管理的接口
 */
public interface TaskManager {

    /**
     * Operations on a single task, identified by its id.
     */
    public void pauseTask(long id);

    public void continueTask(long id);

    public void deleteTask(long id);

    public List<TaskData> getTaskDatas();

    /**
     * isDesc selects descending rather than ascending order of the returned list.
     */
    public List<TaskData> getTaskDatas(boolean isDesc);

    //是否排除已经删除的ITEM
    public List<TaskData> getTaskDatas(boolean isDesc, boolean removed);


    /**
     * This download is allowed to run.
     */
    static final int STATUS_PENDING = 1 << 0;

    /**
     * This download is running.
     */
    static final int STATUS_RUNNING = 1 << 1;

    /**
     * This download is paused
     */
    public static final int STATUS_PAUSED = 1 << 2;

    /**
     * This download has successfully completed.
     */
    static final int STATUS_SUCCESSFUL = 1 << 3;

    /**
     * This download has completed with an error.
     */
    public static final int STATUS_FAILED = 1 << 4;

    /**
     * Pause reasons are plain sequential values, unlike the STATUS_ values above. Those are powers
     * of two (1, 2, 4, 8, 16), so several can share one int mask.
     */
    static final int PAUSED_WAITING_TO_RETRY = 1;

    static final int PAUSED_WAITING_FOR_NETWORK = 2;

    static final int PAUSED_QUEUED_FOR_WIFI = 3;

    /**
     * This download is paused by some other reason.
     */
    static final int PAUSED_UNKNOWN = 4;

    /**
     * Error codes start at 1000, so they never overlap the pause reasons 1 to 4.
     */
    static final int ERROR_UNKNOWN = 1000;

    /**
     * This download has completed with an error.
     * Will be used if an operation fails and cannot be retried.
     */
    public static final int ERROR_FILE_ERROR = 1001;

    /**
     * This download has completed with an error.
     * Will be used if there was an HTTP response code that indicated failure
     * and no more specific error code applies.
     */
    static final int ERROR_UNHANDLED_HTTP_CODE = 1002;

    /**
     * This download has completed with an error.
     * Will be used if an error occurred receiving or processing data
     * at the HTTP level.
     */
    static final int ERROR_HTTP_DATA_ERROR = 1004;

    /**
     * This download has completed with an error.
     * Will be used if there were too many redirects.
     */
    static final int ERROR_TOO_MANY_REDIRECTS = 1005;

    /**
     * This download has completed with an error.
     * Will be used if there is insufficient space on the specified
     * external storage.
     */
    static final int ERROR_INSUFFICIENT_SPACE = 1006;

    /**
     * This download has completed with an error.
     * Will be used if no external storage was found.
     */
    static final int ERROR_DEVICE_NOT_FOUND = 1007;

    /**
     * The requested destination file already exists.
     */
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

    //网络禁止
    public static final int ERROR_BLOCKED = 1010;

    //文件不存在
    public static final int ERROR_FILE_NOT_EXISTS = 1014;

    //中断
    public static final int ERROR_INTERRUPT = 1011;

    static final int ERROR_PARTIAL_FILE_UPLOADED = 1012;

    static final int ERROR_NETWORK_NOT_AVAILABLE = 1013;


    /**
     * Codes are compared by value, so their position in this file has no effect.
     */
    static final int ERROR_CANNOT_RESUME = 1008;
}
