/*
 * Shows the device's local files grouped by folder, lets the user preview, delete, upload or
 * rename them, and lets the user pick any other file through the system chooser for upload.
 * onCreate wires the views together. LocalFileBar reloads its list on each resume and reports
 * folder titles and file groups through dataListener, which stores them in dataSet and hands them
 * to RootMediaFileManagerBar. Picking a folder in that panel refreshes LocalFileBar with the
 * folder's files. The edit bar built by the factory runs LocalFileEdition actions, and tapping a
 * file opens LocalFileViewDialog; a file chosen in the system picker returns through
 * onActivityResult and is queued for upload when its extension is supported.
 */
package com.welvirix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.define.Intents;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.util.BitmapUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SelectLocalFileActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener
{
	private PullToFlyRelativeLayout mContentView;
	private LocalFileBar mLocalFileBar;
	private NetdiskTitleBar mTitleBar;
	View headerView;
	TextView tv_space;
	ViewGroup ll_main;
	ImageView iv_blurbg, iv_titlebg;
	ViewGroup ll_mainsub;
	ViewGroup rl_folder_container, rl_lose_focus_container, rl_bottom_bar;
	ImageView iv_localfile;
	TextView tv_all_files;
	LocalFileViewDialog mPhotoViewBar;
	RootMediaFileManagerBar mRootMediaFileManagerBar;
	/**
	 * Maps each folder title to its files. dataListener replaces the whole map, and a folder click
	 * in the panel looks its title up here.
	 */
	HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();
	/**
	 * Last file handed to the blur listener; the background thread reads it from this field rather
	 * than from the callback argument.
	 */
	File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_select_local_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		rl_bottom_bar = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_bar);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
		rl_lose_focus_container = (ViewGroup) mContentView.findViewById(R.id.rl_lose_focus_container);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		tv_all_files = (TextView) mContentView.findViewById(R.id.iv_more_folder);

		tv_all_files.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The panel counts as hidden when it is INVISIBLE or GONE. In that case the dim
				// overlay is shown and the panel animated in; otherwise both are hidden again.
				if (rl_folder_container.getVisibility() == View.INVISIBLE || rl_folder_container.getVisibility() == View.GONE)
				{
					rl_lose_focus_container.setVisibility(View.VISIBLE);
					CommonAnimation.popPushBottomView(rl_folder_container, true);
				} else
				{
					rl_lose_focus_container.setVisibility(View.GONE);
					CommonAnimation.popPushBottomView(rl_folder_container, false);
				}
			}
		});
		iv_localfile.setOnClickListener(onOpenLocalFile);

		iv_localfile.setVisibility(View.GONE);
		rl_bottom_bar.setOnClickListener(this);
		rl_lose_focus_container.setOnClickListener(this);
		mTitleBar = new NetdiskTitleBar(this);
		mLocalFileBar = new LocalFileBar(getActivity());
		mRootMediaFileManagerBar = new RootMediaFileManagerBar(this);
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.phone_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left_white);
		mTitleBar.setRightIconRes(0);

		headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text, null);
		tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
		mTitleBar.setTitleBarRunner(runner);
		mLocalFileBar.setOnGetBlurImageListener(new LocalFileBar.GetBlurImageListener()
		{

			@Override
			public void getImage(File file)
			{
				// A null file leaves the current background unchanged.
				if (file != null)
				{
					mFile = file;
					// Decoding and blurring run off the UI thread; only the ImageView updates are
					// posted back through runOnUiThread, since views must be touched on the UI
					// thread.
					new Thread()
					{
						public void run()
						{
							try
							{
								final Bitmap mBitmap = BitmapUtil.loadBitmap(mFile.getPath(), true);

								// If decoding yields null nothing changes, and any exception in
								// this thread is swallowed, so a failed load also keeps the
								// previous background.
								if (mBitmap != null)
								{
									final Bitmap blurredBitmap = CreateBitmapUtil.creatBitmap(mBitmap, iv_blurbg, true, getActivity());
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
											iv_blurbg.setImageBitmap(blurredBitmap);

											iv_titlebg.setVisibility(View.VISIBLE);
										}

									});
								}
							} catch (Exception e)
							{
							}
						}
					}.start();
				}
			}
		});
		mLocalFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory()
		{
			@Override
			public SelectionBar makeEditionBarAndShow(GroupViewItem clickItem, int index)
			{
				// The clicked item and index are ignored; every edit bar is built the same way for
				// the local file list.
				return popupLocalSelectionBar(mLocalFileBar, mContentView);
			}
		});
		mLocalFileBar.setOnClickHeadBarListener(onClickSelectOtherFiles);
		mLocalFileBar.setOnGetDataListener(dataListener);
		ll_mainsub.addView(mLocalFileBar.getContentView());
		// Choosing a folder title swaps the list to that folder's files from dataSet and closes
		// both the panel and the overlay.
		mRootMediaFileManagerBar.setOnGetItemClickListener(new RootMediaFileManagerBar.OnGetItemClickListener()
		{

			@Override
			public void getData(String mTitle)
			{
				// If the title is not a key in dataSet, get returns null and null is passed on.
				mLocalFileBar.refreshNew(dataSet.get(mTitle));
				rl_folder_container.setVisibility(View.GONE);
				rl_lose_focus_container.setVisibility(View.GONE);
			}
		});
		rl_folder_container.addView(mRootMediaFileManagerBar.getContentView());
		setContentView(mContentView);
		// Direction 1 closes the screen with a slide-out animation and reports the gesture as
		// handled; any other direction returns false.
		mContentView.setOnPullToFlyListener(new PullToFlyListener()
		{
			@Override
			public boolean onPullToFlylistener(int eDirect)
			{
				if (eDirect == 1)
				{
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 通知系统刷新content provider
	 * 
	 * @param filePaths
	 */
	private void updateGallery(ArrayList<String> filePaths)
	{
		// The list is copied into an array of its own size, so an empty list gives an empty array;
		// the completion callback does nothing.
		MediaScannerConnection.scanFile(this, filePaths.toArray(new String[filePaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener()
		{
			public void onScanCompleted(String path, Uri uri)
			{
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The list reloads on every resume, including the return from the system picker or the
		// file viewer; results arrive through dataListener.
		mLocalFileBar.initData();
	}

	/**
	 * 扫描文件夹
	 * 
	 */
	public void scanDirAsync(Context context, String dir)
	{
		String scanTarget;
		scanTarget = dir.toString();

		// Scans the single given path and, when the scan completes, only logs the path and the
		// resulting content URI.
		MediaScannerConnection.scanFile(this, new String[] { scanTarget }, null, new MediaScannerConnection.OnScanCompletedListener()
		{
			@Override
			public void onScanCompleted(String path, Uri uri)
			{
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private SelectionBar popupLocalSelectionBar(final ListEditController controller, View v)
	{
		SelectionBar localFileListEditBar = new SelectionBar(getActivity(), controller);
		// The positions 0, 1 and 2 given here are the titleIndex values handled in clickFunc
		// below: delete, upload and rename.
		localFileListEditBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		localFileListEditBar.addAction(R.drawable.sl_action_upload, R.string.upload, 1, 1);
		localFileListEditBar.addAction(R.drawable.sl_action_rename, R.string.rename, 2, 0);

		localFileListEditBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner()
		{

			@Override
			public void clickFunc(View view, int titleIndex)
			{
				List<File> pathList = mLocalFileBar.getAllSelectedFiles();
				// With nothing selected, a hint is shown and no action runs.
				if (pathList.size() == 0)
				{
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
				} else
				{
					switch (titleIndex)
					{
					case 0: // delete
						LocalFileEdition edition = new LocalFileEdition();
						edition.deleteFiles(getActivity(), pathList, new LocalFileEdition.OnEditionDoneListener()
						{
							@Override
							public void onEditionDone(List<File> adapterItemList)
							{
								// Only the files that LocalFileEdition reports back are removed
								// from the list.
								mLocalFileBar.removeDatas(adapterItemList);
							}
						});
						break;

					case 1: // upload
						new LocalFileEdition().uploadFiles(getActivity(), pathList, new LocalFileEdition.OnEditionDoneListener()
						{
							@Override
							public void onEditionDone(List<File> adapterItemList)
							{
								AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_upload_task);
							}
						});
						break;
					case 2: // rename
						// Rename acts on the first selected file only, even when several are
						// selected.
						new LocalFileEdition().renameFile(getActivity(), pathList.get(0), new LocalFileEdition.OnEditionModifyDoneListener()
						{
							@Override
							public void onEditionModifyDone(File oldName, File newName)
							{
								// The old file's list item is replaced by the new one in place,
								// without a full reload.
								mLocalFileBar.replaceItemInGroupList(oldName, newName);
							}
						});
						break;
					}
				}
			}
		});
		localFileListEditBar.attachView(mContentView);
		return localFileListEditBar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// REQUESTCODE_CREATE_POST is not started anywhere in this class. REQUESTCODE_FILE_SELECT
			// comes from onClickSelectOtherFiles.
			case Intents.REQUESTCODE_CREATE_POST:

				if (resultCode == RESULT_OK)
				{
					Intent intent = new Intent(getActivity(), MyPostsActivity.class);
					startActivity(intent);
				}
				break;

			case Intents.REQUESTCODE_FILE_SELECT:
				if (resultCode == RESULT_OK)
				{
					String path = null, ext = null;
					if (data == null)
					{
						return;
					}

					Uri mImageCaptureUri = data.getData();
					String url = mImageCaptureUri.toString();
					// A file URI gives the path directly. A content URI is resolved by querying
					// the MediaStore DATA column and reading the first row only. Any other scheme
					// leaves path null.
					if (url.startsWith("file"))
					{
						path = mImageCaptureUri.getPath();
					} else if (url.startsWith("content"))
					{
						String[] proj =
						{ MediaStore.Images.Media.DATA };
						Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
						if (cursor != null)
						{
							if (cursor.moveToFirst())
							{
								int colummIndex = cursor.getColumnIndex(proj[0]);
								// getColumnIndex returns -1 when the provider has no DATA column,
								// which leaves path null.
								if (colummIndex >= 0)
								{
									path = cursor.getString(colummIndex);
								}
							}
							// The cursor is closed whether or not a row was found.
							cursor.close();
						}
					}
					// With no resolvable path the method returns early, which also skips the super
					// call at the end.
					if (path == null)
					{
						return;
					}
					// Lowercasing lets the checks accept any case: "/sdcard/DCIM/IMG_1.JPG"
					// becomes "/sdcard/dcim/img_1.jpg", which matches ".*\\.jpg". Because matches
					// must fit the whole string, the extension has to end the path, so
					// "clip.mp4.txt" is rejected.
					ext = path.toLowerCase(Locale.getDefault());
					if (ext.matches(".*\\.mp4") || ext.matches(".*\\.jpg") || ext.matches(".*\\.png") || ext.matches(".*\\.mov") || ext.matches(".*\\.bmp"))
					{
						File file = new File(path);
						// The upload is queued with the path in its original case, and the success
						// hint is shown at once.
						TaskUtil.uploadLocalFile(file);
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_upload_task);
					} else
					{
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, R.string.not_support_this_function);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap ImageCrop(Bitmap bitmap)
	{
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();

		// The output bitmap has the source's size, uses ARGB_4444, and receives the source drawn
		// at the origin.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		android.graphics.ColorMatrix cMatrix = new android.graphics.ColorMatrix();
		// Each RGB channel is kept and offset by -120, with results clamped at zero, while alpha
		// passes through. A channel of 200 becomes 80, and any value at or below 120 becomes 0.
		cMatrix.set(new float[] { 1, 0, 0, 0, -120, 0, 1, 0, 0, -120, 0, 0, 1, 0, -120, 0, 0, 0, 1, 0 });

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bmp;
	}

	View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try
			{
				// REQUESTCODE_FILE_SELECT ties the picker's result to the upload branch in
				// onActivityResult.
				startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_file_to_upload)), Intents.REQUESTCODE_FILE_SELECT);
			} catch (ActivityNotFoundException ex)
			{
				// Reached when no app handles the intent, so the user gets a toast instead of a
				// crash.
				Toast.makeText(getActivity(), "Please install a File Manager", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// Only the dim overlay is handled here. Tapping it hides the overlay and slides the folder
		// panel out if it is showing; clicks from rl_bottom_bar reach this method too but have no
		// effect.
		if (v.getId() == R.id.rl_lose_focus_container)
		{
			rl_lose_focus_container.setVisibility(View.GONE);
			if (rl_folder_container.getVisibility() == View.VISIBLE)
			{
				CommonAnimation.popPushBottomView(rl_folder_container, false);
			}
		}
	}

	private LocalFileBar.OnGetDataListener dataListener = new com.welvirix.bar.LocalFileBar.OnGetDataListener()
	{

		@Override
		public void getData(ArrayList<String> titles, HashMap<String, ArrayList<File>> dataSet)
		{
			// A null title list or map is ignored, so the previous dataSet and folder names stay
			// in place.
			if (titles == null || dataSet == null)
			{
				return;
			}

			mRootMediaFileManagerBar.setFileName(titles, dataSet);
			// Qualified with the outer class because the parameter shadows the field of the same
			// name.
			SelectLocalFileActivity.this.dataSet = dataSet;
		}
	};
	
	
	private View.OnClickListener onOpenLocalFile = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
		}
	};

	NetdiskTitleBar.TitleFunctionRunner runner = new NetdiskTitleBar.TitleFunctionRunner()
	{
		@Override
		public void clickFunc(View v, int titleIndex)
		{
			// Index 0 closes the screen; other indices do nothing.
			switch (titleIndex)
			{
			case 0:
				finish();
				break;
			}
		}
	};

	@SuppressWarnings("unused")
	private NetdiskTitleBar.OptionTitleFunctionRunner optionRunner = new NetdiskTitleBar.OptionTitleFunctionRunner()
	{
		@Override
		public void clickOption(View v, int titleIndex)
		{
		}
	};

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener()
	{
		public void onItemClick(GroupViewItem clickItem, int position)
		{

			// The clicked file comes from the item's own files list, cast to File.
			final File file = (File) clickItem.files.get(position);

			// A viewer that is still showing is dismissed first, so only one is open; its own
			// dismiss listener may reload the list.
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing())
			{
				mPhotoViewBar.dismiss();
			}

			mPhotoViewBar = new LocalFileViewDialog(getActivity());
			mPhotoViewBar.show();

			// The index defaults to 0, so a file missing from the full list opens the viewer at
			// the first item. Paths are compared as strings; clicking c.jpg in [a.jpg, b.jpg,
			// c.jpg] gives index 2.
			int index = 0;
			List<File> listdata = mLocalFileBar.getListData();

			for (int i = 0; i < listdata.size(); i++)
			{
				File f = listdata.get(i);
				if (f.getPath().equals(file.getPath()))
				{
					index = i;
					break;
				}
			}
			// The viewer receives the bar's full list, fetched again here, and starts at the found
			// index.
			mPhotoViewBar.playPhotos(mLocalFileBar.getListData(), index);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					LocalFileViewDialog dialogBar = (LocalFileViewDialog) dialog;
					// Only a viewer that reports modified data triggers a full reload.
					if (dialogBar.isModifiedData())
					{
						mLocalFileBar.reloadDatas();
					}
				}
			});
		}
	};

}
