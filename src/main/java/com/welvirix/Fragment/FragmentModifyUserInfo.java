/*
 * Shows the logged-in user's profile (name, avatar, email or phone, gender) and lets the user
 * rename, change the password, verify email, preview the avatar or pick a new one. onCreateView
 * runs bindViews to wire clicks and hide rows by login type and locale. It then runs initData to
 * fill the name and avatar from the cloud login info and to ask the netdisk controller for public
 * info, which onGetUserInfo writes into the rows. onClick routes taps to dialogs. A new avatar
 * comes back through onActivityResult into a crop dialog, and the icon is reloaded once that
 * dialog closes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.SelectImageOfLocalFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.dialog.PublicFileViewDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.UserInformation;
import com.mncloud.android.common.MD5;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentModifyUserInfo extends BaseFragment implements
		View.OnClickListener {

	private View contentView;
	/**
	 * Login info from the cloud controller, set in initData; the icon, email and crop handlers
	 * read it later, so they rely on onCreateView having run.
	 */
	private UserInfo mUserInfo = null;
	private NetDiskController mNetdisk;
	private ImageView iv_user_icon;
	private ListItem li_username, li_e_mail, li_gender, li_change_pwd,
			li_telephone;
	private ImageView arraw;
	private TextView tv_item_title;
	/**
	 * Public profile from the netdisk query; it stays null until a query succeeds, and until then
	 * taps on the email row do nothing.
	 */
	private UserInformation mUserInformation;
	private LinearLayout ll_user_bar;

	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	/**
	 * Index picked in the photo source dialog, reset to -1 each time that dialog opens.
	 */
	private int mSelId;
	/**
	 * Path given to the camera as its output file, read back in onActivityResult because the
	 * camera's result Intent is not used.
	 */
	private String mShootPicPath;
	/**
	 * Only one preview dialog is kept; a showing one is dismissed before a new one replaces it.
	 */
	private PublicFileViewDialog mPhotoViewBar;

	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_layout_modify_userinfo, container, false);
		
		// bindViews must come first because initData writes into the rows it looks up.
		bindViews();
		initData();
		return contentView;
	}

	private void initData() {
		mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		li_username.setmRightText(mUserInfo.getUsername());
		
		//加载头像
		String photoUrl = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId()+"",
				mUserInfo.getAvatarPicHash());
		// The default portrait is shown while the URL loads; loadLatestCache then applies the
		// cached portrait for this user id.
		WelvirixApp.getInstance().getImageLoader()
		.bind(null, iv_user_icon, photoUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		HeadPortraitUtil.loadLatestCache(iv_user_icon,mUserInfo.getUserId()+"");

		//通过用户id到云盘服务器查询用户的公开信息
		mNetdisk.queryPublicUserInfo(mUserInfo.getUserId() + "", onGetUserInfo);
	}

	
	private void bindViews() {
		ll_user_bar = (LinearLayout) contentView.findViewById(R.id.ll_user_bar);
		iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
		li_username = (ListItem) contentView.findViewById(R.id.li_username);
		li_e_mail = (ListItem) contentView.findViewById(R.id.li_e_mail);
		li_telephone = (ListItem) contentView.findViewById(R.id.li_telephone);
		li_gender = (ListItem) contentView.findViewById(R.id.li_gender);
		li_change_pwd = (ListItem)contentView.findViewById(R.id.li_change_pwd);
		
		ll_user_bar.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		li_e_mail.setOnClickListener(this);
		li_gender.setOnClickListener(this);
		li_change_pwd.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		li_username.setOnClickListener(this);
		
		// The gender row is always hidden here, though onGetUserInfo still sets its text.
		li_gender.setVisibility(View.GONE);
		
		
		//第三方登录时，隐藏掉修改用户密码一栏
		if (PreferenceUtil.getBoolean("thirdpartlogin", false)) {
			li_change_pwd.setVisibility(View.GONE);
		}
		
		if(WelvirixApp.isInChinesEnvir()){
			//中文隐藏掉email
			li_e_mail.setVisibility(View.GONE);
		}else{
			//英文隐藏掉phone
			li_telephone.setVisibility(View.GONE);
		}
	}

	@Override
	void refreshListData() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int cmdRes,
				UserInformation info) {
			// On any non-success code nothing is changed and mUserInformation keeps its previous
			// value.
			if (cmdRes == ErrorCode.SUCCESS) {

				mUserInformation = info;

				int gender = mUserInformation.gender;
				// Only 1 maps to female; any other value, 0 included, shows male.
				int resId = gender == 1 ? R.string.female : R.string.male;

				li_gender.setmRightText(li_gender.getContext().getString(resId));
				li_telephone.setmRightText(mUserInformation.mobile_number);// 手机
				
				//邮箱验证问题
				if (mUserInformation.activation) {
					li_e_mail.setmRightText(mUserInformation.email);
				} else {
					li_e_mail.setmRightText(li_e_mail.getContext().getString(R.string.email_not_verified));
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.li_change_pwd) {
			changePassword();
		} else if (id == R.id.li_e_mail) {
			//验证邮箱地址
			if(mUserInformation != null)
			if (!mUserInformation.activation) {
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.info)
						.setMessage(getActivity().getString(R.string.verify_your_account_str2))
						.setPositiveButton(getActivity().getString(R.string.enter), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								//发送邮箱验证请求
								WelvirixApp
								.getInstance()
								.getCloudController()
								.bindEmail(mUserInfo.getEmail(),"EN", new CloudController.OnCommonResListener() {
									
									@Override
									public void onCommonRes(int retCode) {
										// Only success gives feedback; other return codes are
										// silent.
										if(retCode == ErrorCode.SUCCESS){
											new AlertDialog.Builder(getActivity())
											.setTitle(R.string.info)
											.setMessage(getActivity().getString(R.string.verification_email_sent))
											.setNegativeButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													
												}
											})
											.show();
										}
									}
								});
								
								// The prompt closes as soon as the request is sent, without
								// waiting for the callback.
								dialog.dismiss();
							}
						})
						.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		} else if (id == R.id.li_gender) {

		} else if(id == R.id.li_telephone){
			
		} else if (id == R.id.li_username) {
			changeUserName();
		} else if (id == R.id.iv_user_icon) {
			// No preview for the anonymous user or when there is no avatar hash.
			if (mUserInfo.getUsername().equals("anonymous")
					|| mUserInfo.getAvatarPicHash() == null) {
				return;
			}
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new PublicFileViewDialog(getActivity());
			mPhotoViewBar.show();
			List<String> listData = new ArrayList<String>();
			// 加上一个类型标识参数
			listData.add(HeadPortraitUtil.getPublicURL(mUserInfo.getUserId()
					+ "", mUserInfo.getAvatarPicHash())
					+ "&user_head_icon");
			mPhotoViewBar.playPhotos(listData, 0);
		} else if (id == R.id.ll_user_bar) {
			SelectPhotoSource();
		}
	}

	public void changeUserName() {
		// The old name is read now, so after a successful rename the stored login record can be
		// found under it and updated.
		final String oldUserName = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUsername();
		AlertDialogHelper.showInputDialog(getActivity(), R.string.modify_username,
				R.string.modify_username, oldUserName, new OnChangeTextListener() {

					@Override
					public void onChangeText(final String newText) {
						// The loading dialog is hidden in the callback on both outcomes.
						showLoadingDialog(R.string.loading);
						mNetdisk.setUsername(newText, new NetDiskController.OnCommonResListener() {

							@Override
							public void onCommonRes(int cmdRes) {
								hideLoadingDialog();
								if (cmdRes == ErrorCode.SUCCESS) {
									// On failure the cloud error is shown, and the row and local
									// login record keep the old name.
									LoginUtil.modifyLoginUserName(oldUserName,
											newText);
									li_username.setmRightText(newText);
								} else {
									AlertDialogHelper.showCloudError(getActivity(),
											cmdRes);
								}

							}
						});
					}
				});
	}

	// 显示图片裁切界面
		private void showUploadPicDialog(String filePath) {
			PhotoCutDialog mPhotoCutDialog = new PhotoCutDialog(getActivity(), filePath);
			Window win = mPhotoCutDialog.getWindow();
			win.setWindowAnimations(R.style.CustomDialog);
			mPhotoCutDialog.show();
			// The listener runs on any close of the crop dialog.
			mPhotoCutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Bitmap tempBitmp = ((PhotoCutDialog) dialog).getBitmp();
					// With no bitmap from the dialog, the avatar shown is left as it was.
					if (tempBitmp == null) {
						return;
					}
					// 加载头像
					String photoUrl = HeadPortraitUtil.getPublicURL(
							mUserInfo.getUserId() + "", WelvirixApp.getInstance()
									.getCloudController().getLoginInfo()
									.getAvatarPicHash());
					
					WelvirixApp.getInstance().getImageLoader()
					.bind(null, iv_user_icon, photoUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
					HeadPortraitUtil.loadLatestCache(iv_user_icon,mUserInfo.getUserId()+"");
				}
			});
		}

	// 修改密码
		private void changePassword() {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			final View textEntryView = inflater.inflate(R.layout.dialog_password, null);
			builder.setTitle(R.string.modi_pwd);
			builder.setView(textEntryView);
			builder.setPositiveButton(R.string.enter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText et_oldPwd = (EditText) textEntryView.findViewById(R.id.edit_oldpwd);
							EditText et_newPwd = (EditText) textEntryView.findViewById(R.id.edit_newpwd);
							EditText et_enterPwd = (EditText) textEntryView.findViewById(R.id.edit_enterpwd);
							String enter_oldPwd = et_oldPwd.getText().toString();
							String enter_newPwd = et_newPwd.getText().toString();
							String enter_enterPwd = et_enterPwd.getText().toString();
							// New password must be 6 to 32 characters inclusive: 5 is rejected, 32
							// accepted. The old password is only checked by the server.
							if (enter_newPwd.length() < 6
									|| enter_newPwd.length() > 32) {
								// AlertDialog buttons close the dialog after their click, so after
								// this message the user must reopen the dialog to retry.
								alertMessage(R.string.password_len_hint);
								return;
							}
							// The confirmation must match exactly, case included.
							if (!enter_newPwd.equals(enter_enterPwd)) {
								alertMessage(R.string.password_not_same);
								return;
							}

							ToModifyPassword(enter_oldPwd, enter_newPwd);
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder.create().show();
		}

		private void ToModifyPassword(String oldPwd, String newPwd) {
			WelvirixApp
					.getInstance()
					.getCloudController()
					.ModifyUserPwd(MD5.Encode16(oldPwd), MD5.Encode16(newPwd),
							OnModifyUserPwd);
		}

		private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener() {

			@Override
			public void onUserModiPwd(int cmdRes) {
				// Every non-success code reports the same pwd_error message.
				if (cmdRes == ErrorCode.SUCCESS) {
					alertMessage(R.string.modi_sucess);
				} else {
					alertMessage(R.string.pwd_error);
				}
			}
		};

		private void SelectPhotoSource() {
			// Item 0 is the camera and item 1 the local picture picker; item 0 starts checked.
			String[] items = new String[] {
					this.getResources().getString(R.string.from_camera),
					this.getResources().getString(R.string.from_local_pic) };
			mSelId = -1;
			AlertDialog.Builder builder0 = new AlertDialog.Builder(getActivity());
			builder0.setTitle(R.string.sele_pic_source);
			builder0.setSingleChoiceItems(items, 0,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSelId = which;
						}
					});
			// The confirm action sits in the negative button slot and cancel in the positive one.
			builder0.setNegativeButton(R.string.enter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// mSelId stays -1 when the user confirms without touching the list, so
							// -1 and 0 both mean the pre-checked camera item.
							if (mSelId <= 0) {
								getPicFromCamera();
							} else {
								getPicFromGallery();
							}
						}
					});
			builder0.setPositiveButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder0.create().show();
		}

		protected void getPicFromGallery() {
			Intent i = new Intent(getActivity(), SelectImageOfLocalFileActivity.class);
			startActivityForResult(i, REQUEST_PIC_FROM_GALLERY);
		}

		protected void getPicFromCamera() {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Shots go to a "dlion" folder on external storage, named by the yyyyMMddHHmmss
			// pattern: 14 digits plus ".jpg".
			String dirPath = Environment.getExternalStorageDirectory().toString()
					+ "/dlion/";
			String filename = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault()).format(new Date(System.currentTimeMillis()))
					+ ".jpg";
			System.out.println(filename);

			File dir = new File(dirPath);
			if (!dir.exists()) {
				// The folder is created when missing so the camera has somewhere to write the
				// file.
				dir.mkdirs();
			}
			File file = new File(dirPath, filename);
			// Stored for onActivityResult, which hands this path to the crop dialog.
			mShootPicPath = dirPath + filename;

			Uri uri = Uri.fromFile(file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			// 低质量和高质量选择
			intent.putExtra("android.intent.extra.videoQuality", 1);
			startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled or failed results are ignored for both request codes.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_PIC_FROM_GALLERY) {
					try {
						// The picker returns the file path in the "Image" extra; any exception
						// here, such as a null data Intent, is swallowed and no crop dialog opens.
						showUploadPicDialog(data.getStringExtra("Image"));
					} catch (Exception e) {
					}
				} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
					// The camera wrote to the EXTRA_OUTPUT file, so the saved path is used rather
					// than data.
					showUploadPicDialog(mShootPicPath);
				}
			}
		}
}
