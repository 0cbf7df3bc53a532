/*
 * Shows the signed-in user's own post list inside a pull-to-close frame, hosting FragmentMyPosts
 * and handling its header, introduction and post-menu callbacks. onCreate inflates the layout,
 * waits 100 ms before it creates the fragment and queries user info, and registers a login/logout
 * receiver that onDestroy unregisters. Profile text edits change the on-screen text first, save
 * through mNetdisk, and restore the old text if the save fails. A picture picked from the camera
 * or gallery comes back through onActivityResult. It is cropped, scaled and uploaded in three
 * server steps, then broadcast as "action_login" with its new hash so the receiver refreshes the
 * header.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentMyPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.bar.UserPostListIntroductionBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.dialog.SimpleTextDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.util.BitmapUtil;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements PopupEditMenu so that, after initPostFragment calls setPopupEditMenu(this), the
 * fragment routes each post's menu request to onPopupEditMenu here.
 */
public class MyPostsActivity extends WelvirixOnlineBaseActivity implements FragmentMyPosts.PopupEditMenu {
	private final static String TAG = "MyPostsActivity";
	
	/**
	 * Menu action ids, compared against actionId in onEditMenuClick's switch; any id not matched
	 * there goes to the share handler in the default branch.
	 */
	private final static int EDIT_MENU_COLLECT = 0;
	private final static int EDIT_MENU_LINK = 1;
	private final static int EDIT_MENU_REMOVAL = 2;
	private final static int EDIT_MENU_COMPLAIN = 4;
	
	/**
	 * Filled only by a successful query in initPostFragment, so it stays null until then;
	 * onClickSignature and loginReceiver write through it and expect that query to have succeeded.
	 */
	private UserInformation mUserDetailInfo;
	private FragmentMyPosts mFragmentMyPosts;
	
	/**
	 * Kept so that onPopupEditMenu can refuse to open a second menu while this one is still
	 * showing.
	 */
	private QuickEditDialog filterMenu; 
	/**
	 * Shown when a share action starts and dismissed in onResume, so it stays up until the user
	 * comes back from the share target.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int REQUEST_PIC_FROM_GALLERY = 0;
	private final static int REQUEST_PIC_FROM_CAMERA = 1;

	/**
	 * Absolute path of the picture to upload. It is saved in onSaveInstanceState and restored in
	 * onCreate, so a camera result still finds its file if the activity was recreated while the
	 * camera app ran.
	 */
	private String mShootPicPath;
	/**
	 * Index chosen in the photo source dialog, in the order of its choices array: 0 is the camera
	 * and 1 is the gallery.
	 */
	private int mSelId;
	private PullToFlyFrameLayout mContentView;
	private SmoothProgressBar spb_gradient;

	ViewGroup rl_notification_container;

