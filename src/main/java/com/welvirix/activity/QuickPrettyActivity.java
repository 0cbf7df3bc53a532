/*
 * Lets the user trim one video or join several clips into one output and then publish the result.
 * onCreate reads the source path from the launching intent and picks a camera or local music
 * dialog. onNewBeginTask then either publishes the untouched local file or builds a MediaInfo
 * whose parts beginRunFFmpeg runs through an FFmpeg command queue. The isFinished flag is false
 * from the start of that run until its completion callback, and onBackPressed checks it to decide
 * between finishing at once and asking to stop the run. If onCreate saw the fixed gateway value,
 * onResume reconnects to the remembered Wi-Fi when the gateway differs and then closes. Thumbnail
 * requests are throttled so only one frame is created at a time.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.adapter.VideoAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.BaseUtil;
import com.welvirix.util.FileUtil;
import com.welvirix.util.RunFFmpegQueue;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.PeriodTime;
import com.midenor.imageloader.DrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.util.BitmapUtil;
import com.midenor.util.MyDate;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.studioirregular.dragsortgridview.DragSortGridView;

import io.vov.vitamio.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 视频编辑页面，使用FFmpeg进行视频编辑，支持单个视频编辑或多个视频
 */

public class QuickPrettyActivity extends QuickPrettyBaseActivity {
	private static final String TAG = "QuickPrettyActivity";

	/**
	 * Request code for the gallery picker; onActivityResult handles only this code, reading the
	 * picked paths from the "filemerge" extra.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;

	// 是否完成
	private boolean isFinished = true;

	private ArrayList<PeriodTime> mList = null;
	/**
	 * 视频列表
	 */
	private ArrayList<VideoGridViewItem> mVideoList = null;
	/**
	 * Source video, either a local path or a URL from the launching intent; containing "http"
	 * selects the camera dialog in onCreate and the FFmpeg trim route in onNewBeginTask.
	 */
	String path;
	/**
	 * List handed in by the base class through getSnapshot; onActivityResult inserts picked clips
	 * before its last item, and onfindShot3 updates that last item.
	 */
	private ArrayList<VideoGridViewItem> vgviList;
	/**
	 * Progress dialog of the current FFmpeg run; created in beginRunFFmpeg and dismissed when the
	 * run reports back or is stopped from onBackPressed.
	 */
	private WelvirixLoadingDialog mDownloadingDialog;
	private RunFFmpegQueue mFFmpegQueue;
	private String videoFileId = null;
	/**
	 * 保存待获取缩略图的imageView引用
	 */
	private Map<Integer, ImageView> mImageViewBinding = null;

	/**
	 * 本地视频列表
	 */
	private ArrayList<String> listFilesPath = new ArrayList<String>();
	/**
	 * True while a frame is being created; getSnapshot drops new requests until mOnFinishListener
	 * or onfindShot3 clears it.
	 */
	private boolean isLoadSnapshot = false;

	/**
	 * Grid from the last grid snapshot request, used only to post the delayed cell refresh.
	 */
	private DragSortGridView dsGridView;

