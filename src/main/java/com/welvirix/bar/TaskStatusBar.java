/*
 * Builds a task status bar inside a caller's container, with an upload or download icon and a
 * message counting tasks from the matching manager. attachBar must run first: it sets ll_msg_bg
 * and tv_message, which the click setter, updateTaskStatus, showTaskStatus and hideTaskStatus all
 * use and would fail on while null. The message changes only when updateTaskStatus is called.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

import java.util.Locale;

public class TaskStatusBar {
	public static final int TYPE_DOWNLOADLIST = 0;
	public static final int TYPE_UPLOADLIST = 1;
	ViewGroup ll_msg_bg;
	private int mTaskType;
	TextView tv_message;

	public interface TitleFunctionRunner {
		public void clickFunc(View v, int viewId);
	}

	TitleFunctionRunner mTitleFunctionRunner = null;

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mTitleFunctionRunner = runner;
	}

	public void attachBar(ViewGroup list, int downloadOrUploadTaskStatus) {
		
		// Any value other than TYPE_DOWNLOADLIST gets the upload icon here and the upload message
		// in updateTaskStatus.
		mTaskType = downloadOrUploadTaskStatus;
		
		ll_msg_bg = (ViewGroup) LayoutInflater.from(list.getContext())
				.inflate(R.layout.bar_task_status, null);
		tv_message = (TextView) ll_msg_bg.findViewById(R.id.tv_message);
		if(mTaskType == TYPE_DOWNLOADLIST){
			tv_message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_icon_download, 0, 0, 0);
		}else{
			tv_message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_icon_upload, 0, 0, 0);
		}
		
		FontManager.changeFonts(ll_msg_bg);
		// The bar was inflated without a parent, so these params set its size: full container
		// width, content height.
		list.addView(ll_msg_bg, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnClickTaskStatusBarListener(View.OnClickListener packBg) {
		ll_msg_bg.setOnClickListener(packBg);
	}

	public void updateTaskStatus(Context context) {
		String message = null;
		if (mTaskType == TYPE_DOWNLOADLIST) {
			// The size of the download manager's getTaskDatas(false) is formatted into the
			// resource string; with 3 such tasks the string receives 3.
			message = String.format(Locale.getDefault(),
					context.getString(R.string._files_is_downloading),
					WelvirixApp
							.getInstance()
							.getDownloadManager()
							.getTaskDatas(false).size());
			String downloadCount = String.format(Locale.getDefault(),
					context.getString(R.string._files_is_downloaded), WelvirixApp
							.getInstance().getDownloadManager()
							.getTaskDatas(true).size());
		} else {
			message = String.format(Locale.getDefault(),
					context.getString(R.string._files_is_uploading), WelvirixApp
							.getInstance().getUploadManager()
							.getTaskDatas(false).size());
			String uploadCount = String.format(Locale.getDefault(),
					context.getString(R.string._files_is_uploaded), WelvirixApp
							.getInstance().getUploadManager()
							.getTaskDatas(true).size());
		}

		tv_message.setText(message);
	}

	public void showTaskStatus() {
		CommonAnimation.popPushBottomView(ll_msg_bg, true);
	}

	public void hideTaskStatus() {
		CommonAnimation.popPushBottomView(ll_msg_bg, false);
	}

}
