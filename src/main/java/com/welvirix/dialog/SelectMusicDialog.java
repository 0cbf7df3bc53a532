/*
 * Full-screen music picker whose pages are MusicListBar lists chosen by dialog type: the local
 * type has two pages switched from the title bar, the netfile and cam types one page each. Picking
 * a track stores its path and name in the static mSelectPath and mSelectName and dismisses, so
 * callers read the choice from those statics afterwards; closing by a key or title button leaves
 * them unchanged. The page-0 list loads when the views are built, and each list reloads when its
 * page is selected. Every close clears keep-screen-on and stops the shared Player.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalveren.lib.R;
import com.welvirix.bar.MusicListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.Player;

/**
 * 
 * 选择音乐对话框
 * 
 */
public class SelectMusicDialog extends Dialog {

	private static final String TAG = "SelectMusicDialog";
	private TitleBar mTitleBar;
	private ViewPager vp_settings;
	ViewGroup ll_main, ll_mainsub;
	private Activity mActivity;
	/**
	 * Static, so the last pick outlives this dialog and is shared by every instance.
	 */
	public static String mSelectPath;
	public static String mSelectName;
	private MusicListBar mLocalBar, mNetBar;
	private int mDialogType;
	private ViewGroup mContentView;

	/**
	 * Compared with mDialogType in initView, onPageSelected and the adapter to decide which lists
	 * exist and which page shows which list.
	 */
	public static int DIALOG_TYPE_LOCAL=1;
	public static int DIALOG_TYPE_NETFILE=2;	
	public static int DIALOG_TYPE_CAM=3;	
	public SelectMusicDialog(Activity context, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mActivity = context;
		mDialogType = type;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_music, null);
        setContentView(mContentView);
		initView();
		// Runs after initView because the listeners are attached to bars that initView creates.
		initData();
	}

	private void initData() {
		if (mLocalBar != null)
			mLocalBar.getmAdapter().setmLisenter(new OnMusicSelectLisenter() {

				@Override
				public void onMusicSelect(String path, String name) {
					mSelectPath = path;
					mSelectName = name;
					dismiss();
				}
			});
		if (mNetBar != null)
			mNetBar.getmAdapter().setmLisenter(new OnMusicSelectLisenter() {

				@Override
				public void onMusicSelect(String path, String name) {
						mSelectPath = path;
						mSelectName = name;
						dismiss();
					}
			});
	}

	private void initView() {
		ll_main = (ViewGroup) (mContentView.findViewById(R.id.ll_main));
		mTitleBar = new TitleBar(getContext());
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.video_edit_select_music, getContext().getResources().getColor(R.color.white));
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.setTitleBarRunner(runner);
		vp_settings = (ViewPager) (mContentView.findViewById(R.id.vp_settings));
		mTitleBar.setBackgroundColor(mActivity.getResources().getColor(R.color.home_black_bg));
		// Local type builds both bars and a two-option title; netfile builds only mNetBar; cam
		// only mLocalBar.
		if (mDialogType==DIALOG_TYPE_LOCAL) {
			mLocalBar = new MusicListBar(mActivity, 1);
			mNetBar = new MusicListBar(mActivity, 3);
			mTitleBar.setOptionTitle(R.string.select_music_recommend, R.string.select_music_mymusic);

		} else if (mDialogType==DIALOG_TYPE_NETFILE) {
			mNetBar = new MusicListBar(mActivity, 2);
		}else if (mDialogType==DIALOG_TYPE_CAM) {
			mLocalBar = new MusicListBar(mActivity, 1);
		} 
		// The adapter reads mDialogType and the bars, so it is set only after they exist.
		vp_settings.setAdapter(mPagerAdater);
		vp_settings.setOnPageChangeListener(onPageChange);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);
		FontManager.changeFonts(mContentView);
		vp_settings.setCurrentItem(0);

		// notify data
		if (mDialogType!=DIALOG_TYPE_CAM)
			mNetBar.initData();
		else
			mLocalBar.initData();
	}

	public MusicListBar getmLocalBar() {
		return mLocalBar;
	}

	public MusicListBar getmNetBar() {
		return mNetBar;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Done on every close path, including a track pick, so playback ends whenever the dialog
		// goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Player.getInstance().stop();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back 键
		case KeyEvent.KEYCODE_BACK:
		// Home key-up is handled like Back: both close the dialog and are consumed.
		case KeyEvent.KEYCODE_HOME:
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the title-bar option highlight in step with the visible page.
			mTitleBar.setCurOption(position);

			// Mirrors instantiateItem: page 1 is the local list, and page 0 is the net list for
			// local and netfile types, the local list for cam.
			if (position == 1) {
				if (mLocalBar != null)
					mLocalBar.initData();
			} else {
				if (mDialogType==DIALOG_TYPE_LOCAL||mDialogType==DIALOG_TYPE_NETFILE){
					if (mNetBar != null)
						mNetBar.initData();

				}else {
					if (mLocalBar != null)
						mLocalBar.initData();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void goBack() {
		dismiss();
	}

	public PagerAdapter mPagerAdater = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Two pages for the local type, one for the others.
			return mDialogType==DIALOG_TYPE_LOCAL?2:1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removes the bar's view so instantiateItem can add that same view again later.
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View v;
			if (position == 1) {
				v = mLocalBar.getContentView();
			} else {

				if (mDialogType==DIALOG_TYPE_LOCAL||mDialogType==DIALOG_TYPE_NETFILE){
					v = mNetBar.getContentView();
				}else {
					v = mLocalBar.getContentView();
				}
			}
			// Full width, height wrapping the list view.
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			return v;
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int option) {
			switch (option) {
			case TitleBar.TITLE_LEFT:
				goBack();
				break;

			case TitleBar.TITLE_RIGHT:
				// The right text also only closes the dialog and leaves the stored choice as it
				// was.
				goBack();
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		@Override
		public void clickOption(View view, int option) {
			// Option index maps straight to page index.
			vp_settings.setCurrentItem(option);

		}
	};

	public interface OnMusicSelectLisenter {
		/**
		 * Called with the chosen track's path and name.
		 */
		public void onMusicSelect(String path, String name);
	}
}
