/*
 * Sets up a two-tab pager of trend posts and friend posts on top of BaseViewPagerFragment. On each
 * resume it also hands any non-empty "LOG" preference value to CameraActionManager, then clears
 * it.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.welvirix.util.CameraActionManager;
import com.welvirix.util.PreferenceUtil;

public class ExploreFragment extends BaseViewPagerFragment{
	CameraActionManager manager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return  super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// Tabs use entries 0 and 2 of the string array, so it needs at least three entries or an
		// ArrayIndexOutOfBoundsException follows. Entry 1 is skipped.
		String[] arrays = this.getResources().getStringArray(R.array.explore_viewpage_arrays);
		adapter.addTab(arrays[0], "popular", FragmentTrends.class, null);	
		adapter.addTab(arrays[2], "Following", FragmentFriendPosts.class, null);
	}

	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();
		// Applied after the base limit. With two tabs, a limit of 3 keeps both pages alive.
		mViewPager.setOffscreenPageLimit(3);
	}
	private String log;
	@Override
	public void onResume() {
		super.onResume();
		log = PreferenceUtil.getString("LOG");
		if(!TextUtils.isEmpty(log)){
			manager.getInstance().writeCameraCode(log);
			// Clearing the value to "" makes later resumes skip the write until a new value is
			// stored.
			PreferenceUtil.putString("LOG", "");
		}
	}
	@Override
	public ViewGroup getNotificationContainer() {
		return null;
	}

	/**
	 * Empty, so a refresh request from the base class does nothing here.
	 */
	@Override void refreshListData() {
	}
}
