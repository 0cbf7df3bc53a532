/*
 * Lets the user pick one local image and hands its path back to the caller as the "Image" extra
 * with RESULT_OK. LocalFileBar loads the files in onResume and reports them through dataListener,
 * which stores the folder-to-files map in dataSet and passes the folder names to
 * RootMediaFileManagerBar. Choosing a folder in that panel refreshes LocalFileBar with that
 * folder's list and hides the panel. LocalFileBar can also report a file that is decoded and
 * blurred on a worker thread to become the background. A header tap opens the system file chooser,
 * and onActivityResult queues the chosen file for upload when its extension is supported.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.Edition.LocalFileEdition.OnEditionDoneListener;
import com.welvirix.Edition.LocalFileEdition.OnEditionModifyDoneListener;
import com.welvirix.adapter.GroupListBaseAdapter.OnItemClickListener;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.LocalFileBar.GetBlurImageListener;
import com.welvirix.bar.LocalFileBar.OnGetDataListener;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.bar.NetdiskTitleBar.OptionTitleFunctionRunner;
import com.welvirix.bar.NetdiskTitleBar.TitleFunctionRunner;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.welvirix.bar.RootMediaFileManagerBar.OnGetItemClickListener;
import com.welvirix.bar.SelectionBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.define.Intents;
import com.welvirix.util.AlertDialogHelper;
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

public class SelectImageOfLocalFileActivity extends WelvirixOnlineBaseActivity {
	private LocalFileBar mLocalFileBar;
	RootMediaFileManagerBar mRootMediaFileManagerBar;
	View headerView;
	TextView tv_space;
	private PullToFlyRelativeLayout mContentView;
	private NetdiskTitleBar mTitleBar;
	ViewGroup ll_main;
	ViewGroup ll_mainsub;
	ImageView iv_blurbg;
	File mFile;
	ImageView iv_localfile;
	ViewGroup rl_folder_container;
	TextView tv_all_files;

	/**
	 * Keyed by folder name and replaced as a whole by dataListener; it stays empty until
	 * LocalFileBar first reports data.
	 */
	HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_select_local_files,null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
		iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
		// This TextView is bound to the view id iv_more_folder and shows or hides the folder
		// panel.
		tv_all_files = (TextView) mContentView.findViewById(R.id.iv_more_folder);
		tv_all_files.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only GONE reopens the panel; VISIBLE and INVISIBLE both collapse it to GONE.
				if(rl_folder_container.getVisibility() == View.GONE){
					rl_folder_container.setVisibility(View.VISIBLE);
				}else{
					rl_folder_container.setVisibility(View.GONE);
				}
				
			}
		});
		iv_localfile.setOnClickListener(onOpenLocalFile);
		// The local-file icon is hidden here, and its listener onOpenLocalFile does nothing.
		iv_localfile.setVisibility(View.GONE);
		
		mTitleBar = new NetdiskTitleBar(this);
		// When the caller supplies no type, LocalFileBar.TYPE_PHOTO is used.
		int type = getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);
		mLocalFileBar = new LocalFileBar(getActivity(), type);
		mRootMediaFileManagerBar = new RootMediaFileManagerBar(this);
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.phone_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left_white);
		mTitleBar.setRightIconRes(0);
		headerView =LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text, null);
		this.tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
		
		mTitleBar.setTitleBarRunner(runner);
		mLocalFileBar.setOnGetBlurImageListener(new GetBlurImageListener() {
			
			@Override
			public void getImage(File file) {
				if(file != null){
					// The worker thread reads the field mFile, not the parameter, so it decodes
					// whatever file is stored there when it runs.
					mFile = file;
				new Thread(){
					public void run() {
						try {
							// Decoding and blurring run off the UI thread; only setting the bitmap
							// is posted back. A null bitmap or any exception leaves the previous
							// background in place.
							Bitmap bitmap = BitmapUtil.loadBitmap(mFile.getPath(), true);
							if(bitmap != null){
							final Bitmap blurredBitmap = CreateBitmapUtil.creatBitmap(bitmap, iv_blurbg, true, getActivity());
							runOnUiThread(new Runnable() {
								public void run() {
									iv_blurbg.setScaleType(ScaleType.CENTER_CROP);
							iv_blurbg.setImageBitmap(blurredBitmap);
								}
							});
							}
						} catch (Exception e) {
						}
					};
				}.start();
				}
			}
		});
		mLocalFileBar.setOnClickHeadBarListener(onClickSelectOtherFiles);
		mLocalFileBar.setOnGetDataListener(dataListener);
		ll_mainsub.addView(mLocalFileBar.getContentView());

		mRootMediaFileManagerBar.setOnGetItemClickListener(new OnGetItemClickListener() {
			
			@Override
			public void getData(String name) {
				// A folder name missing from dataSet passes null to refreshNew.
				mLocalFileBar.refreshNew(dataSet.get(name));
				rl_folder_container.setVisibility(View.GONE);
				
			}
		});
		rl_folder_container.addView(mRootMediaFileManagerBar.getContentView());
		
		setContentView(mContentView);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int peek) {
				// A peek value of 1 closes the screen with the slide-out-right animation and
				// consumes the gesture; any other value is passed on by returning false.
				if(peek == 1){
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
			
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded on every resume, including the return from the system file chooser.
		mLocalFileBar.initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/*
	 * When click the select other file directory
	 */
	OnClickListener onClickSelectOtherFiles = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent target = new Intent(Intent.ACTION_GET_CONTENT);
			target.setType("*/*");
			target.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				// REQUESTCODE_FILE_SELECT is handled in onActivityResult, which turns the chosen document
				// into an upload.
				startActivityForResult(
						Intent.createChooser(target, getString(R.string.select_a_file_to_upload)),
						Intents.REQUESTCODE_FILE_SELECT);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "Please install a File Manager",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private OnGetDataListener dataListener = new OnGetDataListener() {
		@Override
		public void getData(ArrayList<String> folders, HashMap<String, ArrayList<File>> dataSet) {
			// The folder panel gets the new folders before the map is stored, so a folder tap that
			// comes later looks up the same map.
			mRootMediaFileManagerBar.setFileName(folders, dataSet);
			SelectImageOfLocalFileActivity.this.dataSet = dataSet;
			
		}
	};
	private OnClickListener onOpenLocalFile = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
		}
	};
	
	TitleFunctionRunner runner = new TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int viewId) {
			// Only view id 0 is handled, and it finishes the activity; other ids are ignored.
			switch (viewId) {
			case 0:
				finish();
				break;
			}
		};
	};
		private OptionTitleFunctionRunner optionRunner = new OptionTitleFunctionRunner(){
			
			@Override
			public void clickOption(View v, int menuId) {
			}

		};
	
	/**
	 * Builds a selection bar whose actions use ids 0, 1 and 2, matching the switch cases below:
	 * delete, upload and rename.
	 */
	private SelectionBar popupLocalSelectionBar(ListEditController controller, View parent) {

		SelectionBar selectionBar = new SelectionBar(getActivity(), controller);
		selectionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		selectionBar.addAction(R.drawable.sl_action_upload, R.string.upload, 1, 1);
		selectionBar.addAction(R.drawable.sl_action_rename, R.string.rename, 2, 0);

		selectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int viewId) {
				List<File> files = mLocalFileBar.getAllSelectedFiles();
				// An empty selection shows a hint and returns before any action runs, so
				// files.get(0) in the rename case always has an element.
				if (files.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.string.please_select_file);
					return;
				}

				switch (viewId) {
				case 0:
					LocalFileEdition localFileEdition0 = new LocalFileEdition();
					localFileEdition0.deleteFiles(getActivity(), files, new OnEditionDoneListener() {
						@Override
						public void onEditionDone(List<File> resFiles) {
							// Only the files that LocalFileEdition reports back are removed from
							// the list, so files it did not delete stay visible.
							mLocalFileBar.removeDatas(resFiles);
						}
					});
					break;
				case 1:
					LocalFileEdition localFileEdition1 = new LocalFileEdition();
					localFileEdition1.uploadFiles(getActivity(), files, new OnEditionDoneListener() {
						@Override
						public void onEditionDone(List<File> resFiles) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_success,R.string.added_upload_task);
						}
					});
					break;
				case 2:
					LocalFileEdition localFileEdition2 = new LocalFileEdition();
					// Rename acts on the first selected file only; the listener swaps the old
					// entry for the renamed one in the grouped list.
					localFileEdition2.renameFile(getActivity(), files.get(0),
							new OnEditionModifyDoneListener() {
								@Override
								public void onEditionModifyDone(File srcFile, File distFile) {
									mLocalFileBar.replaceItemInGroupList(srcFile, distFile);
								}
							});
					break;
				}
			};
		});

		selectionBar.attachView(mContentView);
		return selectionBar;
	}
	
	private OnItemClickListener onLocalFileItemClick  = new OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem groupViewItem, int position) {
			// The item is cast to File. The result is set before finish() so the caller receives
			// it.
			File data = (File) groupViewItem.files.get(position);
			Intent intent = new Intent();
			intent.putExtra("Image", data.getPath());
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		}
		
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent extras) {
		// Each request code is handled first, and then the call falls through to super. The early
		// returns in the file-select case skip the super call.
		switch (requestCode) {
		// REQUESTCODE_CREATE_POST opens the user's posts after a successful result.
		case Intents.REQUESTCODE_CREATE_POST:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(getActivity(),MyPostsActivity.class);
				startActivity(intent);
			}

			break;
		case Intents.REQUESTCODE_FILE_SELECT:
			// a file picked from the system chooser gets uploaded if its type is supported
			if (resultCode == android.app.Activity.RESULT_OK) {
				String path = null;
				String filterPath = null;
				// A null Intent returns here, so the null check that follows always passes.
				if (extras == null) {
					return;
				}
				if (extras != null) {
					Uri uri = extras.getData();
					// A file URI gives its path directly, and a content URI is resolved through
					// the "_data" column. Any other scheme leaves path null and returns below.
					String data = uri.toString();
					if (data.startsWith("file")) {
						path = uri.getPath();
					} else if (data.startsWith("content")) {
						Cursor cursor = null;
						final String column = "_data";
						final String[] projection = { column };
						try {
							cursor = this.getActivity().getContentResolver()
									.query(uri, projection, null, null, null);
							// getColumnIndex returns -1 when the provider has no "_data" column,
							// and path then stays null. The cursor is closed in finally even if
							// the query or read throws.
							if (cursor != null && cursor.moveToFirst()) {
								final int column_index = cursor.getColumnIndex(column);
								if (column_index >= 0) {
									path = cursor.getString(column_index);
								}
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
				if (path == null) {
					return;
				}
				// Lower-casing lets upper-case extensions match. matches() needs the whole string
				// to fit, so each pattern checks the ending: for example, "/sdcard/DCIM/A.JPG"
				// becomes "/sdcard/dcim/a.jpg", matches ".*\\.jpg" and is queued for upload, while
				// "a.jpeg" gets the unsupported hint.
				filterPath = path.toLowerCase(Locale.getDefault());
				if (filterPath.matches(".*\\.mp4") || filterPath.matches(".*\\.jpg")
						|| filterPath.matches(".*\\.png") || filterPath.matches(".*\\.mov")
						|| filterPath.matches(".*\\.bmp")) {
					TaskUtil.uploadLocalFile(new File(path));
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.drawable.p_icon_success, R.string.added_upload_task);

				} else {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.drawable.p_icon_fail, R.string.not_support_this_function);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, extras);
	}
	
	/**
	 * Draws the source bitmap once into a new bitmap of the same size through a color filter that
	 * lowers each color channel. Alpha is unchanged.
	 */
	private Bitmap ImageCrop(Bitmap bitmap) {

		int w = bitmap.getWidth(); // 得到图片的宽，高

		int h = bitmap.getHeight();

		Config config = Bitmap.Config.ARGB_4444;

		// ARGB_4444 keeps only 4 bits per channel, so the output has less color precision than a
		// typical ARGB_8888 source.
		Bitmap bmpout = Bitmap.createBitmap(w, h, config);

		ColorMatrix colorMatrix = new ColorMatrix();

		// darkens the red, green and blue channels by a fixed offset
		int offset = 120;

		// Each row of this 4x5 matrix keeps its own channel and adds -120; the alpha row passes
		// alpha through. For example, a pixel (R200, G100, B50) becomes (80, 0, 0), because
		// results below zero clamp to 0.
		colorMatrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -offset, 0.0F, 1.0F,
				0.0F, 0.0F, -offset, 0.0F, 0.0F, 1.0F, 0.0F, -offset, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });

		Paint paint = new Paint();

		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

		Canvas canvas = new Canvas(bmpout);

		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);

		return bmpout;

	}
}
