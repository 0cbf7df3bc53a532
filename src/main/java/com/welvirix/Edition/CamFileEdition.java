/*
 * Runs user actions on camera-side CamFile objects: publishing, confirmed deletion through a
 * BossController, and downloading through TaskUtil. Each batch action stores the caller's listener
 * in a field before using it, so a later call on the same instance replaces the earlier listener.
 * The listener always receives the same list it was given.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.CamFile;

import java.util.List;

public class CamFileEdition {
	
	public interface OnEditionDoneListener
	{
		void onEditionDone(List<CamFile> list);
	}
	
	OnEditionDoneListener mOnUploadFilesListener;
	OnEditionDoneListener mOnRemoveFileSuccessListener;
	
	public interface OnEditionModifyDoneListener
	{
		void onEditionModifyDone(CamFile oldFile, CamFile newFile);
	}
	
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;
	
	public void publishFile(Context context, CamFile data)
	{
		// Anonymous users are sent to the login screen instead of publishing. Otherwise the file
		// travels to PublishPostActivity as its string form under the netdiskobject key.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"))
		{
			context.startActivity(new Intent(context, LoginActivity.class));
		} else
		{
			Intent intent = new Intent(context, PublishPostActivity.class);
			intent.putExtra("netdiskobject", data.toString());
			context.startActivity(intent);
		}
	}
	
	public void deleteFiles(Activity ct, BossController mBoss, final List<CamFile> list, OnEditionDoneListener listener)
	{
		mOnRemoveFileSuccessListener = listener;
		final Activity context = ct;
		final BossController bossController = mBoss;
		
		int msgId = R.string.sure_delete;

		// Nothing is deleted unless the user confirms, because all the work below runs inside the
		// dialog's click callback.
		AlertDialogHelper.showConfirmDialog(ct, R.string.title_hint, msgId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(context, R.string.deleting);
				loadingdlg.show();
				
				// Each file is removed by its download URL, one call per file. The loading dialog
				// is dismissed, the success hint shown and the listener called only after the loop
				// returns, always with the full input list.
				for (int i = 0; i < list.size(); i++)
				{
					CamFile file = list.get(i);
					bossController.deleteFile(file.getDownLoadUrl());
				}
				
				loadingdlg.dismiss();
				
				AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_success, R.string.success);
				
				if (mOnRemoveFileSuccessListener != null) {
					mOnRemoveFileSuccessListener.onEditionDone(list);
				}
			}
		});
	}

	
	public void downloadFiles(Context context, List<CamFile> list, OnEditionDoneListener listener)
	{
		mOnUploadFilesListener = listener;
		
		for (CamFile file : list)
		{
			// The listener is called as soon as every file has been handed to TaskUtil, with the
			// input list unchanged.
			TaskUtil.downloadCamFile(context, file, true);
		}
		
		if (mOnUploadFilesListener != null) {
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	
	
	
	
}
