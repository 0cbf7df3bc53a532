/*
 * Static helpers that use the app-wide download manager's task list from getTaskDatas(false):
 * resume each task, pause each task, or report whether that list has any entries.
 */
package com.welvirix.downloadutil;

import java.util.List;

import com.welvirix.app.WelvirixApp;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

public class DownloadUtil {

	public static void resumeAllTask(){
		DownloadManager dm = WelvirixApp.getInstance().getDownloadManager();
		List<TaskData> list = dm.getTaskDatas(false);
		for(TaskData data:list){
			dm.continueTask(data.get_id());
		}
	}
	
	public static void pauseAllTask(){
		DownloadManager dm = WelvirixApp.getInstance().getDownloadManager();
		List<TaskData> list = dm.getTaskDatas(false);
		for(TaskData data:list){
			dm.pauseTask(data.get_id());
		}
	}
	
	public static boolean isDownloading(){
		DownloadManager dm = WelvirixApp.getInstance().getDownloadManager();
		List<TaskData> list = dm.getTaskDatas(false);
		// True whenever at least one task is listed, whatever state that task is in.
		return list.size() == 0 ? false:true;
	}
}
