/*
 * Lets the user pick a file to publish from two ViewPager pages: page 0 lists net-disk files
 * through GroupListNetFileBar, and page 1 lists phone files through GroupListLocalFileBar. The
 * title bar's two option titles and the pager stay in step. Tapping an option moves the pager, and
 * each page change marks that option and reloads that page's list, as onResume does for the
 * current page. A net-disk tap goes to NetFileEdition.publishFile and a phone-file tap to
 * LocalFileEdition.quickPrettyFile. An OK result for REQUESTCODE_CREATE_POST closes this screen
 * with OK as well.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListLocalFileBar;
import com.welvirix.bar.GroupListNetFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;

@SuppressWarnings("deprecation")
public class SelectFileActivity extends WelvirixOnlineBaseActivity {

	private static final String TAG = "SelectNetFileActivity";
	private PullToFlyRelativeLayout mContentView;

	private GroupListNetFileBar mNetFileBar;
	private GroupListLocalFileBar mLocalFileBar;
	private TitleBar mTitleBar;
	private ImageView iv_localfile;
	private TextView tv_indexer;
	private ViewPager vp_list;
	/**
	 * Index of the page shown first: 0 for net-disk files, 1 for phone files.
	 */
	private int curItem = 1;
	ViewGroup ll_main, ll_mainsub;

	/**
	 * Option index matches page index, so funcIndex 0 shows net-disk files and 1 shows phone
	 * files.
	 */
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int funcIndex) {
			vp_list.setCurrentItem(funcIndex);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated by hand so its views can be looked up and the title bar attached
		// before setContentView shows it.
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_select_files, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		vp_list = (ViewPager) mContentView.findViewById(R.id.vp_list);

		mTitleBar = new TitleBar(this);

		// Both bars must exist before the adapter is set, since instantiateItem asks them for
		// their content views.
		mNetFileBar = new GroupListNetFileBar(getActivity());
		mLocalFileBar = new GroupListLocalFileBar(getActivity());

		vp_list.setAdapter(mPagerAdater);

		vp_list.setOnPageChangeListener(onPageChange);
		try {
			// getIntExtra returns 1 when CURRENTITEM is absent, so the phone-files page is the
			// default.
			curItem = getIntent().getIntExtra("CURRENTITEM", 1);
		} catch (Exception e) {
		}
		vp_list.setCurrentItem(curItem);

		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setOnItemLongClickListener(null);
		// The net-disk list loads through NetdiskFileSelectListAsyncHelper; no helper is set for
		// the phone list here.
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));

		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.setOnItemLongClickListener(null);

		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setOptionTitle(R.string.netdisk_files, R.string.phone_files);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);

		setContentView(mContentView);

		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int state) {
				// close only when pulled on the first page
				if (state == 1
						&& vp_list.getCurrentItem() == 0) {
					finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the visible page is reloaded on resume, so its list reflects changes made while
		// another screen was in front.
		if (vp_list.getCurrentItem() == 0)
			mNetFileBar.initData();
		else
			mLocalFileBar.initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		// REQUESTCODE_CREATE_POST with RESULT_OK means a child screen finished the job. This screen then
		// passes OK to its caller and closes.
		if (requestCode == Intents.REQUESTCODE_CREATE_POST
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		// super still runs after finish, so the base class also receives the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pageIndex) {
			// Keeps the title's marked option in step when the page changes by swipe as well as by
			// tap.
			mTitleBar.setCurOption(pageIndex);
			if (pageIndex == 0) {
				if (mNetFileBar != null)
					mNetFileBar.initData();

			} else {
				if (mLocalFileBar != null)
					mLocalFileBar.initData();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	};

	/**
	 * Two fixed pages, each being its bar's long-lived content view, so the same View objects come
	 * back whenever a page is recreated.
	 */
	public PagerAdapter mPagerAdater = new PagerAdapter() {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The view must leave the pager here because instantiateItem adds that same view again
			// later, and a View can have only one parent.
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position == 0) {
				view = mNetFileBar.getContentView();
			} else {
				view = mLocalFileBar.getContentView();
			}

			// FILL_PARENT for both width and height makes each page fill the pager.
			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return view;
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int funcIndex) {
			// Index 0 closes the screen without setting a result.
			if (funcIndex == 0) {
				finish();
			}
		}
	};

	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem item, int position) {
			// On the net-disk page item.files holds NetdiskFile objects, and position indexes into
			// that group's files.
			NetdiskFile file = (NetdiskFile) item.files.get(position);
			NetFileEdition edition = new NetFileEdition();
			// getStringExtra yields null when the caller set no EXTRA_SPECIAL_COLUMNID.
			edition.publishFile(SelectFileActivity.this.getActivity(), file,getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));
		}
	};

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem item, int position) {
			// On the phone page item.files holds java.io.File entries.
			File file = (File) item.files.get(position);
			LocalFileEdition edition = new LocalFileEdition();
			edition.quickPrettyFile(SelectFileActivity.this.getActivity(), file);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Empties the view tree so the bars' content views are detached from this screen's layout.
		ll_main.removeAllViews();
		ll_mainsub.removeAllViews();
		mContentView.removeAllViews();
	}
}
