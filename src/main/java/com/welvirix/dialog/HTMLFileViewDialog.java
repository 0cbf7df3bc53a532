/*
 * Shows camera files in a swipeable photo pager with an edit bar: type 0 items get a play button,
 * type 1 items are zoomable images, and each page loads through the shared image loader under the
 * id getCacheId builds. Tapping a page opens WifiDirectFilesNewActivity1, with the file group
 * handed over in the app-wide CamData, which dismiss resets. Edit-bar clicks go to
 * HTMLFileViewDialogFuncRunner, and the delete, share and reconnect listener classes reach back
 * into this dialog's package-private fields (mContext, mBoss, mRemoteCam, dlg,
 * mNetStatusReceiver). Callers set the network controller and camera SSID after construction.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.WifiDirectFilesNewActivity1;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HTMLFileViewDialog extends PhotoViewBaseDialog<HTMLFile> {

	private static final String TAG = "HTMLFileViewDialog";

	/**
	 * Shared camera connection from the app singleton; DeleteConfirmListener deletes files on the
	 * camera through it.
	 */
	RemoteCam mRemoteCam;

	/**
	 * Set to true by dismiss and by the edit bar's back action.
	 */
	boolean isFinish = false;

	/**
	 * Receives edit-bar clicks; the action ids below must match the literal cases 0, 2, 4 and 6
	 * that HTMLFileViewDialogFuncRunner.clickFunc switches on.
	 */
	EditionBar.EditionFunctionRunner mFuncRunner = new HTMLFileViewDialogFuncRunner(this);

	private final static int EDIT_DELETE = 0;

	private final static int EDIT_PUBLISH = 1;

	private final static int EDIT_DOWNLOAD = 2;

	private final static int EDIT_RENAME = 3;

	private final static int EDIT_SHARE = 4;

	private final static int EDIT_CUT = 5;

	private final static int EDIT_IMAGE_SHARE = 6;

	private final static int EDIT_IMAGE_EDIT = 7;

	/**
	 * Passed to every platform share in _share; none of its callbacks acts on success, error or
	 * cancel.
	 */
	PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(final Platform arg0, int arg1, Throwable arg2) {
		}

		@Override
		public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}

	};

	/**
	 * App-wide CamData; its list and flag hand the selected file group to
	 * WifiDirectFilesNewActivity1 and are reset in dismiss.
	 */
	private CamData mCamdata;

	/**
	 * Loading dialog created by the share paths in HTMLFileViewDialogFuncRunner and
	 * ShareClickListener; null until then, and closed by closeLoading, onStart, onStop or
	 * ShareConnectListener.
	 */
	WelvirixLoadingDialog dlg;

	/**
	 * DeleteConfirmListener passes each deleted name to its deleteFileFromHtml.
	 */
	BossController mBoss = new BossController();

	/**
	 * Activity used to start activities, show hints and run work on the UI thread; the listener
	 * classes reach it through this field.
	 */
	Activity mContext;

	private Handler mHandler;

	/**
	 * Must be set through setNetworkController before ShareClickListener runs, since that listener
	 * calls it without a null check.
	 */
	protected NetworkController mNetStatusReceiver;

	/**
	 * Camera SSID that connectCam looks for among scanned networks; while it is null no scan
	 * result matches.
	 */
	private String cam_ssid;
	
	public void setNetworkController(NetworkController netStatusReceiver) {
		this.mNetStatusReceiver = netStatusReceiver;
	}

	public void setCamSSID(String cam_ssid) {
		this.cam_ssid = cam_ssid;
	}

	/**
	 * Reads the autologin preference, defaulting to false, and takes CamData and RemoteCam from
	 * the WelvirixApp singleton.
	 */
	public HTMLFileViewDialog(Activity context) {
		super(context);
		this.mContext = context;
		isAutoLogin = PreferenceUtil.getBoolean("autologin", false);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void closeLoading() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	protected void setMenuActions(com.welvirix.bar.EditionBar editBar, HTMLFile obj) {
		// resetActions is called first so the actions are built fresh for each item passed in.
		editBar.resetActions();
		editBar.setCurObj(obj);
		editBar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
		editBar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
		// Share is offered only for non-zero types with at most one sub-file; a type 0 item or a
		// group of two or more gets only delete and download.
		if (obj.getType() != 0) {
			if (obj.getList() == null || obj.getList().size() <= 1) {
				editBar.addAction(R.drawable.sl_file_action_release, R.string.share, EDIT_IMAGE_SHARE);
			}
		}
		editBar.setFuncRunner(mFuncRunner);
	}

	/**
	 * Builds the cache id from the same URL that instantiateItemView loads. For type 0 the
	 * thumbnail URL wins; without one hdr becomes true and the small, then big, file URL is used.
	 * Example: thumbnail "t.jpg", size 100, createTime 5 gives "t.jpg_false.1005". For other types
	 * bigFile is left null, so only size and creation time tell their ids apart.
	 */
	final String getCacheId(HTMLFile file) {

		boolean hdr = false;
		String bigFile = null;
		if (file.getType() == 0) {
			if (StringUtil.isNon(file.getThmUrl())) {
				hdr = true;
				if (!StringUtil.isNon(file.getSamllFileUrl()))
					bigFile = file.getSamllFileUrl();
				else
					bigFile = file.getBigFileUrl();
			} else {
				bigFile = file.getThmUrl();
			}
		}
		if (file.getType() == 0) {
			return bigFile + "_" + hdr + "." + file.getSize() + file.getCreateTime();
		} else
			return bigFile + "_" + file.getSize() + file.getCreateTime() + ".png";
	}

	/**
	 * Resolves the cache id to a file path in GoproDrawableFileCache; the share listeners send the
	 * file at this path.
	 */
	final String getCachePath(HTMLFile file) {
		return GoproDrawableFileCache.getFileCachePath(getCacheId(file));
	}

	/**
	 * Forwards fileid unchanged; HTMLFileViewDialogFuncRunner passes the cache id here, not the
	 * cache path.
	 */
	public void shareTosystem(String fileid) {
		final SocialShare share = new SocialShare();
		share.systemShare(mContext, fileid);
	}

	/**
	 * pos is the index from the share picker: BUTTON_WECHAT_MOMENT moments, BUTTON_WECHAT Wechat,
	 * BUTTON_QQ QZone, BUTTON_SINA Weibo, BUTTON_TWITTER Twitter, BUTTON_FACEBOOK Facebook,
	 * BUTTON_WHATAPP WhatsApp; any other value does nothing.
	 */
	final void _share(final String path, int pos) {
		switch (pos) {
		case InviteFriendDialog.BUTTON_WECHAT_MOMENT:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, WechatMoments.NAME,
					mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_WECHAT:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, Wechat.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_QQ:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, QZone.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_SINA:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, SinaWeibo.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_TWITTER:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, Twitter.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_FACEBOOK:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, Facebook.NAME, mPlatformActionListener);
			break;
		case InviteFriendDialog.BUTTON_WHATAPP:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, WhatsApp.NAME, mPlatformActionListener);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A loading dialog left from an earlier share is closed when this dialog starts again.
		if (dlg != null) {

			dlg.dismiss();
		}
	}

	private boolean isAutoLogin;

	@Override
	public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any loading dialog so it does not outlive this one.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final HTMLFile value) {

		// item_photopager supplies the photo view, play button, group tag and spinner looked up
		// below.
		View parent = LayoutInflater.from(getContext()).inflate(
				com.dalveren.lib.R.layout.item_photopager, null);
		PhotoView photoView = (PhotoView) parent.findViewById(R.id.pv_view);
		ImageView iv = (ImageView) parent.findViewById(R.id.iv_play);
		ImageView filelisttag = (ImageView) parent.findViewById(R.id.iv_filelist_photo_tag);
		final ImageView iv_media_loading = (ImageView) parent.findViewById(R.id.iv_media_loading);
		// The spinner starts hidden; the loader's state callback shows it while LOADING.
		iv_media_loading.setVisibility(View.GONE);
		String key = null;
		boolean noscale = false;
		// Type 0 loads the thumbnail, else small, else big URL, the same choice getCacheId makes,
		// and shows a play button with zoom off.
		if (value.getType() == 0) {
			if (!StringUtil.isNon(value.getThmUrl())) {
				key = value.getThmUrl();
			} else {
				if (!StringUtil.isNon(value.getSamllFileUrl())) {
					key = value.getSamllFileUrl();
				} else
					key = value.getBigFileUrl();
			}

			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new OnClickPlayListener(value));
			photoView.setZoomable(false);

		} else if (value.getType() == 1) {// image
			// Type 1 loads the small URL; with none the full image is loaded and noscale is passed
			// to the loader as true.
			if (!StringUtil.isNon(value.getSamllFileUrl())) {
				key = value.getSamllFileUrl();
			} else {
				key = value.getBigFileUrl();
				noscale = true;
			}
			String str = value.getBigFileUrl() + "_true" + "." + value.getSize();
			iv.setVisibility(View.GONE);
			photoView.setZoomable(true);
		}

		// key is the URL to fetch and getCacheId(value) names the cached copy; a type other than 0
		// or 1 leaves key null.
		WelvirixApp
				.getInstance()
				.getImageLoader()
				.bind(photoView, key, R.drawable.shape_rect_trans0,
						getCacheId(value), noscale, new ImageLoader.BindStateListener() {

							@Override
							public void bindState(ImageLoader.BindResult state) {
								// The animation starts only if none is attached, so repeated
								// LOADING callbacks do not restart it.
								if (state == ImageLoader.BindResult.LOADING) {
									if (iv_media_loading.getAnimation() == null)
										iv_media_loading.startAnimation(anim());
									iv_media_loading.setVisibility(View.VISIBLE);

								} else {

									// The compression hint shows only the first time; the
									// preference is set to true right after, so later loads skip
									// it.
									if (PreferenceUtil.getBoolean(
											"FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", false) == false) {
										Toast.makeText(mContext, R.string.wifi_direct_cam_image_compress_hint,
												Toast.LENGTH_SHORT).show();
										PreferenceUtil
												.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
														true);
									}
									iv_media_loading.setVisibility(View.GONE);
									if (value.getType() == 1) {
										// Groups of two or more files show a tag that opens the
										// file list activity with the group placed in CamData.
										if (value.getList() != null && value.getList().size() > 1) {
											filelisttag.setVisibility(View.VISIBLE);
											filelisttag.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													mCamdata.setList(value.getList());
													mCamdata.setaBoolean(true);
													Intent intent2 = new Intent(getContext(),
															WifiDirectFilesNewActivity1.class);
													intent2.putExtra("photoType",
															value.getPhotoType());
													getContext().startActivity(intent2);
												}
											});
										}
									}
									iv_media_loading.clearAnimation();
								}
							}
						});
		photoView.setVisibility(View.VISIBLE);
		// Tapping the photo opens the file list activity; the CamData list is replaced only when
		// this item has one, and the flag is set either way.
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (value.getList() != null) {
					mCamdata.setList(value.getList());
				}
				mCamdata.setaBoolean(true);
				Intent intent2 = new Intent(getContext(), WifiDirectFilesNewActivity1.class);
				intent2.putExtra("photoType", value.getPhotoType());
				getContext().startActivity(intent2);
			}
		});

		// The page is added to the pager container here as well as returned.
		container.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return parent;
	}

	/**
	 * Plays a video item, preferring a downloaded copy.
	 */
	private class OnClickPlayListener implements android.view.View.OnClickListener {
		HTMLFile mFile;

		public OnClickPlayListener(HTMLFile file) {
			mFile = file;
		}

		@Override
		public void onClick(View v) {
			// The local copy is looked up in the download folder under generateSaveFileName; if it
			// exists as a regular file its path is sent as "localobject", otherwise the HTMLFile
			// itself is sent as "htmlfileobject".
			final String path = FileUtil.getDownloadPath() + "/" + mFile.generateSaveFileName();
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
				intent.putExtra("localobject", path);
				getContext().startActivity(intent);
			} else {
				Log.e(TAG, "kc test: mFile.getSamllFileUrl() is " + mFile.getSamllFileUrl()
						+ " mFile.getVideoResolutionString() is " + mFile.getVideoResolutionString());
				String current_ssid = NetworkUtil.getCurrentWifiSSID(getContext());
				Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
				intent.putExtra("htmlfileobject", mFile);
				getContext().startActivity(intent);
			}
		}

	}

	@Override
	public void dismiss() {
		// Marks the dialog finished and resets the shared CamData flag and list before closing, so
		// a later viewer does not start with this group.
		isFinish = true;
		mCamdata.setaBoolean(true);
		mCamdata.setList(null);
		super.dismiss();
	}

	/**
	 * Returns true after opening Wi-Fi settings with a toast and hint when a scan result's SSID
	 * equals cam_ssid, and false when none matches.
	 */
	private boolean connectCam() {
		for (ScanResult scanResult : NetworkUtil.getScanedWifi(mContext)) {
			if (scanResult.SSID.equals(cam_ssid)) {// camera ssid equals scanned ssid:
													// open wifi settings
				mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				Toast.makeText(mContext, R.string.choose_wifi_cam, Toast.LENGTH_LONG).show();
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.choose_wifi_cam);
				return true;
			}
		}
		return false;
	}

	/**
	 * One full turn about the view's centre each second at constant speed, repeating until
	 * clearAnimation is called.
	 */
	private Animation anim() {
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		return anim;
	}
}
