/*
 * Shows a two-page settings screen in a ViewPager. Page 0 is the user settings list, headed by a
 * bar showing the user's name and portrait, and page 1 is the app settings list; optionRunner and
 * onPageChange keep the title bar's two options and the pager in step. The starting page comes
 * from the "setting_type" extra. Tapping the name sends a rename request to the net disk
 * controller, while tapping the portrait leads through a source chooser, the camera or gallery,
 * and a crop dialog, with the chosen file path kept in mShootPicPath across activity recreation.
 * Successful profile changes refresh the head bar and broadcast "action_login", and the back icon,
 * back key or a pull on page 0 close the screen with a slide-out animation.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.welvirix.bar.UserHeadBar;
import com.welvirix.bar.UserSettingListBar;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GenSettingActivity extends WelvirixOnlineBaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	private ViewPager vp_settings;
	private UserHeadBar mUserHeadBar;
	/**
	 * Absolute path of the picture to crop, set before the camera launches or from the gallery
	 * query, and saved in onSaveInstanceState so a result that arrives after recreation still
	 * finds it.
	 */
	private String mShootPicPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity is rebuilt, which can happen while the
		// camera app is in front.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("shoot_pic_path");
		}
		sendBroadcast(new Intent("action_login"));
		Bundle bundle = getIntent().getExtras();
		// A missing "setting_type" key yields 0, so the screen then opens on the user page.
		int settingType = bundle.getInt("setting_type");
		PullToFlyLinearLayout pullToRefresh = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_gensetting, null);
		setContentView(pullToRefresh);
		// Looked up on the activity after setContentView; the title bar is attached into this
		// container.
		ViewGroup root_bar = (ViewGroup) findViewById(R.id.rl_title_container);
		initView(pullToRefresh);
		
		vp_settings=(ViewPager)pullToRefresh.findViewById(R.id.vp_settings);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(root_bar);
		mTitleBar.setOptionTitle(R.string.title_account, R.string.title_setting);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);
		mAppSettingListBar = new AppSettingListBar(getActivity());
		mUserSettingListBar = new UserSettingListBar(getActivity());
		mUserSettingListBar.setOnChangeSettingListener(onchangeusersetting);
		mUserHeadBar = new UserHeadBar(getActivity());
		mUserHeadBar.setOnClickFunc(mOnClickHead);
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());
		// The head bar becomes the list's header row and reuses convertViews when the list
		// recycles it.
		mUserSettingListBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			
			@Override
			public View onGetView(int position, View convertViews, ViewGroup parent) {
				return mUserHeadBar.getView(convertViews);
			}
		});
		
		// Both bars must exist before the adapter is set, since instantiateItem asks them for
		// their content views.
		vp_settings.setAdapter(mPagerAdater);
		vp_settings.setOnPageChangeListener(onPageChange);
		// ViewPager clamps the index to 0..1, so any other setting_type value still lands on a
		// valid page.
		vp_settings.setCurrentItem(settingType);
		
		FontManager.changeFonts(pullToRefresh);
		
		pullToRefresh.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				// Only direction 1 on page 0 closes the screen and consumes the gesture; on page
				// 1, or for any other direction, false is returned and the gesture is left
				// unconsumed.
				if (direction == 1
						&& vp_settings.getCurrentItem() == 0) {
					finish();
					overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	private void initView(ViewGroup pullToRefresh){
		
	}

	/**
	 * When a page is selected, the title bar highlights the matching option and only that page's
	 * bar reloads its data, so the hidden page is not refreshed.
	 */
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			mTitleBar.setCurOption(position);
			if(position==0){
				if(mUserSettingListBar!=null)
				mUserSettingListBar.initData();
			}else{
				if(mAppSettingListBar!=null)
				mAppSettingListBar.initData();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * Fixed two-page adapter whose page keys are the content views themselves: instantiateItem
	 * adds the bar's view and returns it, isViewFromObject compares by identity, and destroyItem
	 * detaches the view from the container.
	 */
	public PagerAdapter mPagerAdater=new PagerAdapter(){
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View)object);
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final View mContentView;
			if(position==0){
				mContentView=mUserSettingListBar.getContentView();
			}else{
				mContentView=mAppSettingListBar.getContentView();
			}
			container.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.WRAP_CONTENT);
			return mContentView;
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
	};
	
	/**
	 * Position 0 closes the screen with the slide-out animation; every other position is ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int position) {
			switch (position) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}
		}
	};
	private UserSettingListBar mUserSettingListBar;
	private AppSettingListBar mAppSettingListBar;
	private TitleBar mTitleBar;
	
	/**
	 * When the page actually changes, onPageSelected then updates the title option and reloads
	 * that page's data.
	 */
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		@Override
		public void clickOption(View v, int position) {
			vp_settings.setCurrentItem(position);
		}
	};

	/**
	 * Index chosen in the photo-source dialog; -1 means the user confirmed without tapping an
	 * item.
	 */
	private int mSelId;

	/**
	 * @name 图标操作侦听
	 * @{
	 */
	UserHeadBar.OnClickFunc mOnClickHead = new UserHeadBar.OnClickFunc() {

		@Override
		public  void onClickUserName(View v) {
			// The old name is captured before the dialog so that, after a successful change,
			// LoginUtil can rewrite the stored entry from old to new.
			final  String oldUserName=mCloud.getLoginInfo().getUsername();
			AlertDialogHelper.showInputDialog(getActivity(),R.string.modify_username, R.string.modify_username,oldUserName, new OnChangeTextListener() {
				
				@Override
				public void onChangeText(final String newText) {
					// The progress bar stays shown until the server callback arrives, whatever
					// result it carries.
					mTitleBar.showProgressBar();
					// res == SUCCESS is the success code. Only then is the stored login name rewritten
					// and "action_login" broadcast so that other screens reload the user info.
					mNetdisk.setUsername(newText, new NetDiskController.OnCommonResListener() {  			
						@Override
						public void onCommonRes(int res) {
							mTitleBar.hideProgressBar();	
							if(res==ErrorCode.SUCCESS ){
								LoginUtil.modifyLoginUserName(oldUserName, newText);	
								mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());
								sendBroadcast(new Intent("action_login"));
							}else{
								// Any other code is shown as a cloud error and leaves the name and
								// head bar unchanged.
								AlertDialogHelper.showCloudError(getActivity(),res);
							}
						}
					});
				}
			});
		}

		@Override
		public void onClickPortrait(View v) {
			SelectPhotoSource();
		}
	};

	/**
	 * Only the loading callbacks do work, toggling the title bar's progress bar; the other
	 * callbacks are left empty.
	 */
	UserSettingListBar.OnChangeUserSettingListener onchangeusersetting = new UserSettingListBar.OnChangeUserSettingListener() {
		
		@Override
		public void showLoadingUi() {
			mTitleBar.showProgressBar();
		}
		
		@Override
		public void onSwitchToDirectMode() {
		}

		@Override
		public void onModifyCamName(String modifyCamName) {

		}

		@Override
		public void onDataChange() {
		}
		
		@Override
		public void hideLoadingUi() {
			mTitleBar.hideProgressBar();
		}
	};

	/**
	 * @}
	 */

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
		// Keeps the pending camera path so onActivityResult can still use it if the activity is
		// recreated.
		outState.putString("shoot_pic_path", mShootPicPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only the page currently shown; the other page reloads when onPageSelected brings
		// it up.
		if (vp_settings.getCurrentItem()==0){
			mUserSettingListBar.refreshAllData();
		}else {
			mAppSettingListBar.refreshAllData();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and returns true, so the default back handling does not
		// run and the custom slide-out animation is used instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private void SelectPhotoSource() {
		String[] arr = { getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic) };
		// Reset each time the dialog opens, so a selection from an earlier dialog cannot carry
		// over.
		mSelId = -1;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		builder.setSingleChoiceItems(arr, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelId = which;
					}

				});
		// The confirm action sits on the negative button, labelled R.string.enter; the positive
		// button, labelled cancel, only closes the dialog.
		builder.setNegativeButton(R.string.enter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is only preselected, so no tap leaves -1 and tapping the first
						// item gives 0, and both open the camera; tapping the second item gives 1
						// and opens the gallery.
						if (mSelId <= 0) {
							getPicFromCamera();
						} else {
							getPicFromGallery();
						}
					}
				});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void getPicFromGallery() {
		// Any app that handles image content can answer, and the result comes back as a content
		// Uri that onActivityResult resolves.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}

	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Pictures go to a dlion folder on external storage, created if absent, under a name made
		// of the capture time to the second (yyyyMMddHHmmss) plus ".jpg".
		String dirPath = Environment.getExternalStorageDirectory().toString()
				+ "/dlion/";

		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String datestr = fmt.format(new Date(System.currentTimeMillis()));
		String filename = datestr + ".jpg";
		System.out.println(filename);
		File destDir = new File(dirPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		File mFile = new File(dirPath, filename);
		// Recorded before launch because the camera writes to EXTRA_OUTPUT, and the result intent
		// is not read for the path.
		mShootPicPath = dirPath + filename;
		Uri uri = Uri.fromFile(mFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					// The gallery Uri becomes a file path by reading the MediaStore DATA column of
					// its first row, and managedQuery leaves the cursor to the activity's
					// lifecycle. Any failure, such as a null intent, a null cursor or an empty
					// result, is caught and the pick is dropped without a message.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(selectedImage, filePathColumn,
							null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mShootPicPath = cursor.getString(column_index);
					showUploadPicDialog(mShootPicPath);
				} catch (Exception e) {
					// 所选图片无法读取时忽略
				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				// Uses the path stored before the camera launched, or the one restored from saved
				// state.
				showUploadPicDialog(mShootPicPath);
			}
		}
	}


	/**
	 * Opens PhotoCutDialog on the file. On dismiss, a null bitmap means no picture was produced
	 * and nothing refreshes; otherwise the head bar rereads the login info and "action_login" is
	 * broadcast.
	 */
	private void showUploadPicDialog(String path) {
		PhotoCutDialog photoCutDialog=new PhotoCutDialog(this, path);
		photoCutDialog.getWindow().setWindowAnimations(R.style.CustomDialog);
		photoCutDialog.show();
		photoCutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(((PhotoCutDialog)dialog).getBitmp()==null){
					return;
				}				
				mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());	
				sendBroadcast(new Intent("action_login"));

			}
		});
	}
	
}
