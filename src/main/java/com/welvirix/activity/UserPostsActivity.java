/*
 * Shows one user's post list and profile header, and lets the viewer follow or unfollow that user
 * and act on single posts through a quick menu. onCreate reads the user name and id from the
 * intent extras and inflates the pull-to-fly layout. After a 100 ms delay it builds the post
 * fragment, which then gets the basic info, the friend record and the public detail info as each
 * server call returns. Follow and unfollow change the shared mCurFriend at once and broadcast the
 * new state on success. A picture taken with the camera or picked from the gallery is cropped,
 * shrunk and uploaded in three server steps.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {
	private final static String TAG = "MyPostsActivity";
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	private FragmentUserPosts mFragmentUserPosts;

	/**
	 * Index chosen in the photo source dialog: 0 takes a picture with the camera and any other
	 * value opens the gallery.
	 */
	private int mSelId;
	/**
	 * Path of the picture to upload. It is written to the saved state and read back in onCreate,
	 * so a camera result that arrives after the activity was recreated still finds its file.
	 */
	private String mShootPicPath;
	private int mUserId;
	/**
	 * Comes from the "userName" extra and is only used to build the basic UserInfo handed to the
	 * fragment.
	 */
	String UserName;
	private UserInformation mUserDetailInfo;
	/**
	 * Starts as an empty Friend in initUserPostFragment and is replaced by the first fetched
	 * entry; the follow handlers change this object in place.
	 */
	private Friend mCurFriend;
	private SmoothProgressBar spb_gradient;// 请求加载条
	private PullToFlyFrameLayout mContentView;
	/**
	 * Shown when a share action is handled and dismissed in onResume, so it stays up until the
	 * user comes back to this screen.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	/**
	 * Title bar callback: function 0 closes the screen with the slide-out-right animation, and
	 * other function values do nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int func) {
			if (func == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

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
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first, so that a pending camera result can use the path of the file the camera
		// was told to write.
		if (savedInstanceState != null) mShootPicPath = savedInstanceState.getString("shootPicPath");

		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		
		Bundle bundle = getIntent().getExtras();
		// The user name and the user id are both read from the same intent extras.
		UserName = bundle.getString("userName");
		mUserId = getIntent().getExtras().getInt("userId");
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);
		// User center post list fragment
		Handler handler = new Handler();
		// Builds the fragment on the main thread 100 ms after onCreate; until this runs,
		// mFragmentUserPosts and mCurFriend are still null.
		handler.postDelayed(new Runnable() {
			public void run() {
				initUserPostFragment();
			}
		}, 100);

		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			// Event 1 closes the screen and consumes the gesture; for any other event it returns
			// false and leaves the gesture to the layout.
			public boolean onPullToFlylistener(int e) {
				Log.d(TAG, "onPullToFlylistener:" + e);
				if (e == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sets mCurFriend to the first returned Friend and pushes it to the fragment, but only when
	 * the call succeeds and the list is not empty; otherwise the empty Friend stays in place.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
		public void onFetchFriendList(int res, List<Friend> userList, int total) {
			if (res == ErrorCode.SUCCESS && userList.size() > 0) {
				mCurFriend = userList.get(0);
				mFragmentUserPosts.freshFriendInfo(mCurFriend);
			}
		}
	};

	private UserPostListHeaderBar.OnClickFunc onHeaderFunc = new UserPostListHeaderBar.OnClickFunc() {
		public void onClickBack(View v) {
			finish();
		}

		public void onClickAdd(View v) {
			// This is an optimistic update. The follow state and follower count change before the
			// server replies, and they are rolled back exactly if the reply is not SUCCESS. This needs
			// mCurFriend to be set, which initUserPostFragment does.
			mCurFriend.setIsMyFriend(true);
			mCurFriend.setFollowersCount(mCurFriend.getFollowersCount() + 1);
			mFragmentUserPosts.freshFriendInfo(mCurFriend);
			showProgressBar();
			// Worked example: a count of 10 shows as 11 at once. On SUCCESS the
			// "action_modify_post" broadcast carries the user id and EXTRA_IS_FOLLOW true; on any
			// other result the count goes back to 10 and the cloud error is shown.
			mNetdisk.addFriend(mUserId, new NetDiskController.OnCommonResListener() {
				public void onCommonRes(int res) {
					hideProgressBar();
					if (res == ErrorCode.SUCCESS) {
						Intent filterIntent = new Intent("action_modify_post");
						filterIntent.putExtra("userId", mUserId);
						filterIntent.putExtra("EXTRA_IS_FOLLOW", true);
						getActivity().sendBroadcast(filterIntent);
					} else {
						AlertDialogHelper.showCloudError(getActivity(), res);
						mCurFriend.setIsMyFriend(false);
						mCurFriend.setFollowersCount(mCurFriend.getFollowersCount() - 1);
						mFragmentUserPosts.freshFriendInfo(mCurFriend);
					}
				}
			});
		}

		// The mirror of onClickAdd: a count of 11 shows as 10 before the request is sent. A
		// failure puts the friend flag and the count back, and a success broadcasts
		// EXTRA_IS_FOLLOW false.
		public void onClickRemove(View v) {
			mCurFriend.setIsMyFriend(false);
			mCurFriend.setFollowersCount(mCurFriend.getFollowersCount() - 1);
			mFragmentUserPosts.freshFriendInfo(mCurFriend);
			showProgressBar();
			mNetdisk.removeFriend(mUserId, new NetDiskController.OnCommonResListener() {
				public void onCommonRes(int res) {
					hideProgressBar();
					if (res == ErrorCode.SUCCESS) {
						Intent filterIntent = new Intent("action_modify_post");
						filterIntent.putExtra("userId", mUserId);
						filterIntent.putExtra("EXTRA_IS_FOLLOW", false);
						getActivity().sendBroadcast(filterIntent);
					} else {
						AlertDialogHelper.showCloudError(getActivity(), res);
						mCurFriend.setIsMyFriend(true);
						mCurFriend.setFollowersCount(mCurFriend.getFollowersCount() + 1);
						mFragmentUserPosts.freshFriendInfo(mCurFriend);
					}
				}
			});
		}

		public void onClickPortrait(View v) {

		}

		public void onClickBackground(View v) {

		}

		public void onClickSignature(TextView v) {

		}

		public void onClickLeftNum(TextView v) {
			// Opens the follows list of this user with follow type 0; onClickRightNum does the
			// same with type 1.
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 0);
			intent.putExtra("userId", mUserId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		public void onClickRightNum(TextView v) {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
			intent.putExtra("userId", mUserId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		public void onClickStar(View v) {

		}

		public void onClickMore(View v) {
			// Opens the settings screen without extras, so nothing about the viewed user is passed
			// on.
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

	};

	public void initUserPostFragment() {
		// The fragment gets its header hidden, its edit menu callback, the user id filter, the
		// basic info and the header callbacks. Two requests are then sent, and either may answer
		// first; each updates the fragment on its own.
		mFragmentUserPosts = new FragmentUserPosts();
		mFragmentUserPosts.setShowHeaderView(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentUserPosts).commit();
		mFragmentUserPosts.setPopupEditMenu(this);
		mFragmentUserPosts.setUserIdFilter(mUserId);
		UserInfo userItem = new UserInfo();
		userItem.setUsername(UserName);
		userItem.setUserId(mUserId);
		mCurFriend = new Friend();
		mFragmentUserPosts.setBaseInfo(userItem);
		mFragmentUserPosts.setOnClickHeaderFunc(onHeaderFunc);
		mNetdisk.fetchUserList(mUserId, 1, 1, mOnFetchFollowerListener);

		// The id is sent as a decimal string. On failure only an error dialog is shown and
		// mUserDetailInfo stays unset.
		mNetdisk.queryPublicUserInfo(mUserId + "", new NetDiskController.OnQueryUserInfoListener() {
			
			@Override
			public void onGetUserInfoMessageListener(int res, UserInformation usrinfo) {
				if (res == ErrorCode.SUCCESS) {
					mUserDetailInfo = usrinfo;
					mFragmentUserPosts.setDetailInfo(mUserDetailInfo);
				} else AlertDialogHelper.showCloudError(getActivity(), res);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same "shootPicPath" key.
		outState.putString("shootPicPath", mShootPicPath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Closes the share loading dialog opened in the quick menu's default branch once the user
        // is back on this screen.
        filterMenuLoadingDialog.dismiss();
	}

	private void startUserInfoActivity() {
		// Opens MembershipActivity with the slide-in-right animation.
		startActivity(new Intent(getActivity(), MembershipActivity.class));
		getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	private void SelectPhotoSource() {
		// The order of the options sets the meaning of mSelId: index 0 is the camera and index 1
		// is local pictures.
		final String[] source = new String[] { getResources().getString(R.string.from_camera), getResources().getString(R.string.from_local_pic) };
		// Reset to 0 each time, so the stored choice matches the item that the dialog preselects.
		mSelId = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		builder.setSingleChoiceItems(source, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelId = which;
			}
		});
		// The button labelled enter acts on the choice, while the button labelled cancel closes
		// the dialog without doing anything.
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSelId == 0) getPicFromCamera();
				else getPicFromGallery();
			}

		});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	protected void getPicFromGallery() {
		// Lets any app that offers images return one; the result arrives in onActivityResult with
		// REQUEST_PIC_FROM_GALLERY.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);

	}

	protected void getPicFromCamera() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to external storage under welvirix/, in a file named from the current
		// time, such as 20240101120000.jpg. The path is kept in mShootPicPath because the camera
		// result intent does not return it.
		String file_path = Environment.getExternalStorageDirectory().toString() + "/welvirix/";
		Date mDate = new Date(System.currentTimeMillis());
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String fileName = mDateFormat.format(mDate) + ".jpg";
		System.out.println(fileName);
		File newDir = new File(file_path);
		// Creates the folder, and any missing parents, before the camera is asked to write into
		// it.
		if (!newDir.exists()) newDir.mkdirs();
		File mCamera = new File(file_path, fileName);
		mShootPicPath = file_path + fileName;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCamera));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

	void refreshHeadPortraitAndBackground() {
		// After a successful avatar save, sends the "action_login" broadcast with no extras.
		Intent filterIntent = new Intent("action_login");
		this.sendBroadcast(filterIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns without any message.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					Uri originalUri = data.getData(); //获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					// The gallery URI is resolved to a file path through the MediaStore DATA
					// column. Any failure along the way, such as a null cursor or a missing
					// column, ends the pick with the failure dialog of the catch below.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mShootPicPath = cursor.getString(column_index);
					SaveUserPhoto(mShootPicPath);
				} catch (Exception E) {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				// Uses the path stored in getPicFromCamera, which may have been restored from the
				// saved state.
				SaveUserPhoto(mShootPicPath);
			}
		}
	}

	/**
	 * Crops the picture to a centered square, shrinks it and uploads it as the user avatar. The
	 * upload runs in three steps: get an upload URI and session id, send the file, then save the
	 * avatar under that session id. The user can cancel the loading dialog, and each callback
	 * checks whether it is still showing before going on.
	 */
	private void SaveUserPhoto(final String path_of_file) {
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.pictrue_saving);		
		loadingDlg.setCancelable(true);

		Bitmap bitmap2;
		Bitmap bitmap = BitmapUtil.loadBitmap(path_of_file);
		// Crop to a centered square
		if (bitmap.getWidth() > bitmap.getHeight()) {
			int size = bitmap.getHeight();
			bitmap2 = BitmapUtil.cutBitmap(bitmap, (bitmap.getWidth() - size) / 2, 0, size, size);
		} else {
			int size = bitmap.getWidth();
			bitmap2 = BitmapUtil.cutBitmap(bitmap, 0, (bitmap.getHeight() - size) / 2, size, size);
		}

		// The square is only shrunk when it is wider than 360, so 1200x1200 becomes 360x360
		// because the height term is 1200*360/1200; a square of 360 or less is kept as it is.
		if (bitmap2.getWidth() > 360) bitmap2 = BitmapUtil.zoomBitmap(bitmap2, 360, (int) ((float) (bitmap2.getHeight() * 360) / bitmap2.getWidth()));
		// The shrunk copy is written next to the original with a ".small" suffix, and its length
		// in bytes is the size that the upload request announces.
		final String small_file_path = path_of_file + ".small";
		BitmapUtil.saveBitmap(bitmap2, small_file_path);
		final long file_len = (new File(small_file_path)).length();
		loadingDlg.show();
		mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {

			@Override
			public void onUploadPutFile(int res, String uri, final String session_id_input) {
				// If the user has dismissed the dialog, the result of step 1 is ignored.
				if (!loadingDlg.isShowing()) return;
				if (res == ErrorCode.SUCCESS) {
					Log.d(TAG, "Step 1 success");
					try {
						TaskData taskData = new TaskData();
						taskData.setLocal_uri(small_file_path);
						taskData.setUri(uri);
						taskData.setBytes_so_far(0);
						taskData.setTotal_size(file_len);
						taskData.setExtraData(session_id_input);
						UploadTask ut = new UploadTask(getActivity(), taskData, new UploadTaskListener() {
							@Override
							public void preUpload(UploadTask task) {

							}

							@Override
							public void updateProcess(UploadTask task) {
								if (!loadingDlg.isShowing()) {
									// Cancels the upload once the user has closed the dialog.
									task.cancel(true);
								}
								// Worked example: 51200 of 204800 bytes gives 5120000/204800 = 25,
								// shown as the saving text followed by "25%".
								long progress = (task.getTaskData().getBytes_so_far() * 100) / task.getTaskData().getTotal_size();
								if (loadingDlg.isShowing()) {
									loadingDlg.setMessage(getActivity().getString(R.string.pictrue_saving) + " " + progress + "%");
								}
							}

							@Override
							public void finishUpload(UploadTask task, Long result) {
								if (!loadingDlg.isShowing()) {
									return;
								}
								Log.d(TAG, "Step 2 success");
								// Only the result 1 goes on to step 3, which saves the avatar with
								// the session id from step 1; any other value dismisses the dialog
								// and shows the failure.
								if (result == 1) {
									mNetdisk.saveUserAvatar(session_id_input, 2, new NetDiskController.OnSaveUserPhotoMessageListener() {
										@Override
										public void onSaveUserPhotoMessageListener(int res, String picToken) {
											loadingDlg.dismiss();
											if (res == ErrorCode.SUCCESS) {
												Log.d(TAG, "Step 3 success");
												AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.save_success);
												refreshHeadPortraitAndBackground();
											} else {
												AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
											}
										}
									});
								} else {
									loadingDlg.dismiss();
									AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
								}
							}

						});
						ut.executeOnThreadPool();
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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back in landscape first turns the screen to portrait and stops there. Otherwise the
		// fragment may consume the key, and if it does not, the screen closes with the slide-out
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurOrientation() == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			} else if (mFragmentUserPosts.onKeyUp(keyCode, event)) return true;
			else {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	// Returns 0 for landscape, 1 for portrait
	protected int getCurOrientation() {
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		// A square display, with equal height and width, counts as portrait.
		if (display.getHeight() < display.getWidth()) return 0;
		else return 1;
	}

	/**
	 * Action ids matched in onEditMenuClick; any other id, such as those of the share items, goes
	 * to the default branch.
	 */
	private final static int EDIT_MENU_COLLECT = 0;
	private final static int EDIT_MENU_LINK = 1;
	private final static int EDIT_MENU_REMOVAL = 2;
	private final static int EDIT_MENU_COMPLAIN = 4;
	private QuickEditDialog filterMenu;

	@Override
	public void onPopupEditMenu(View anchor, final Post post) {
		//双击响应快捷部分
		if (filterMenu != null && filterMenu.isShowing()) return;
		filterMenu = new QuickEditDialog(getActivity(), post);

		// Adds the share items, whose ids are later handled by dealShareFilterMenu.
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(anchor);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(final Object source, int pos, int actionId) {
			final Post post = (Post) source;
			switch (actionId) {
				case EDIT_MENU_COLLECT:
					showProgressBar();
					// The success hint depends only on whether the local favourite list holds the
					// post after the reply, not on the value of res.
					new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int res) {
							hideProgressBar();
							if (LocalFavList.getInstance().isFavPost(post)) {
								AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
							}
						}
					});
					break;
				case EDIT_MENU_LINK:
					new PostEdition().copyLink(getActivity(), post);
					break;
				case EDIT_MENU_REMOVAL:
					// The post is removed only after the user confirms. The request sends a list
					// holding this single post id, and on SUCCESS the post is also taken out of
					// the fragment's list.
					AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Post post = (Post) source;
							ArrayList<Integer> itemIds = new ArrayList<Integer>();
							itemIds.add(post.getId());
							mNetdisk.removePost(itemIds, new NetDiskController.OnCommonResListener() {
								@Override
								public void onCommonRes(int res) {
									Post post = (Post) source;
									if (res == ErrorCode.SUCCESS) {
										AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
										mFragmentUserPosts.removeData(post);
									} else AlertDialogHelper.showCloudError(getActivity(), res);
								}

							});
						}
					});
					break;

				case EDIT_MENU_COMPLAIN:
					// 输入投诉理由
					AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener() {
						@Override
						public void onChangeText(String text) {
							showProgressBar();
							Post post = (Post) source;
							mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), text, new CloudController.OnCommonResListener() {
								@Override
								public void onCommonRes(int res) {
									hideProgressBar();
									if (res == ErrorCode.SUCCESS) {
										AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.commit_post_success);
									} else AlertDialogHelper.showCloudError(getActivity(), res);
								}

							});
						}
					});

					break;
				default:
					// The loading dialog is shown only when the share handler reports that it
					// handled the id, and onResume closes it again.
					if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) filterMenuLoadingDialog.show();
					break;
			}
		}
	};
}
