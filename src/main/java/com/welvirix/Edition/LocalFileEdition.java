/*
 * Runs user actions on files in local storage: deleting, renaming through an input dialog, handing
 * uploads to TaskUtil, and opening the publish or MeicamLocalEditActivity screens with file paths
 * as extras. Results come back through listener fields that each call overwrites before use. Both
 * publish methods start their screen for a result under Intents.REQUESTCODE_CREATE_POST.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MeicamLocalEditActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileEdition {
	public interface OnEditionDoneListener
	{
		void onEditionDone(List<File> list);
	}
	
	OnEditionDoneListener mOnUploadFilesListener;
	OnEditionDoneListener mOnRemoveFileSuccessListener;
	
	public interface OnEditionModifyDoneListener
	{
		void onEditionModifyDone(File oldFile, File newFile);
	}
	
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;
	
	
	
	/**
	 * Deletes synchronously on the calling thread and reports only the files that were actually
	 * removed.
	 */
	public void deleteFiles(Context context, List<File> list, OnEditionDoneListener listener)
	{
		mOnRemoveFileSuccessListener = listener;
		List<File> listDeleted = new ArrayList<File>(); 
		
		WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(context, R.string.deleting);
		
		// The loading dialog is shown only for batches of two or more. For a single file it is
		// created and dismissed without ever being shown.
		if (list.size() > 1)
		{
			loadingdlg.show();
		}
		
		
		for (File file : list)
		{
			// Directories and files that fail to delete are skipped, so listDeleted can be shorter
			// than the input list, or empty.
			if (file.isFile() && file.delete())
			{
				listDeleted.add(file);
			}
		}
		
		loadingdlg.dismiss();
		
		if (mOnRemoveFileSuccessListener != null) {
			mOnRemoveFileSuccessListener.onEditionDone(listDeleted);
		}
	}
	
	
	public void renameFile(final Activity ct, final File data, OnEditionModifyDoneListener listener)
	{
		final Activity context = ct;
		mOnEditionModifyDoneListener = listener;
    	final String oldName = data.getName();
    	// A name without a dot is used whole as the base name.
    	final int dotIndex = oldName.lastIndexOf(".");
    	// Example: photo.1.jpg has its last dot at index 7, which gives the base name photo.1.
    	// This base name pre-fills the dialog, so the user edits only the part before the
    	// extension.
    	final String baseName = dotIndex < 0 ? oldName : oldName.substring(0, dotIndex);
		
		AlertDialogHelper.showInputDialog(ct, R.string.rename, R.string.no_comment, baseName,
				new OnChangeTextListener() {
					@Override
					public void onChangeText(String text) {
						
						// The typed text takes the place of the base name inside the full name,
						// and the extension is kept. For example, photo.jpg with the text trip
						// becomes trip.jpg in the same parent folder.
						String newFullName = data.getName().replace(baseName, text);
						String newPath = data.getParentFile().getPath() + "/" + newFullName;
						
						File newFile = new File(newPath);
						// An existing target name is refused before any rename is tried, so no
						// file is overwritten and the listener is not called.
						if (newFile.exists())
						{
							AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_fail, R.string.filename_already_exist);
						} else
						{
							boolean bRet = data.renameTo(newFile);
							
							if (bRet)
							{
								AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_success, R.string.success);
								
								if (mOnEditionModifyDoneListener != null) {
									// The listener gets both the old File object and the new one,
									// and the old object still holds the previous path.
									mOnEditionModifyDoneListener.onEditionModifyDone(data, newFile);
								}
							} else
							{
								AlertDialogHelper.showWelvirixHintDialog(context, R.drawable.p_icon_fail, R.string.fail);
							}
						}
						
						
					}
				});
	}
	
	
	public void uploadFiles(Context context, List<File> list, OnEditionDoneListener listener)
	{
		mOnUploadFilesListener = listener;
		
		for (File file : list)
		{
			// Each file is handed to TaskUtil in order, and the listener is called with the input
			// list once the loop returns.
			TaskUtil.uploadLocalFile(file);
		}
		
		if (mOnUploadFilesListener != null) {
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	public void publishFile(Activity activity,File data, String columnid)
	{
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"))
		{
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else
		{
			Intent intent = new Intent(activity, PublishPostActivity.class);
			intent.putExtra("localobject", data.getPath());
			intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnid);
			// The request code lets the caller pick the publish result out in onActivityResult.
			activity.startActivityForResult(intent, Intents.REQUESTCODE_CREATE_POST);
		}
	}
	
	/**
	 * Unlike publishFile, this skips the anonymous-login check. It also passes the start time, end
	 * time and size string as extras.
	 */
	public void publishVideo(Activity activity,File data, int start, int end, String size_str, String columnid)
	{
  	  	Intent intent = new Intent(activity, PublishPostActivity.class);
  	  	intent.putExtra("localobject",  data.getPath());
  	  	intent.putExtra("start_time", start);
  	  	intent.putExtra("end_time", end);
  	  	intent.putExtra("size_str", size_str);
  	  	intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnid);
  	  	
  	  	activity.startActivityForResult(intent, Intents.REQUESTCODE_CREATE_POST);
	}
	
	public void quickPrettyFile(Activity activity, File data)
	{
  	    Intent intent = new Intent(activity,MeicamLocalEditActivity.class);
  	    
  		ArrayList<String> list = new ArrayList<String>();
  		list.add(data.getAbsolutePath());
  		intent.putExtra("SELECTED_LOCAL_MEDIA_FILES", list);
  		
  		activity.startActivity(intent);
	}
	
	
	public void editViaMeiCamApi(Activity activity, List<File> fileList)
	{
		Intent intent = new Intent(activity,MeicamLocalEditActivity.class);
		
		ArrayList<String> OptionalTheme = new ArrayList<String>();
		
		ArrayList<String> list = new ArrayList<String>();
		for (File file : fileList)
		{
			list.add(file.getAbsolutePath());
		}

		// All selected absolute paths go under the same extra key that quickPrettyFile uses for a
		// single file.
		intent.putExtra("SELECTED_LOCAL_MEDIA_FILES", list);
		
		activity.startActivity(intent);
	}
	
	
	
	
}
