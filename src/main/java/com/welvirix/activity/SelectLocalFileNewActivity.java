/*
 * Shows the files on the device through a LocalFileBar, filtered by the type passed in the intent,
 * and lets the user pick from them. The picked paths go back to the caller as a string list extra
 * named "filemerge" with RESULT_OK. That happens at once when an item is tapped, or for the whole
 * selection when the title bar's right action (id 2) fires. The screen can also attach a selection
 * bar with delete, upload and rename actions. It queues uploads for files returned by the system
 * file chooser, and it reloads the file list on every resume.
 */
package com.welvirix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SelectLocalFileNewActivity extends WelvirixOnlineBaseActivity
		implements
			View.OnClickListener {
	File mFile;
	NetdiskFile mNetdiskFile;
	View headerView;

	private PullToFlyRelativeLayout mContentView;
	ViewGroup ll_main;
	ViewGroup ll_mainsub;
	ViewGroup rl_bottom_bar;
	ImageView iv_blurbg, iv_titlebg;
	LocalFileViewDialog mPhotoViewBar;
	private TitleBar mTitleBar;
	TextView tv_all_files, tv_space;
	TextView iv_more_folder_path;
	ViewGroup rl_folder_container, rl_lose_focus_container;
	ImageView iv_localfile;

	private LocalFileBar mLocalFileBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand, not through setContentView(int), because child lookups,
		// the title bar and the pull-to-fly listener all need this PullToFlyRelativeLayout
		// instance.
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_netdisk_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);

		rl_bottom_bar = (ViewGroup) mContentView
				.findViewById(R.id.rl_bottom_bar);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_folder_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_folder_container);
		rl_lose_focus_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_lose_focus_container);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		iv_localfile.setOnClickListener(onOpenLocalFile);
		// The open-local-file button and the bottom bar both start hidden; nothing in this class
		// makes them visible again.
		iv_localfile.setVisibility(View.GONE);

		rl_bottom_bar.setOnClickListener(this);

		rl_bottom_bar.setVisibility(View.GONE);
		rl_lose_focus_container.setOnClickListener(this);

		mTitleBar = new TitleBar(this);

		// The file type defaults to LocalFileBar.TYPE_PHOTO and single selection defaults to true
		// when the caller sets neither extra.
		int type = getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE",
				LocalFileBar.TYPE_PHOTO);
		boolean single = getIntent().getBooleanExtra("EXTRA_SELECT_FILE_SINGLE",
				true);

		// The bar is created before the title bar is set up because the title runner and the item
		// listener both read from mLocalFileBar.
		mLocalFileBar = new LocalFileBar(getActivity(), type);
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.setSingleSelect(single);

		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.phone_files, false);
		mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		mTitleBar.setRightText(R.string.finish);
		mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
		headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_header_text, null);
		tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
		// The runner maps title bar ids to actions: 0 closes the screen and 2 returns the current
		// selection.
		mTitleBar.setTitleBarRunner(runner);

		// The file list is placed in the sub-container below the title bar attached to ll_main.
		ll_mainsub.addView(mLocalFileBar.getContentView());

		setContentView(mContentView);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int orientation) {
				// Only orientation 1 is consumed; it closes the screen with the slide-out-right
				// animation, and any other orientation returns false so the layout handles it.
				if (orientation == 1) {
					finish();
					SelectLocalFileNewActivity.this.overridePendingTransition(
							R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});

		mLocalFileBar.getAdapter().setOnViewInitListener(
				new GroupListBaseAdapter.OnViewInitListener() {

					@Override
					public void onViewInit(View v, int position) {
						// Each row the adapter initialises gets a synthetic long click.
						// Afterwards, the first selection flag of the second group is cleared. If
						// there is no second group or its selection list is empty, the exception
						// is printed and ignored.
						v.performLongClick();

						try {
							mLocalFileBar.getAllData().get(1).selections
									.set(0, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Passes all the given paths to the media scanner in one call; the completion callback does
	 * nothing per file.
	 */
	private void updateGallery(ArrayList<String> filesPath) {
		MediaScannerConnection.scanFile(this,
				filesPath.toArray(new String[filesPath.size()]), null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so the list reflects files changed while
		// the screen was in the background.
		mLocalFileBar.initData();
	}

	/**
	 * Scans the single path in dir; the callback logs each scanned path together with the content
	 * URI the scanner gave it.
	 */
	public void scanDirAsync(Context ctxt, String dir) {
		final String rootPath = dir;

		MediaScannerConnection.scanFile(this, new String[]{rootPath.toString()},
				null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds a selection bar over mContentView. Action ids 0, 1 and 2 here must match the delete,
	 * upload and rename cases in clickFunc below.
	 */
	private SelectionBar popupLocalSelectionBar(ListEditController controller,
			View parent) {
		SelectionBar selectionBar = new SelectionBar(getActivity(), controller);
		selectionBar.addAction(R.drawable.sl_action_delete, R.string.delete,
				0, 1);
		selectionBar.addAction(R.drawable.sl_action_upload, R.string.upload,
				1, 1);
		selectionBar.addAction(R.drawable.sl_action_rename, R.string.rename,
				2, 0);
		selectionBar
				.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

					@Override
					public void clickFunc(View v, int id) {
						List<File> selectedFiles = mLocalFileBar
								.getAllSelectedFiles();
						// Every action needs at least one selected file; with none, a hint dialog
						// is shown and nothing else runs.
						if (selectedFiles.size() == 0) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(),
									R.string.please_select_file);
							return;
						}
						switch (id) {
						case 0 :
							new LocalFileEdition().deleteFiles(getActivity(),
									selectedFiles,
									new LocalFileEdition.OnEditionDoneListener() {

										@Override
										public void onEditionDone(List<File> files) {
											// Deleted files are removed from the list only in the
											// completion callback, after LocalFileEdition reports
											// them.
											mLocalFileBar.removeDatas(files);
										}
									});

							break;
						case 1 :
							new LocalFileEdition().uploadFiles(getActivity(),
									selectedFiles,
									new LocalFileEdition.OnEditionDoneListener() {

										@Override
										public void onEditionDone(List<File> files) {
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_success,
															R.string.added_upload_task);

										}
									});

							break;
						case 2 :
							// Rename works on the first selected file only, even when several are
							// selected; the callback swaps the old entry for the new one in the
							// grouped list.
							new LocalFileEdition().renameFile(getActivity(),
									selectedFiles.get(0),
									new LocalFileEdition.OnEditionModifyDoneListener() {

										@Override
										public void onEditionModifyDone(
												File oldFile, File newFile) {
											mLocalFileBar.replaceItemInGroupList(
													oldFile, newFile);

										}
									});

							break;
						default :
							break;
						}

					}
				});
		selectionBar.attachView(mContentView);
		return selectionBar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUESTCODE_FILE_SELECT is the system file chooser started by onClickSelectOtherFiles.
		switch (requestCode) {
			case Intents.REQUESTCODE_CREATE_POST :

				// When a post is created successfully, the user's post list is opened.
				if (resultCode == RESULT_OK) {

					startActivity(new Intent(getActivity(), MyPostsActivity.class));
				}
				break;
			case Intents.REQUESTCODE_FILE_SELECT :

				if (resultCode == RESULT_OK) {
					String path = null;
					if (data == null) {
						return;
					}
					Uri uri = data.getData();
					String uriStr = uri.toString();
					if (uriStr.startsWith("file")) {
						path = uri.getPath();
					} else if (uriStr.startsWith("content")) {
						String[] proj = {MediaStore.Files.FileColumns.DATA};
						Cursor actualimagecursor = getActivity()
								.getContentResolver().query(uri, proj, null, null,
										null);
						String img_path = null;
						if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
							int actual_image_column_index = actualimagecursor
									.getColumnIndex(proj[0]);
							if (actual_image_column_index >= 0) {
								img_path = actualimagecursor
										.getString(actual_image_column_index);
							}
						}
						if (actualimagecursor != null)
							actualimagecursor.close();
						path = img_path;

					}
					if (path == null) {
						return;
					}
					// The lowercased path must end in one of five extensions. For example,
					// "/sdcard/DCIM/CLIP.MP4" becomes "/sdcard/dcim/clip.mp4" and is queued for
					// upload. "photo.jpeg" matches none of the patterns and gets the not-supported
					// dialog.
					String lowerPath = path.toLowerCase(Locale.getDefault());
					if (lowerPath.matches(".*\\.mp4") || lowerPath.matches(".*\\.jpg")
							|| lowerPath.matches(".*\\.png") || lowerPath.matches(".*\\.mov")
							|| lowerPath.matches(".*\\.bmp")) {
						File f = new File(path);
						TaskUtil.uploadLocalFile(f);
						AlertDialogHelper.showWelvirixHintDialog(getActivity(),
								R.drawable.p_icon_success, R.string.added_upload_task);

					} else {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(),
								R.drawable.p_icon_fail,
								R.string.not_support_this_function);
					}
				}
				break;
			default :
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			try {
				startActivityForResult(Intent.createChooser(intent,
						getString(R.string.select_a_file_to_upload)), Intents.REQUESTCODE_FILE_SELECT);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "Please install a File Manager",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Copies input into a new ARGB_4444 bitmap of the same size while subtracting 120 from red,
	 * green and blue, leaving alpha unchanged. A channel value of 200 becomes 80, and 100 is
	 * clamped to 0.
	 */
	private Bitmap ImageCrop(Bitmap input) {
		Bitmap bmp = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_4444);
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[]{1, 0, 0, 0, -120, 0, 1, 0, 0, -120, 0, 0, 1, 0,
				-120, 0, 0, 0, 1, 0});
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(input, 0, 0, paint);
		return bmp;

	}

	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};



	HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();

	@Override
	public void onClick(View v) {
		// library R ids are not constants, so no switch here
		if (v.getId() == R.id.rl_lose_focus_container) {

			// Tapping the overlay hides it. If the folder container is showing, its bottom
			// pop/push animation runs with false.
			rl_lose_focus_container.setVisibility(View.GONE);
			if (rl_folder_container.getVisibility() == View.VISIBLE) {
				CommonAnimation.popPushBottomView(rl_folder_container,
						Boolean.valueOf(false));
			}
		}

	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int id) {
			switch (id) {
				case 0 :
					finish();
					break;
				case 2 :
					// Absolute paths of every selected file are returned, and the selection may be
					// empty. This case has no break and falls into the empty default.
					ArrayList<String> filesPath = new ArrayList<String>();
					for (File f : mLocalFileBar.getAllSelectedFiles()) {
						filesPath.add(f.getAbsolutePath());
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("filemerge", filesPath);
					setResult(RESULT_OK, intent);
					finish();
				default :
			}

		}
	};

	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int index) {
		}

	};

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem parent, int position) {
			ArrayList<String> filesPath = new ArrayList<String>();

			// Only the tapped file is returned, using getPath rather than getAbsolutePath, and the
			// screen closes without checking the single-select setting.
			filesPath.add(((File) parent.files.get(position)).getPath());

			Intent intent = new Intent();
			intent.putStringArrayListExtra("filemerge", filesPath);
			setResult(RESULT_OK, intent);
			finish();

		}
	};

}
