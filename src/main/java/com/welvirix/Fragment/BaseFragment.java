/*
 * Base for the app's fragments, giving them a shared loading dialog, server controllers,
 * notification bars and two broadcast receivers. onCreate fetches the controllers. The subclass
 * must call onResume1 by hand, which attaches the NotificationManager to the subclass's container
 * and wires its load and click handling. registerReceiver adds an upload/download progress bar and
 * listens for task updates. TaskReceiver turns those updates into percentages, or calls
 * refreshListData when a task reports completion. onDestroy unregisters both receivers.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.galdetec.download.sqlite.TaskData;

import java.util.List;

/**
 * refreshListData and getNotificationContainer are abstract with package access, so only
 * subclasses in this package can implement them.
 */
public abstract class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	protected TitleBar mTitleBar;
	/**
	 * Both controllers stay null until onCreate runs.
	 */
	protected CloudController mCloud = null;
	protected NetDiskController mNetdisk = null;
	/**
	 * Created on the first showLoadingDialog call and reused after that.
	 */
	private WelvirixLoadingDialog mLoadingDlg;
	private NotificationBar mUploadNotificationBar,mDownloadNotificationBar;
    private TaskReceiver mReceiver;
    /**
     * Set by registerReceiver and never cleared here; isNeedRegistReceiver reports it.
     */
    private boolean needRegistReceiver=false;
    

    private OnLineCamReceiver mOnLineCamReceiver=null;
    /**
     * Called with 2000 each time a notification of type 2 is loaded.
     */
    protected OnPopRewardListener onPopRewardListener; 
	private NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener; 
    
	public void setOnPopRewardListener(OnPopRewardListener l)
	{
		this.onPopRewardListener=l; 
	}
	
	public interface OnPopRewardListener
	{
		public void onPopAnim(int rewardsPoint); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk=WelvirixApp.getInstance().getNetdiskController();
		// This instance is never registered; onResume1 replaces it before registering.
		mOnLineCamReceiver=new OnLineCamReceiver(); 
	}

	public void hideLoadingDialog() {
		if (mLoadingDlg != null)
			mLoadingDlg.dismiss();
	}

	/**
	 * resId is used only when the dialog is first built. Later calls show the dialog again with
	 * its first message.
	 */
	public void showLoadingDialog(int resId) {
		if (mLoadingDlg == null) {
			mLoadingDlg = new WelvirixLoadingDialog(getActivity(), resId);
			// The back key can dismiss it, but a touch outside cannot.
			mLoadingDlg.setCancelable(true);
			mLoadingDlg.setCanceledOnTouchOutside(false);
		}
		mLoadingDlg.show();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FontManager.changeFonts(view);
	}
	
	abstract void refreshListData();

	public void setOnLoadNotificationListener(NotificationManager.OnLoadNotificationListener l)
	{
		this.mOnLoadNotificationListener=l; 
	}
	
	/**
	 * It is named so that it is not an onResume override; it must be called by hand, and it still
	 * runs Fragment.onResume through super. Each call unregisters the earlier receiver before
	 * registering a new one on the application context.
	 */
	public void onResume1() {
		super.onResume();
		
		// Unregistering first keeps repeated onResume1 calls from leaving an older receiver
		// registered. When none is registered, the exception is swallowed.
		unregisterOnLineCamReceiver();
		mOnLineCamReceiver=new OnLineCamReceiver(); 
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_NEW_ONLINE_CAM");
		// It is registered on the application context, and unregisterOnLineCamReceiver uses that
		// same context.
		getActivity().getApplicationContext().registerReceiver(mOnLineCamReceiver, myIntentFilter);
		
		// NotificationManager is a shared instance, so each call replaces its container and both
		// listeners with this fragment's.
		NotificationManager nm = NotificationManager.getInstance(getActivity().getApplicationContext()) ;
		nm.register(getActivity().getApplicationContext());
		nm.setNotificationBarContaioner(getNotificationContainer());
		nm.setOnLoadNotificationListener(new NotificationManager.OnLoadNotificationListener(){

			@Override
			public void onLoadNotifyBar(NotificationBar bar,NotifyData nd) {
				
				// The reward animation starts before the load event is passed on to the listener
				// set through setOnLoadNotificationListener.
				if(nd.getNotify_type()==2)
				{
					if(onPopRewardListener!=null)
						onPopRewardListener.onPopAnim(2000); 
				}
				
				if(mOnLoadNotificationListener!=null)
					mOnLoadNotificationListener.onLoadNotifyBar(bar, nd);
			}
			
		});
		
		nm.setOnClickNotifyBarListener(new NotificationManager.OnClickNotifyBarListener(){

			@Override
			public void onClickNotifyBar(NotificationBar v, NotifyData nd) {
				// Type 0 opens Wi-Fi settings. Type 2 fetches a post and opens its playback
				// screen. Type 4 opens LoginActivity with intoMode "Main". Any other type is
				// ignored.
				switch (nd.getNotify_type()) {
				case 0:
					Intent intent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);  
					startActivity(intent);
					break;
				case 2:
					
					// The extra must hold a decimal post id; otherwise parseLong throws.
					long postId=Long.parseLong(nd.getExtra());
					final WelvirixLoadingDialog dlg=new WelvirixLoadingDialog(getActivity(), R.string.loading);
					dlg.show();
					WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(postId, new NetDiskController.OnFetchPostListListener(){

						@Override
						public void onFetchPostList(int res, List<Post> postList, int totalCount) {
							dlg.dismiss();
							if(res==ErrorCode.SUCCESS)
							{
								// An empty list from a successful fetch means the post no longer
								// exists.
								if(postList.size()==0)
								{
									AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.post_not_exist);
									return ;
								}
								Post post=postList.get(0);
								Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
								intent.putExtra("postobject", post);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
							}
							else
								AlertDialogHelper.showCloudError(getActivity(), res);
						}
					});
					break;
				case 4:
					
					Intent intent2=new Intent(getActivity(),LoginActivity.class);
					intent2.putExtra("intoMode", "Main");
					startActivity(intent2);
					getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
					
					break;
				}
			}
			
		});
		
		// Loading runs last, after both listeners are set, so loaded bars reach them.
		nm.loadNotifications();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Each call adds another upload bar to the notification container, so the container must exist
	 * first. The receiver is registered on the activity, so it must be unregistered while that
	 * activity is still attached.
	 */
	public void registerReceiver() {
		needRegistReceiver=true;
        mReceiver = new TaskReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdetec.upload.taskupdate");
        intentFilter.addAction("com.galdetec.download.taskupdate");
		getActivity().registerReceiver(mReceiver, intentFilter);
        mUploadNotificationBar= new NotificationBar(this.getActivity(),true);
        this.getNotificationContainer().addView(mUploadNotificationBar.getContentView());
        mUploadNotificationBar.getContentView().setLayoutParams(new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bar starts faded out until updates arrive.
        mUploadNotificationBar.fadeoutNotification();
	}
	public void unregisterReceiver() {
		// The exception is swallowed when registerReceiver was never called and mReceiver is null.
		try {
			getActivity().unregisterReceiver(mReceiver);
		}catch (Exception e)
		{
			
		}
	}
	public boolean isNeedRegistReceiver()
	{
		return needRegistReceiver;
	}
	private void unregisterOnLineCamReceiver() {
		try {
			getActivity().getApplicationContext().unregisterReceiver(mOnLineCamReceiver);
		} catch (Exception e) {
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		unregisterOnLineCamReceiver();
	}
	

	public void alertMessage(int resId) {
		new AlertDialog.Builder(getActivity()).setMessage(resId).setNegativeButton(R.string.ok, null).show();
	}
	
	abstract ViewGroup getNotificationContainer();
	
	/**
	 * Handles both upload and download updates, and both drive mUploadNotificationBar.
	 */
	public class TaskReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	handleIntent(intent);
        }
        private void handleIntent(Intent intent){
        	if(intent == null)
        		return;
        	long taskId = intent.getLongExtra("taskid", -1);
        	// cmd_type 1 is checked before the action, so it hides the bar and refreshes the list
        	// for either action.
        	if (intent.getIntExtra("cmd_type",-1)==1) {
        		mUploadNotificationBar.getContentView().setVisibility(View.GONE);
        		refreshListData();
        		Log.e(TAG, "upload or download complete");
        		return;

        	}
        	if(intent.getAction().equals("com.galdetec.upload.taskupdate"))
        	{
				Log.e(TAG, "upload update");
        		// The task is found by the "taskid" extra, which defaults to -1. An unknown task
        		// hides the bar.
        		TaskData tinfo=WelvirixApp.getInstance().getUploadManager().getTaskData(taskId);
        		if(tinfo==null)
        		{
            		mUploadNotificationBar.getContentView().setVisibility(View.GONE);
        			return ;
        		}
            	long total_size=tinfo.getTotal_size();
            	long so_far=tinfo.getBytes_so_far();
            	// The percentage is so_far*100/total_size in long arithmetic, e.g. 512 of 2048
            	// bytes gives 25. A total_size of 0 shows 0.
            	if (mUploadNotificationBar!=null && tinfo!=null)
            		mUploadNotificationBar.setUploadStatus(total_size>0 ? (int)(so_far*100/total_size) : 0);
        	}
        	else if (intent.getAction().equals("com.galdetec.download.taskupdate")) {
				Log.e(TAG, "download update");
				TaskData tinfo=WelvirixApp.getInstance().getDownloadManager().getTaskDatas(taskId);
        		if(tinfo==null)
        		{
            		mUploadNotificationBar.getContentView().setVisibility(View.GONE);
        			return ;
        		}
        		if (mUploadNotificationBar!=null && tinfo!=null)
        		{
                	long total_size=tinfo.getTotal_size();
                	long so_far=tinfo.getBytes_so_far();
                	// Same long arithmetic as the upload branch: 300 of 1200 bytes gives 25, and a
                	// total of 0 gives 0.
                	mUploadNotificationBar.setDownloadStatus(total_size>0 ? (int)(so_far*100/total_size) : 0);
        		}
        	}

        }
	}
    
    /**
     * Returns false, so the key is left unhandled unless a subclass overrides this.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Reads the camera count from EXTRA_NEW_ONLINE_CAM_VALUE. A missing value (-1) is ignored;
	 * otherwise the count goes to mTitleBar, if one is set.
	 */
	private class OnLineCamReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int num=intent.getExtras().getInt("EXTRA_NEW_ONLINE_CAM_VALUE",-1);
			if(num==-1)
				return ; 
			
			if(mTitleBar!=null)
				mTitleBar.setCamNum(num);
		}
		
	}
	
	
}
