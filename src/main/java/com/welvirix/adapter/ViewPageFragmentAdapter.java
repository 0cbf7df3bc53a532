/*
 * Keeps an ordered list of tab descriptions and builds a page's fragment from its class and
 * arguments only when the pager asks for it. Live fragments are tracked by position as pages are
 * created and destroyed. Every change to the tab list also refreshes the title strip and its
 * visibility. The constructor binds the adapter to the pager and the strip, so tabs can be added
 * right after it.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.view.component.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragment tabs with a title strip. Each tab is a fragment class plus its arguments;
 * the live fragment of a page can be fetched by position, and a listener hears of every page the
 * pager creates.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

    public interface OnGetItemListener {
        /**
         * value is the position (an Integer) of the page just created.
         */
        void getItem(Object value);
    }

    private static final class ViewPageInfo {
        final String title;
        final Class<?> clss;
        final Bundle args;
        final boolean showTab;

        ViewPageInfo(String title, Class<?> clss, Bundle args, boolean showTab) {
            this.title = title;
            this.clss = clss;
            this.args = args;
            this.showTab = showTab;
        }
    }

    private final Context mContext;
    private final PagerSlidingTabStrip mPagerStrip;
    private final List<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();
    /**
     * Holds only fragments whose pages currently exist; destroyItem removes the rest.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    private OnGetItemListener mOnGetItemListener;

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pagerStrip, ViewPager pager) {
        super(fm);
        // The context for instantiating fragments comes from the pager.
        mContext = pager.getContext();
        mPagerStrip = pagerStrip;
        pager.setAdapter(this);
        mPagerStrip.setViewPager(pager);
    }

    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        addTab(title, tag, clss, args, true);
    }

    /**
     * tag only names the page for the caller; pages are found by position. The title strip is
     * shown only when at least one tab has showTab set.
     */
    public void addTab(String title, String tag, Class<?> clss, Bundle args, boolean showTab) {
        mTabs.add(new ViewPageInfo(title, clss, args, showTab));
        // Every added tab triggers a full refresh of the pager and strip, so adding n tabs
        // refreshes n times.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        boolean anyShown = false;
        for (ViewPageInfo info : mTabs) {
            // One tab with showTab is enough to show the strip; with no tabs at all the strip is
            // hidden.
            anyShown |= info.showTab;
        }
        mPagerStrip.setVisibility(anyShown ? View.VISIBLE : View.GONE);
        mPagerStrip.notifyDataSetChanged();
    }

    public PagerSlidingTabStrip getPagerSlidingTabStrip() {
        return mPagerStrip;
    }

    public void setOnGetItemListener(OnGetItemListener listener) {
        mOnGetItemListener = listener;
    }

    /**
     * The fragment now shown for position, or null while that page is not created.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = mTabs.get(position);
        // The base adapter calls this only when it holds no live fragment for the position, so
        // each call makes a new instance with the tab's arguments; any saved state is applied to
        // it afterwards.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base call may return a fragment that already exists rather than a new one, so the
        // map is updated on every call.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        if (mOnGetItemListener != null) {
            // The int position is boxed to an Integer for the listener's Object parameter.
            mOnGetItemListener.getItem(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed from the map before the base class removes the fragment, so getFragment returns
        // null for this position from then on.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
