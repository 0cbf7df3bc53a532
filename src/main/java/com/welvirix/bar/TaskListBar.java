/*
 * Shows download and upload tasks as one list: an ongoing section, then a finished section, each
 * led by a header row carrying its section's count. absLoadData reads both managers from the app
 * singleton and hands the combined list to the base class. The listener set in the constructor
 * resumes, pauses, deletes or opens a row by sending it to the download or upload manager
 * according to the row's type.
 */
package com.welvirix.bar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.SimplePlayer;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.TaskAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.uihelper.DefaultListAsyncHelperReverse;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskListBar extends ListBar<TaskData> {
	public static final int DIALOG_TYPE_UPLOADLIST = 0;
	public static final int DIALOG_TYPE_DOWNLOADLIST = 1;
	private static final int PAGE_SIZE = 30;
	private TaskManager mTaskManagerDownload = WelvirixApp.getInstance().getDownloadManager();
	private TaskManager mTaskManagerUpload = WelvirixApp.getInstance().getUploadManager();
	protected TaskAdapter mAdapter;
	private boolean mIsFinishTask;
	
	/*
	 * post function listener
	 */
	public void setPostFuncListner(TaskAdapter.OnFuncClickListener listener) {
		// Inside the constructor mAdapter is already set before this runs, so the null check only
		// matters for later outside calls.
		if(mAdapter !=null){
			mAdapter.setOnFuncClickListener(listener);
		}
	}
	
	public TaskListBar(Context c, TaskManager taskManager,  int ListType,boolean isFinishTask) {
		super(c,0);
		mIsFinishTask = isFinishTask;
		mAdapter = new TaskAdapter(c, ListType);
		this.setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			
			@Override
			public View onGetView( int position,View convertView,ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
		
		/*
		 * Here DIALOG_TYPE_UPLOADLIST is upload manager and DIALOG_TYPE_DOWNLOADLIST is download manager
		 */
		if(ListType == DIALOG_TYPE_DOWNLOADLIST){
			// Only the download type gets tips8; every other ListType value, not just
			// DIALOG_TYPE_UPLOADLIST, falls through to tips9.
			this.setAsyncHelper(new DefaultListAsyncHelperReverse(
					c, R.string.AsyncHelper_tips8));
		}else{
			this.setAsyncHelper(new DefaultListAsyncHelperReverse(
					c, R.string.AsyncHelper_tips9));
		}
		
		
			
		
		// mUploadTask is a field initializer, so Java has assigned it after super(c,0) returned
		// and before this line runs; every row click then reaches the handlers below.
		setPostFuncListner(mUploadTask);
	}

	TaskAdapter.OnFuncClickListener mUploadTask = new TaskAdapter.OnFuncClickListener() {

		@Override
		public void onClickResume(TaskData mTaskData) {
			// Type 3 rows belong to the download manager and type 4 rows to the upload manager;
			// any other type is ignored. STATUS_PENDING is set locally so the row shows as running
			// before the manager reports back.
			if(mTaskData.getType()==3){
				mTaskManagerDownload.continueTask(mTaskData.get_id());
				mTaskData.setStatus(TaskManager.STATUS_PENDING);
			}else if(mTaskData.getType()==4){
				mTaskManagerUpload.continueTask(mTaskData.get_id());
				mTaskData.setStatus(TaskManager.STATUS_PENDING);
			}
		}

		@Override
		public void onClickDelete(TaskData mTaskData) {
			deleteTask(mTaskData);
		}
		
		@Override
		public void onClickItem(TaskData mTaskData) {
			// Only STATUS_SUCCESSFUL opens the file; any other status shows a toast instead. Files whose
			// extension is neither video nor image do nothing.
			if(mTaskData.getStatus()==TaskManager.STATUS_SUCCESSFUL){
					// The path is lowercased before matching so an upper-case extension such as
					// .MP4 still matches, and the original path is what gets passed on.
					String filePath = mTaskData.getLocal_uri()
							.toLowerCase(Locale.getDefault());

					// String.matches needs the whole path to match, so the extension must end the
					// path; /sdcard/A.MP4 lowercases to /sdcard/a.mp4, matches, and SimplePlayer
					// receives /sdcard/A.MP4.
					if (filePath.matches(".*\\.mp4")
							|| filePath.matches(".*\\.mov")
							|| filePath.matches(".*\\.3gp")) {
						Intent i = new Intent(mContext, SimplePlayer.class);
						i.putExtra("EXTRA_RYC_PLAY_FILE_MODE", 2);
						i.putExtra("EXTRA_RYC_POST_INFO", mTaskData.getLocal_uri());
						mContext.startActivity(i);
					} else if (filePath.matches(".*\\.jpg")
							|| filePath.matches(".*\\.png")
							|| filePath.matches(".*\\.bmp")) {

						// A viewer still open from an earlier click is dismissed first, so only
						// one stays on screen.
						if (mPhotoViewDialog != null
								&& mPhotoViewDialog.isShowing()) {
							mPhotoViewDialog.dismiss();
						}

						// mContext must be a BaseActivity here; any other Context throws
						// ClassCastException.
						mPhotoViewDialog = new LocalFileViewDialog((BaseActivity)mContext, true);
						List<File> imageList = new ArrayList<File>();
						imageList.add(new File(mTaskData.getLocal_uri()));
						// The dialog is shown before playPhotos gets the one-file list, starting
						// at index 0.
						mPhotoViewDialog.show();
						mPhotoViewDialog.playPhotos(imageList, 0);
					}
		}else {
			Toast.makeText(mContext, R.string.task_task_success_to_check, Toast.LENGTH_SHORT).show();
		}
		}

		@Override
		public void onClickPause(TaskData mTaskData) {
			// continueTask runs first, and pauseTask follows only when the task is pending or running.
			if(mTaskData.getType()==3){
				mTaskManagerDownload.continueTask(mTaskData.get_id());
				if(mTaskData.getStatus()==TaskManager.STATUS_PENDING||mTaskData.getStatus()==TaskManager.STATUS_RUNNING)
				mTaskManagerDownload.pauseTask(mTaskData.get_id());
			}else if(mTaskData.getType()==4){
				mTaskManagerUpload.continueTask(mTaskData.get_id());
				if(mTaskData.getStatus()==TaskManager.STATUS_PENDING||mTaskData.getStatus()==TaskManager.STATUS_RUNNING)
				mTaskManagerUpload.pauseTask(mTaskData.get_id());
			}
		}
	};
	/**
	 * Holds the last image viewer opened by onClickItem so a later click can dismiss it.
	 */
	LocalFileViewDialog mPhotoViewDialog;

	/**
	 * Rows of any other type, including the section headers, are left alone and trigger no
	 * refresh.
	 */
	public void deleteTask(TaskData mTaskData){
		if(mTaskData.getType()==3){
			mTaskManagerDownload.deleteTask(mTaskData
					.get_id());
	refreshAllData();
		}else if(mTaskData.getType()==4){
			mTaskManagerUpload.deleteTask(mTaskData
					.get_id());
	refreshAllData();
		}
	}

	@Override
	protected void absLoadData(int page) {
		// Display order: ongoing header, ongoing downloads, ongoing uploads, finished header,
		// finished downloads, finished uploads.
		List <TaskData> bigList = new ArrayList<TaskData>();
		List<TaskData> list;
		TaskData onGoingTitle = new TaskData();
		onGoingTitle.setType(1);
		bigList.add(onGoingTitle);
		
		list = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false, false);
		bigList.addAll(list);
		List<TaskData> onGoingDownload = list;
		
		list = WelvirixApp.getInstance().getUploadManager().getTaskDatas(false, false);
		bigList.addAll(list);
		List<TaskData> onGoingUpload = list;
		// With 2 ongoing downloads and 1 ongoing upload, the type 1 header at index 0 gets count 3
		// and the type 2 header lands at index 4.
		onGoingTitle.setCountOnSection(onGoingDownload.size()+onGoingUpload.size());
		
		
		TaskData finishTitle = new TaskData();
		finishTitle.setType(2);
		bigList.add(finishTitle);
		
		list = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(true, false);
		bigList.addAll(list);
		List<TaskData> finishDownload = list;
		
		list = WelvirixApp.getInstance().getUploadManager().getTaskDatas(true, false);
		bigList.addAll(list);
		List<TaskData> finishUpload = list;
		
		finishTitle.setCountOnSection(finishDownload.size()+finishUpload.size());
		
		// page is not used; the whole list, headers included, goes over in one call with its full
		// size.
		onFetchData(1, bigList, 0, bigList.size(), null);
	}
	private View initLoadingMoreUi(View convertView) {
		// A recycled view comes back unchanged, since its text was set when first inflated.
		if (convertView != null) {
			return convertView;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the list supplies layout params when it attaches the view.
		convertView = inflater.inflate(
			R.layout.item_loading_more, null);
		TextView tvInfo = (TextView) convertView
			.findViewById(R.id.tv_loading_more);
		
		tvInfo.setText(mContext.getString(
						R.string.loading));

		return convertView;
	}
}
