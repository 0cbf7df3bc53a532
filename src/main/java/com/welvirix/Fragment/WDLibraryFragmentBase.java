/*
 * A ViewPager screen with two tabs, camera files and local files, whose messages are forwarded to
 * one FragmentHandleListener. onAttach takes the host activity as that listener when it implements
 * the interface, and setFragmentHandleListener can replace it. onSetupTabAdapter registers the
 * tabs, reports page changes as negative codes and wires each child fragment the adapter hands out
 * so its messages reach the same listener. selectOn and selectOff act on the page shown,
 * selectOff(int) on the other page, and switchFile moves the pager. Subclasses supply the title
 * bar through initTitleBar and initTitledBar.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.adapter.ViewPageFragmentAdapter;

public abstract class WDLibraryFragmentBase extends BaseViewPagerFragment {


    /**
     * Last value passed to switchFile.
     */
    private int fileType;
    private FragmentHandleListener mFragmentHandleListener;
    /**
     * Starts true; subclasses change it through setForceRefresh.
     */
    protected boolean isForceRefresh = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    protected abstract void initTitleBar(ViewGroup container);

    protected abstract void initTitledBar();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the stack trace is printed and the
        // listener keeps its earlier value, null unless set; every forward below checks for null.
        try {
            mFragmentHandleListener = (FragmentHandleListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSetupTabAdapter(final ViewPageFragmentAdapter adapter) {
        // Tab order is relied on elsewhere: position 0 is FragmentWDFiles and position 1 is
        // FragmentLocalFiles, which selectOff(int) and switchFile assume.
        adapter.addTab("", "camfiles", FragmentWDFiles.class, null, false);
        adapter.addTab("", "localfiles", FragmentLocalFiles.class, null, false);
        adapter.getPagerSlidingTabStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 sends -3 and position 1 sends -4.
                if (mFragmentHandleListener!= null) {
                    // page changes are reported as negative message codes
                    mFragmentHandleListener.onHandleMessage(-position - 3);
                }
                // Clears selection mode on the page just left, not the one now shown.
                selectOff(0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The item is cast to Integer and used as a tab position; the child found there gets a
        // listener that forwards its messages unchanged to mFragmentHandleListener.
        adapter.setOnGetItemListener(new ViewPageFragmentAdapter.OnGetItemListener() {
            @Override
            public void getItem(Object item) {
                if (adapter.getFragment((Integer) item) instanceof FragmentWDFiles) {
                    ((FragmentWDFiles) adapter.getFragment((Integer) item)).setFragmentHandleListener(new FragmentWDFiles.FragmentHandleListener() {

                        @Override
                        public void onHandleMessage(int msg) {
                            if (mFragmentHandleListener != null) {
                                mFragmentHandleListener.onHandleMessage(msg);
                            }
                        }
                    });
                } else if (adapter.getFragment((Integer) item) instanceof FragmentLocalFiles) {
                    ((FragmentLocalFiles) adapter.getFragment((Integer) item)).setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {

                        @Override
                        public void onHandleMessage(int msg) {
                            if (mFragmentHandleListener != null) {
                                mFragmentHandleListener.onHandleMessage(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // With only two tabs, a limit of 2 keeps both pages alive while either is shown, so each
        // page can still be reached from the other.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Acts only on the current page; a fragment of any other type is left alone.
     */
    public void selectOn() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentWDFiles) {
            ((FragmentWDFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        }
    }

    public void selectOff() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentWDFiles) {
            ((FragmentWDFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        }
    }

    /**
     * The type argument is not read. If page 0 is shown, page 1 is cast to FragmentLocalFiles and
     * cleared; if page 1 is shown, page 0 is cast to FragmentWDFiles and cleared.
     */
    public void selectOff(int type) {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentWDFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() + 1)).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentWDFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() - 1)).selectOff();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Selection is cleared on the page being left before moving. Values other than 0 or 1 still
     * clear selection and store fileType but leave the page where it is.
     */
    protected void switchFile(int fileType) {
        selectOff();
        this.fileType = fileType;
        switch (fileType) {
            case 0:
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
    /**
     * Replaces any listener taken from the activity in onAttach.
     */
    public void setFragmentHandleListener(FragmentHandleListener listener) {
        mFragmentHandleListener = listener;
    }

    /**
     * Receives child fragment messages unchanged and page changes as -3 or -4.
     */
    public interface FragmentHandleListener {
        void onHandleMessage(int msgType);
    }

    /**
     * Empty default.
     */
    @Override
    void refreshListData() {

    }

    /**
     * No notification container is provided.
     */
    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }
}
