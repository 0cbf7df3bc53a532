/*
 * Runs user actions on cloud netdisk files through the app-wide NetDiskController: confirmed batch
 * deletion by id, download, rename, and opening the pretty, publish and theme-edit screens. A file
 * whose status is 0 is treated as not yet synced, so download, rename, publish and both pretty
 * actions stop there with a warning hint. Server calls show a loading dialog and dismiss it in
 * their callback. On ErrorCode.SUCCESS they show a success hint and notify the listener stored in
 * a field, and any other status goes to showCloudError.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MagistoThemeActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

public class NetFileEdition {
	public interface OnEditionDoneListener
	{
		void onEditionDone(List<NetdiskFile> list);
	}
	OnEditionDoneListener mOnUploadFilesListener;
	OnEditionDoneListener mOnRemoveFileSuccessListener;
	
	
	public interface OnEditionModifyDoneListener
	{
		void onEditionModifyDone(NetdiskFile oldData, NetdiskFile newData);
	}
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;
	

	public void deleteFiles(final Activity ct, final List<NetdiskFile> list, OnEditionDoneListener listener)
	{
		mOnRemoveFileSuccessListener = listener; 
		
		final Activity context = ct;
		
		int msgId = R.string.sure_delete;
		// If any selected file has status 0, the sure_delete2 prompt is used instead. The loop
		// never stops early, so a single match anywhere in the list switches the prompt.
		boolean bContainsNotSynced = false;
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getStatus() == 0)
				bContainsNotSynced = true;
		}
		
		if (bContainsNotSynced)
			msgId = R.string.sure_delete2;
	
		AlertDialogHelper.showConfirmDialog(ct, R.string.title_hint, msgId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The ids of all selected files go to the server together in one removeFile
				// request rather than one request per file.
				ArrayList<Integer> arrGaldId = new ArrayList<Integer>();
    			for(NetdiskFile netDiskFolder : list)
    			{
    				arrGaldId.add(netDiskFolder.getId());
    			}
    			final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(context, R.string.deleting);
    			loadingdlg.show();
    			WelvirixApp.getInstance().getNetdiskController().removeFile(arrGaldId, new NetDiskController.OnRemoveFileListener() {
    			@Override
    			public void onRemoveFile(int status) {
    				loadingdlg.dismiss();
    				if (status == ErrorCode.SUCCESS)
    				{
    					AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_success, R.string.success);
    					
    					if (mOnRemoveFileSuccessListener != null) {
    						// The listener gets the same list the caller passed in, and only after
    						// the server reports success.
    						mOnRemoveFileSuccessListener.onEditionDone(list);
    					}
    				} else {
    					AlertDialogHelper.showCloudError(context, status);
    				}
    			}
    			});
			}
		});
	}
	
	public void downloadFiles(Activity activity,NetdiskFile data, OnEditionDoneListener listener)
	{
		// The download and the listener run only for synced files. The listener gets a new
		// one-element list that wraps data.
		if (data.getStatus() == 0)
		{
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else
		{
			mOnUploadFilesListener = listener;
			
			TaskUtil.downloadNetFile(activity, data);
			
			if (mOnUploadFilesListener != null) {
				List<NetdiskFile> list = new ArrayList<NetdiskFile>();
				list.add(data);
				mOnUploadFilesListener.onEditionDone(list);
			}
		}
	}
	
	
	public void renameFile(final Activity ct, final NetdiskFile data, OnEditionModifyDoneListener listener)
	{
		final Activity context = ct;
		mOnEditionModifyDoneListener = listener;
		
		// Unsynced files are rejected before the input dialog opens, so no server request is made
		// for them.
		if (data.getStatus() == 0)
		{
			AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else {
			AlertDialogHelper.showInputDialog(ct, R.string.rename, R.string.no_comment, data.getName(),
					new OnChangeTextListener() {
						@Override
						public void onChangeText(final String text) {


							final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(context, R.string.loading);
							loadingdlg.show();

							// The dialog is pre-filled with data.getName(), and the extension is
							// added back to the typed text. For example, typing trip for a jpg
							// file sends trip.jpg to the server.
							final String newName = text + "." + data.getExt();
							WelvirixApp.getInstance().getNetdiskController().ModifyFileInfo(data.getId(), -1, newName, -1, null, new NetDiskController.OnModifyFileInfoListener() {
								@Override
								public void onOnModifyFileInfoListener(int status) {
									loadingdlg.dismiss();
									
									if(status == ErrorCode.SUCCESS)
									{
										AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_success, R.string.success);
										if (mOnEditionModifyDoneListener != null) {
											// The local object is updated only when a listener is
											// set. It is then passed as both the old and the new
											// value, so the caller sees one object that already
											// holds the new name.
											data.setFullName(data.getFullName().replace(data.getName(), text));
											data.setName(text);
											mOnEditionModifyDoneListener.onEditionModifyDone(data, data);
										}
									} else {
										AlertDialogHelper.showCloudError(context, status);
									}
								}
							});



						}
					});
		}
	}
	
	public void prettyPhoto(Activity activity, NetdiskFile data, String columnid)
	{
		if (data.getStatus() == 0)
		{
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else
		{
			Intent intent = new Intent(activity, NetDiskVideoPrettyActivity.class);
			intent.putExtra("netdiskobject", data.toString());
			intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnid);
			// Request code 1 is written here as a literal, unlike publishFile, which uses
			// Intents.REQUESTCODE_CREATE_POST. prettyVideo starts the same screen with the same
			// extras and the same code.
			activity.startActivityForResult(intent,1);
		}
	}
	
	public void publishFile(Activity activity, NetdiskFile data, String columnid)
	{
		if (data.getStatus() == 0)
		{
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else
		{
			// The sync check runs before the login check, so an unsynced file shows the warning
			// even for anonymous users.
			if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"))
			{
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else
			{
				Intent intent = new Intent(activity, PublishPostActivity.class);
				intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnid);
				intent.putExtra("netdiskobject", data.toString());
				activity.startActivityForResult(intent, Intents.REQUESTCODE_CREATE_POST);
			}
		}
	}
	
	public void prettyVideo(Activity activity, NetdiskFile data, String columnid)
	{
		if (data.getStatus() == 0)
		{
			AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_warning, R.string.file_has_not_been_synced);
		} else
		{			  
			Intent intent = new Intent(activity, NetDiskVideoPrettyActivity.class);
			intent.putExtra("netdiskobject", data.toString());
			intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnid);
			activity.startActivityForResult(intent, 1);
		}
	}
	
	
	public void editViaMagistoApi(Activity activity, List<NetdiskFile> fileList)
	{
		Intent intent = new Intent(activity, MagistoThemeActivity.class);
		
		// The whole file list travels inside one MagistoEditInfo extra, and none of the files goes
		// through a sync check.
		MagistoEditInfo info = new MagistoEditInfo();
		info.setFileList(fileList);
		intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", info);
		
		activity.startActivity(intent);
	}
	
	
}
