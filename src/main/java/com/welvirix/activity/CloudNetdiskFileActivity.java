/*
 * Lists the user's network-disk files in a NetdiskFileBar under a title bar and returns the files
 * the user selects to the calling activity. onCreate builds the views and loads the list. It opens
 * the task dialog when the intent carries "open_upload_task" equal to 1, closes the screen on a
 * pull in direction 1, and puts each list item into selection mode as it is initialised. The right
 * title button packs the toString of each selected file into a string list under
 * "netdiskfilemerge" and returns it with result code 4. Helper members build a selection bar for
 * delete, publish and rename, a file viewer dialog, and a bottom dialog for picking a local file
 * or a camera. Any child activity that returns RESULT_OK closes this screen as well.
 */
package com.welvirix.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

public class CloudNetdiskFileActivity extends WelvirixOnlineBaseActivity {

	private PullToFlyRelativeLayout mContentView;
	private NetDiskSpaceInfo mDiskInfo;
	private TitleBar mTitleBar;
	private NetdiskFileBar mNetFileBar;
	ViewGroup ll_main;
	ViewGroup ll_mainsub;
	ViewGroup rl_tutorial;
	ImageView mToturial;
	int screenWidth;
	int screenHeight;
	int[] viewLoc = new int[2];
	boolean isNeedToShowTuTorial = false;

	TextView tv_space;
	ImageView iv_localfile;
	ImageView iv_blurbg;
	ImageView iv_titlebg;
	NetFileViewDialog mPhotoViewBar;
	NetFileViewDialog mViewBar;
	NetdiskFile mNetdiskFile;

	View.OnClickListener outTutorialClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rl_tutorial.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_netdisk_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		rl_tutorial = (ViewGroup) mContentView.findViewById(R.id.rl_tutorial);
		// The local-file button starts hidden, but its click handler is still attached so that it
		// works once the button is shown.
		iv_localfile.setVisibility(View.GONE);
		iv_localfile.setOnClickListener(onOpenLocalFile);

		mTitleBar = new TitleBar(this);

