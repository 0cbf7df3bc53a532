/*
 * Watches the upload task list and, once the uploads it saw running or pending have stopped, shows
 * a one-time count of how many finished. updateTask keeps a set of task ids across calls. While
 * any task is running or pending, it records every listed id. Once nothing is active, it counts
 * finished tasks whose ids were recorded and then clears the set. loadNotify either hides the bar
 * or calls updateTask, depending on mCleanMsg.
 */
package com.welvirix.notification;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileUploadedNotification extends Notification {

    private boolean mCleanMsg = true;
    private TaskManager mTaskManager;
    /**
     * Ids are stored as strings built from get_id(), so every lookup must convert the same way.
     */
    private Set<String> mRunningTaskIdMap = new HashSet<String>();

    public FileUploadedNotification() {
        super(Notification.TYPE_FILE_UPLOADED);
        mTaskManager = WelvirixApp.getInstance().getUploadManager();
    }

    public void updateTask() {
        List<TaskData> datas = mTaskManager.getTaskDatas(false);
        boolean isRunning = false;
        for (TaskData d : datas) {
            if (d.getStatus() == TaskManager.STATUS_RUNNING
                    || d.getStatus() == TaskManager.STATUS_PENDING) {
                isRunning = true;
                break;
            }
        }
        // Records all ids in the list, not only the active ones, as long as at least one task is
        // running or pending.
        if (isRunning) {
            for (TaskData d : datas) {
                mRunningTaskIdMap.add("" + d.get_id());
            }
            return;
        }
        if (mRunningTaskIdMap.size() == 0) {
            return;
        }
        datas = mTaskManager.getTaskDatas(true);
        if (datas.size() == 0) {
            return;
        }
        int count = 0;
        for (TaskData d : datas) {
            if (mRunningTaskIdMap.contains("" + d.get_id())) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        String msg = String.format(
                Locale.getDefault(),
                WelvirixApp.getInstance().getString(
                        R.string._files_is_uploaded),
                count);
        // Clearing the set keeps the same uploads from being counted again. For example, three
        // matched ids give a message formatted with 3, shown as bar kind 1 for 10000.
        mRunningTaskIdMap.clear();

        mCleanMsg = true;
        mNotificationBar.showNotification(1,
                msg, 10000);
    }

    @Override
    public void loadNotify() {
        if (mCleanMsg) {
            mNotificationBar.hideNotification();
        } else {
            updateTask();
        }
    }

    public void clearNotify() {
        mCleanMsg = true;
        mNotificationBar.hideNotification();
    }

}
