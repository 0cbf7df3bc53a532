/*
 * Shows one user's posts, filtered by a type passed in the launching intent. The list is a
 * FragmentUserPosts hosted inside a pull-to-dismiss frame. The fragment calls back into
 * onPopupEditMenu to open a per-post quick menu, whose choices favorite, copy a link, delete after
 * confirmation, report with a typed reason, or hand off to a share helper. The activity also
 * carries a photo flow: a source dialog starts a camera capture or a gallery pick, and
 * onActivityResult resolves the file path. SaveUserPhoto then crops and shrinks the picture and
 * uploads it in three network steps, ending with a broadcast. The camera output path survives
 * activity recreation through saved instance state.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.util.BitmapUtil;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserPostsFilterActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu{

	private static final String				TAG	= "MyPostsActivity";

	/**
	 * Item ids reported by the quick-edit menu's onItemClick; any id not listed here falls through
	 * to the share handler.
	 */
	private static final int				EDIT_MENU_COLLECT	= 0;
	private static final int				EDIT_MENU_LINK = 1;
	private static final int				EDIT_MENU_REMOVAL	= 2;
	private static final int				EDIT_MENU_COMPLAIN	= 4;
    /**
     * Request codes that onActivityResult matches to decide how to find the picture path.
     */
    private static final int REQUEST_PIC_FROM_GALLERY = 0;
    private static final int REQUEST_PIC_FROM_CAMERA = 1;

	/**
	 * Index last chosen in the photo-source dialog; 0 means camera and any other value means
	 * gallery.
	 */
	private int						mSelId;
    /**
     * Absolute path of the picture to save. It is set before the camera is launched, because the
     * camera writes to that file and returns no path; after a gallery pick it holds the resolved
     * path.
     */
    private String mShootPicPath;

	private Friend							mCurFriend;
	private PullToFlyFrameLayout mContentView;
	private SmoothProgressBar spb_gradient;
	/**
	 * The menu built most recently, kept so that a second tap while it is still showing is
	 * ignored.
	 */
	private QuickEditDialog					filterMenu;

	/**
	 * Title bar callback: position 0 closes the screen with the slide-out-to-right animation, and
	 * other positions do nothing.
	 */
	TitleBar.TitleFunctionRunner						runner	= new TitleBar.TitleFunctionRunner() {

														@Override
														public void clickFunc(View v, int position) {
															if (position == 0) {
																finish();
				                                                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
																
																
															}
														}
													};
													
	/**
	 * Shown when a share action starts and dismissed in onResume once the user comes back to this
	 * screen.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	
    private FragmentUserPosts mFragmentUserPosts;
	String UserName;
    private int mUserId;

	
	
	/**
	 * 显示进度条
	 */
	private void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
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
		// The activity may be destroyed while the camera app is in front; without this restore,
		// the camera result would reach SaveUserPhoto with a null path.
		if (savedInstanceState != null) mShootPicPath = savedInstanceState.getString("shootPicPath");
		
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		
		 // The launching intent must carry extras: getExtras() returns null when there are none,
		 // and the chained calls would then throw.
		 UserName= getIntent().getExtras().getString("userName");
         mUserId= getIntent().getExtras().getInt("userId");
         // Passed unchanged to the fragment's setPostFilter.
         int filterType = getIntent().getExtras().getInt("FILTERTYPE");

		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).
                inflate(R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = (SmoothProgressBar)mContentView.findViewById(R.id.spb_gradient);
        mFragmentUserPosts = new FragmentUserPosts();
        // commit() is asynchronous, so the setters below configure the fragment before it is
        // attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentUserPosts).commit();
        mFragmentUserPosts.setPopupEditMenu(this);
        mFragmentUserPosts.setUserIdFilter(mUserId);
        mFragmentUserPosts.setPostFilter(filterType);
        mFragmentUserPosts.enableHeader(false);
        // Pull type 1 closes the screen with the same animation as Back. Other types return false
        // and are left to the layout.
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int type) {
                Log.d(TAG, "onPullToFlylistener:" + type);
                if (type == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });

	       // A minimal UserInfo built from the intent extras only, handed to the fragment as its
	       // base info.
	       UserInfo base = new UserInfo();
            base.setUsername(UserName);
            base.setUserId(mUserId);
            mCurFriend = new Friend();
            mFragmentUserPosts.setBaseInfo(base);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Closes the share loading dialog when the user returns from the share target.
		filterMenuLoadingDialog.dismiss();
	}
	
	/**
	 * Opens MembershipActivity sliding in from the right, over this screen.
	 */
	private void startUserInfoActivity(){
		Intent jumpToUserInfo = new Intent(getActivity(), MembershipActivity.class);
		startActivity(jumpToUserInfo);
		getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

    /**
     * 选择图片来源
     */
    private void SelectPhotoSource() {
        // The order matters: index 0 is camera and index 1 is gallery, which is what the mSelId
        // test in the confirm button relies on.
        String[] items = {getResources().getString(R.string.from_camera),
                getResources().getString(R.string.from_local_pic)};
        // Reset to match the preselected first item, so confirming without tapping an item chooses
        // the camera.
        mSelId = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sele_pic_source);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mSelId = which;
            }
        });

        // The negative button, labelled enter, runs the chosen source; the positive button,
        // labelled cancel, only closes the dialog.
        builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mSelId ==0){
                    //  from camera选择从摄像头选择图片
                    getPicFromCamera();
                }
                else{
                    //  from gallery选择从相册选择图片
                    getPicFromGallery();
                }
            }
        });

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * 选择photo从图库中
     */
    protected void getPicFromGallery() {
        // Any picker app may answer; it returns a content Uri that onActivityResult turns into a
        // file path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
    }

    /**
     * 选择哪张图片从相机
     */
    protected void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos are kept under a "welvirix" folder on external storage, made on first use.
        String storagePath = Environment.getExternalStorageDirectory().toString() + "/welvirix/";
        // The file name is a fourteen-digit year-to-second timestamp plus ".jpg".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String curTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String fileName = curTime + ".jpg";
        System.out.println(fileName);
        // Creates the folder on first use; mkdirs also creates any missing parent folders.
        File storageFile = new File( storagePath);
        if (!storageFile.exists()){
            storageFile.mkdirs();
        }
        File file = new File( storagePath, fileName);
        // Stored before launching because the camera returns no path when it writes to
        // EXTRA_OUTPUT; the camera branch of onActivityResult reads it.
        mShootPicPath = storagePath + fileName;

        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
    }

    /**
     * Sends "action_login" to any registered receivers once an upload has finished successfully.
     */
    void refreshHeadPortraitAndBackground(){
        // Broadcast so the avatar and background get refreshed
        Intent intent = new Intent("action_login");
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("shootPicPath", mShootPicPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture never reaches the photo upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode== REQUEST_PIC_FROM_GALLERY){
            // Any failure in the lookup (no data, no cursor, no DATA column) or in loading the
            // picture ends the gallery pick with the failure dialog.
            try {

                // BitmapUtil loads from a file path, so the picked Uri is resolved through the
                // MediaStore DATA column.
                Uri uri = data.getData();

                // 媒体数据库
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);

                // getColumnIndexOrThrow throws if the column is absent. getString throws if the
                // cursor is empty, because moveToFirst then fails. Both cases are caught below.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                mShootPicPath = cursor.getString(column_index);
                SaveUserPhoto(mShootPicPath);
            } catch (Exception e) {
                Log.e(TAG, "gallery pick failed", e);
                AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
            }
        }
        else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
            // The camera wrote its picture to the path stored before it was launched.
            SaveUserPhoto(mShootPicPath);
        }
    }

    /**
     * Crops the centre square, shrinks it to at most 360 pixels, and writes it beside the source
     * as picPath+".small". The three upload steps all check loading.isShowing(), and the dialog is
     * cancelable, so dismissing it abandons the steps that remain. Example: an 800x600 image gives
     * len 600 and an x offset of (800-600)/2 = 100; the 600x600 square is then zoomed to 360x360.
     */
    private void SaveUserPhoto(String picPath){
        final WelvirixLoadingDialog loading = new WelvirixLoadingDialog(getActivity(),R.string.pictrue_saving);
        loading.setCancelable(true);

        Bitmap cameraBitmap = BitmapUtil.loadBitmap(picPath);
        Bitmap cutBitmap;
        // A square image takes the else branch with an offset of 0.
        if (cameraBitmap.getWidth()>cameraBitmap.getHeight())
        {
            int len = cameraBitmap.getHeight();
            cutBitmap= BitmapUtil.cutBitmap(cameraBitmap, (cameraBitmap.getWidth()-len)/2, 0, len, len);
        }else{
            int len = cameraBitmap.getWidth();

            cutBitmap= BitmapUtil.cutBitmap(cameraBitmap, 0, (cameraBitmap.getHeight()-len)/2, len, len);
        }
        Bitmap smallbitmap = cutBitmap;
        // The cut is square, so the computed height also comes out at 360. Squares of 360 pixels
        // or smaller are kept as they are.
        if (cutBitmap.getWidth()>360)
        {
            smallbitmap = BitmapUtil.zoomBitmap(cutBitmap,360,(int) ((float) (360*cutBitmap.getHeight())/cutBitmap.getWidth()));
        }
        final String small_file_path = picPath+".small";

        BitmapUtil.saveBitmap(smallbitmap, small_file_path);
        // The byte length of the small file is sent with step 1 and used as the upload's total
        // size.
        final long file_len = new File(small_file_path).length();

        // Shown only after the file is written. From here on, whether it is still showing serves
        // as the cancel flag.
        loading.show();
        // Step 1 asks the netdisk for an upload url and a session id.
        mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {

            @Override
            public void onUploadPutFile(int result, String url, final String session_id) {
                // The user dismissed the dialog, so the rest of the flow is dropped.
                if (!loading.isShowing()) {
                    return;
                }
                if (result == ErrorCode.SUCCESS) {
                    Log.d(TAG, "Step 1 success");
                    try {
                        // Describes the upload: the local small file, the target url, progress
                        // starting at 0, the total length, and the session id as extra data.
                        TaskData ormlitetask = new TaskData();
                        ormlitetask.setLocal_uri(small_file_path);
                        ormlitetask.setUri(url);
                        ormlitetask.setBytes_so_far(0);
                        ormlitetask.setTotal_size(file_len);
                        ormlitetask.setExtraData(session_id);


                        UploadTask uploadTask = new UploadTask(getActivity(), ormlitetask,
                                new UploadTaskListener() {

                                    @Override
                                    public void preUpload(UploadTask uploadTask) {

                                    }

                                    @Override
                                    public void updateProcess(UploadTask uploadTask) {
                                        // Dismissing the dialog cancels the task at its next
                                        // progress report.
                                        if (!loading.isShowing()) {
                                            uploadTask.cancel(true);
                                        }

                                        long bytes_so_far = uploadTask.getTaskData()
                                                .getBytes_so_far();
                                        long total_size = uploadTask.getTaskData().getTotal_size();
                                        // Example: 45,000 of 90,000 bytes sent gives 50.
                                        long percent = bytes_so_far * 100 / total_size;
                                        if(loading.isShowing()){
                                            loading.setMessage(getActivity().getString(R.string.pictrue_saving) + " " + percent + "%");
                                        }

                                    }

                                    @Override
                                    public void finishUpload(UploadTask uploadTask, Long result) {
                                        if(!loading.isShowing())return;
                                        Log.d(TAG, "Step 2 success");
                                        // Only a result of 1 counts as uploaded; any other value
                                        // ends with the failure dialog.
                                        if (result.longValue() == 1) {
                                            // Step 3 registers the uploaded file, identified by
                                            // the session id from step 1.
                                            mNetdisk.saveUserAvatar(session_id, 2,
                                                    new NetDiskController.OnSaveUserPhotoMessageListener() {

                                                        @Override
                                                        public void onSaveUserPhotoMessageListener(int errorCode, String picToken) {
                                                            // Dismissed before either outcome dialog is shown.
                                                            loading.dismiss();

                                                            if (errorCode == ErrorCode.SUCCESS) {
                                                                Log.d(TAG, "Step 3 success");
                                                                AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.save_success);


                                                                // Lets other screens reload the avatar and
                                                                // background.
                                                                refreshHeadPortraitAndBackground();


                                                            } else {
                                                                AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);


                                                            }
                                                        }
                                                    });



                                        } else {
                                            loading.dismiss();
                                            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);

                                        }
                                    }
                                });

                        uploadTask.executeOnThreadPool();
                    } catch (MalformedURLException e) {
                        loading.dismiss();
                        AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);

                        e.printStackTrace();
                    }
                } else {
                    loading.dismiss();
                    AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);

                }

            }

        });
    }
	
	/**
	 * Back first rotates a landscape screen to portrait, then gives the fragment a chance to
	 * consume it, and only then closes the screen with the slide-out animation.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
            if (mFragmentUserPosts.onKeyUp(keyCode, event)) {
                return true;
            }
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Compares the display's width and height; a square display counts as portrait.
	 */
	protected int getCurOrientation() {
		// 获取当前屏幕的宽和高
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		if (display.getHeight() < display.getWidth()) {
			// 横屏
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// 竖屏

			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

    /**
     * Ignores taps while a menu is showing. Otherwise it builds a fresh menu for the post, appends
     * the share items, and shows it anchored to the tapped view.
     */
    @Override
    public void onPopupEditMenu(View view, Post post) {
        if (filterMenu != null && filterMenu.isShowing()) {
            return;
        }
        filterMenu = new QuickEditDialog(getActivity(), post);
        SocialShareUtil.addShareFilterMenu(filterMenu);
        filterMenu.show(view);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

    /**
     * source is cast to Post, matching the post the QuickEditDialog was constructed with.
     */
    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @Override
        public void onItemClick(final Object source, int pos, int itemId) {
            Post post = (Post) source;
            switch (itemId) {
                case EDIT_MENU_COLLECT: {
                    showProgressBar();
                    PostEdition postEdition = new PostEdition();
                    // The success hint depends on the local favorite list now containing the post,
                    // not on errorCode.
                    postEdition.addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
                        @Override
                        public void onCommonRes(int errorCode) {
                            hideProgressBar();
                            if (LocalFavList.getInstance().isFavPost(post)) {
                                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
                            }
                        }
                    });
                    break;

                }
                case EDIT_MENU_LINK:{
                    PostEdition postEdition = new PostEdition();
                    postEdition.copyLink(getActivity(), post);
                    break;
                }
                case EDIT_MENU_REMOVAL:{
                    // Removal asks for confirmation first. It then sends a one-item id list, and
                    // on success drops the post from the fragment's list.
                    DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Post post = (Post) source;
                            ArrayList<Integer> items = new ArrayList<Integer>();
                            items.add(post.getId());
                            mNetdisk.removePost(items, new NetDiskController.OnCommonResListener() {
                                @Override
                                public void onCommonRes(int errorCode) {
                                    Post post = (Post) source;
                                    if (errorCode == ErrorCode.SUCCESS) {
                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
                                        mFragmentUserPosts.removeData(post);
                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), errorCode);
                                    }
                                }
                            });
                        }
                    };
                    AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, onConfirm);
                    break;
                }
                case EDIT_MENU_COMPLAIN:{
                    // The reason typed into the input dialog, which starts empty, is sent with the
                    // writer id as a string and the post's attached object reference id.
                    OnChangeTextListener onConfirm = new OnChangeTextListener() {
                        @Override
                        public void onChangeText(String inputChar) {
                            showProgressBar();
                            final Post post = (Post) source;
                            mCloud.userTousu("" + post.getWriterId(), post.getAttachedObjectReferenceId(),
                                    inputChar, new CloudController.OnCommonResListener() {
                                        @Override
                                        public void onCommonRes(int errorCode) {
                                            hideProgressBar();
                                            if (errorCode == ErrorCode.SUCCESS) {
                                                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);

                                            } else {
                                                AlertDialogHelper.showCloudError(getActivity(), errorCode);
                                            }
                                        }
                                    });
                        }
                    };
                    AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", onConfirm);
                    break;
                }

                // Ids not handled above go to the share helper. When it returns true, the loading
                // dialog stays up until onResume dismisses it.
                default:
                    if (SocialShareUtil.dealShareFilterMenu(getActivity(), itemId, post)) {
                        filterMenuLoadingDialog.show();
                    }
                    break;
            }
        }
    };
}
