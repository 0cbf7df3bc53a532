/*
 * Builds a vertical layout in code, a tab strip 44 dp tall above a pager that takes the rest of
 * the height, then hands both to a ViewPageFragmentAdapter once the view exists. The subclass
 * hooks run in a fixed order, setScreenPageLimit first and then onSetupTabAdapter, and both run
 * after mViewPager and mTabsAdapter are set.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalveren.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.welvirix.view.component.PagerSlidingTabStrip;

/**
 * Fragment made of a title strip over a pager of child fragments. Subclasses add their tabs in
 * onSetupTabAdapter and may change the off-screen page limit in setScreenPageLimit.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    private PagerSlidingTabStrip mTabStrip;
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;

    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

    /**
     * Called before the tabs are added; by default the pager keeps its own limit.
     */
    protected void setScreenPageLimit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTabStrip = new PagerSlidingTabStrip(getActivity());
        // Converts dp to pixels: on a density-2 screen the strip is 88 px tall.
        int stripHeight = (int) (44 * getResources().getDisplayMetrics().density);
        root.addView(mTabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stripHeight));
        mViewPager = new ViewPager(getActivity());
        // A fixed id lets the child fragment manager find the pager again after a restore.
        mViewPager.setId(R.id.vp_list);
        // Height 0 with weight 1 makes the pager fill whatever height the strip leaves.
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter constructor attaches itself to the pager and the strip, so no tabs exist yet
        // when the hooks below run; the pages are held by this fragment's child fragment manager.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
    }
}
