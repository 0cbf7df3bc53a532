/*
 * Shows a two-page pager, with the net-disk file list at index 0 and the local file list at index
 * 1, and passes messages from both pages and from page changes to one host listener. The host
 * listener comes from the attached activity, or from setFragmentHandleListener. Each page's own
 * listener is wired up when the adapter creates that page. Selection mode is switched on or off
 * only on the page the pager currently shows. When the page changes, selection is also turned off
 * on the page that was left.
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

public abstract class LibraryFragmentBase extends BaseViewPagerFragment {
    /*******************************************************************************
     * variables
     *******************************************************************************/
    protected boolean isForceRefresh = true;
    /**
     * Stays as it was if the activity does not implement FragmentHandleListener, so every forward
     * checks it for null.
     */
    private FragmentHandleListener mFragmentHandleListener;
    /**
     * Written only by switchFile, and it keeps any id passed in, even one that moves no page.
     */
    private int fileType; //0 - NetDiskFile, 1-LocalFile

    /*******************************************************************************
     * abstract method
     *******************************************************************************/
    protected abstract void initTitledBar();

    protected abstract void initTitleBar(ViewGroup root);

    /*******************************************************************************
     * lifecycle method
     *******************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast throws ClassCastException, which is caught so attaching still finishes
            // with the listener unchanged.
            mFragmentHandleListener = (FragmentHandleListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The order these tabs are added fixes their indexes, and selectOff(int) and switchFile
        // depend on that order.
        adapter.addTab("",
                "netdiskfiles", FragmentNetdiskFiles.class,
                null, false);

        adapter.addTab("",
                "localfiles", FragmentLocalFiles.class,
                null, false);

        adapter.getPagerSlidingTabStrip().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page indexes become negative message codes, so page 0 sends -3 and page 1 sends
                // -4.
                if (mFragmentHandleListener != null)
                    mFragmentHandleListener.onHandleMessage(-position - 3);


                // The current item is already the new page here, so this clears selection on the
                // page just left.
                selectOff(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The value is the page index as a boxed Integer. The child's listener reads
        // mFragmentHandleListener each time a message arrives, so a listener set later through
        // setFragmentHandleListener is still used.
        adapter.setOnGetItemListener(new ViewPageFragmentAdapter.OnGetItemListener() {
            @Override
            public void getItem(Object value) {
                // A page of any other type gets no listener, and its messages are not forwarded.
                if (adapter.getFragment((Integer) value) instanceof FragmentNetdiskFiles) {
                    ((FragmentNetdiskFiles) adapter.getFragment((Integer) value)).
                            setFragmentHandleListener(new FragmentNetdiskFiles.FragmentHandleListener() {
                                @Override
                                public void onHandleMessage(int message) {
                                    if (mFragmentHandleListener != null)
                                        mFragmentHandleListener.onHandleMessage(message);
                                }
                            });
                } else if (adapter.getFragment((Integer) value) instanceof FragmentLocalFiles) {
                    ((FragmentLocalFiles) adapter.getFragment((Integer) value)).
                            setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {
                                @Override
                                public void onHandleMessage(int message) {
                                    if (mFragmentHandleListener != null)
                                        mFragmentHandleListener.onHandleMessage(message);
                                }
                            });
                }
            }
        });
    }


    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // Sets the offscreen limit to 2 after the base setup has run. With only two tabs, this
        // keeps both pages held while the other one is shown.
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
     * Acts on the page now showing. If that page is neither file list, nothing happens.
     */
    public void selectOn() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOn();
        }
    }

    public void selectOff() {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem())).selectOff();
        }
    }

    /**
     * The argument is ignored and only picks this overload, which acts on the page that is not
     * showing. For example, with page 0 (net disk) current, it calls selectOff on index 1, and
     * with page 1 current, it calls it on index 0.
     */
    public void selectOff(int dummy) {
        if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentNetdiskFiles) {
            ((FragmentLocalFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() + 1)).selectOff();
        } else if (mTabsAdapter.getFragment(mViewPager.getCurrentItem()) instanceof FragmentLocalFiles) {
            ((FragmentNetdiskFiles) mTabsAdapter.getFragment(mViewPager.getCurrentItem() - 1)).selectOff();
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

    protected void switchFile(int id) {
        // Clears selection on the current page before it is left.
        selectOff();
        fileType = id;
        // Only ids 0 and 1 move the pager, and other ids leave the page where it is.
        switch (id) {
            case 0:
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Replaces the listener that was taken from the activity in onAttach.
     */
    public void setFragmentHandleListener(FragmentHandleListener listener){
        mFragmentHandleListener = listener;
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    /**
     * Receives the page-change codes -3 and -4 and any message from either page, passed on
     * unchanged.
     */
    public interface FragmentHandleListener {
        void onHandleMessage(int message);
    }

}