	/**
	 * Ensures the cache holds a watermark image for the logged-in user, named after the user id.
	 * It returns early when the cache already gives a path for the id; otherwise it draws the user
	 * name onto the bundled watermark drawable and stores the result as "<userId>.png", the path
	 * onNewBeginTask passes to MediaInfo.
	 */
	public void geneateWatermarkPicture() {
		String name = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUsername();
		String fileName = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUserId()
				+ "";
		// The file cache is initialised before it is looked up or written.
		DrawableFileCache.initFileCache(WelvirixApp.getInstance());
		if (DrawableFileCache.getFileCachePath(fileName) != null) {
			return;
		}
		Bitmap myBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.p_water_mark);
		Bitmap result = BitmapUtil.waterMarkBitmap2(myBitmap, name);
		DrawableFileCache.addFileCache(result, fileName + ".png");
	}

	/**
	 * video相关
	 */
	private VideoThumbCreator mThumbCreator;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keys are whole seconds from getVideoThumbnail; the map holds its keys weakly.
		mImageViewBinding = new WeakHashMap<Integer, ImageView>();
		
		// 获取当前网络连接控制器
		mNetCtrl = new NetworkController();
		
		// The "localobject" extra wins over "EXTRA_URL"; the chosen path goes to the base player,
		// becomes the first entry of listFilesPath and backs the thumbnail creator the gallery
		// adapter draws frames from.
		if(getIntent()!=null){
			String localobject =	getIntent().getExtras().getString("localobject");
			String path_web =	getIntent().getExtras().getString("EXTRA_URL");
			path = localobject==null? path_web:localobject;
			setVideoUri(path);
			
			listFilesPath.add(path);
			
			mThumbCreator = new VideoThumbCreator(QuickPrettyActivity.this, path);
			mGalleryAdapter.setImageCreator(mThumbCreator, 1);
		}
			

		// On the fixed gateway value the current SSID is remembered so onResume can reconnect to
		// it.
		if (NetworkUtil.getGatewayAddress(this) == 19572928)
			mConnectedCamSsid = NetworkUtil.getCurrentWifiSSID(getActivity());

		// A web path or that gateway picks the camera variant of the music dialog; anything else
		// the local one.
		if (path.contains("http")
				|| NetworkUtil.getGatewayAddress(this) == 19572928) {
			initDialog(SelectMusicDialog.DIALOG_TYPE_CAM);
		} else {
			initDialog(SelectMusicDialog.DIALOG_TYPE_LOCAL);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so the two calls stay paired across pause and
		// resume.
		mNetCtrl.unRegisterMessageDetection(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();

		mNetCtrl.registerMessageDetection(getActivity(), null);

		// Runs only when onCreate remembered an SSID and the gateway no longer matches; a
		// non-cancelable dialog covers the reconnect, and the screen closes once the controller
		// reports, whatever the error code.
		if (mConnectedCamSsid != null) {
			if (NetworkUtil.getGatewayAddress(this) != 19572928) {
				final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
						getActivity(), R.string.connect_to_camera);
				dlg.setCancelable(false);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();

				mNetCtrl.addConnectConfiguredWiFiTask(2, mConnectedCamSsid,
						new NetworkController.OnModifyNetworkListener() {
							@Override
							public void onModifyNetwork(ErrCode errCode,
									NetworkStatus status) {
								dlg.dismiss();
								finish();
							}
						});

			}
		}

	}

	/**
	 * 保存自定义的NetworkController
	 */
	protected NetworkController mNetCtrl;

	/**
	 * Non-null only when onCreate found the fixed gateway; the Wi-Fi that onResume reconnects to.
	 */
	private String mConnectedCamSsid = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// The result code is passed to this activity's caller whatever the request code was.
		setResult(resultCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PIC_FROM_GALLERY:
					// Each path becomes a clip from 0 to its full duration in ms, inserted before
					// the last item so that item stays at the end: [A, B, L] with picks X, Y
					// becomes [A, B, X, Y, L].
					List<String> listFiles = data.getStringArrayListExtra("filemerge");
					for (String string : listFiles) {
						try {
							VideoGridViewItem mVgvItem = new VideoGridViewItem();
							mVgvItem.setFileSrcPath(string);
							mVgvItem.setSec(0L);
							mVgvItem.setTime(new PeriodTime(0L, getFileDuration(string)));
							vgviList.add(vgviList.size() - 1, mVgvItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listFilesPath.add(string);
					}
					mGalleryAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Returns the same string when an equal one is in listFilesPath, else null, so the result
	 * works as a membership test.
	 */
	private String pathToGetFilePath(String string) {
		for (String str : listFilesPath) {
			if (string.equals(str)) {
				return string;
			}
		}
		return null;
	}

	// 返回键监听
	@Override
	public void onBackPressed() {
		// isFinished is false only while an FFmpeg run started by beginRunFFmpeg is in progress.
		// Back then asks for confirmation before stopping the run, closing the progress dialog and finishing.
		if (isFinished) {
			finish();
		} else {
			// The progress dialog's key listener also lands here, so back during processing always
			// shows this confirmation.
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.sure_stop_clip,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mFFmpegQueue != null) // null when the command list could not be built
								mFFmpegQueue.stop();
							mDownloadingDialog.dismiss();
							finish();
						}
					});
		}
	}

	/**
	 * 添加场景按钮监听
	 */
	@Override
	public void onAddClick(int curSelectPos) {

	}

	@Override
	public void onItemThumClick(Object o) {

	}

	/**
	 * 编辑完成监听
	 */
	@Override
	public void onNewBeginTask(ArrayList<VideoGridViewItem> pVgviList) {
		
		this.mVideoList = pVgviList;
		// Runs before MediaInfo is built because MediaInfo takes the watermark path from the
		// cache; output goes to edit_<current time>.mp4 in the download folder.
		geneateWatermarkPicture();
		String name = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUserId()
				+ "";

		// 在Vitamio合并中该文件为目标输出文件
		MediaInfo mi = new MediaInfo(FileUtil.getDownloadPath() + "/edit_"
				+ MyDate.getCurTime() + ".mp4", FileUtil.getDownloadPath(),
				DrawableFileCache.getFileCachePath(name + ".png"));
		// Estimated size of the kept part, prefixed with "~": file length times kept span over
		// total duration, e.g. 100 MB with 20 s kept of 80 s gives about 25 MB.
		String mCurTime = "~"
				+ StringUtil
						.getShortSizeString((long) (new File(path).length() * (curRightTime - curleftTime)
								/ mDuration));
		// 没有调用添加场景按钮时，直接发布源文件
		if (mVideoList.size() == 0) {
			if (path.contains("http")) {
				List<MediaInfo.MediaPart> widgets = new ArrayList<MediaInfo.MediaPart>();
				MediaInfo.MediaPart mediaPart = new MediaInfo.MediaPart();
				// The cast binds before the division, so ms become whole seconds by truncation:
				// 47900 gives 47, 12500 gives 12.
				mediaPart.cutendTime = (int) curRightTime / 1000;
				mediaPart.cutstartTime = (int) curleftTime / 1000;
				mediaPart.srcPath = path;
				widgets.add(mediaPart);
				mi.widgets = widgets;
				beginRunFFmpeg(mi);
			} else {
				// A local single source skips FFmpeg: it is published as is with the size estimate
				// and the screen closes at once.
				LocalFileEdition lfe = new LocalFileEdition();

				lfe.publishVideo(getActivity(), new File(path), -1, -1, mCurTime, null);
				finish();
			}
		} else {
			// 列表中只取视频类型(type为0)的条目进行合并
			List<MediaInfo.MediaPart> widgets = new ArrayList<MediaInfo.MediaPart>();
			for (VideoGridViewItem vi : mVideoList) {
				if (vi.getType() == 0) {
					widgets.add(BaseUtil.VideoGridViewItemToMediaPart(vi));
				}
			}
			mi.widgets = widgets;
			// Background music from the dialog is added only on this multi-clip route.
			mi.musicPath = getMusicPath();
			beginRunFFmpeg(mi);
		}

	}

	/**
	 * Shows a non-cancelable progress dialog, builds the command queue from mi and starts it.
	 * Status callbacks append their text to the dialog message. The final callback dismisses the
	 * dialog, deletes mi's temporary files and sets isFinished. It then either publishes and
	 * announces the output or shows a failure dialog, finishing the activity either way.
	 */
	public void beginRunFFmpeg(final MediaInfo mi) {
		// Set before the dialog appears so any back press from here on asks for confirmation.
		isFinished = false;
		mDownloadingDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDownloadingDialog.setCancelable(false);
		mDownloadingDialog.setCanceledOnTouchOutside(false);
		mDownloadingDialog.setMessage(R.string.video_processing);
		mDownloadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back event goes to onBackPressed, not repeats from a held key;
				// returning false leaves the key unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					onBackPressed();
				}
				return false;
			}
		});
		mDownloadingDialog.show();
		try {
			mFFmpegQueue = new RunFFmpegQueue(this, mi.getCmdQue(),
					new RunFFmpegQueue.OnPrecessStatusListener() {

						@Override
						public void onPrecessStatus(String message) {
							mDownloadingDialog
									.setMessage(getResources().getString(
											R.string.video_processing)
											+ message);
						}

						@Override
						public void onPrecessOk(boolean isOk) {
							mDownloadingDialog.dismiss();
							mi.deleteTempPath();
							isFinished = true;
							if (isOk) {
								LocalFileEdition lfe = new LocalFileEdition();
								lfe.publishFile(getActivity(), new File(
										mi.outPath), null);
								Uri uri = Uri.fromFile(new File(mi.outPath));
								// 发出扫描广播后，视频即时显示
								Intent scan_intent = new Intent(
										"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
										uri);
								sendBroadcast(scan_intent);
								finish();
								showToast(R.string.save_file_success);
							} else {
								AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.fail);
								finish();
							}
						}
					});
			mFFmpegQueue.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录待获取缩略图的ImageView，按秒索引
	 */
	@Override
	void getVideoThumbnail(ImageView iv, int sec) {
		// Views are stored under whole seconds, e.g. 12500 gives key 12, so a later view for any
		// time from 12000 to 12999 replaces it.
		int key = sec / 1000;
		mImageViewBinding.put(key, iv);
	}

	/**
	 * 视频帧刷新接口
	 */
	@Override
	void getSnapshot(ImageView iv, long sec) {
		// The creator gets sec times 1000 while Second keeps sec divided by 1000: sec 5000 gives
		// 5000000 and 5. Calls made while a frame is pending are dropped, not queued.
		long key = sec * 1000;
		Second = (int) (sec / 1000);
		if (!isLoadSnapshot) {
			isLoadSnapshot = true;
			mThumbCreator.createThumb(iv, key, -1, -1, mOnFinishListener);
		}
	}

	/**
	 * Clears the busy flag when a frame is done so the next getSnapshot call can start another.
	 */
	VideoThumbCreator.OnFinishListener mOnFinishListener = new VideoThumbCreator.OnFinishListener() {
		@Override
		public void onFinish(ImageView iv, String path) {
			isLoadSnapshot = false;
		}
	};

	private int Second;

	@Override
	String getSnapshot(GalleryAdapter adapter, int index,
			ArrayList<VideoGridViewItem> vgviList, int position) {
		// Only keeps the list for onActivityResult; no snapshot path is produced, so null is
		// returned.
		this.vgviList = vgviList;
		return null;
	}

	private VideoAdapter gridAdapter = null;
	/**
	 * Second wanted for the last grid item, compared with the time of each onfindShot3 result.
	 */
	int gridcursec = 0;

	// 获取视频列表帧图
	String getSnapshot(VideoAdapter adapter, int f,
			ArrayList<VideoGridViewItem> vgviList, DragSortGridView mGridView) {
		// Stores the target second and the views that onfindShot3 uses; no query is started here
		// and null is returned.
		this.gridcursec = f / 1000;
		this.gridAdapter = adapter;
		this.vgviList = vgviList;
		this.dsGridView = mGridView;
		return null;
	}

	/**
	 * On a matching result the download URL becomes the drawable of vgviList's last item, and that
	 * grid cell is redrawn 200 ms later.
	 */
	NetDiskController.OnFindVideoSnapshotInfoListener onfindShot3 = new NetDiskController.OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int error, SnapshotInfo info) {
			isLoadSnapshot = false;
			// Only a result with error code SUCCESS is used, and only when its time equals the requested
			// second. Any other result asks again for the same second, which repeats until they
			// match.
			if (error == ErrorCode.SUCCESS) {
				if (info.getTime() == gridcursec) {

					VideoGridViewItem mVgvItem = vgviList.get(vgviList.size() - 1);
					System.out.println("vgviList.size" + vgviList.size());
					final String type = info.getSnapshotType();
					final String url = info.getDownloadUrl();
					mVgvItem.setDrawable(url);
					vgviList.set(vgviList.size() - 1, mVgvItem);
					// The redraw is posted to the grid 200 ms after the list is updated above.
					dsGridView.postDelayed(new Runnable() {

						@Override
						public void run() {
							gridAdapter.updateItemView(vgviList.size() - 1);
						}
					}, 200);

				} else {
					getSnapshot(gridAdapter, gridcursec * 1000, vgviList, dsGridView);
				}
			} else {
				getSnapshot(gridAdapter, gridcursec * 1000, vgviList, dsGridView);
			}
		}
	};

	/**
	 * 速度点击接口
	 */
	@Override
	public void onSpeedClick(double speed) {
		// Sets the speed on the item at the adapter's current click position and redraws the
		// gallery.
		getVgviList().get(mGalleryAdapter.getCurClickPos())
				.setSpeed(speed);
		mGalleryAdapter.notifyDataSetChanged();

	}

	/**
	 * 提示信息并关闭
	 * 
	 * @param err
	 */
	private void alertMessageAndFinish(int err) {
		// err serves as both title and message; pressing the dialog's button finishes the
		// activity.
		AlertDialogHelper.showAlertDialog(this, err, err,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * 获取文件时长...
	 * 
	 * @param path
	 *            文件
	 * @return 文件时长
	 */
	private long getFileDuration(String path) {
		// Reads the duration metadata in milliseconds; a missing value makes parseLong throw,
		// which onActivityResult catches per file.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(QuickPrettyActivity.this, Uri.fromFile(new File(path)));
		String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		return Long.parseLong(time);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
