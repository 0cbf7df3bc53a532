/*
 * Keeps download tasks in a pending queue and a running list, and starts queued tasks while the
 * manager is running and fewer than MAX_DOWNLOAD_THREAD_COUNT tasks run. Tasks are built from
 * database rows by id, and their status is written back through DownloadTaskDBManager. A listener
 * created for each task stores progress and outcomes, takes the finished task out of the running
 * list and calls flushTasks so the next queued task starts. startManage must be called before
 * anything runs, and close clears the flag and pauses everything. Changes are announced as
 * broadcasts with the action "com.galdetec.download.taskupdate" and a cmd_type extra.
 */
package com.galdetec.download.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galdetec.download.sqlite.DownloadTaskDBManager;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理下载队列
 * 
 */
public class DownloadTaskManager
{

    /**
     * flushTasks compares the running list size to this, so with 1 a second added task waits in
     * the queue until finishDownload or errorDownload removes the first one.
     */
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

    /**
     * addTask(long) accepts a task only while queued plus running tasks are below this. Example: 1
     * running and 49 queued make 50, which is not below 50, so the request is refused with a
     * toast.
     */
    private static final int MAX_TASK_COUNT = 50;

    private static final String TAG = "DownloadTaskManager";

    private Context mContext;

    private LinkedList<DownloadTask> mPendingTaskQueue;

    private List<DownloadTask> mDownloadingTasks;

    private DownloadTaskDBManager dbManager;

    /**
     * Set by startManage and cleared by close. While it is false, flushTasks starts nothing, so
     * tasks added before startManage stay in the queue.
     */
    private Boolean isRunning = false;

    public DownloadTaskManager(Context context)
    {
        mContext = context;
        mPendingTaskQueue = new LinkedList<DownloadTask>();
        mDownloadingTasks = new ArrayList<DownloadTask>();
        dbManager = new DownloadTaskDBManager(mContext);
    }

    
    public void startManage()
    {
    	Log.d(TAG,"startManage");
    	isRunning = true;
    	checkUncompleteTasks();
    }
    
    public void close()
    {
    	Log.d(TAG,"close");
    	isRunning = false;
    	pauseAllTask();
    }
 
    public boolean isRunning(){
    	return isRunning;
    }
    
