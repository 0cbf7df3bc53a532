/*
 * Keeps its own copy of the item list and serves it to a ViewPager through an adapter that asks
 * the subclass for each page view. The pager and the edition bar exist only after onCreate, so
 * playPhotos, removeItem and replaceItem always update the list but touch the views only when
 * mViewPager is set; onCreate then shows whatever start index was stored. Every page change and
 * every list change runs setMenuActions again for the item at the current position, and a bounds
 * check skips positions outside the list. removeItem and replaceItem set a flag that stays set,
 * which the caller reads after the viewer closes.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvirix.bar.EditionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer that pages through a list of items with an edition bar on top. Subclasses
 * build the page for one item and fill the bar's actions for the item shown. Items removed or
 * replaced through the bar mark the data as modified, so the caller can reload its list.
 */
public abstract class PhotoViewBaseDialog<T> extends Dialog {

    /**
     * Filled by copying the caller's list in playPhotos, so later changes to the caller's list do
     * not reach the pager.
     */
    private final List<T> mList = new ArrayList<T>();
    /**
     * Applied by showStartItem, which ignores it when it falls outside the list.
     */
    private int mStartIndex;
    private boolean mModifiedData = false;
    /**
     * Starts true, and popPushMenu flips it before passing it on, so the first call passes false.
     */
    private boolean mMenuShown = true;
    private ViewPager mViewPager;
    private EditionBar mEditionBar;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The subclass adds the view to container itself and returns it, so the view is also
            // the page key that isViewFromObject compares by identity and destroyItem removes.
            return instantiateItemView(container, mList.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a removal or rename.
            return POSITION_NONE;
        }
    };

    public PhotoViewBaseDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Builds the page for data and adds it to container.
     */
    protected abstract View instantiateItemView(ViewGroup container, T data);

    /**
     * Fills the bar's actions and title for the item now shown.
     */
    protected abstract void setMenuActions(EditionBar bar, T data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // A pinch on a zoomable photo can hand the pager a pointer index it no longer
                // has; such an event is dropped instead of crashing.
                try {
                    return super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
        };
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mEditionBar = new EditionBar(getContext());
        mEditionBar.attachView(root);
        mEditionBar.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);

        // The adapter is set before showStartItem so that setCurrentItem has pages to move to; the
        // listener keeps the bar in step with swipes.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMenu(position);
            }
        });
        // Applies a list given through playPhotos before the dialog was created.
        showStartItem();
    }

    /**
     * Shows list starting at index; works before and after show().
     */
    public void playPhotos(List<T> list, int index) {
        mList.clear();
        mList.addAll(list);
        mStartIndex = index;
        // Before onCreate only the data is stored, and onCreate shows it later.
        if (mViewPager != null) {
            // Notifying first lets the pager rebuild its pages for the new list before it moves to
            // the start index.
            mAdapter.notifyDataSetChanged();
            showStartItem();
        }
    }

    private void showStartItem() {
        // An index outside the list changes nothing, not the pager and not the bar; for a list of
        // 3, both index 3 and index -1 are ignored.
        if (mStartIndex >= 0 && mStartIndex < mList.size()) {
            // Passing false skips the scroll animation, so the viewer opens directly on the chosen
            // item.
            mViewPager.setCurrentItem(mStartIndex, false);
            updateMenu(mStartIndex);
        }
    }

    private void updateMenu(int position) {
        // mEditionBar is null before onCreate, and after a removal the current position may lie
        // past the end; both cases skip the update.
        if (mEditionBar != null && position >= 0 && position < mList.size()) {
            setMenuActions(mEditionBar, mList.get(position));
        }
    }

    /**
     * Shows or hides the edition bar; pages call it on a tap.
     */
    protected void popPushMenu() {
        // Needs onCreate to have run, because mEditionBar is assigned there.
        mMenuShown = !mMenuShown;
        mEditionBar.popPush(mMenuShown);
    }

    /**
     * Drops item from the pager; the viewer closes when nothing is left.
     */
    public void removeItem(T item) {
        // List.remove uses equals and drops only the first match; an item not in the list changes
        // nothing, not even the modified flag.
        if (!mList.remove(item)) {
            return;
        }
        mModifiedData = true;
        // With nothing left to page through, the viewer closes without touching the pager.
        if (mList.isEmpty()) {
            dismiss();
            return;
        }
        if (mViewPager != null) {
            mAdapter.notifyDataSetChanged();
            // The item at the current position may now be a different one, so the bar is refreshed
            // for whatever sits there now.
            updateMenu(mViewPager.getCurrentItem());
        }
    }

    public void replaceItem(T oldItem, T newItem) {
        // Only the first equal item is replaced, and its page is rebuilt because getItemPosition
        // reports POSITION_NONE.
        int index = mList.indexOf(oldItem);
        if (index < 0) {
            return;
        }
        mList.set(index, newItem);
        mModifiedData = true;
        if (mViewPager != null) {
            mAdapter.notifyDataSetChanged();
            updateMenu(mViewPager.getCurrentItem());
        }
    }

    /**
     * True once an item was removed or replaced while the viewer was open.
     */
    public boolean isModifiedData() {
        return mModifiedData;
    }
}
