package com.welvirix.view.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

import com.welvirix.Fragment.LibraryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost that hides and shows the tab fragments instead of detaching them, so each tab
 * keeps its views and gets onHiddenChanged when the user switches tabs.
 */
public class MyFragmentTabHost extends FragmentTabHost {

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabInfo mLastTab;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setup(context, manager, containerId);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        final Context context = getContext();
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        if (mFragmentManager != null && newTab != null && newTab != mLastTab) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = mFragmentManager.findFragmentByTag(newTab.tag);
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(getContext(), newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            mLastTab = newTab;
            ft.commitAllowingStateLoss();
        }
        super.onTabChanged(tabId);
    }

    /**
     * Passes a value to the fragment of one tab; the library tab takes it as the file type to
     * show (0 photos, 1 videos).
     */
    public void setTabFragLs(int tabIndex, int value) {
        if (tabIndex < 0 || tabIndex >= mTabs.size()) {
            return;
        }
        Fragment fragment = mTabs.get(tabIndex).fragment;
        if (fragment instanceof LibraryFragment) {
            ((LibraryFragment) fragment).switchFileType(value);
        }
    }
}