		mNetFileBar = new NetdiskFileBar(getActivity());
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.netdisk_files, false);
		mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		mTitleBar.setRightText(R.string.finish);
		mTitleBar.setTitleBarRunner(runner);

		ll_mainsub.addView(mNetFileBar.getContentView());
		// The list is filled before the layout becomes the content view and before the adapter
		// listener below is set.
		mNetFileBar.initData();

		setContentView(mContentView);

		// The default of 0 means the task dialog opens only when the caller explicitly passes 1.
		if (getIntent().getIntExtra("open_upload_task", 0) == 1) {
			showTaskDialog();
		}

		mContentView
				.setOnPullToFlyListener(new PullToFlyListener() {

					@Override
					public boolean onPullToFlylistener(int direction) {
						// Direction 1 closes the screen with a slide to the right and consumes the
						// gesture; any other direction returns false so the layout handles it.
						if (1 == direction) {
							finish();
							overridePendingTransition(R.anim.stay,
									R.anim.trans_out_right);
							return true;
						}
						return false;
					}
				});

		mNetFileBar.getAdapter().setOnViewInitListener(
				new GroupListBaseAdapter.OnViewInitListener() {
					@Override
					public void onViewInit(View view, int position) {
						// The long click switches the view into selection mode. Afterwards the
						// flag at index 0 of the second group is cleared. If there are fewer than
						// two groups or that group has no entries, the exception is caught and
						// printed, and the list is left as the long click made it.
						view.performLongClick();
						try {
							mNetFileBar.getAllData().get(1).selections
									.set(0, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private SelectionBar popupNetSelectionBar(ListEditController c,
			ViewGroup selectionBg, boolean isNetFile) {
		SelectionBar _bar = new SelectionBar(getActivity(), c);

		_bar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		_bar.addAction(R.drawable.sl_action_publish, R.string.publish_post, 1,
				0);
		_bar.addAction(R.drawable.sl_action_rename, R.string.rename, 3, 0);

		_bar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int id) {
				List<NetdiskFile> selectedFiles = mNetFileBar
						.getAllSelectedFiles();
				// An empty selection shows a hint and returns before the switch, so the get(0)
				// calls below always have at least one element.
				if (selectedFiles.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(
							CloudNetdiskFileActivity.this.getActivity(),
							R.string.please_select_file);
					return;
				}
				switch (id) {

				case 0:
					new NetFileEdition().deleteFiles(getActivity(),
							selectedFiles, new NetFileEdition.OnEditionDoneListener() {

								@Override
								public void onEditionDone(
										List<NetdiskFile> netFiles) {
									// Deleted files are removed from the list, then more data is
									// requested so the list can fill the gap.
									mNetFileBar.removeDatas(netFiles);
									mNetFileBar.requestMoreData();
								}
							});
					break;

				case 1:
					new NetFileEdition().publishFile(getActivity(),
							selectedFiles.get(0), null);
					break;

				case 2:
					new NetFileEdition().prettyVideo(getActivity(),
							selectedFiles.get(0), null);
					break;

				case 3:
					new NetFileEdition().renameFile(getActivity(),
							selectedFiles.get(0),
							new NetFileEdition.OnEditionModifyDoneListener() {

								@Override
								public void onEditionModifyDone(
										NetdiskFile oldNetFile,
										NetdiskFile newNetFile) {
									// Swaps the renamed file into its place in the grouped list
									// instead of reloading it.
									mNetFileBar.replaceItemInGroupList(
											oldNetFile, newNetFile);

								}

							});
					break;

				}

			}
		});

		_bar.attachView(selectionBg);

		return _bar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies to both request codes used here (0 for the camera picker, 1 for the local-file
		// picker): any RESULT_OK closes this screen, and other results are ignored.
		if (RESULT_OK == resultCode) {
			finish();
		}
	}

	private String getCloudStorageInfo() {
		// Returns null until the disk space info has been set. Otherwise it returns used and total
		// upload space, each formatted by getSizeStr and joined with a slash.
		if (mDiskInfo == null)
			return null;

		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);

	}

	private void showDialog() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn_gallery = (Button) view
				.findViewById(R.id.select_from_gallery);
		Button btn_camera = (Button) view.findViewById(R.id.select_from_camera);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel);
		btn_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), SelectLocalFileActivity.class);
				// Passes the current mNetdiskFile to the picker and uses request code 1, which
				// onActivityResult treats the same as the camera picker.
				intent.putExtra("NetdiskFile", mNetdiskFile);
				getActivity().startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(
						R.anim.trans_in_right, R.anim.stay);
			}
		});

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),
						SelectCameraActivity.class);
				intent.putExtra(
						"EXTRA_IS_FROM_SYNCFILE", true);
				// Request code 0. The extra tells the camera picker that it was opened from file
				// sync.
				startActivityForResult(intent, 0);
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
		// Together with the full width below, this places the dialog as a sheet along the bottom
		// of the screen.
		lp.y = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight(); //border to the bottom

		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The changed attributes take effect only once they are applied here, before show.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An anonymous session is sent to the login screen instead of the picker dialog.
			if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
				ActivityUtil.loginActivity(getActivity());
			} else {
				showDialog();
			}
		}
	};

	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem groupItem, int position) {
			rl_tutorial.setVisibility(View.GONE);
			NetdiskFile cloudFileItem = (NetdiskFile) groupItem.files
					.get(position);
			// A file with status 0 only shows a warning, and the viewer is not opened.
			if (cloudFileItem.getStatus() == 0) {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(),
						R.drawable.p_icon_warning,
						R.string.file_has_not_been_synced);
				return;
			}

			// Any viewer that is still open is dismissed before a new one replaces it, so only one
			// is shown at a time.
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new NetFileViewDialog(getActivity());
			mViewBar = mPhotoViewBar;
			mPhotoViewBar.show();
			List<NetdiskFile> cloudFileItems = mNetFileBar.getListData();
			int initIndex = 0;
			// The match is made by id, and if no match is found initIndex stays 0. For example, if
			// the clicked file's id is at index 3 of the list, the viewer opens on its fourth
			// photo.
			for (int i = 0; i < cloudFileItems.size(); i++) {
				if (cloudFileItems.get(i).getId() == cloudFileItem.getId()) {
					initIndex = i;
					break;
				}
			}

			mPhotoViewBar.playPhotos(cloudFileItems, initIndex);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The list is reloaded only when the viewer reports that it changed data,
					// which avoids a refetch on every close.
					if (((NetFileViewDialog) dialog).isModifiedData())
						mNetFileBar.reloadDatas();
				}
			});
		}

	};

	/**
	 * The body is empty here, so the calls from onCreate and the title runner do nothing unless a
	 * subclass overrides this method.
	 */
	protected void showTaskDialog() {
	};

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int id) {
			switch (id) {
			case 0: // back button
				finish();
				break;
			case 2: // right "finish" button
				ArrayList<String> mNetdiskFiles = new ArrayList<String>();
				for (NetdiskFile netFile : mNetFileBar.getAllSelectedFiles()) {
					mNetdiskFiles.add(netFile.toString());
				}
				// Return the selected files to the caller
				Intent intent = new Intent();
				intent.putStringArrayListExtra(
						"netdiskfilemerge", mNetdiskFiles);
				// The result is returned with code 4 rather than RESULT_OK, so the caller must
				// check for 4 to read "netdiskfilemerge".
				setResult(4, intent);
				finish();
				break;
			}

			// This runs after the switch for any id, whenever the clicked view is the upload row.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};
}
