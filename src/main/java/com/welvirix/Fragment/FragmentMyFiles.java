/*
 * Shows the signed-in user's cloud-disk files and lets them upload to it. onCreateView and
 * onViewCreated build the title bar, the file list with its space header, the bottom task-status
 * bar and a one-time tutorial overlay. List taps open a file viewer dialog, and selection mode
 * offers delete, publish, video edit and rename. While resumed, a broadcast receiver follows
 * upload-task updates to animate the title arrow, refresh the status bar and reload the list when
 * the finished-upload count grows. Files picked in the system chooser come back through
 * onActivityResult, are filtered by extension and queued for upload.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.MyPostsActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.SelectLocalFileActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.define.Intents;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.gifutil.GifDataDownloader;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.galdetec.download.services.TaskManager;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.BitmapUtil;
import com.midenor.util.NetworkUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * mCloud, mTitleBar and onPopRewardListener are inherited rather than declared here. The view
 * fields are looked up in onCreateView, so onViewCreated and every later callback depend on that
 * having run first.
 */
public class FragmentMyFiles extends BaseFragment {
	NetDiskController mNetdisk;
	private static final String TAG = "FragmentMyFiles";
	/**
	 * A username equal to "anonymous" is sent to the login screen instead of the upload-source
	 * sheet built by showDialog.
	 */
	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
				ActivityUtil.loginActivity(getActivity());
			} else {
				showDialog();
			}
		}
	};

	private NetdiskFileBar mNetFileBar;

	/**
	 * Holds the last non-null file the blur listener received. It stays null until the list
	 * reports one, and showDialog passes it as the "NetdiskFile" extra to the local-file picker.
	 */
	NetdiskFile mNetdiskFile;
	private TaskStatusBar mTaskStatusBar;
	private static final int FILTER_MENU_ALL = 0;
	private static final int FILTER_MENU_SYNCED_FILES = 1;
	private static final int FILTER_MENU_SYNCING_FILES = 2;
	TextView tv_space;
	View headerView;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Captured once in onCreate. The tutorial overlay sizes from screenWidth, so a 1080 px wide
	 * display gives a 360 px square halo.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * Registered in onResume and unregistered in onPause on the application context. The same
	 * instance must be paired exactly once per resume/pause cycle.
	 */
	TaskBroadcastReceiver taskReceiver = null;
	boolean isNeedToShowTuTorial = false;
	private ViewGroup mContentView;
	NetFileViewDialog mPhotoViewBar;
	ViewGroup rl_notification_container;
	ImageView mToturial;
	GifImageView gifImageView;
	ImageView iv_localfile;
	private ViewGroup rl_reward_container;
	private TextView tv_reward;
	private NetDiskSpaceInfo mDiskInfo;

	/**
	 * Baseline count of tasks from getTaskDatas(true). checkUploadedFileListChange reloads the
	 * list only when that count rises above it.
	 */
	private int mUploadedFilesCnt = 0;
	boolean isUpload = false;
	/**
	 * Asks any app able to open any MIME type for a file. If no chooser target exists, a toast is
	 * shown instead of letting ActivityNotFoundException escape.
	 */
	private View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			try {
				startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_file_to_upload)), Intents.REQUESTCODE_FILE_SELECT);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "Please install a File Manager", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		@Override
		public void clickOption(View view, int position) {
		}
	};
	ViewGroup rl_tutorial;
	/**
	 * Attached to the three dim panels of the tutorial overlay, so a tap anywhere outside the halo
	 * hides the whole overlay.
	 */
	View.OnClickListener outTutorialClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			rl_tutorial.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seeds the baseline before any resume, so tasks already present when the fragment is
		// created do not trigger a reload in the first onResume.
		mUploadedFilesCnt = WelvirixApp.getInstance().getUploadManager().getTaskDatas(true).size();
		mTitleBar = new TitleBar(getActivity());
		mNetFileBar = new NetdiskFileBar(getActivity());

		mTaskStatusBar = new TaskStatusBar();

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		taskReceiver = new TaskBroadcastReceiver();

		// Read once here. onConfigurationChanged only calls super, so these values are not updated
		// after a rotation.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mViewBar != null) {
			int[] location = { 0, 0 };
			mViewBar.getView().getLocationOnScreen(location);
			System.out.println("");
		}
	}

	public void onResume() {
		super.onResume();
		// Runs before the receiver is registered, so upload changes that happened while paused are
		// caught here rather than by a broadcast.
		checkUploadedFileListChange();
		// Loading is posted with a 128 ms delay through ll_main, which exists only once
		// onCreateView has run.
		ll_main.postDelayed(new Runnable() {

			@Override
			public void run() {
				mNetFileBar.initData();

			}
		}, 128);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdetec.upload.taskupdate");
		getActivity().getApplicationContext().registerReceiver(taskReceiver, filter);

		if (mTaskStatusBar != null) {
			mTaskStatusBar.updateTaskStatus(getActivity());
		}

		mNetdisk.queryUserInfo(null);

	}

	public void onPause() {
		super.onPause();
		getActivity().getApplicationContext().unregisterReceiver(taskReceiver);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This runs for every returning result, whatever the request code. It sets the reward
		// preference and asks the listener for animation 2002 before the switch looks at
		// requestCode.
		if (onPopRewardListener != null) {
			PreferenceUtil.putBoolean("PUBLISH_POST_FINISH_POP_REWARD_ANIM", true);
			onPopRewardListener.onPopAnim(2002);
		}

		switch (requestCode) {
		case Intents.REQUESTCODE_CREATE_POST:
			if (resultCode == Activity.RESULT_OK) {
				startActivity(new Intent(getActivity(), MyPostsActivity.class));
			}
			break;
		case Intents.REQUESTCODE_FILE_SELECT:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			String realPath = null;
			// Returning here instead of breaking means super.onActivityResult is not reached on
			// this path. The same happens when no path can be resolved below.
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			String current_file_path = uri.toString();
			// A "file" URI gives its path directly. A "content" URI is resolved through the
			// MediaStore DATA column of the first row. Any other scheme leaves realPath null, and
			// the method then returns.
			if (current_file_path.startsWith("file")) {
				realPath = uri.getPath();
			} else if (current_file_path.startsWith("content")) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							// getColumnIndex yields -1 when the provider has no such column, so
							// the index is checked before reading.
							if (columnIndex >= 0) {
								realPath = cursor.getString(columnIndex);
							}
						}
					} finally {
						// The finally block closes the cursor even when moveToFirst or getString
						// throws.
						cursor.close();
					}
				}
			}
			if (realPath == null) {
				return;
			}
			// Lower-casing lets "CLIP.MP4" pass. Because matches must cover the whole string, each
			// pattern means "ends with". For example, "/sdcard/a.mp4.tmp" is rejected.
			String lowerPath = realPath.toLowerCase(Locale.getDefault());
			if (lowerPath.matches(".*\\.mp4") || lowerPath.matches(".*\\.jpg") || lowerPath.matches(".*\\.png")
					|| lowerPath.matches(".*\\.mov") || lowerPath.matches(".*\\.bmp")) {
			} else {
				// Unsupported types show the failure dialog and break out, so nothing is queued.
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail,
						R.string.not_support_this_function);
				break;
			}
			File file = new File(realPath);
			// The status bar is refreshed right after queueing, so it shows the new task before
			// any broadcast arrives.
			TaskUtil.uploadLocalFile(file);
			mTaskStatusBar.updateTaskStatus(getActivity());
			AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
					R.string.added_upload_task);

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Inflated without a parent because it is handed to the list as its header through the
		// listener below. tv_space inside it later receives the quota text.
		headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.item_header_text, null);
		tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setBackgroundColor(Color.TRANSPARENT);
		mTitleBar.setTitle(R.string.netdisk_files, false);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);
		mTitleBar.showUploadIcon();

		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		// The listener loads the cached thumbnail on a worker thread, blurs it into iv_blurbg's
		// size and swaps it in on the UI thread. Any exception, or a file with no cached
		// thumbnail, leaves the current background unchanged.
		mNetFileBar.setOnGetBlurImageListener(new NetdiskFileBar.GetBlurImageListener() {

			@Override
			public void getImage(final NetdiskFile netdiskFile) {
				if (netdiskFile != null) {
					mNetdiskFile = netdiskFile;
				}
				final int imageType = 1;
				Thread t = new Thread() {

					@Override
					public void run() {
						String fileUrl = null;
						try {
							fileUrl = NetdiskURLMaker.getPersonalFileThumbCacheId(netdiskFile, imageType);
							final Bitmap bitmap = BitmapUtil.loadBitmap(GoproDrawableFileCache.getFileCachePath(fileUrl),
									true);
							if (bitmap != null) {
								final Bitmap blurBitmap = CreateBitmapUtil.creatBitmap(bitmap, iv_blurbg, true,
										getActivity());
								// View changes must happen on the UI thread, so only the prepared
								// blurred bitmap crosses over.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
										iv_blurbg.setImageBitmap(blurBitmap);
										iv_titlebg.setVisibility(View.VISIBLE);
									}
								});

							}
						} catch (Exception e) {
						}

					}
				};
				t.start();
			}
		});
		mNetFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {

			@Override
			public SelectionBar makeEditionBarAndShow(GroupViewItem item, int pos) {

				// Files of type 2 get the selection bar built with isVideoFile true; every other
				// type gets false.
				if (((NetdiskFile) item.files.get(pos)).getType() == 2) {
					return popupNetSelectionBar(mNetFileBar, mContentView, true);
				} else {
					return popupNetSelectionBar(mNetFileBar, mContentView, false);
				}
			}
		});
		mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTaskDialog();
			}
		});
		// The scroll listener hides the task status bar when the list changes direction.
		mNetFileBar.setOnScrollListener(new OnScroll());

		// The space text is set only on ErrorCode.SUCCESS. It shows used over total upload space,
		// separated by "/", both formatted by StringUtil2.getSizeStr.
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			@Override
			public void onGetUserFlowQuota(int result, NetDiskSpaceInfo info) {
				if (result == ErrorCode.SUCCESS) {
					mDiskInfo = info;
					tv_space.setText("" + (getCloudStorageInfo()));
				}
			}
		});

		mNetFileBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return headerView;
			}
		});
		// The flag is cleared right after the listener is registered, not when the tutorial is
		// shown. The location listener is therefore installed only in the first onViewCreated
		// while the preference still holds its default of true.
		if (PreferenceUtil.getBoolean("first_use_video_pretty", true)) {
			mNetFileBar.setGetVideoViewLocListener(new NetdiskFileBar.VideoViewLocListener() {

				@Override
				public void getLoc(int[] location, int state) {
					// x is pinned to 0, and y moves to 50 px above the reported location only when
					// that location is lower than the stored y. For example, from 0, a report of
					// 400 stores 350, and a later report of 300 leaves 350. The overlay is built
					// only when state is 2.
					viewLoc[0] = 0;
					if (location[1] > viewLoc[1]) {
						viewLoc[1] = location[1] - 50;
					}
					if (state != 2) {
						return;
					}

					isNeedToShowTuTorial = true;

					// After 200 ms the overlay is built from y and a halo side s = screenWidth/3.
					// The halo sits at (0,y), the top dim panel has height y+3, and the centre
					// panel starts at (s, y+3) with height y. The bottom panel starts at 2y, and
					// the hand sits at (s, y+s). With a width of 1080 and y of 350, the halo is
					// 360 px, the bottom panel starts at 700 and the hand at (360, 710).
					rl_tutorial.postDelayed(new Runnable() {

						@Override
						public void run() {
							mToturial = new ImageView(getActivity());
							mToturial.setImageResource(R.drawable.p_yellow_halo_big);
							mToturial.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 3,
									screenWidth / 3);
							lp.setMargins(viewLoc[0], viewLoc[1], 0, 0);
							mToturial.setLayoutParams(lp);
							// Clearing first keeps repeated state-2 callbacks from stacking
							// several overlays.
							rl_tutorial.removeAllViews();
							rl_tutorial.addView(mToturial);
							ImageView iv_top = new ImageView(getActivity());
							iv_top.setImageResource(R.color.black_trans60);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT, viewLoc[1] + 3);
							lp2.setMargins(0, 0, 0, 0);
							iv_top.setLayoutParams(lp2);
							iv_top.setOnClickListener(outTutorialClick);
							rl_tutorial.addView(iv_top);
							ImageView iv_center = new ImageView(getActivity());
							iv_center.setImageResource(R.color.black_trans60);
							RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT, viewLoc[1]);
							lp3.setMargins(screenWidth / 3, viewLoc[1] + 3, 0, 0);
							iv_center.setLayoutParams(lp3);
							iv_center.setOnClickListener(outTutorialClick);
							rl_tutorial.addView(iv_center);
							ImageView iv_bottom = new ImageView(getActivity());
							iv_bottom.setImageResource(R.color.black_trans60);
							RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
							lp4.setMargins(0, viewLoc[1] * 2, 0, 0);
							iv_bottom.setLayoutParams(lp4);
							iv_bottom.setOnClickListener(outTutorialClick);
							rl_tutorial.addView(iv_bottom);

							ImageView iv_hand = new ImageView(getActivity());
							iv_hand.setImageResource(R.drawable.p_hand_point_left);
							RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							lp5.setMargins(screenWidth / 3, viewLoc[1] + screenWidth / 3, 0, 0);
							iv_hand.setLayoutParams(lp5);
							rl_tutorial.addView(iv_hand);
						}
					}, 200);

				}
			});
			PreferenceUtil.putBoolean("first_use_video_pretty", false);
		}
		// mNetFileBar lives as long as the fragment, so its content view is added to each new
		// layout. onDestroyView detaches it again, and without that the next addView would fail
		// because the view would still have a parent.
		ll_mainsub.addView(mNetFileBar.getContentView());
	}

	/**
	 * A file with status 0 only gets a warning. Otherwise a fresh viewer replaces any open one and
	 * starts at the clicked file's index, matched by id in the full list (index 0 if no id
	 * matches). The list reloads on dismiss only if the viewer reports modified data.
	 */
	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem g, int position) {
			rl_tutorial.setVisibility(View.GONE);
			final NetdiskFile file = (NetdiskFile) g.files.get(position);
			if (file.getStatus() == 0) {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning,
						R.string.file_has_not_been_synced);
				return;
			}
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new NetFileViewDialog(getActivity());
			// mViewBar is kept pointing at the current viewer, and onAttach reads it.
			mViewBar = mPhotoViewBar;
			mPhotoViewBar.show();
			List<NetdiskFile> files = mNetFileBar.getListData();
			int currentPosition = 0;
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).getId() == file.getId()) {
					currentPosition = i;
					break;
				}
			}
			mPhotoViewBar.playPhotos(files, currentPosition);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (((NetFileViewDialog) arg0).isModifiedData()) {
						mNetFileBar.reloadDatas();
					}
				}
			});

		}
	};
	NetFileViewDialog mViewBar;
	int[] viewLoc = { 0, 0 };
	ViewGroup rl_bottom_status;

	/**
	 * The bar's function ids map as follows: 0 deletes every checked file, 1 publishes, 2 runs the
	 * video edit and 3 renames. The last three act only on the first checked file. An empty
	 * selection shows a hint and does nothing.
	 */
	private SelectionBar popupNetSelectionBar(ListEditController itemBar, ViewGroup parent, boolean isVideoFile) {
		SelectionBar fileSelectionBar = new SelectionBar(getActivity(), itemBar);
		fileSelectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

			@Override
			public void clickFunc(View view, int id) {
				List<NetdiskFile> checkedFiles = null;
				NetFileEdition edition;
				checkedFiles = mNetFileBar.getAllSelectedFiles();
				if (checkedFiles.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch (id) {
				case 0:
					edition = new NetFileEdition();
					edition.deleteFiles(getActivity(), checkedFiles, new NetFileEdition.OnEditionDoneListener() {

						@Override
						public void onEditionDone(List<NetdiskFile> fileList) {
							// Deleted items are dropped locally and more data is requested, so the
							// list can refill the space they left.
							mNetFileBar.removeDatas(fileList);
							mNetFileBar.requestMoreData();
						}
					});
					break;
				case 2:
					edition = new NetFileEdition();
					edition.prettyVideo(getActivity(), checkedFiles.get(0), null);
					break;
				case 3:
					edition = new NetFileEdition();
					edition.renameFile(getActivity(), checkedFiles.get(0),
							new NetFileEdition.OnEditionModifyDoneListener() {

						@Override
						public void onEditionModifyDone(NetdiskFile oldFile, NetdiskFile newFile) {
							mNetFileBar.replaceItemInGroupList(oldFile, newFile);
						}
					});
					break;
				case 1:
					edition = new NetFileEdition();
					edition.publishFile(getActivity(), checkedFiles.get(0), null);
					break;
				default:
					break;
				}
			}
		});
		// The bar is attached to the fragment's root view and returned, so the list bar that asked
		// for it can keep and dismiss it.
		fileSelectionBar.attachView(parent);
		return fileSelectionBar;
	}


	/**
	 * Each upload-update broadcast refreshes three things in turn: the title arrow animation, the
	 * finished-upload reload check and the bottom status bar.
	 */
	private class TaskBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
				// 更新上传列表
				android.util.Log.d(TAG, "ACTION_UPLOAD_UPDATE");
				updateTitleRightIcon2();
				checkUploadedFileListChange();
				if (mTaskStatusBar != null) {
					mTaskStatusBar.updateTaskStatus(context);
				}

			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// All four containers are emptied so views owned by objects that outlive this view, such
		// as the title bar, task bar and file list, can be attached again in the next
		// onCreateView.
		rl_bottom_status.removeAllViews();
		ll_main.removeAllViews();
		ll_mainsub.removeAllViews();
		mContentView.removeAllViews();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	ViewGroup ll_main;

	ViewGroup ll_mainsub;

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int region) {
			// The right title region acts only while the "IsHasCamOnClound" preference is false.
			// Without active Wi-Fi it offers the system Wi-Fi settings; with Wi-Fi it opens the
			// Wi-Fi Direct tutorial. Any other tap reaches the upload-icon check.
			if (region == TitleBar.TITLE_RIGHT && !PreferenceUtil.getBoolean("IsHasCamOnClound", false)) {
				if (!NetworkUtil.isWiFiActive(getActivity())) {
					AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint),
							getString(R.string.title_hint_wifi_noenable), getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									getActivity().startActivity(intent);
								}
							}, getString(R.string.no), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
				} else {
					Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
					startActivity(intent);
				}
			} else {
				if (view.getId() == R.id.rl_upload) {
					showTaskDialog();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView");

		// Every view field below comes from this one inflated layout. These lookups must run
		// before onViewCreated uses rl_tutorial, ll_mainsub or iv_blurbg.
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_myfile, null);

		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);

		rl_reward_container = (ViewGroup) mContentView.findViewById(R.id.rl_reward_container);
		gifImageView = (GifImageView) mContentView.findViewById(R.id.gifImageView);
		tv_reward = (TextView) mContentView.findViewById(R.id.tv_reward);

		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);

		rl_tutorial = (ViewGroup) mContentView.findViewById(R.id.rl_tutorial);

		rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		iv_localfile.setOnClickListener(onOpenLocalFile);

		// The status bar is attached into rl_bottom_status, which then starts hidden.
		mTaskStatusBar.attachBar(rl_bottom_status, 1);

		mTitleBar.attachTitleBar(ll_main);
		rl_bottom_status.setVisibility(View.GONE);

		mTitleBar.setTitle(R.string.netdisk_files);
		return mContentView;

	}

	ImageView iv_blurbg;
	ImageView iv_titlebg;

	/**
	 * Gives the base class the container where it places notifications.
	 */
	@Override
	ViewGroup getNotificationContainer() {
		return rl_notification_container;
	}

	@Override
	void refreshListData() {

		mNetFileBar.refreshAllData();
	}

	/**
	 * Builds a full-width bottom sheet. The gallery button is started through the host activity
	 * with request code 1, so its result goes to the activity's onActivityResult, not to this
	 * fragment. The camera button opens SelectCameraActivity marked as coming from file sync.
	 */
	private void showDialog() {

		View picDialog = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(picDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button select_from_gallery = (Button) picDialog.findViewById(R.id.select_from_gallery);
		Button select_from_camera = (Button) picDialog.findViewById(R.id.select_from_camera);
		Button btn_cancel = (Button) picDialog.findViewById(R.id.cancel);
		select_from_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(getActivity().getApplicationContext(), SelectLocalFileActivity.class);
				intent.putExtra("NetdiskFile", mNetdiskFile);
				getActivity().startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}
		});
		select_from_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
				startActivity(intent);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.x = 0;
		// The window is offset vertically by the display height and stretched to full width.
		// onWindowAttributesChanged applies these attributes before show.
		lp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Returns null until a successful quota callback has stored mDiskInfo.
	 */
	private String getCloudStorageInfo() {
		if (mDiskInfo == null) {
			return null;
		}
		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}

	/**
	 * Scans the pending upload and download task lists for any task in STATUS_RUNNING. If one
	 * exists the title arrow animates; otherwise its animation is cleared. Each loop step fetches
	 * the list again from the manager.
	 */
	private void updateTitleRightIcon2() {
		boolean existActiveTask = false;
		if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() != 0) {
			for (int i = 0; i < WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size(); i++) {
				if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).get(i).getStatus() == TaskManager.STATUS_RUNNING)
					existActiveTask = true;
			}
		}
		if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() != 0) {
			for (int i = 0; i < WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size(); i++) {
				if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).get(i).getStatus() == TaskManager.STATUS_RUNNING)
					existActiveTask = true;
			}
		}
		if (!existActiveTask) {
			if (mTitleBar != null)
				mTitleBar.clearAnimation();
		} else {
			if (mTitleBar != null)
				mTitleBar.arrowStartAnimation(R.anim.trans_up_and_disappear);
		}
	}

	/**
	 * The count is compared only when the upload list fetched with false is empty. For example,
	 * with a baseline of 3, a count of 5 refreshes and stores 5. A count that drops to 2 neither
	 * refreshes nor lowers the baseline, so the next reload needs more than 3.
	 */
	private void checkUploadedFileListChange() {
		if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() != 0) {
			return;
		} else {
			int fileCnt = WelvirixApp.getInstance().getUploadManager().getTaskDatas(true).size();
			if (mUploadedFilesCnt < fileCnt) {
				mNetFileBar.refreshAllData();
				mUploadedFilesCnt = fileCnt;
			}

		}
	}

	/**
	 * Copies the bitmap through a colour matrix into a new ARGB_4444 bitmap of the same size. The
	 * result has lower per-channel precision than a typical 8-bit source.
	 */
	private Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

		ColorMatrix cMatrix = new ColorMatrix();

		// Each row is R, G, B, A, offset. The matrix keeps every channel and alpha but adds -120
		// to red, green and blue, so a pixel (200,100,50) becomes (80,0,0) after clamping at 0.
		float[] colorBalance = { 1, 0, 0, 0, -120, 0, 1, 0, 0, -120, 0, 0, 1, 0, -120, 0, 0, 0, 1, 0 };

		cMatrix.set(colorBalance);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmp;
	}

	private void showTaskDialog() {
	}

	/**
	 * The list counts as moving up when the first visible index grows and down when it shrinks.
	 * Each direction hides the status bar once until the opposite direction resets its flag. For
	 * example, 0→3 hides, 3→5 does nothing, and 5→2 hides again.
	 */
	private class OnScroll implements AbsListView.OnScrollListener {
		int mPreFirstItem = 0;
		boolean haveCallScrollUp = false;
		boolean haveCallScrollDown = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mPreFirstItem == firstVisibleItem) {

			} else if (mPreFirstItem > firstVisibleItem) {

				onScrollDown();
				haveCallScrollUp = false;

			} else {
				onScrollUp();
				haveCallScrollDown = false;
			}

			mPreFirstItem = firstVisibleItem;
		}

		public void onScrollUp() {
			if (!haveCallScrollUp) {
				mTaskStatusBar.hideTaskStatus();
				haveCallScrollUp = true;
			}
		}

		public void onScrollDown() {
			if (!haveCallScrollDown) {
				mTaskStatusBar.hideTaskStatus();
				haveCallScrollDown = true;
			}
		}
	}

	/**
	 * @Description:奖励动画
	 */
	public void popRewardAnimation() {
		// Shows the reward overlay with hardware layers and plays the GIF read from the raw
		// resource. The text is the reward string followed by the stored reward space preference.
		// A missing resource or failed read is only logged, and the container stays visible.
		rl_reward_container.setVisibility(View.VISIBLE);
		rl_reward_container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		gifImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		try {
			byte[] bytes = GifDataDownloader.ISToByte(getResources().openRawResource(R.drawable.p_reward_animation));
			gifImageView.setBytes(bytes);
			gifImageView.startAnimation();

			String rewardSpace = PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE");
			if (rewardSpace != null) {
				if (!TextUtils.isEmpty(PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE"))) {

				}
			}
			tv_reward.setText(getResources().getString(R.string.post_publish_reward)
					+ PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE"));

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// The GIF stops on its last frame, where currentFrameNO equals totalFrameNO - 1 (frame 23
		// of 24), and the container is hidden 300 ms later.
		gifImageView.setOnPlayOnce(new GifImageView.OnPlayOnce() {

			@Override
			public void onPlayOnce(int totalFrameNO, int currentFrameNO) {
				if (totalFrameNO - 1 == currentFrameNO) {
					gifImageView.stopAnimation();
					rl_reward_container.postDelayed(new Runnable() {

						@Override
						public void run() {
							rl_reward_container.setVisibility(View.GONE);
						}
					}, 300);

				}
			}
		});
	}

}