    public void flushTasks()
    {
    	Log.d(TAG,"flushTasks(isRunning:"+isRunning + ",loadingTasks:"+mDownloadingTasks.size()+",queuesize:"+mPendingTaskQueue.size());
    	// Moves tasks from the head of the queue in FIFO order until the slot limit is reached,
    	// the queue is empty or the manager stops. Each task joins mDownloadingTasks before
    	// execute, so a listener callback that removes it can find it there.
    	while(isRunning & mDownloadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT & mPendingTaskQueue.size() != 0){
    		DownloadTask task = mPendingTaskQueue.poll();
    		mDownloadingTasks.add(task);
    		task.execute();
    	}
    }
    
    
    /**
     * add new task
     * 
     * @param id
     */
    @SuppressWarnings("deprecation")
	public void addTask(long id)
    {
    	Log.d(TAG,"addTask:"+id);
    	// The storage checks come first. A missing or unwritable SD card rejects the request with
    	// a toast, and no row is touched.
    	if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_LONG).show();
            return;
         }

         if (!StorageUtils.isSdCardWrittenable()) {
            Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_LONG).show();
            return;
         }

    	// An id already running or queued is logged and ignored, so this path never wraps one row
    	// in two DownloadTask objects.
    	if(getTotalTaskCount() < MAX_TASK_COUNT){
            for (DownloadTask downloadTask : mDownloadingTasks) {
            	if (downloadTask.getDownloadItem().get_id() == id){
            		Log.e(TAG,"任务已存在:"+downloadTask.getDownloadItem().getTitle());
            		return;
            	}
            }
            
            for (DownloadTask downloadTask : mPendingTaskQueue) {
            	if (downloadTask.getDownloadItem().get_id() == id){
            		Log.e(TAG,"任务已存在:"+downloadTask.getDownloadItem().getTitle());
            		return;
            	}
            }
            
    		try {
    			Log.d(TAG,"addTask Step 2");
				addTask(createDownloadTask(id));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	}else{
    		Toast.makeText(mContext, "任务列表已满", Toast.LENGTH_LONG).show();
    	}

    }
    
    public TaskData getDownloadItem(long id){
    	return dbManager.queryTask(id);
    }

    /**
     * Appends to the tail of the queue and flushes, so the task starts at once if a slot is free
     * and the manager is running.
     */
    private void addTask(DownloadTask task)
    {
    	mPendingTaskQueue.offer(task);
    	flushTasks();
    }

    
    /**
     * 队列中等待的任务数
     * @return
     */
    public int getQueueTaskCount(){
    	return mPendingTaskQueue.size();
    }
    
    /**
     * 下载中的任务数
     * @return
     */
    public int getDownloadingTaskCount(){
    	return mDownloadingTasks.size();
    }
    
    /**
     * 当前任务总数
     * @return
     */
    public int getTotalTaskCount(){
    	return getQueueTaskCount() + getDownloadingTaskCount();
    }
    
    /**
     * 重新加入所有未完成及已暂停的任务
     */
    public void resumeAllTask()
    {
        List<TaskData> list = dbManager.queryDownloadTask(false);
        for (TaskData data : list)
        {
        	// STATUS_PENDING, STATUS_RUNNING and STATUS_PAUSED are re-added. STATUS_PAUSED is the
        	// status that pause writes, so unlike checkUncompleteTasks this also resumes paused
        	// tasks. Each addTask repeats the storage and capacity checks, so some tasks may be
        	// skipped.
        	if (data.getStatus() == TaskManager.STATUS_RUNNING
        			|| data.getStatus() == TaskManager.STATUS_PENDING
        			|| data.getStatus() == TaskManager.STATUS_PAUSED)
        		addTask(data.get_id());
        }
        
        // broadcast info
    	Intent intent = new Intent("com.galdetec.download.taskupdate");
    	intent.putExtra("cmd_type", 5);
    	mContext.sendBroadcast(intent);
    }

    /**
     * 重新加入所有未完成的任务
     */
    public void checkUncompleteTasks()
    {
        List<TaskData> list = dbManager.queryDownloadTask(false);
        for (TaskData data : list)
        {
        	// Paused tasks are left alone on start; only STATUS_PENDING and STATUS_RUNNING are requeued.
        	if (data.getStatus() == TaskManager.STATUS_RUNNING 
        		|| data.getStatus() == TaskManager.STATUS_PENDING)
        		addTask(data.get_id());
        }
    }
    
    /**
     * 暂停下载某个任务
     * @param task_id
     */
    public synchronized void pauseTask(long task_id){
    	//从下载正在执行中的任务中寻找tast_id
    	for (int i = 0; i < mDownloadingTasks.size(); i ++){
    		DownloadTask task = mDownloadingTasks.get(i);
    		if (task != null && task.getDownloadItem().get_id() == task_id){
    			// A running match is only cancelled here. It stays in mDownloadingTasks, and this
    			// method does not change its stored status.
    			task.onCancelled();
    			break;
    		}
    	}
    	
    	//关闭队列中的任务
    	for (int i = 0; i < mPendingTaskQueue.size(); i ++){
    		DownloadTask task = mPendingTaskQueue.get(i);
    		// A queued match is removed from the queue, stored as STATUS_PAUSED, and ends the
    		// method.
    		if (task.getDownloadItem().get_id() == task_id){
    			mPendingTaskQueue.remove(task);
    			task.getDownloadItem().setStatus(TaskManager.STATUS_PAUSED);
    			dbManager.updateTask(task.getDownloadItem());
    			return;
    		}
    	}

    }
    
    /**
     * 暂停所有下载任务
     */
    public synchronized void pauseAllTask(){
    	Log.d(TAG,"pauseAllTask");
    	//将下载队列的任务全部置为暂停
    	while (!mPendingTaskQueue.isEmpty()){
    		// Every queued task is persisted as STATUS_PAUSED and dropped from the queue.
    		DownloadTask task = mPendingTaskQueue.poll();
			task.getDownloadItem().setStatus(TaskManager.STATUS_PAUSED);
			dbManager.updateTask(task.getDownloadItem());
    	}
    	
    	//将正在下载的任务关闭连接
    	for (int i = 0; i < mDownloadingTasks.size(); i ++){
    		DownloadTask task = mDownloadingTasks.get(i);
    		if (task != null)
    		 task.onCancelled();
    		// Running tasks are stored as STATUS_PAUSED but are not removed from mDownloadingTasks
    		// here.
    		task.getDownloadItem().setStatus(TaskManager.STATUS_PAUSED);
			dbManager.updateTask(task.getDownloadItem());
    	}

        Intent intent = new Intent("com.galdetec.download.taskupdate");
    	intent.putExtra("cmd_type", 3);
    	mContext.sendBroadcast(intent);
}

    /**
     * 删除某个任务（不删除本地文件），并发送通知
     * @param task_id
     */
    public synchronized void deleteTask(long task_id){
    	// Passes false so the local file is kept, then broadcasts cmd_type 4 with the task id.
    	deleteTask(task_id, false);
    	
    	// send notify
        Intent intent = new Intent("com.galdetec.download.taskupdate");
    	intent.putExtra("cmd_type", 4);
    	intent.putExtra("taskid", task_id);
    	mContext.sendBroadcast(intent);
    }
    
    /**
     * 从下载队列中删除某个任务
     * @param task_id
     * @param isDeleteFile
     */
    public synchronized void deleteTask(long task_id, boolean isDeleteFile){
    	Log.d(TAG,"deleteTask");
    	// The row is read before it is deleted so that its local_uri is still known when the file
    	// is removed at the end.
    	TaskData data = dbManager.queryTask(task_id);
    	dbManager.deleteTask(task_id);  
    	
    	//关闭正在下载的任务
    	for (int i = 0; i < mDownloadingTasks.size(); i ++){
    		DownloadTask task = mDownloadingTasks.get(i);
    		if (task != null && task.getDownloadItem().get_id() == task_id){
    			task.onCancelled();
    			
    			// Unlike pauseTask, this frees the running slot. flushTasks is not called here, so
    			// a queued task waits for the next flush.
    			mDownloadingTasks.remove(task);

    			break;
    		}
    		
    	}
    	

    	for (int i = 0; i < mPendingTaskQueue.size(); i ++){
    		DownloadTask task = mPendingTaskQueue.get(i);
    		if (task != null && task.getDownloadItem().get_id() == task_id){
    			mPendingTaskQueue.remove(task);
    			break;
    		} 
    	}

    	// data is null when no row existed for the id, and in that case no file is touched.
    	if (isDeleteFile && data != null){
    		File f = new File(data.getLocal_uri());
    		if (f.exists()){
    			f.delete();
    		}
    	}

    }
    
    /**
     * 继续一个下载任务
     * @param task_id
     */
    public synchronized void continueTask(long task_id){
    	// Goes through the same storage, capacity and duplicate checks as a new task.
    	// createDownloadTask reloads the row and sets it back to pending.
    	addTask(task_id);
    }

    private DownloadTask createDownloadTask(long id) throws MalformedURLException
    {
        // Each callback runs against this manager's shared queue, list and database and reports
        // through broadcasts.
        DownloadTaskListener taskListener = new DownloadTaskListener()
        {

            @Override
            public void updateProcess(DownloadTask task)
            {
                TaskData item = task.getDownloadItem();

                    dbManager.updateTask(item);                 

                // broadcast info
                Intent intent = new Intent("com.galdetec.download.taskupdate");
                intent.putExtra("cmd_type", 0);
				// Example: a speed of 120, 2048 downloaded and 8192 total give "120kbps | 2048 /
				// 8192". The percent is sent as a string.
				intent.putExtra("process_speed", task.getDownloadSpeed() + "kbps | " + task.getDownloadSize() + " / " + task.getTotalSize());
				intent.putExtra("process_progress", task.getDownloadPercent()+"");
				intent.putExtra("taskid", task.getDownloadItem().get_id());
       
                mContext.sendBroadcast(intent);
            }

            @Override
            public void preDownload(DownloadTask task)
            {
                // 开始下载
            	Intent intent = new Intent("com.galdetec.download.taskupdate");
            	intent.putExtra("cmd_type", 0);
            	mContext.sendBroadcast(intent);
            }

            @Override
            public void finishDownload(DownloadTask task)
            {
                // Stores whatever state the task left on its item. It then frees the slot and
                // flushes before the cmd_type 1 broadcast, so the next task may already be
                // starting when listeners hear of completion.
                dbManager.updateTask(task.getDownloadItem());
                mDownloadingTasks.remove(task);
                flushTasks();
                Intent intent = new Intent("com.galdetec.download.taskupdate");
				intent.putExtra("cmd_type", 1);
				intent.putExtra("taskid", task.getDownloadItem().get_id());
				mContext.sendBroadcast(intent);
            }

            @Override
            public void errorDownload(DownloadTask task, Throwable error)
            {
            	// The reason is read before the status changes and is also broadcast as
            	// error_code. ERROR_INTERRUPT stores the same status as a pause (STATUS_PAUSED),
            	// ERROR_FILE_ALREADY_EXISTS stores STATUS_SUCCESSFUL with the current time, and
            	// anything else stores STATUS_FAILED.
            	int error_code = task.getDownloadItem().getReason();
            	
            	if (error_code == TaskManager.ERROR_INTERRUPT){
            		task.getDownloadItem().setStatus(TaskManager.STATUS_PAUSED);
            	}else if (error_code == TaskManager.ERROR_FILE_ALREADY_EXISTS){
        			task.getDownloadItem().setStatus(TaskManager.STATUS_SUCCESSFUL);
        			task.getDownloadItem().setLast_modified_timestamp(System.currentTimeMillis());
            	}else{
            		task.getDownloadItem().setStatus(TaskManager.STATUS_FAILED);
            	}

                // The status is stored before the slot is freed, and flushTasks follows, so the
                // next queued task starts before the cmd_type 9 broadcast.
                dbManager.updateTask(task.getDownloadItem());
                mDownloadingTasks.remove(task);
                // error may be null, so it is only logged when present.
                if (error != null)
                {
                    Log.e(TAG, error.getMessage() + "::::::.");
                }
                flushTasks();
                
                Intent intent = new Intent("com.galdetec.download.taskupdate");
				intent.putExtra("cmd_type", 9);
				intent.putExtra("taskid", task.getDownloadItem().get_id());
				intent.putExtra("error_code", error_code);
				mContext.sendBroadcast(intent);
            }
        };

        TaskData item = dbManager.queryTask(id);
        // STATUS_PENDING is persisted before the task object exists, so checkUncompleteTasks requeues
        // the task on the next start even if it never ran.
        item.setStatus(TaskManager.STATUS_PENDING);
        dbManager.updateTask(item);
        return new DownloadTask(mContext, item, taskListener);
    }
}
