/*
 * Account screen that shows the signed-in user's name, phone number, avatar, cloud-storage usage,
 * VIP badge and credit points, and routes taps to password, purchase, points-exchange, about and
 * external web screens. judgeLogin fills the views from the cloud controller's login info and from
 * two asynchronous netdisk queries, and it runs both when the view is created and on every resume.
 * Tapping the avatar picks a camera or gallery picture and hands it to PhotoCutDialog, and the
 * avatar is reloaded when that dialog ends with a bitmap. The camera target path in mShootPicPath
 * survives recreation through the saved-state bundle. Tapping the name renames the user on the
 * server, and the dot button logs out into a fresh login task.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.CreditPurchaseActivity;
import com.welvirix.activity.ExchangePointActivity;
import com.welvirix.activity.ForgetPasswordActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.SelectImageOfLocalFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.util.BitmapUtil;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every view wired in initView, and onClick tells them apart by
 * view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "MeFragment";

	private RelativeLayout rlUserInfo;
	private ImageView ivUserIcon;
	private ImageView ivVipIcon;
	private TextView tvUsername;
	private ProgressBar pbStorageInfo;
	private TextView tvStorageInfo;
	private ListItem liPhoneNumber;// 手机号
	private ListItem liCredits;
	private ListItem liExchangePoint;
	private ListItem liVipPurchase;
	private ListItem liModifyPwd;
	private ListItem liCustomService;
	private ListItem liAbout;

	private View mContentView;
	private UserInfo mUserInfo;
	
	/**
	 * File the camera app is told to write to. It is set before the capture starts and read back
	 * in onActivityResult, because camera results are located by this path and not by the returned
	 * intent.
	 */
	private String mShootPicPath;
	
	/**
	 * Index picked in the photo-source dialog: 0 means camera and any other value means gallery.
	 */
	private int mSelId;
	
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
		@Override
		public void onFetchFriendList(int resultCode, List<Friend> friendList, int pageNum) {
			if(1==resultCode && friendList.size()>0){
				Friend friend = friendList.get(0);
			}
		}
	};

	private NetDiskController mNetdisk;
	/**
	 * Last quota reported with ErrorCode.SUCCESS. It stays null until the first such callback, and
	 * getCloudStorageInfo returns null while it is null.
	 */
	private NetDiskSpaceInfo mDiskInfo;

	/**
	 * Set to true only by the quota callback in judgeLogin; nothing in this class assigns false.
	 */
	private Boolean isVIP;
	public MeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the pending camera path, so a capture that finishes after the fragment was
		// recreated still finds its file.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("shoot_pic_path");
		}
		// Inflated without a parent, so layout params on the layout's root element are not applied
		// against a container.
		mContentView = inflater.inflate(R.layout.fragment_layout_me, null);
		// initView must run before initData, because judgeLogin writes into the views that
		// initView looks up.
		initView();
		initData();
		return mContentView;
	}

	private void initData() {
		judgeLogin();
	}

	private void initView() {
		rlUserInfo = (RelativeLayout) mContentView
				.findViewById(R.id.rl_user_info);
		ivUserIcon = (ImageView) mContentView.findViewById(R.id.iv_user_icon);
		ivVipIcon = (ImageView) mContentView.findViewById(R.id.iv_vip_icon);
		tvUsername = (TextView) mContentView.findViewById(R.id.tv_username);
		pbStorageInfo = (ProgressBar) mContentView
				.findViewById(R.id.pb_storage_info);
		tvStorageInfo = (TextView) mContentView
				.findViewById(R.id.tv_storage_info);
		liPhoneNumber = (ListItem) mContentView
				.findViewById(R.id.li_phone_number);
		liCredits = (ListItem) mContentView
				.findViewById(R.id.li_credits);
		liExchangePoint = (ListItem) mContentView
				.findViewById(R.id.li_exchange_point);
		liVipPurchase = (ListItem) mContentView
				.findViewById(R.id.li_vip_purchase);
		liModifyPwd = (ListItem) mContentView
				.findViewById(R.id.li_modify_pwd);
		liCustomService = (ListItem) mContentView
				.findViewById(R.id.li_custom_service);
		liAbout = (ListItem) mContentView
				.findViewById(R.id.li_about);
		// liPhoneNumber and liCredits get no listener: they only display values, and judgeLogin
		// hides their arrows.
		mContentView.findViewById(R.id.btn_dot)
					.setOnClickListener(this);
		liExchangePoint.setOnClickListener(this);
		liVipPurchase.setOnClickListener(this);
		liModifyPwd.setOnClickListener(this);
		
		ivUserIcon.setOnClickListener(this);
		tvUsername.setOnClickListener(this);
		liCustomService.setOnClickListener(this);
		liAbout.setOnClickListener(this);

	}

	/**
	 * When the signed-in account's username is "anonymous", opens the login screen and returns
	 * true; otherwise it does nothing and returns false.
	 */
	public boolean intentLogin() {
		if (mUserInfo.getUsername().equals("anonymous")) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Asks for confirmation first; only the confirm button runs enterLogoutListener, and
		// Cancel passes a null listener.
		if (id == R.id.btn_dot) {
			AlertDialogHelper.showConfirmDialog(getActivity(), null, getActivity().getString(R.string.sure_logout),
					getActivity().getString(R.string.switch_user), enterLogoutListener, getActivity().getString(R.string.Cancel), null);
		} else if (id == R.id.li_exchange_point) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ExchangePointActivity.class);
			getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			getActivity().startActivity(intent);
		} else if (id == R.id.li_modify_pwd) {
			Intent intentModifyPwd = new Intent();
			intentModifyPwd.setClass(getActivity(), ForgetPasswordActivity.class);
			// Opens ForgetPasswordActivity for changing the password, with
			// RESET_PASSWORD_OPERATION set to false.
			intentModifyPwd.putExtra("RESET_PASSWORD_OPERATION", false);
			getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			startActivity(intentModifyPwd);
		} else if (id == R.id.iv_user_icon) {
			SelectPhotoSource();
		} else if (id == R.id.tv_username) {
			changeUserName();
		} else if (id == R.id.li_vip_purchase) {
			Intent intentPurchase = new Intent(getActivity(), CreditPurchaseActivity.class);
			// Passes the VIP flag that the quota callback last set.
			intentPurchase.putExtra("isVIP", isVIP);
			startActivity(intentPurchase);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.li_custom_service) {
			// Hands the fixed address to whichever app handles ACTION_VIEW for it, such as a
			// browser.
			Uri uri = Uri.parse("https://tb.53kf.com/code/app/YOUR_APP_ID/1");
	        	startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (id == R.id.li_about) {
			startActivity(new Intent(getActivity(), com.welvirix.activity.RYCAboutActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	}

	/**
	 * Reads the current login info into mUserInfo and fills the synchronous fields first. It then
	 * starts the quota and credit queries, whose callbacks update the storage text, progress bar,
	 * VIP badge and credit line later.
	 */
	public void judgeLogin() {
		mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		tvUsername.setText(mUserInfo.getUsername());
		liPhoneNumber.showArrow(false);
		liPhoneNumber.setmRightText(mUserInfo.getMobileNumber());
		String url = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "" ,mUserInfo.getAvatarPicHash());
		// bind loads the public avatar URL, with the default portrait as placeholder;
		// HeadPortraitUtil.loadLatestCache is then applied to the same view for this user id.
		WelvirixApp.getInstance().getImageLoader().bind(null, ivUserIcon, url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		HeadPortraitUtil.loadLatestCache(ivUserIcon, mUserInfo.getUserId()+"");
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			@Override
			public void onGetUserFlowQuota(int resultCode, NetDiskSpaceInfo diskInfo) {
				if (resultCode == ErrorCode.SUCCESS) {
					mDiskInfo = diskInfo;
					tvStorageInfo.setText(getCloudStorageInfo() + "");
					// Integer percent of used space, truncated: for example, 512 used of 2048
					// total gives 51200 / 2048 = 25.
					pbStorageInfo.setProgress((int) ((mDiskInfo.usedUploadSpace * 100) / (mDiskInfo.totalUploadSpace)));
					// Above the threshold the flag is set and the badge shown. Otherwise only the
					// badge is hidden, and isVIP keeps whatever value it had.
					if (mDiskInfo.totalUploadSpace > 11051107724L) {
						// a quota above this size marks a VIP account
						isVIP = true;
						ivVipIcon.setVisibility(View.VISIBLE);
					} else {
						ivVipIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		//积分消息刷新
		mNetdisk.queryAutoEditeCredit(new NetDiskController.OnQueryAutoEditeCreditListener() {
			@Override
			public void onCredit(int errCode, int credit) {
				Log.e(TAG, "queryAutoEditeCredit errCode is" + errCode +" credit is " + credit);
				// Shown whatever errCode is, as the number followed by the localized points word,
				// e.g. "120 " plus that word.
				liCredits.setmRightText(credit + " " + liCredits.getContext().getString(R.string.points));
				liCredits.showArrow(false);
			}
		});
		
	}
	
	private void initFollowNumber(){
		mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the full refresh each time the screen returns to the foreground, e.g. after a
		// purchase or a password change.
		judgeLogin();
		
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds "used/total percent%" from the two GB size strings of StringUtil2. For example, 3
	 * used of 12 total gives the two size strings joined by "/", then " 25%".
	 */
	private String getCloudStorageInfo() {
		if (mDiskInfo == null)
			return null;
		String cloudStorageInfo = "";
		String floder = StringUtil2.getSizeStrWithGB(mDiskInfo
				.usedUploadSpace)
				+ "/"
				+ StringUtil2.getSizeStrWithGB(mDiskInfo.totalUploadSpace);
		String percent = (mDiskInfo.usedUploadSpace * 100 / mDiskInfo
				.totalUploadSpace) + "%";
		cloudStorageInfo = floder + " " + percent;
		return cloudStorageInfo;
	}

	/**
	 * 选择图片来源
	 */
	private void SelectPhotoSource() {
		// Item order defines mSelId: index 0 is the camera and index 1 is the local picture.
		String[] datas = { getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic)
		};
		// Reset to match the item preselected by setSingleChoiceItems, so confirming without
		// touching the list picks the camera.
		mSelId = 0;
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle(R.string.sele_pic_source);
		build.setSingleChoiceItems(datas, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelId = which;
			}
		});
		// The negative button, labelled enter, performs the chosen action; the positive button,
		// labelled Cancel, just closes the dialog.
		build.setNegativeButton(R.string.enter, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mSelId==0) {
					getPicFromCamera();
				}else {
					getPicFromGallery();
				}
			}
		});
		build.setPositiveButton(R.string.Cancel, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		build.create().show();
	}
	
	protected void getPicFromGallery() {
		// The result arrives in onActivityResult, where the chosen file path is read from the
		// "Image" extra.
		Intent intent = new Intent(getActivity(), SelectImageOfLocalFileActivity.class);
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}
	
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Shots go into a dlion folder on external storage, named by a 14-digit year-to-second
		// timestamp plus ".jpg".
		String floder = Environment.getExternalStorageDirectory().toString() + "/dlion/";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		java.sql.Date date = new Date(System.currentTimeMillis());
		String fileName = dateFormat.format(date) + ".jpg";
		System.out.println(fileName);
		File floderPath = new File(floder);
		// Created when missing, so the camera app has a directory to write into.
		if (!floderPath.exists()) {
			floderPath.mkdirs();
		}
		final File photo = new File(floder, fileName);
		// Stored before launching the camera, so onSaveInstanceState and onActivityResult can both
		// reach it.
		mShootPicPath = floder + fileName;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}
	/**
	 * Request codes that let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	/**
	 * 刷新用户的头像和背景
	 */
	void refreshHeadPortraitAndBackground() {
		// Broadcasts the action_login intent, leaving any reload of the avatar and background to
		// its receivers.
		getActivity().sendBroadcast(new Intent("action_login"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path across recreation, paired with the restore in
		// onCreateView.
		outState.putString("shoot_pic_path", mShootPicPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, and unknown request codes fall through the
		// switch.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PIC_FROM_GALLERY:
				try {
					// Any exception here, such as a null data intent, is swallowed, so no crop
					// dialog opens.
					showUploadPicDialog(data.getStringExtra("Image"));
				} catch (Exception e) {
				}
				break;
			case REQUEST_PIC_FROM_CAMERA:
				showUploadPicDialog(mShootPicPath);
				break;
			}
		}
	}
	/**
	 * Opens the crop dialog for the picture. When it is dismissed without a bitmap nothing
	 * happens; otherwise the avatar view is rebound.
	 */
	private void showUploadPicDialog(String filePath) {
		PhotoCutDialog dlg = new PhotoCutDialog(getActivity(), filePath);
		dlg.getWindow().setWindowAnimations(R.style.CustomDialog);
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PhotoCutDialog photoCut = (PhotoCutDialog)dialog;
				if(photoCut.getBitmp()==null) {
					return;
				}
				// The avatar hash comes from the current login info rather than from mUserInfo, so
				// a hash changed since judgeLogin is picked up.
				String url = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId()+"", WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash());
				WelvirixApp.getInstance().getImageLoader().bind(null, ivUserIcon, url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
				HeadPortraitUtil.loadLatestCache(ivUserIcon, mUserInfo.getUserId()+"");
			}
		});
	}
	
	/**
	 * Runs the avatar save in three steps: first reserve an upload, which gives a uri and a
	 * session id, then upload the shrunk file, then ask the server to save the avatar for that
	 * session. A cancel from the user is detected through loadingDlg.isShowing().
	 */
	private void SaveUserPhoto(String filePath) {
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.pictrue_saving);
		// Cancelable, so the user can abandon the save. Every callback checks isShowing and stops
		// once the dialog is gone.
		loadingDlg.setCancelable(true);
		loadingDlg.show();
		
		Bitmap bmp = BitmapUtil.loadBitmap(filePath);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// Center-crops to a square using the shorter side. For example, 800x600 becomes 600x600,
		// cut from x = (800 - 600) / 2 = 100.
		if(w>h) {
			w=h;
			bmp = BitmapUtil.cutBitmap(bmp, (bmp.getWidth()-w)/2, 0, w, h);
		}else {
			h=w;
			bmp = BitmapUtil.cutBitmap(bmp, 0, (bmp.getHeight()-h)/2, w, h);
		}
		
		// Square images wider than 360 px are scaled down. For example, 1000x1000 becomes h = 1000
		// * 360 / 1000 = 360, so 360x360.
		if(bmp.getWidth() > 360) {
			h = (int) ((float) (bmp.getHeight() * 360) / bmp.getWidth());
			w = 360;
			bmp = BitmapUtil.zoomBitmap(bmp, w, h);
		}
		// Writes a ".small" copy beside the original file, and its byte length is what gets
		// declared to the server.
		final String small_file_path = filePath + ".small";
		BitmapUtil.saveBitmap(bmp, small_file_path);
		final long file_len = new File(small_file_path).length();
		
		mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {
			@Override
			public void onUploadPutFile(int result_code, String uri, final String session_id) {
				
				if(!loadingDlg.isShowing()) return; //作了取消
				if(result_code==ErrorCode.SUCCESS){
					Log.d(TAG, "Step 1 success");
					//先上传文件
					try {
						// Describes the upload as starting at byte 0 of file_len, with the session
						// id carried as extra data.
						TaskData taskData = new TaskData();
						taskData.setLocal_uri(small_file_path);
						taskData.setUri(uri);
						taskData.setBytes_so_far(0);
						taskData.setTotal_size(file_len);
						taskData.setExtraData(session_id);
						UploadTask task = new UploadTask(getActivity(), taskData, new UploadTaskListener() {
							@Override
							public void updateProcess(UploadTask task) {
								// The progress callback is where a cancelled dialog stops the
								// running upload task.
								if(!loadingDlg.isShowing()) {
									task.cancel(true);
								}
								// For example, 51200 bytes sent of 102400 gives 100 * 51200 /
								// 102400 = 50, so the message shows "... 50%".
								long p = 100 * task.getTaskData().getBytes_so_far() / task.getTaskData().getTotal_size();
								if(loadingDlg.isShowing()) {
									loadingDlg.setMessage(getActivity().getString(R.string.pictrue_saving)+" "+p+"%");
								}
							}
							
							@Override
							public void preUpload(UploadTask task) {}
							@Override
							public void finishUpload(UploadTask task, Long result) {
								if(!loadingDlg.isShowing()) return; //作了取消
								
								Log.d(TAG, "Step 2 success");
								// A result of 1 counts as a finished upload, and only then is the
								// save request sent; any other value shows the failure dialog.
								if(result == 1) {
									//下一步，请求保存头像
									mNetdisk.saveUserAvatar(session_id, 2, new NetDiskController.OnSaveUserPhotoMessageListener() {
										@Override
										public void onSaveUserPhotoMessageListener(int result_code, String arg1) {
											// Dismissed before the outcome dialog, so that dialog
											// replaces the loading dialog in both branches.
											loadingDlg.dismiss();
											if(result_code==ErrorCode.SUCCESS) {
												Log.d(TAG, "Step 3 success");
												//请求保存头像成功
												AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.save_success);
												// On success, other components are asked to reload
												// the avatar through the broadcast.
												refreshHeadPortraitAndBackground();
											}else {
												AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
											}
										}
									});
								}else {
									loadingDlg.dismiss();
									AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
								}
							}
						});
						task.executeOnThreadPool();
						
					} catch (MalformedURLException e) {
						loadingDlg.dismiss();
						AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
						e.printStackTrace();
					}
				}else{
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
				}
				
			}
		});
		
	}
	
	/**
	 * 修改用户名
	 */
	public void changeUserName(){
		// The old name is captured before the dialog opens, so LoginUtil can rename the stored
		// login record afterwards.
		final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		AlertDialogHelper.showInputDialog(getActivity(), R.string.modify_username, R.string.modify_username, oldUserName, new OnChangeTextListener() {
	        @Override
	        public void onChangeText(final String newUserName) {
	            // The loading dialog stays up until the server reply arrives and is hidden in both
	            // outcomes.
	            showLoadingDialog(R.string.loading);
	            mNetdisk.setUsername(newUserName, new NetDiskController.OnCommonResListener() {
	                @Override
	                public void onCommonRes(int resultCode) {
	                    hideLoadingDialog();
	                    if (resultCode == ErrorCode.SUCCESS) {
	                    		// The local login record and the label are updated only after the
	                    		// server accepts the new name.
	                    		LoginUtil.modifyLoginUserName(oldUserName,newUserName);
	                        tvUsername.setText(newUserName);
	                    } else {
	                        AlertDialogHelper.showCloudError(getActivity(), resultCode);
	                    }
	                }
	            });
	        }
	    });
	}
	//退出登录
	android.content.DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
		// Turns off auto-login, stores the current user id as lastLoginId and calls
		// LoginUtil.loadLoginSession. It then finishes this activity, opens the login screen and
		// broadcasts action_logout.
		public void onClick(DialogInterface dialog, int whichButton) {
			//点击退出事件
			PreferenceUtil.putBoolean("autologin", false);
			//将当前的登录userId保存为lastLoginId
			PreferenceUtil.putString("lastLoginId", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()+"");
			LoginUtil.loadLoginSession();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// NEW_TASK with CLEAR_TASK starts the login screen as the root of a new task and
			// removes the screens behind it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().startActivity(intent);
			// Other components listening for action_logout are told the user left.
			getActivity().sendBroadcast(new Intent("action_logout"));
		}
	};

	/**
	 * BaseFragment hook that does nothing on this screen.
	 */
	@Override
	void refreshListData() {
	}
	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}
}
