/*
 * Runs a download task manager and an upload task manager inside an Android service and drives
 * them from three inputs. Start intents carry a command, task type and task id. Network-state
 * callbacks pause or resume every task of each kind. Binder calls through ITaskService reach only
 * the download manager. The service also keeps one ongoing progress notification per task, updated
 * from two "taskupdate" broadcasts that it registers for in onCreate and removes in onDestroy.
 * Each notification is posted and cancelled with the task id string as tag and a fixed id per
 * kind, so posting and cancelling must use the same pair.
 */
package com.galdetec.download.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalveren.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadTaskManager;
import com.galdetec.upload.task.UploadTaskManager;

/**
 * Description: TaskService . <br>
 * 本服务负责启动下载,删除下载,上传,删除上传任务。
 */

public class TaskService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Created in onCreate; every command path, binder call and network callback assumes they are
     * set.
     */
    private DownloadTaskManager mDownloadTaskManager;
    private UploadTaskManager mUploadTaskManager;
    private NetworkController mNetController;
    private NotificationManager mUploadNotificationManager;// 通知管理器
    /**
     * One Notification object per kind is reused for all tasks: the receiver rewrites its
     * contentView and then posts it under each task's tag.
     */
    private Notification mUploadNotification;// 通知
    private NotificationManager mDownloadNotificationManager;// 通知管理器
    private Notification mDownloadNotification;// 通知
    /**
     * Used both as the notification id and as the PendingIntent request code, which keeps the
     * upload and download content intents distinct.
     */
    public static int NOTIFY_DOWNLOAD_ID = 0x121;
    public static int NOTIFY_UPLOAD_ID = 0x120;
    /**
     * Loaded from resources in onCreate and later used as the format pattern for the progress
     * text.
     */
    private String mUploadTitle = "";
    private String mDownloadTitle = "";

    @Override
    public IBinder onBind(Intent aIntent) {

        // Each bind returns a new stub that forwards only to the download manager.
        return new DownloadServiceImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadTaskManager = new DownloadTaskManager(this);
        mUploadTaskManager = new UploadTaskManager(this);
        mNetController = new NetworkController();
        // From here on, every network change reaches onNetworkChange, which pauses or resumes all
        // tasks.
        mNetController.registerMessageDetection(this, onNetworkChange);
        mUploadNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mDownloadNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mUploadTitle = getString(R.string.task_uploading);
        mDownloadTitle = getString(R.string.task_downloading);
        // Both notifications must exist before the receiver is registered, because handleIntent
        // reads their contentView.
        initDownloadNotifycationView();
        initUploadNotifycationView();
        mTaskReceiver = new TaskReceiver();
        IntentFilter filter = new IntentFilter();
        // These are the only two actions handleIntent tells apart.
        filter.addAction("com.galdetec.upload.taskupdate");
        filter.addAction("com.galdetec.download.taskupdate");
        registerReceiver(mTaskReceiver, filter);

    }


    // 自定义视图显示文件上传通知
    public void initUploadNotifycationView() {

        // 通知主题样式
        int icon = R.drawable.ic_launcher;

        String tickerText = getResources().getString(R.string.start_upload);
        long when = System.currentTimeMillis();
        // 创建通知
        mUploadNotification = new Notification(icon, tickerText, when);

        // FLAG_ONGOING_EVENT keeps the notification from being dismissed by the user until the
        // code cancels it.
        mUploadNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // 创建通知视图
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.layout_task_notification_show);


        // 设定状态栏标题
        contentView.setTextViewText(R.id.tv_download_state, mUploadTitle);

        // 为Notification.contentView赋值
        mUploadNotification.contentView = contentView;

        // PendingIntent对象
        Intent notificationIntent = new Intent(this, FragmentActivty.class);
        // The extra tells the opened activity which screen to show.
        notificationIntent.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
        // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras of
        // the existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFY_UPLOAD_ID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mUploadNotification.contentIntent = contentIntent;

    }


    // 自定义视图显示文件下载通知
    public void initDownloadNotifycationView() {

        // 通知主题样式
        int icon = R.drawable.ic_launcher;

        String tickerText = getResources().getString(R.string.start_download);
        long when = System.currentTimeMillis();
        // 创建通知
        mDownloadNotification = new Notification(icon, tickerText, when);

        mDownloadNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // 创建通知视图
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.layout_task_notification_show);


        // 设定状态栏标题
        contentView.setTextViewText(R.id.tv_download_state, mUploadTitle);

        // 为Notification.contentView赋值
        mDownloadNotification.contentView = contentView;

        // PendingIntent对象
        Intent notificationIntent = new Intent(this, FragmentActivty.class);
        notificationIntent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFY_DOWNLOAD_ID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mDownloadNotification.contentIntent = contentIntent;

    }

    public void onDestroy() {

        super.onDestroy();
        mNetController.unRegisterMessageDetection(getApplicationContext());
        // Any exception from unregistering is swallowed, so destruction continues.
        if (mTaskReceiver != null) {
            try {
                unregisterReceiver(mTaskReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStart(Intent aIntent, int startId) {
        super.onStart(aIntent, startId);
        // Intents without an action are ignored, including a null intent.
        if (null == aIntent || null == aIntent.getAction()) {
            return;
        }
        String Action = aIntent.getAction();
        if (Action.equals("com.galdetec.download.services.IDownloadService")) {
            // Missing extras default to -1. A task type or command outside the listed cases
            // matches no case and does nothing; for example, task_type 0, cmd_type 3, taskid 42
            // calls pauseTask(42) on the download manager.
            int nCmd = aIntent.getIntExtra("cmd_type", -1);
            int nTaskType = aIntent.getIntExtra("task_type", -1);
            long mTaskId = aIntent.getLongExtra("taskid", -1);
            String LogMessage = "task_type:" + nTaskType + ",Service GetCommnd:" + nCmd + ",task:" + mTaskId;
            Log.d(TAG, LogMessage );
            switch (nTaskType) {
                case 0: // 下载任务
                    switch (nCmd) {
                        case 5: // 继续
                            if (mTaskId != -1) {
                                mDownloadTaskManager.continueTask(mTaskId);
                            }
                            break;
                        case 3: // 暂停
                            if (mTaskId != -1) {
                                mDownloadTaskManager.pauseTask(mTaskId);
                            }
                            break;
                        case 4: // 删除
                            if (mTaskId != -1) {
                                // The task's notification is removed before the task is deleted,
                                // using the same id-string tag it was posted with.
                                cancelDownloadNotify("" + mTaskId);
                                mDownloadTaskManager.deleteTask(mTaskId);
                            }
                            break;
                        case 6: // 添加
                            // Unlike pause, continue and delete, add passes the id on even when it
                            // is -1.
                            mDownloadTaskManager.addTask(mTaskId);
                            break;
                        case 2: // 启动
                            // A start command starts a manager that is not running and only
                            // flushes tasks on one that already runs.
                            if (mDownloadTaskManager.isRunning() == false) {
                                mDownloadTaskManager.startManage();
                            } else {
                                mDownloadTaskManager.flushTasks();
                            }
                            break;
                        case 7: // 停止
                            mDownloadTaskManager.close();
                            break;
                    }
                    break;
                case 1: // 上传任务
                    switch (nCmd) {
                        case 5: // 继续
                            if (mTaskId != -1) {
                                mUploadTaskManager.continueTask(mTaskId);
                            }
                            break;
                        case 3: // 暂停
                            if (mTaskId != -1) {
                                mUploadTaskManager.pauseTask(mTaskId);
                            }
                            break;
                        case 4: // 删除
                            if (mTaskId != -1) {
                                cancelUploadNotify("" + mTaskId);
                                mUploadTaskManager.deleteTask(mTaskId);
                            }
                            break;
                        case 6: // 添加
                            mUploadTaskManager.addTask(mTaskId);
                            break;
                        case 2: // 启动
                            if (mUploadTaskManager.isRunning() == false) {
                                mUploadTaskManager.startManage();
                            } else {
                                mUploadTaskManager.flushTasks();
                            }
                            break;
                        case 7: // 停止
                            mUploadTaskManager.close();
                            break;
                    }
                    break;
            }
        }

    }

    // 网络状态改变监听接口
    NetworkController.OnNetworkStateChangeListener onNetworkChange = new NetworkController.OnNetworkStateChangeListener() {
        @Override
        public void onNetworkChange(NetworkStatus aNetworkStatus) {
            // Only messages with MsgType 1 change anything. For example, NetStatus 1 with NetType
            // 2 pauses all uploads and resumes all downloads, while any NetStatus other than 1
            // pauses both.
            if (aNetworkStatus.MsgType == 1) {
                // 上传只在网络类型1下运行
                if (aNetworkStatus.NetStatus == 1 && aNetworkStatus.NetType == 1) {
                    mUploadTaskManager.resumeAllTask();
                } else {
                    mUploadTaskManager.pauseAllTask();
                }
                // 下载只在网络类型2下运行
                if (aNetworkStatus.NetStatus == 1 && aNetworkStatus.NetType == 2) {
                    mDownloadTaskManager.resumeAllTask();
                } else {
                    mDownloadTaskManager.pauseAllTask();
                }

            }
        }
    };

    //删除通知
    public void cancelUploadNotify(String tag) {
        mUploadNotificationManager.cancel(tag, NOTIFY_UPLOAD_ID);
    }

    //删除通知
    public void cancelDownloadNotify(String tag) {
        mDownloadNotificationManager.cancel(tag, NOTIFY_DOWNLOAD_ID);
    }

    /**
     * The binder interface controls only downloads; uploads are reached through start intents
     * alone.
     */
    private class DownloadServiceImpl extends ITaskService.Stub {

        @Override
        public void startManage() throws RemoteException {
            mDownloadTaskManager.startManage();
        }

        @Override
        public void addTask(long aId) throws RemoteException {
            mDownloadTaskManager.addTask(aId);

        }

        @Override
        public void pauseTask(long aId) throws RemoteException {
            mDownloadTaskManager.pauseTask(aId);

        }

        @Override
        public void deleteTask(long aId) throws RemoteException {
            mDownloadTaskManager.deleteTask(aId);

        }

        @Override
        public void continueTask(long aId) throws RemoteException {
            mDownloadTaskManager.continueTask(aId);

        }

    }

    /**
     * Kept so onDestroy can unregister the same receiver.
     */
    private TaskReceiver mTaskReceiver;

    public class TaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            handleIntent(aIntent);
        }


        private void handleIntent(Intent intent) {

            if (intent == null) {
                return;
            }


            // Defaults to -1 when the broadcast has no task id.
            long TaskId = intent.getLongExtra("taskid", -1);

            if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                // cmd_type 1 removes the task's upload notification; any other value is treated as
                // a progress update.
                if (intent.getIntExtra("cmd_type", -1) == 1) {
                    Log.e(TAG, "upload complete TaskId" + TaskId);
                    cancelUploadNotify("" + TaskId);
                } else {
                    Log.e(TAG, "upload update");
                    // Task data is read from the application's upload manager; an unknown id
                    // leaves the notification unchanged.
                    TaskData taskdata = WelvirixApp.getInstance().getUploadManager().getTaskData(TaskId);
                    if (taskdata == null) {
                        return;
                    }
                    long TotalSize = taskdata.getTotal_size();

                    // Percent is bytes so far times 100 over the total, truncated: 512 of 2048
                    // gives 25, and 1999 of 2000 gives 99. Any result of 0 returns early, so
                    // nothing is posted until at least 1%.
                    int currentProgress = (int) ((taskdata.getBytes_so_far() * 100) / TotalSize);
                    if (currentProgress == 0) {
                        return;
                    }
                    // 取出通知视图
                    RemoteViews contentView = mUploadNotification.contentView;
                    // 修改自定义View中的进度条以及显示的文字

                    // 设定状态栏标题
                    contentView.setTextViewText(R.id.tv_download_state, String.format(mUploadTitle, "(" + currentProgress + "%)"));

                    // 更新进度条
                    contentView.setProgressBar(R.id.pb_download, 100, currentProgress, false);

                    // Posting under the task's tag gives each task its own notification entry,
                    // though all share one Notification object.
                    mUploadNotificationManager.notify("" + TaskId, NOTIFY_UPLOAD_ID, mUploadNotification);
                }
            } else if (intent.getAction().equals("com.galdetec.download.taskupdate")) {


                // The download path looks the task up before checking cmd_type, so even a
                // completion for an unknown task does nothing.
                TaskData taskdata = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(TaskId);

                if (taskdata == null) {
                    return;
                }
                // A task whose show status reads "2" gets no completion or progress handling here.
                if("2".equals(""+taskdata.getShowstatus())){
                    return;
                }
                if (intent.getIntExtra("cmd_type", -1) == 1) {
                    Log.e(TAG, "download complete");
                    cancelDownloadNotify("" + TaskId);

                } else {
                    Log.e(TAG, "download update");
                    if (taskdata != null) {
                        long TotalSize = taskdata.getTotal_size();

                        // Same truncated percent as the upload path; 0 returns without posting.
                        int currentProgress = (int) ((taskdata.getBytes_so_far() * 100) / TotalSize);
                        if (currentProgress == 0) {
                            return;
                        }
                        // 取出通知视图
                        RemoteViews contentView = mDownloadNotification.contentView;
                        // 修改自定义View中的进度条以及显示的文字

                        // 设定状态栏标题
                        contentView.setTextViewText(R.id.tv_download_state, String.format(mDownloadTitle, "(" + currentProgress + "%)"));

                        // 更新进度条
                        contentView.setProgressBar(R.id.pb_download, 100, currentProgress, false);

                        // Replaces this task's existing entry, since tag and id match the earlier
                        // post.
                        mDownloadNotificationManager.notify("" + TaskId, NOTIFY_DOWNLOAD_ID, mDownloadNotification);
                    }
                }

            }

        }

    }

}
