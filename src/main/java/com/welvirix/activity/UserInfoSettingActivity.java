/*
 * Screen where the logged-in user views and edits their profile. onCreate builds the title bar, a
 * header bar with the user's portrait, and the user-settings list, then loads the list's data.
 * Tapping the portrait opens a camera-or-gallery chooser; the chosen image comes back through
 * onActivityResult and goes to a crop dialog. A dialog that returns a bitmap, or a successful
 * rename through the net-disk controller, refreshes the shown info and broadcasts "action_login".
 * The camera file path is kept in mShootPicPath and in the saved state so that it survives the
 * activity being recreated while the camera is open.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AppSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserInfoHeadBar;
import com.welvirix.bar.UserInfoSettingItemBar;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserInfoSettingActivity extends WelvirixOnlineBaseActivity {

	/**
	 * Index of the photo source picked in SelectPhotoSource: -1 until the user taps a choice, 0
	 * for camera, 1 for local pictures.
	 */
	private int mSelId;
	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	/**
	 * Absolute path the camera was told to write to, read back when the camera returns RESULT_OK.
	 */
	private String mShootPicPath;

	ViewGroup rl_main_container;
	ViewGroup rl_title_container;

	private UserInfoSettingItemBar mUserSettingItemBar;
	private TitleBar mTitleBar;
	private AppSettingListBar mAppSettingListBar;
	private UserInfoHeadBar mUserHeadBar;
	private UserInfo mUserInfo;

	/**
	 * Only a portrait tap does anything here; a tap on the user name is ignored.
	 */
	UserInfoHeadBar.OnClickFunc mOnClickHead = new UserInfoHeadBar.OnClickFunc() {
		@Override
		public void onClickUserName(View view) {

		}

		public void onClickPortrait(View view) {
			SelectPhotoSource();
		}
	};

	/**
	 * Only the loading callbacks act, by showing or hiding the title bar's progress bar; the other
	 * events are ignored.
	 */
	UserInfoSettingItemBar.OnChangeUserSettingListener onchangeusersetting = new UserInfoSettingItemBar.OnChangeUserSettingListener() {
		@Override
		public void onDataChange() {
		}

		@Override
		public void showLoadingUi() {
			mTitleBar.showProgressBar();
		}

		@Override
		public void hideLoadingUi() {
			mTitleBar.hideProgressBar();
		}

		@Override
		public void onModifyCamName(String newCameraName) {
		}

		@Override
		public void onSwitchToDirectMode() {
		}
	};

	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		@Override
		public void clickOption(View view, int index) {
		}
	};

	/**
	 * On a page change the title bar's highlighted option follows the page, and that page's bar
	 * reloads its data: page 0 is the user settings, any other page is the app settings.
	 */
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mTitleBar.setCurOption(position);
			if (position == 0) {
				if (mUserSettingItemBar != null) {
					mUserSettingItemBar.initData();
				}
			} else {
				if (mAppSettingListBar != null) {
					mAppSettingListBar.initData();
				}
			}
		}
	};

	/**
	 * Two-page adapter that hands out the two bars' existing content views rather than inflating
	 * new ones.
	 */
	public PagerAdapter mPagerAdater = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Detaches the page view so that the same view can be added again if the page is
			// recreated.
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View contentView = null;

			if (position == 0) {
				contentView = mUserSettingItemBar.getContentView();
			} else {
				contentView = mAppSettingListBar.getContentView();
			}
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
			container.addView(contentView, -1, -2);
			return contentView;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int index) {
			// index 0 is the left (back) icon
			if (index == 0) {
				// Any other index is ignored.
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, written in onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("shoot_pic_path");
		}
		Intent intent = new Intent("action_login");
		sendBroadcast(intent);
		PullToFlyLinearLayout mainContent = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_usersetting, null);
		setContentView(mainContent);

		// Must run after setContentView, because it looks views up in that layout, and before
		// attachTitleBar, which needs rl_title_container.
		initView(mainContent);

		rl_main_container = (ViewGroup) findViewById(R.id.rl_main_container);

		mTitleBar = new TitleBar(getActivity());

		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.info, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		mAppSettingListBar = new AppSettingListBar(getActivity());
		// we now default select the user info view to show
		mUserSettingItemBar = new UserInfoSettingItemBar(getActivity());
		mUserSettingItemBar.setOnChangeSettingListener(onchangeusersetting);
		mUserSettingItemBar.setOnInfoSettingListener(mOnInfoSettingListener);

		mUserHeadBar = new UserInfoHeadBar(getActivity());
		mUserHeadBar.setOnClickFunc(mOnClickHead);
		// The header is filled from the cloud controller's current login info; it is refreshed the
		// same way after a new portrait.
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());

		// The head bar becomes the first row of the settings list, and its view is recycled
		// through convertView.
		mUserSettingItemBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return mUserHeadBar.getView(convertView);
			}
		});
		FontManager.changeFonts(mainContent);
		rl_main_container.addView(mUserSettingItemBar.getContentView());
		// Only the user-settings bar is added to the screen; the app-settings bar is created here
		// but not added to the layout.
		mUserSettingItemBar.initData();

		mainContent.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int pulltype) {
				// pull type 1 means fly back
				if (pulltype == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				// Any other pull type leaves the screen open.
				return false;
			}
		});
	}

	private void SelectPhotoSource() {
		String[] list = { getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic) };
		// Reset on each opening, so a choice from an earlier dialog is not reused.
		mSelId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		// Item 0 is shown checked, but mSelId stays -1 unless the user taps an item.
		builder.setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mSelId = id;
			}
		});
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Only index 1 selects the gallery. With no tap (-1) or a tap on camera (0), the
				// camera opens, which matches the item shown checked by default.
				if (mSelId > 0)
					getPicFromGallery();
				else
					getPicFromCamera();
			}
		});
		// The cancel action sits on the positive button and just closes the dialog.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void getPicFromGallery() {
		// The picker is expected to return the chosen file path in the "Image" extra.
		Intent intent = new Intent(UserInfoSettingActivity.this, SelectImageOfLocalFileActivity.class);
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}

	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String strLocalFileRootPath = Environment.getExternalStorageDirectory().toString() + "/dlion/";
		File desFile;
		Date date = new Date(System.currentTimeMillis());
		// The name is the current local time to the second plus ".jpg", 14 digits before the
		// extension. Two shots within the same second map to the same file.
		String strName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date) + ".jpg";
		System.out.println(strName);
		File rootFile = new File(strLocalFileRootPath);
		// The camera app is given a file Uri, so its parent folder has to exist first.
		if (!rootFile.exists())
			rootFile.mkdirs();
		desFile = new File(strLocalFileRootPath, strName);
		// Stored before launching the camera, because the result intent is not read for the path.
		mShootPicPath = strLocalFileRootPath + strName;
		Uri uri = Uri.fromFile(desFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("shoot_pic_path", mShootPicPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the screen returns to the front, for example after the camera
		// or the picker closes.
		mUserSettingItemBar.refreshAllData();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back finishes with the same slide-out animation as the title bar's back icon and a
		// pull-to-fly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				// A failure while reading the result, such as a null data intent, is caught and no
				// crop dialog opens.
				try {
					String imagePath = data.getStringExtra("Image");
					showUploadPicDialog(imagePath);
				} catch (Exception e) {
				}

			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				showUploadPicDialog(mShootPicPath);
			}
		}
	}

	private void showUploadPicDialog(String path) {
		PhotoCutDialog dialog = new PhotoCutDialog(this, path);
		dialog.getWindow().setWindowAnimations(R.style.CustomDialog);
		dialog.show();
		// The crop dialog exposes its result only through getBitmp once it closes, so the refresh
		// waits for dismissal. A null bitmap means there is nothing to apply and nothing is
		// refreshed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PhotoCutDialog tempDialog = (PhotoCutDialog) dialog;
				Bitmap bp = tempDialog.getBitmp();
				if (bp == null) {
					return;
				}
				mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());
				Intent intent = new Intent("action_login");
				sendBroadcast(intent);
			}
		});
	}

	UserInfoSettingItemBar.OnInfoSettingListener mOnInfoSettingListener = new UserInfoSettingItemBar.OnInfoSettingListener() {
		@Override
		public void onUserNameChange() {
			// Read before the dialog opens and kept final, so that the success handler can update
			// the stored entry under the old name.
			final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
			AlertDialogHelper.showInputDialog(getActivity(), R.string.modify_username, R.string.modify_username,
					oldUserName, new OnChangeTextListener() {
						@Override
						public void onChangeText(final String newUserName) {
							mTitleBar.showProgressBar();
							// The rename is asynchronous. The progress bar stays visible until the
							// result arrives and is hidden for both success and failure.
							mNetdisk.setUsername(newUserName, new NetDiskController.OnCommonResListener() {
								@Override
								public void onCommonRes(int retCode) {
									mTitleBar.hideProgressBar();
									// Only return code SUCCESS counts as success; any other code is
									// shown as a cloud error and the stored name stays unchanged.
									if (retCode == ErrorCode.SUCCESS) {
										// The local login record is renamed first, so that
										// refreshAllData and the broadcast see the new name.
										LoginUtil.modifyLoginUserName(oldUserName, newUserName);
										mUserSettingItemBar.refreshAllData();
										Intent intent = new Intent("action_login");
										sendBroadcast(intent);
									} else
										AlertDialogHelper.showCloudError(getActivity(), retCode);
								}
							});
						}
					});
		}
	};

	private void initView(View mainContent) {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
	}

}