	/**
	 * The thin progress bar is shown while favourite and removal calls run, and hidden in their
	 * callbacks.
	 */
	private void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path written by onSaveInstanceState; on a fresh start it
		// stays null until a picture is requested.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		}
		// Start time, used only by the log line at the end of onCreate to report how long setup
		// took.
		long c = System.currentTimeMillis();
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		
		mContentView =
				(PullToFlyFrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		setNotificationContainer(rl_notification_container);
        // Fragment creation and the user info query are posted 100 ms later instead of running
        // inline, so mFragmentMyPosts is still null when onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPostFragment();
            }
        }, 100);
		
		// One receiver handles both actions; the registration here is paired with the unregister
		// in onDestroy.
		IntentFilter filter = new IntentFilter("action_logout");
		filter.addAction("action_login");		
		getActivity().registerReceiver(loginReceiver, filter);

		// A pull state of 1 closes the activity with the slide-out animation and consumes the
		// event; any other state returns false.
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int PULL_STATE) {
				Log.d(TAG, "onPullToFlylistener:" + PULL_STATE);
				if (PULL_STATE == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});

		Log.d(TAG, "use time =" + (System.currentTimeMillis() - c));
	}


	/**
	 * Puts a new FragmentMyPosts into ll_main, wires the header, introduction and edit-menu
	 * callbacks to it, and then asks the server for user info. A successful reply is stored and
	 * passed to the fragment, and a failure shows a cloud error dialog.
	 */
	public void initPostFragment(){
		mFragmentMyPosts = new FragmentMyPosts();
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentMyPosts).commit();
		mFragmentMyPosts.setOnClickHeaderFunc(onHeaderFunc);
		mFragmentMyPosts.SetOnClickIntroductionFunc(mOnClickIntro);
		mFragmentMyPosts.setPopupEditMenu(this);
		mNetdisk.queryUserInfo(new NetDiskController.OnQueryUserInfoListener() {
			@Override
			public void onGetUserInfoMessageListener(int errorCode, UserInformation userInfo) {
				// Code SUCCESS is the success code used throughout this class. Any other value is passed
				// to showCloudError as the cloud error code.
				if(errorCode == ErrorCode.SUCCESS){
					mUserDetailInfo = userInfo;
					mFragmentMyPosts.setDetailInfo(mUserDetailInfo);
				}else{
					AlertDialogHelper.showCloudError(getActivity(), errorCode);
				}
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(loginReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mShootPicPath", mShootPicPath);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		filterMenuLoadingDialog.dismiss();
	}
	
	private UserPostListHeaderBar.OnClickFunc onHeaderFunc = new UserPostListHeaderBar.OnClickFunc() {
		@Override
		public void onClickSignature(TextView strMood) {
			// The outer class name is needed because this anonymous class's own onClickSignature
			// would otherwise be called, and that would recurse.
			com.welvirix.activity.MyPostsActivity.this.onClickSignature(strMood);
		}

		@Override
		public void onClickRightNum(TextView tv) {
			// Opens the follows screen for the logged-in user's id, with follow type 1 in the
			// extras.
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		@Override
		public void onClickMore(View tv) {
			new Intent();
			Intent it = new Intent();
			it.setClass(getActivity(), UserInfoSettingActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		@Override
		public void onClickLeftNum(TextView numTv) {
			Intent intent = new Intent(getActivity(), MyFollowsActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		@Override
		public void onClickBack(View backImg) {
			finish();
		}
		
		@Override
		public void onClickBackground(View background) {
			// The text dialog must be acknowledged first: tapping its text dismisses it and only
			// then opens the photo source chooser.
			final SimpleTextDialog simTxtDlg = new SimpleTextDialog(getActivity(),R.string.read_and_agree);
			simTxtDlg.show();
			simTxtDlg.onOnClickTextListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					simTxtDlg.dismiss();
					SelectPhotoSource();
				}
			});
		}

		@Override
		public void onClickStar(View socialstar) {
		}

		@Override
		public void onClickAdd(View add) {
		}

		@Override
		public void onClickRemove(View remove) {
		}

		@Override
		public void onClickPortrait(View portrait) {
			// A tap on the portrait goes to startUserInfoActivity.
			startUserInfoActivity();
		}
	};

	/**
	 * Offers the current mood for editing. On confirm it shows the new text, stores it in
	 * mUserDetailInfo and saves it, and if the server does not return SUCCESS the TextView goes
	 * back to the old text.
	 */
	private void onClickSignature(final TextView strMood) {
		String mood = strMood.getText().toString();
		AlertDialogHelper.showInputDialog(getActivity(), R.string.mood, R.string.mood, mood, new OnChangeTextListener() {
			@Override
			public void onChangeText(String mood) {
				// Read inside the callback before setText, so it holds the text that was showing
				// when the user confirmed.
				final String oldMood = strMood.getText().toString();
				strMood.setText(mood);
				mUserDetailInfo.mood = mood;
				mNetdisk.saveUserInfoMessageListener(mUserDetailInfo, new NetDiskController.OnSaveUserInfoMessageListener() {
					@Override
					public void onSaveUserInfoMessageListener(int errorCode) {
						if (errorCode != ErrorCode.SUCCESS) {
							strMood.setText(oldMood);
							AlertDialogHelper.showCloudError(getActivity(), errorCode);
						}					
					}
				});
			}
		});
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int code) {
			// Code 0 closes the activity with the same slide-out animation as the pull gesture and
			// the back key.
			if (code == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	/**
	 * Actions are matched with endsWith, so any action name ending in "action_login" or
	 * "action_logout" is handled.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().endsWith("action_login")) {
				// On login the fragment reloads its info and its list. If the broadcast carries
				// extras, the portrait hash is updated and user info is queried again without a
				// listener.
				mFragmentMyPosts.loadInfo();
				if(intent.getExtras() != null){
						// Defaults to -1, so a login broadcast without a portrait type changes
						// neither hash but still passes the detail info to the fragment again.
						int type = intent.getExtras().getInt("EXTRA_PORTRAIT_TYPE", -1);
						String hash = intent.getExtras().getString("EXTRA_PORTRAIT_HASH");
						// Type 2 is what SaveUserPhoto sends after a successful upload, so that
						// path updates the second avatar hash.
						if(type == 2){
							mUserDetailInfo.setAvatarPic2Hash(hash);
						}else if(type == 1){
							mUserDetailInfo.setAvatarPic1Hash(hash);
						}										
						mFragmentMyPosts.setDetailInfo(mUserDetailInfo);												
						mNetdisk.queryUserInfo(null);
				}				
				mFragmentMyPosts.refreshListData();
			}else if (intent.getAction().endsWith("action_logout")) {
				finish();
			}
		}
	};
	
    /**
     * Each of the three editors follows the same pattern: show an input dialog with the current
     * text, then on confirm set the new text and the matching field of userinfo and save,
     * restoring the old text if the save fails.
     */
    private UserPostListIntroductionBar.OnClickFunc mOnClickIntro = new UserPostListIntroductionBar.OnClickFunc(){
		@Override
		public void onCLickIntroduction(final TextView listItemEdit,  final UserInformation userinfo) {
			final String strdescription = listItemEdit.getText().toString();
	        AlertDialogHelper.showInputDialog(getActivity(), R.string.intruduction, 
	        		R.string.intruduction, strdescription, 
	        		new OnChangeTextListener(){
						@Override
						public void onChangeText(String content) {
														
							// Copies captured as finals so the save callback can restore the text
							// that was showing before the edit.
							final String oldstrdescription = strdescription;
							final TextView listItemEdit_temp = listItemEdit;
							listItemEdit.setText(content);
							userinfo.description = content;					
							mNetdisk.saveUserInfoMessageListener(userinfo, new NetDiskController.OnSaveUserInfoMessageListener() {
										@Override
										public void onSaveUserInfoMessageListener(int errorCode) {
											if (errorCode != ErrorCode.SUCCESS) {
												listItemEdit_temp.setText(oldstrdescription);
												AlertDialogHelper.showCloudError(getActivity(), errorCode);
											} 
										}
									});
						}					
			});
		}
		@Override
		public void onCLickOccupation(final TextView listItemEdit, final UserInformation userinfo) {
			final String streditdescription = listItemEdit.getText().toString();
	        AlertDialogHelper.showInputDialog(getActivity(), R.string.profession, 
	        		R.string.profession, streditdescription, 
	        		new OnChangeTextListener(){
						@Override
						public void onChangeText(String content) {
														
							final String oldstreditdescription = streditdescription;
							final TextView listItemEdit_temp = listItemEdit;
							listItemEdit.setText(content);
							userinfo.strOccupation = content;
							
						    mNetdisk.saveUserInfoMessageListener(userinfo, new NetDiskController.OnSaveUserInfoMessageListener() {
										@Override
										public void onSaveUserInfoMessageListener(int errorCode) {
											if (errorCode != ErrorCode.SUCCESS) {
												listItemEdit_temp.setText(oldstreditdescription);
												AlertDialogHelper.showCloudError(getActivity(), errorCode);
											} 
										}
									});
						}					
			});
		}

		@Override
		public void onClickAddress(final TextView listItemEdit, final UserInformation userinfo) {
			final String streditdescription = listItemEdit.getText().toString();
	        AlertDialogHelper.showInputDialog(getActivity(), R.string.user_addrss_view, 
	        		R.string.user_addrss_view, streditdescription, 
	        		new OnChangeTextListener(){
						@Override
						public void onChangeText(String content) {
														
							final String oldstreditdescription = streditdescription;
							final TextView listItemEdit_temp = listItemEdit;
							listItemEdit.setText(content);
							userinfo.strAddress = content;
							
						    mNetdisk.saveUserInfoMessageListener(userinfo, new NetDiskController.OnSaveUserInfoMessageListener() {
										@Override
										public void onSaveUserInfoMessageListener(int errorCode) {
											if (errorCode != ErrorCode.SUCCESS) {
												listItemEdit_temp.setText(oldstreditdescription);
												AlertDialogHelper.showCloudError(getActivity(), errorCode);
											} 
										}
									});
						}					
			});
		}    	
    };
    
    
    /**
     * The portrait tap opens IntegralRuleActivity, sliding in from the right.
     */
    private void startUserInfoActivity(){
    	startActivity(new Intent(getActivity(), IntegralRuleActivity.class));
		getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);    	
    }
    
    /**
     * Builds a two-item chooser with the camera preselected, so mSelId starts at 0 to match the
     * checked item.
     */
    private void SelectPhotoSource() {
		String[] choices = new String[2];
		choices[0] = getResources().getString(R.string.from_camera);
		choices[1] = getResources().getString(R.string.from_local_pic);
		mSelId = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		// Only records the selection; nothing starts until the confirm button is pressed.
		builder.setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mSelId = id;
			}
		});
		// The negative button, labelled "enter", confirms the choice and launches the camera or
		// the gallery; the positive button, labelled "cancel", does nothing beyond closing the
		// dialog.
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (mSelId == 0) {
					getPicFromCamera();
				} else {
					getPicFromGallery();
				}
			}
		});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
    
    
	/**
	 * Asks any app that can supply an image; the content URI it returns is turned into a file path
	 * in onActivityResult.
	 */
	protected void getPicFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}

	/**
	 * The output path is stored in mShootPicPath before launching, because the camera writes to
	 * the EXTRA_OUTPUT file and onActivityResult reads that path instead of the result intent.
	 */
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go to a "welvirix" folder on external storage, named by timestamp to the second,
		// for example 20240101120000.jpg. Two shots in the same second would share a name.
		String sdcardPathDir = Environment.getExternalStorageDirectory().toString() + "/welvirix/";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		String temp = sdf.format(date);
		temp += ".jpg";
		System.out.println(temp);

		// 输出到文件
		File dir = new File(sdcardPathDir);
		// Creates the welvirix folder and any missing parent folders on first use.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File out = new File(sdcardPathDir, temp);
		mShootPicPath = sdcardPathDir + temp;
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled pick or shot leaves everything as it was. For the
	 * gallery the path comes from the image's DATA column; for the camera it is the path stored
	 * before launch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {

				try {
					Uri URI = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(URI, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Reads the DATA column of the first row the query returns.
					actualimagecursor.moveToFirst();
					mShootPicPath = actualimagecursor.getString(actual_image_column_index);

					SaveUserPhoto(mShootPicPath);
				} catch (Exception e) {

				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				SaveUserPhoto(mShootPicPath);
			}
		}
	}
	
	/**
	 * Crops the picture to a centred square and scales it down to at most 360 pixels wide, saving
	 * it beside the original with a ".small" suffix. It then uploads in three steps: reserve an
	 * upload, send the file, and save it as avatar type 2.
	 */
	private void SaveUserPhoto(String strphotopath) {
		
		final WelvirixLoadingDialog loadingDlg 
			= new WelvirixLoadingDialog(getActivity(), R.string.pictrue_saving);

		loadingDlg.setCancelable(true);
		loadingDlg.show();
		
		Bitmap bmp = BitmapUtil.loadBitmap(strphotopath);
		
		// Crops the longer side around its centre. A 1200x800 picture is cut at x = (1200-800)/2 =
		// 200 to 800x800, and a 600x1000 picture at y = 200 to 600x600.
		if (bmp.getWidth() > bmp.getHeight()) {
			bmp = BitmapUtil.cutBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0, bmp.getHeight(),
					bmp.getHeight());
		} else {
			bmp = BitmapUtil.cutBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, bmp.getWidth(), bmp.getWidth());
		}
		
		// 如果需要压缩图片
		if (bmp.getWidth() > 360) {						
			// After the crop the picture is square, so the height works out to 360 too: 800x800
			// becomes 360x360. Pictures 360 wide or smaller are kept as they are.
			bmp = BitmapUtil.zoomBitmap(bmp, 360, (int)((float)(bmp.getHeight() * 360) / bmp.getWidth()));
		}		
		
		// For example, photo.jpg is saved as photo.jpg.small; the original file is not changed.
		final String target_path = strphotopath + ".small";
		BitmapUtil.saveBitmap(bmp,target_path);
		
		final File targetImage = new File(target_path);
		// The saved file's size is sent to step 1 and also used as the progress total in step 2.
		final long file_len = targetImage.length();
		
		// Step 1 asks the server for an upload URI and a session id; the same session id later
		// ties the uploaded file to the avatar save.
		mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {
			@Override
			public void onUploadPutFile(int errorCode, String uri, final String session_id) {
				
				// The loading dialog is cancelable, and every step treats it no longer showing as
				// a cancel: it stops here, cancels the task in updateProcess, and returns in
				// finishUpload.
				if (!loadingDlg.isShowing()) {
					return; 
				}							
				
				if (errorCode == ErrorCode.SUCCESS) {	
					Log.d(TAG, "Step 1 success");
					try {

						// The task data describes a fresh upload of the small file to the reserved
						// URI, starting at byte 0, with the session id carried as extra data.
						TaskData taskData = new TaskData();
						taskData.setLocal_uri(target_path);
						taskData.setUri(uri); 
						taskData.setBytes_so_far(0);
						taskData.setTotal_size(file_len);
						taskData.setExtraData(session_id);
						
				        new UploadTask(getActivity(), taskData,
				                new UploadTaskListener() {

					                @Override
					                public void preUpload(UploadTask task) {										
					                }

				                    @Override
				                    public void updateProcess(UploadTask task) {										
				        				if (!loadingDlg.isShowing()) {
				        					task.cancel(true);
				        				}							
										long total = task.getTaskData().getTotal_size();
										long progress = task.getTaskData().getBytes_so_far();									
										// Integer percent of bytes sent, for example 45000 of
										// 90000 gives 50%.
										String percent = (progress*100/total) + "%";										
										if (loadingDlg.isShowing()) {
											loadingDlg.setMessage(getActivity().getString(R.string.pictrue_saving) + " " + percent);
										}
				                    }

				                    @SuppressWarnings("deprecation")
				                    @Override
				                    public void finishUpload(UploadTask task, Long result_uploadput) {
				        				if (!loadingDlg.isShowing()) { return; }							

										Log.d(TAG, "Step 2 success");
				                    	// A result of 1 leads to step 3, which stores the upload
				                    	// as avatar type 2 under the same session id; any other
				                    	// result dismisses the dialog and reports failure.
				                    	if (result_uploadput.longValue() == 1L) {
											mNetdisk.saveUserAvatar(session_id, 2, new NetDiskController.OnSaveUserPhotoMessageListener() {
												@Override
												public void onSaveUserPhotoMessageListener(int errorCode, String fhashvalue) {
													loadingDlg.dismiss();
													if (errorCode == ErrorCode.SUCCESS) {													
														Log.d(TAG, "Step 3 success");
														AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.save_success);	
														// Broadcasts "action_login" with type 2 and the
														// returned hash, so loginReceiver sets the second
														// avatar hash and refreshes the fragment.
														Intent intent = new Intent("action_login");
														intent.putExtra("EXTRA_PORTRAIT_TYPE", 2);
														intent.putExtra("EXTRA_PORTRAIT_HASH", fhashvalue);								
														sendBroadcast(intent);
													}else{
														AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);	
													}
												}
											});
				                    	} else {
				                    		loadingDlg.dismiss();
				                    		AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
				                    	}
				                    }

				                }).executeOnThreadPool();				        
					} catch (MalformedURLException e) {
						loadingDlg.dismiss();
			        	AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);	
						e.printStackTrace();
					}                
				} else {
					
		        	AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);	
				}
			}
		});				
	}
	
	/**
	 * Back in landscape only switches the screen to portrait. In portrait the fragment gets the
	 * first chance to consume the key, and only then does the activity close with the slide-out
	 * animation.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if (getCurOrientation() == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			} else {				
				
				if (mFragmentMyPosts.onKeyUp(keyCode, event)) {
					return true;
				}				
								
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			
				return true;
			}
		 } 
		return super.onKeyUp(keyCode, event);
	}
	
	// 0 = landscape, 1 = portrait
	protected int getCurOrientation() {
		// Compares the display's height and width; a square display counts as portrait.
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		if (display.getHeight() < display.getWidth()) {
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * Ignores the request while a menu is still showing. Otherwise it builds a new menu for the
	 * clicked post, adds the share entries, shows it anchored to the clicked view, and then
	 * attaches onEditMenuClick.
	 */
	@Override
	public void onPopupEditMenu(View clickView, Post post) {
		
		final Post mypost = post;
		if (filterMenu != null && filterMenu.isShowing()) {
			return;
		}	

		filterMenu = new QuickEditDialog(getActivity(), mypost);
		
		//分享
		SocialShareUtil.addShareFilterMenu(filterMenu);		
		
		//show the list view
		filterMenu.show(clickView);		
		//setup the action item click listener
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}
	
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(final Object obj, int pos, int actionId) {
				
			// The menu was built with the clicked post, and obj is cast back to Post for every
			// action.
			final Post mypost = (Post)obj;
			switch(actionId){
			case EDIT_MENU_COLLECT:
				// The bar is hidden in the callback, whatever response code the server returns.
				showProgressBar();
				new PostEdition().addFav(getActivity(), mypost, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errorCode) {
						hideProgressBar();
						// Success is judged from the local favourites list rather than the
						// response code, so the hint appears only when the post is recorded as a
						// favourite.
						if (LocalFavList.getInstance().isFavPost(mypost)) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
						}					}
				});
				break;
				
			case EDIT_MENU_LINK:
				
				// Types 2 and 6 both build the same public file URL from the attached reference
				// id; for any other type the literal "No URL" is copied instead.
				String url = "No URL";
				if (mypost.getAttachedObjectType() == 2) {					
					url = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), String.valueOf(mypost.getAttachedObjectReferenceId())); 
				} else if (mypost.getAttachedObjectType() == 6) {
					url = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), String.valueOf(mypost.getAttachedObjectReferenceId()));					
				}				
				// Uses the application-wide clipboard service and shows the copied hint in every
				// case, including when "No URL" was copied.
				ClipboardManager clipboard = (ClipboardManager) WelvirixApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(url);
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.copyed_to_clipboard);
				
				break;
			case EDIT_MENU_REMOVAL:
				
				final PostEdition pe = new PostEdition(); 
				// The progress bar appears when the edition reports it has begun, and is hidden
				// once the result arrives.
				pe.removeMyPost(getActivity(), mypost, new PostEdition.OnEditionDoneListener() {
					public void onEditionBegin() {
						showProgressBar();
					}
					public void onEditionDone(int errorCode) {
						hideProgressBar();
						if (errorCode == ErrorCode.SUCCESS) {							
							// Removes the clicked post from the list only after the server
							// confirms with code SUCCESS.
							mFragmentMyPosts.removeData((Post)obj);
						}
					}
				});
				break;
				
			default:
				// The share handler returns true when it has started a share; the loading dialog
				// then stays up until onResume dismisses it.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, mypost)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};
}
