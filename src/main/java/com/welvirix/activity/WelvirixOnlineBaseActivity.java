package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;

import java.util.List;

/**
 * Base for screens that need a cloud login. On create it fetches the shared cloud and net-disk
 * controllers. On every resume it closes the screen when the stored username is empty and
 * registers the offline listener, which onPause removes again. A subclass that has passed a
 * container through setNotificationContainer also gets the shared NotificationManager bound to it
 * on each resume, with notifications reloaded. Loaded bars are passed on to the listener set
 * through setOnLoadNotificationListener, and taps on a bar are handled here by notify type.
 */
public class WelvirixOnlineBaseActivity extends BaseActivity {
	protected CloudController mCloud = null;
	protected NetDiskController mNetdisk = null;
	private ViewGroup NotificationContainer;
	private NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener;
	
	public void setOnLoadNotificationListener(
			NotificationManager.OnLoadNotificationListener onLoadNotificationListener) {
		this.mOnLoadNotificationListener = onLoadNotificationListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The container is null until a subclass calls setNotificationContainer, so it must be set
		// before onResume, for example in onCreate. Screens that never set it skip notifications
		// entirely.
		if(NotificationContainer != null){
			// The manager is taken from the application context, and its listeners are set again
			// on every resume so that they point at this activity.
			NotificationManager manager = NotificationManager.getInstance(this.getActivity().getApplicationContext());
			manager.register(this.getActivity().getApplicationContext());
			manager.setNotificationBarContaioner(NotificationContainer);
			manager.setOnLoadNotificationListener(new NotificationManager.OnLoadNotificationListener() {
				
				@Override
				public void onLoadNotifyBar(NotificationBar bar, NotifyData notify) {
					int notify_type = notify.getNotify_type();
					
					// Forwarding is optional; without a registered listener nothing more is done
					// with a loaded bar.
					if(mOnLoadNotificationListener != null){
						mOnLoadNotificationListener.onLoadNotifyBar(bar, notify);
					}
				}
			});
			manager.setOnClickNotifyBarListener(new NotificationManager.OnClickNotifyBarListener() {
				
				@Override
				public void onClickNotifyBar(NotificationBar bar, NotifyData notify) {
					int notify_type = notify.getNotify_type();
					switch (notify_type) {
					// broken post: reload it and open playback
					case 2:
					{
						// For type 2 the extra must hold the post id as decimal text: "123" gives
						// 123, while anything non-numeric makes parseLong throw
						// NumberFormatException.
						long post_id = Long.parseLong(notify.getExtra());
						final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
						dlg.show();
						WelvirixApp.getInstance().getNetdiskController()
								.refreshMyPostList(post_id, new NetDiskController.OnFetchPostListListener() {

									@Override
									public void onFetchPostList(int result, List<Post> results,
											int total_count) {
										dlg.dismiss();
										// The dialog is dismissed before the result is checked, so
										// it closes on every outcome, including errors.
										if(result == ErrorCode.SUCCESS){
											// A successful fetch with no posts means the id no
											// longer matches a post, so a not-exist message is
											// shown instead of playback.
											if(results.size() == 0){
												AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.post_not_exist);
											}else{
												Post mypost = results.get(0);
												Intent intent = new Intent(getActivity(),PlaybackPostActivity.class);
												// The Post object itself travels as the "postobject"
												// extra, which PlaybackPostActivity must read under
												// that key.
												intent.putExtra("postobject", mypost);
												startActivity(intent);
												getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
											}
														
										}else{
											AlertDialogHelper.showCloudError(getActivity(), result);
											
										}
									}
								});
					}
					
						break;
					// not logged in: open login
					case 4:
					{
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("intoMode", "Main");
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
					}
						
						break;
						
					// network problem: open wifi settings
					case 0:
					{
						Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(wifi);
					}
					// Case 0 reaches default without its own break; since default only breaks,
					// opening Wi-Fi settings is its sole effect.
					default:
						break;
					}
				}
			});
			manager.loadNotifications();
			
		}
		
		// getUsername() is called directly, so it must not return null. An empty name finishes the
		// screen, but finish() does not stop this method, so the offline listener below is still
		// registered and onPause still removes it.
		if(mCloud.getLoginInfo().getUsername().length()==0){
			this.finish();
		}
		ActivityUtil.regOfflineListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The unregister call takes no argument, and pairing it with registration in onResume
		// limits the listener to the time the screen is in the foreground.
		ActivityUtil.unregOfflineListener();
	}

	public void setNotificationContainer(ViewGroup NotificationContainer) {
		this.NotificationContainer = NotificationContainer;
	}
	
	
}
