/*
 * Shows camera files (HTMLFile) one page at a time in a zoomable pager dialog, with an edition bar
 * of delete, download and share actions for the current file. instantiateItemView builds each page
 * and loads its image through the app ImageLoader under a key from getCacheId. getCachePath later
 * resolves that same key in GoproDrawableFileCache, so the loader and the share code agree on one
 * cached file. The loading dialog dlg is shared with ShareClickListener, and onStart, onStop and
 * closeLoading dismiss it. _share sends a cached file to a social platform through SocialShare.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.brisavio.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HTMLFileViewDialog1 extends PhotoViewBaseDialog<HTMLFile> {


	private static final String TAG = "HTMLFileViewDialog1";
	/**
	 * Action ids run 0 to 7 in order. setMenuActions registers them with the bar, and the switch
	 * in mFuncRunner.clickFunc matches them, so each value must stay unique.
	 */
	private static final int EDIT_DELETE = 0;
	private static final int EDIT_PUBLISH = EDIT_DELETE + 1;
	private static final int EDIT_DOWNLOAD = EDIT_PUBLISH + 1;
	private static final int EDIT_RENAME = EDIT_DOWNLOAD + 1;
	private static final int EDIT_SHARE = EDIT_RENAME + 1;
	private static final int EDIT_CUT = EDIT_SHARE + 1;
	private static final int EDIT_IMAGE_SHARE = EDIT_CUT + 1;
	private static final int EDIT_IMAGE_EDIT = EDIT_IMAGE_SHARE + 1;

	Activity mContext;
	RemoteCam mRemoteCam;
	boolean isFinish = false;
	protected NetworkController mNetStatusReceiver;
	private boolean isAutoLogin;
	private CamData mCamdata;
	private String cam_ssid;
	BossController mBoss = new BossController();
	/**
	 * Loading dialog shared with ShareClickListener, which assigns it directly. Any non-null
	 * instance is dismissed by closeLoading, onStart and onStop.
	 */
	WelvirixLoadingDialog dlg;
	private Handler mHandler;


	public HTMLFileViewDialog1(Activity context) {
		super(context);
		mContext = context;
		isAutoLogin = PreferenceUtil.getBoolean("autologin", false);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
	}

	public void setNetworkController(NetworkController netStatusReceiver) {
		mNetStatusReceiver = netStatusReceiver; 
	}
	public void setCamSSID(String ssid) {
		this.cam_ssid = ssid ;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 取消进度窗口
	 */
	public void closeLoading(){
		if (dlg != null) {
			dlg.dismiss();
		}
	}
	
	/**
	 * Receives edition bar clicks: arg0 is the action id given to addAction and arg1 is the object
	 * stored by setCurObj in setMenuActions.
	 */
	EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

		@Override
		public void clickFunc(View view, int arg0, Object arg1) {
			// The cast holds because setMenuActions always stores an HTMLFile as the bar's current
			// object.
			final HTMLFile file = (HTMLFile) arg1;
			List<HTMLFile> files = new ArrayList<HTMLFile>();
			files.add(file);
			switch (arg0) {
			case EDIT_DELETE:
				AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = file.getBigFileUrl();
						String httppath = url.replaceAll(".*/DCIM/", "");
						// The file is deleted through both controllers and removed from the pager
						// at once; no result from either delete is awaited before the success
						// hint.
						mBoss.deleteFileFromHtml(httppath);
						mRemoteCam.deleteFile(httppath);
						removeItem(file);
						AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.success);
					}
				});
				break;
			case EDIT_PUBLISH:
				
				break;
			case EDIT_DOWNLOAD:
					for(HTMLFile oneFile :files){
						TaskUtil.downloadHTMLFile(getContext(), oneFile);
					}
					// After the download is queued, the download list fragment opens so the new
					// task is visible.
					Intent i = new Intent(mContext, FragmentActivty.class);
					i.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
					mContext.startActivity(i);
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.added_download_task);
				break;
			case EDIT_RENAME:
				
				break;
			case EDIT_SHARE:			
				//显示进度窗口
				dlg = new WelvirixLoadingDialog(mContext, R.string.loading);
				dlg.setCancelable(true);
				dlg.show();
				
				final Intent intent = new Intent(getContext(), MomentsActivity.class);
				intent.putExtra("htmlfileobject", file);
				// runOnUiThread runs the start at once when already on the UI thread, otherwise it
				// posts it there.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mContext.startActivity(intent);
						
					}
				});
				break;
			case EDIT_IMAGE_SHARE:
				shareTosystem(getCacheId(file));
				break;
			case EDIT_CUT:
				break;
			default:
				break;
			}
		}

		@Override
		public void clickBack(View view) {
			isFinish = true;
			dismiss();
		}

		@Override
		public void clickRightTopButton(View arg0, Object arg1) {

		}
	};

	@Override
	protected void setMenuActions(EditionBar bar, HTMLFile file) {
		// Clearing first keeps actions of the previously shown file from piling up when the page
		// changes.
		bar.resetActions();
		bar.setCurObj(file);

		bar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
		bar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
		// Image sharing is offered only for non-zero types; type 0 pages get a play button
		// instead, as instantiateItemView shows.
		if(file.getType()!=0){
			bar.addAction(R.drawable.sl_file_action_release, R.string.share, EDIT_IMAGE_SHARE);
		}
		bar.setFuncRunner(mFuncRunner);
	}

    /**
     * Key for the image cache; it must match what instantiateItemView passes to bind so
     * getCachePath finds the same file. For type 0 it picks the thumbnail URL, else the small URL,
     * else the big URL, and the flag is true only when the thumbnail is missing. For example, with
     * an empty thumbnail, small URL "s.jpg" and size 1024, the key is "s.jpg_true.1024" followed
     * by the creation time. For other types url stays null, so the key reads "null_" + size +
     * creation time + ".png".
     */
    final String getCacheId(HTMLFile file){
    	String url = null;
    	boolean thrink = false;
    	if (file.getType() == 0) {
			if (StringUtil.isNon(file.getThmUrl())) {
				if (!StringUtil.isNon(file.getSamllFileUrl())) {
					url = file.getSamllFileUrl();
				} else {
					url = file.getBigFileUrl();
				}
				thrink = true;
			} else {
				url = file.getThmUrl();
				thrink = false;
			}
		}
    	
    	if(file.getType() == 0){
    		return url+"_"+thrink+"."+file.getSize()+file.getCreateTime();
    	}else{
    		return url+"_"+file.getSize()+file.getCreateTime()+".png";

    	}
	
    }
    
    /**
     * ShareClickListener uses this path to hand the cached image to _share.
     */
    final String getCachePath(HTMLFile file) {
		return GoproDrawableFileCache.getFileCachePath(getCacheId(file));
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Clears a loading dialog left over from a share action when this dialog starts again.
		if (dlg != null) {
			dlg.dismiss();
		}
	}
    
    @Override
	public void onWindowAttributesChanged(
			android.view.WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dlg != null) {
			dlg.dismiss();
		}
	}
	
	
	@Override
    protected View instantiateItemView(ViewGroup container, final HTMLFile file) {
    	    	
    	// Builds one pager page from item_photopager and adds it to the container. The image
    	// source and whether zoom and the play button are enabled depend on the file type.
    	String url = null;
    	
    	final ImageView iv_filelist_photo_tag; //图片右上角图标按钮
    	final ImageView iv_media_loading; //图片正在加载时的 loading view
    	final PhotoView pv_view; //图片view
    	final ImageView iv_play;  //视频播放按钮
    	boolean isBigFile = false; //图片是否缩略图还是大图
    	
    	View vi = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, null);
     	iv_filelist_photo_tag = (ImageView) vi.findViewById(R.id.iv_filelist_photo_tag);
     	iv_media_loading = (ImageView) vi.findViewById(R.id.iv_media_loading);
     	pv_view = (PhotoView) vi.findViewById(R.id.pv_view);
     	iv_play = (ImageView) vi.findViewById(R.id.iv_play);
     	
    	iv_media_loading.setVisibility(View.GONE);  
    	
		// Type 0 is handled as a video: thumbnail first, then small URL, then big URL. It shows
		// the play button and disables zoom. Type 1 prefers the small image and falls back to the
		// big one, marking it as big.
		if (file.getType() == 0) {
			if (StringUtil.isNon(file.getThmUrl())) {
				if (!StringUtil.isNon(file.getSamllFileUrl())) {
					url = file.getSamllFileUrl();
				} else {
					url = file.getBigFileUrl();
				}
				isBigFile = false;
			} else {
				url = file.getThmUrl();
				isBigFile = false;
			}			
			
			iv_play.setVisibility(View.VISIBLE);
			iv_play.setOnClickListener(new OnClickPlayListener(file));
			pv_view.setZoomable(false);
			
		} else if (file.getType() == 1) {
			if (!StringUtil.isNon(file.getSamllFileUrl())) {
				url = file.getSamllFileUrl();
				isBigFile = false;
			} else {
				url = file.getBigFileUrl();
				isBigFile = true;
			}
			
			String key = file.getBigFileUrl() + "_true." + file.getSize();
			iv_play.setVisibility(View.GONE);
			
			pv_view.setZoomable(true);
		}

			 // Binds with the same cache id that getCachePath uses. The listener shows a spinning
			 // loader while the result is LOADING and hides it on any other result.
			 WelvirixApp.getInstance().getImageLoader().bind(pv_view, url,
					R.drawable.shape_rect_trans0,getCacheId(file), isBigFile,
					new ImageLoader.BindStateListener() {
						@Override
						public void bindState(ImageLoader.BindResult result) {
							if (result == ImageLoader.BindResult.LOADING) {
								// The check avoids restarting the rotation on repeated LOADING
								// callbacks.
								if (iv_media_loading.getAnimation() == null) {
									iv_media_loading.startAnimation(anim());
								}
								iv_media_loading.setVisibility(View.VISIBLE);
							} else {
								// This hint is shown only once: the preference flag is stored as
								// true right after the first toast.
								if(! PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", false) ){
									Toast.makeText(mContext, R.string.wifi_direct_cam_image_compress_hint, Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", true);
								}
								
								iv_media_loading.setVisibility(View.GONE);
								iv_media_loading.clearAnimation();
							}
						}
					});

		pv_view.setVisibility(View.VISIBLE);
		
		pv_view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
			}
		});
		
		// The page fills the container, and the view is returned so the pager can track it.
		container.addView(vi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return vi;
	}

	
	
	   /**
	    * On a play tap, this plays a finished local download if there is one and otherwise streams
	    * the file from the camera.
	    */
	   private class OnClickPlayListener implements View.OnClickListener{

		HTMLFile mFile;
		
		public OnClickPlayListener(HTMLFile file) {
			this.mFile = file;
		}
		@Override
		public void onClick(View v) {
			Log.e(TAG, "come to onClick");
			String srcFileName =  mFile.generateSaveFileName();
			// The local path is the download folder plus the name generateSaveFileName builds, the
			// same name a download would be saved under.
			String savePath= FileUtil.getDownloadPath()+"/"+srcFileName;
			File localSaveFile= new File(savePath);
			// Only an existing regular file counts as downloaded; a directory with that name falls
			// through to online playback.
			if(localSaveFile.exists()&&localSaveFile.isFile()){//当前视频文件在手机本地存在
				//播放当前文件
				Intent i = new Intent(getContext(), PlaybackVideoActivity.class);
				i.putExtra("localobject", savePath);
				getContext().startActivity(i) ;	
			}else{//在本地不存在
				Log.e(TAG, "kc test: mFile.getSamllFileUrl() is "+mFile.getSamllFileUrl()+" mFile.getVideoResolutionString() is "+mFile.getVideoResolutionString());
				String currentSSID = NetworkUtil.getCurrentWifiSSID(getContext());
					//播放当前文件(在线)
					Intent i = new Intent(getContext(), PlaybackVideoActivity.class);
					// Online playback receives the HTMLFile itself instead of a path.
					i.putExtra("htmlfileobject", mFile);
					getContext().startActivity(i) ;	
			}
		   }
	   }
	@Override
	public void dismiss() {
		isFinish = true;
		super.dismiss();
	}

	/**
	 * 扫描到摄像头wifi时打开wifi设置并提示选择
	 * true 扫描到摄像头的wifi  false 没有扫描到
	 */
	private boolean connectCam(){
		List<ScanResult> list = NetworkUtil.getScanedWifi(mContext);
		for (ScanResult scanResult : list) {
			if (scanResult.SSID.equals(cam_ssid)) { 
				//尝试连接摄像头wifi
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
				mContext.startActivity(intent);  
				Toast.makeText(mContext, R.string.choose_wifi_cam, Toast.LENGTH_LONG).show();
		    	AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.choose_wifi_cam);
		    return true;
			}
		}
		return false;
	}
	
	/**
	 * One full clockwise turn per second around the view centre, repeated without end, for the
	 * loading indicator.
	 */
	private Animation anim() {
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		return anim;
	}
	
	
	public void shareTosystem(String filePath){
		SocialShare mSocialShare = new SocialShare();
		mSocialShare.systemShare(mContext, filePath);
	}
	//通过SharaSDK 实现平台分享
	final void _share(String localFilePath,int pos) {
		switch (pos) {
		case InviteFriendDialog.BUTTON_WECHAT_MOMENT:			
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, WechatMoments.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_WECHAT:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, Wechat.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_QQ:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, QZone.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_SINA:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, SinaWeibo.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_TWITTER:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, Twitter.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_FACEBOOK:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, Facebook.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_WHATAPP:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, localFilePath, WhatsApp.NAME, mPlatformActionListener);
			break;
		default:
			break;
		}
	}
	
	
	PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};
}
