/*
 * Lists a cloud camera's files in a grouped bar and lets the user queue selected files for upload,
 * stop a running upload, or resume the stored upload list. While the screen is resumed, a handler
 * loops MSG_SCAN_CAM_FILES. Each tick queries the camera status, mirrors it in the title bar's
 * stop icon and spinner, and refreshes the file list. The visibility of that right icon decides
 * whether a click on title index 2 stops uploads or resumes them. The camera from the
 * "cloudcamobject" extra must be read before the file bar is built, because the bar takes its id.
 */
package com.welvirix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CloudCamFileGroupListBar;
import com.welvirix.bar.GroupListOnLineCamFileBar;
import com.welvirix.bar.OnLineCamFileSelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.OnLineCamFile;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.zenlaren.models.GroupViewItem;
import com.galdetec.download.services.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CloudCamFilesActivity extends WelvirixOnlineBaseActivity implements
		HandlerInWeakRef.HandleMessageListener {

	private static final String TAG = "CloudCamFilesActivity";

	/**
	 * The what code of the looping status poll. onPause and a successful upload request remove
	 * pending copies of it.
	 */
	private static final int MSG_SCAN_CAM_FILES = 0x01;

	private static final int MSG_SCAN_CAM_FILES_INTERNAL = 10000;

	boolean isNeedToShowTuTorial = false;

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private GroupListOnLineCamFileBar mNetFileBar;

	private ViewGroup mContentView;

	private TitleBar mTitleBar;

	private CloudCamListItem mCurCam;

	private NetDiskSpaceInfo mDiskInfo;

	NetFileViewDialog mViewBar;

	NetFileViewDialog mPhotoViewBar;

	ImageView mToturial;

	ImageView iv_blurbg;

	ImageView iv_titlebg;

	int[] viewLoc = new int[2];

	int screenWidth;

	int screenHeight;

	/**
	 * Holds the selected file ids as JSON for the latest upload request. It is reset to null
	 * before each build.
	 */
	private JSONArray array;

	/**
	 * Built once in onCreate. The poll callback, the resume branch and the upload path all start
	 * this same spinner object.
	 */
	RotateAnimation mRotateAnimation;

	OnLineCamFile mOnLineCamFile;

	boolean isUpload=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before GroupListOnLineCamFileBar is constructed, which needs the camera id.
		mCurCam = (CloudCamListItem) getIntent().getSerializableExtra(
				"cloudcamobject");

		mContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_camfile, null);
		setContentView(mContentView);

		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);

		ViewGroup titleContainer = (ViewGroup) mContentView
				.findViewById(R.id.ll_title_container);
		ViewGroup netFileContainer = (ViewGroup) mContentView
				.findViewById(R.id.rl_list_container);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(titleContainer);
		mTitleBar.setTitle(R.string.cam_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.stop);
		mTitleBar.setSubRightText(R.string.cam_start_task);
		mTitleBar.setRightIconVis(View.INVISIBLE);
		mTitleBar.setTitleBarRunner(runner);

		mNetFileBar = new GroupListOnLineCamFileBar(getActivity(),
				mCurCam.getCamera_id());
		netFileContainer.addView(mNetFileBar.getContentView());

		// Turns 3600 degrees (ten turns) around its own centre over 20000 ms at linear speed. A
		// repeat count of -1 is Animation.INFINITE, so it restarts without end: a steady spinner
		// at one turn every 2 seconds.
		mRotateAnimation = new RotateAnimation(0.0f, 3600,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(20000);
		mRotateAnimation.setRepeatCount(-1);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);

		mNetFileBar
				.setPopEditBarFactory(new CloudCamFileGroupListBar.PopupEditionBarFactory() {
					@Override
					public OnLineCamFileSelectionBar makeEditionBarAndShow(
							GroupViewItem item, int activePos) {
						// A file of type 2 at the active position passes isPhoto=true, and any
						// other type passes false.
						if (((OnLineCamFile) item.files.get(activePos)).getType() == 2) {
							return popupNetSelectionBar(mNetFileBar,
									mContentView, true);
						}
						return popupNetSelectionBar(mNetFileBar, mContentView,
								false);
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume and starts status polling, which onPause stops.
		mNetFileBar.initData();
		mHandler.beginLoopMsg(MSG_SCAN_CAM_FILES, MSG_SCAN_CAM_FILES_INTERNAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the queued message and stopping the loop together keep polls from running while
		// paused.
		mHandler.removeMessages(MSG_SCAN_CAM_FILES);
		mHandler.stopLoopMsg();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// An OK result for request code 1 opens the user's posts screen.
		case 1:
			if (resultCode == RESULT_OK) {
				Intent t = new Intent(getActivity(), MyPostsActivity.class);
				startActivity(t);
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				String filePath = null;
				Uri selectedFileUri = data.getData();
				String selectedFilePath = selectedFileUri.toString();
				// A file: URI gives its path component, without the scheme. A content:
				// URI is resolved through the MediaStore DATA column. Other schemes leave filePath
				// null and return below.
				if (selectedFilePath.startsWith("file")) {
					selectedFilePath = selectedFileUri.toString();
					filePath = selectedFileUri.getPath();
				} else if (selectedFilePath.startsWith("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							selectedFileUri, proj, null, null, null);
					// A null or empty cursor, or a missing column, leaves filePath null.
					if (cursor != null) {
						int column_index = cursor.getColumnIndex(proj[0]);
						if (cursor.moveToFirst() && column_index != -1) {
							filePath = cursor.getString(column_index);
						}
						// The cursor is closed whether or not a row was read.
						cursor.close();
					}
				}

				if (filePath == null) {
					return;
				}

				// extension check is case-insensitive, the upload keeps the original path
				String lowerPath = filePath.toLowerCase(Locale.getDefault());
				// Each matches test covers the whole string. "Clip.MP4" lowers to "clip.mp4" and
				// passes, while "clip.mp4.txt" fails every pattern.
				if (lowerPath.matches(".*\\.mp4") || lowerPath.matches(".*\\.jpg")
						|| lowerPath.matches(".*\\.png")
						|| lowerPath.matches(".*\\.mov")
						|| lowerPath.matches(".*\\.bmp")) {
					// The upload is queued on the original-case path. The success hint shows as
					// soon as this call returns, not when the upload finishes.
					TaskUtil.uploadLocalFile(new File(filePath));
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.drawable.p_icon_success,
							R.string.added_upload_task);
				} else {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.drawable.p_icon_fail,
							R.string.not_support_this_function);
				}
			}
			break;
		}
		// Reached for both codes and any other code, but the early returns in case 2 skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("*/*");
			i.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(
						Intent.createChooser(i,
								getString(R.string.select_a_file_to_upload)),
						2);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "Please install a File Manager",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int postIndex) {
			// Index 0 closes the screen, 1 does nothing, and 2 stops or resumes uploads depending
			// on the stop icon's visibility.
			switch (postIndex) {
			case 0:
				finish();
				break;
			case 1:
				break;
			case 2:
				// A visible right icon means the last poll or action saw an upload running. The
				// live status is checked again before stop is sent.
				if (mTitleBar.getRightIconVis() == View.VISIBLE) {
					mCloud.camGetCameraStatus(mCurCam.getCamera_id(),
							new CloudController.OnCamGetStsListener() {

								@Override
								public void onCamGetSts(int retCode,
										CloudCamListItem camera) {
									if (retCode == ErrorCode.SUCCESS) {
										// Camera status STATUS_UPLOADING is treated as uploading:
										// stop is only sent then, and any other status reports that
										// there is no task.
										if (camera.getStatus() == CloudCamListItem.STATUS_UPLOADING) {
											mCloud.CamStopUpload(
													mCurCam.getCamera_id(),
													new CloudController.OnCommonResListener() {

														@Override
														public void onCommonRes(
																int retCode) {
															if (retCode == ErrorCode.SUCCESS) {
																// Hiding the icon and stopping the spinner sends the
																// next index-2 click to the resume branch.
																mTitleBar
																		.setRightIconVis(View.INVISIBLE);
																mTitleBar
																		.stopSubRightIconAnim();
																AlertDialogHelper
																		.showWelvirixHintDialog(
																				getActivity(),
																				R.drawable.p_icon_warning,
																				getResources()
																						.getString(
																								R.string.cam_stop));
															} else {
																AlertDialogHelper
																		.showWelvirixHintDialog(
																				getActivity(),
																				R.drawable.p_icon_fail,
																				getActivity()
																						.getResources()
																						.getString(
																								R.string.err)
																						+ ":"
																						+ retCode);
															}
														}
													});

										} else {
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_warning,
															getResources()
																	.getString(
																			R.string.cam_no_task));
										}
									} else {
										// A failed status query shows the generic error text
										// followed by ":" and the code, for example the error
										// text, then ":", then the numeric retCode.
										AlertDialogHelper
												.showWelvirixHintDialog(
														getActivity(),
														R.drawable.p_icon_warning,
														getResources()
																.getString(
																		R.string.err)
																+ ":"
																+ retCode);
									}

								}
							});
				} else {
					// The resume branch resends the id list stored under the
					// CloudCamFileUploadList preference. When that preference returns null, the
					// click does nothing.
					if (PreferenceUtil.getString("CloudCamFileUploadList") != null) {
						mCloud.uploadOnLineCameraFiles(
								mCurCam.getCamera_id(),
								PreferenceUtil
										.getString("CloudCamFileUploadList"),
								new CloudController.OnCamUnpublishListener() {

									@Override
									public void onCamUnpublish(int retCode) {
										if (retCode == ErrorCode.SUCCESS) {
											// On success the icon and spinner mark uploads as
											// running until a later poll reports another status.
											mTitleBar
													.setRightIconVis(View.VISIBLE);
											mTitleBar
													.setSubRightIconAnim(mRotateAnimation);
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_success,
															R.string.coninue_all_tasks);
										} else {
											// A failed resume shows only the generic error text,
											// without the code.
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_fail,
															R.string.err);
										}
									}
								});
					}
				}

				break;
			}
			// Checked after the switch for every index, so a click on the view with id rl_upload
			// also reaches showTaskDialog.
			if (v.getId() == R.id.rl_upload) {

				showTaskDialog();
			}
		}
	};

	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem groupView, int activePos) {
		}
	};

	private OnLineCamFileSelectionBar popupNetSelectionBar(
			ListEditController controller, ViewGroup container, boolean isPhoto) {
		OnLineCamFileSelectionBar selectionBar = new OnLineCamFileSelectionBar(
				getActivity(), controller);
		selectionBar.addAction(R.drawable.sl_action_upload, R.string.upload,
				0, 1);
		selectionBar
				.setTitleBarRunner(new OnLineCamFileSelectionBar.TitleFunctionRunner() {
					@Override
					public void clickFunc(View v, int id) {
						final List<OnLineCamFile> selectedList = mNetFileBar
								.getAllSelectedFiles();
						// With nothing selected, a hint is shown and no request is made, whatever
						// the action id.
						if (selectedList.size() == 0) {
							AlertDialogHelper.showWelvirixHintDialog(
									getActivity(), R.string.please_select_file);
							return;
						}

						// The switch handles only id 0. Any other id passes the empty-selection
						// check and then does nothing.
						switch (id) {
						case 0: {
							// File ids are collected in selection order and serialized. Selected
							// ids a and b become the JSON text ["a","b"].
							List<String> outs = new ArrayList<String>();
							array = null;
							for (OnLineCamFile item : selectedList) {
								outs.add(item.getFileId());
							}
							try {
								array = new JSONArray(outs);
							} catch (Exception e) {
							}
							mCloud.uploadOnLineCameraFiles(
									mCurCam.getCamera_id(), array.toString(),
									new CloudController.OnCamUnpublishListener() {

										@Override
										public void onCamUnpublish(int retCode) {
											if (retCode == ErrorCode.SUCCESS) {
												mTitleBar
														.setRightIconVis(View.VISIBLE);
												mTitleBar
														.setSubRightIconAnim(mRotateAnimation);
												// After a task is queued, polling is begun again so
												// the title bar keeps tracking the camera's upload
												// status.
												mHandler.removeMessages(MSG_SCAN_CAM_FILES);
												mHandler.beginLoopMsg(
														MSG_SCAN_CAM_FILES,
														MSG_SCAN_CAM_FILES_INTERNAL);
												AlertDialogHelper
														.showWelvirixHintDialog(
																getActivity(),
																R.drawable.p_icon_success,
																R.string.added_upload_task);
											} else {
												AlertDialogHelper
														.showWelvirixHintDialog(
																getActivity(),
																R.drawable.p_icon_fail,
																R.string.online_cam_err_file_not_exist_or_in_the_queue);
											}
										}
									});

							break;
						}
						}
					}
				});
		// The bar is attached to the root content view before it goes back to the file bar's
		// factory caller.
		selectionBar.attachView(container);
		return selectionBar;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Views are cleared after super.onDestroy. The handler is then stopped and emptied, so no
		// queued poll reaches the finished activity.
		mContentView.removeAllViews();
		if (mHandler != null) {
			mHandler.stopHandleMsg();
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}
	}

	/**
	 * Created when the field is initialised, so it already exists for onResume, onPause and
	 * onDestroy.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	private String getCloudStorageInfo() {
		if (mDiskInfo == null) {
			return null;
		}

		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}

	private void updateTitleRightIcon2() {
		int s = WelvirixApp.getInstance().getUploadManager()
				.getTaskDatas(false).size();
		boolean hasTask = false;
		// A task with STATUS_RUNNING in either the upload or the download manager counts as active.
		// Both lists are scanned, and the arrow animates if any one matches.
		if (s != 0) {
			for (int i = 0; i < WelvirixApp.getInstance().getUploadManager()
					.getTaskDatas(false).size(); i++) {
				if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).get(i).getStatus() == TaskManager.STATUS_RUNNING) {
					hasTask = true;
				}
			}
		}

		int d = WelvirixApp.getInstance().getDownloadManager()
				.getTaskDatas(false).size();

		if (d != 0) {
			for (int i = 0; i < WelvirixApp.getInstance().getDownloadManager()
					.getTaskDatas(false).size(); i++) {
				if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).get(i).getStatus() == TaskManager.STATUS_RUNNING) {
					hasTask = true;
				}
			}
		}

		if (hasTask == false) {
			if (mTitleBar != null) {
				mTitleBar.clearAnimation();
			}

		} else {
			if (mTitleBar != null) {
				mTitleBar
						.arrowStartAnimation(R.anim.trans_up_and_disappear);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every delivered message, whatever its what code. Each loop tick costs one
		// status request followed by a list refresh.
		mCloud.camGetCameraStatus(mCurCam.getCamera_id(),
				new CloudController.OnCamGetStsListener() {

					@Override
					public void onCamGetSts(int retCode,
							CloudCamListItem camera) {
						if (retCode == ErrorCode.SUCCESS) {
							// Each poll mirrors the camera state: STATUS_UPLOADING shows the stop icon
							// with the spinner, and anything else hides it. A failed query hides
							// the icon but leaves the spinner animation as it was.
							if (camera.getStatus() == CloudCamListItem.STATUS_UPLOADING) {
								mTitleBar.setRightIconVis(View.VISIBLE);
								mTitleBar
										.setSubRightIconAnim(mRotateAnimation);
							} else {
								mTitleBar.setRightIconVis(View.INVISIBLE);
								mTitleBar.stopSubRightIconAnim();
							}
						} else {
							mTitleBar.setRightIconVis(View.INVISIBLE);
						}
					}
				});
		if (mNetFileBar != null) {
			// The refresh is issued right after the status request, not inside its callback, so
			// the two run independently of each other.
			mNetFileBar.refreshAllData();
		}
	}

	private void showTaskDialog() {
	}
}
