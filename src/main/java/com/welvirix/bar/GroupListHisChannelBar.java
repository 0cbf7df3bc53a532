/*
 * Loads the user's posts from the netdisk controller and shows them as rows holding a configured
 * number of posts each. In debug builds it also adds a draggable scroll thumb with a section label
 * overlay. absLoadRealData fetches a page, hands the result to onFetchRealData, and genUiList
 * packs the posts into GroupViewItem rows. The indexer callback places the thumb in proportion to
 * the first visible item and sets mScrollCompleted. onTouch then moves the thumb, and while that
 * flag is set it calls scrollTo, which clears it and maps the thumb fraction to a list position
 * through mIndexer's sections.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListHisChannelAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.NetdiskFileListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListHisChannelBar extends
		GroupListBar<Post> implements ListEditController, View.OnTouchListener {
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	int areaLeft;
	int areaRight;
	private int lastFirstVisibleItem = -1;
	private boolean mDragging;
	private String mSectionText;
	private boolean mChangedBounds;
	/**
	 * Set by the indexer callback and cleared by scrollTo, so a drag jumps the list at most once
	 * per scroll report from the list.
	 */
	private boolean mScrollCompleted;
	private boolean isScrollBarTouch;
	private int mVisibleItem;
	/**
	 * Section count cached from mIndexer in the indexer callback; onTouch reads it, so it stays 0
	 * until the list has reported a scroll.
	 */
	private int sectionscout;

	/**
	 * Top margin computed for the thumb, proportional to how far the list is scrolled.
	 */
	private int mThumbY;
	private int mThumbW;
	private int mThumbH;

	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;

	private int mOverlayScrollThumbWidth = 60;
	private ImageView iv_scroll_bar;
	/**
	 * Holds the touch Y (not X) recorded at ACTION_DOWN; each move is measured against it.
	 */
	private int mPreviousX;
	private PullToRefreshListView lv_list;
	ScrollBarFade mScrollFade;
	DateFade mDateFade;

	NetDiskController mNetdisk;

	public GroupListHisChannelBar(Context context) {
		super(context, new GroupListHisChannelAdapter(context));
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		setAsyncHelper(new NetdiskFileListAsyncHelper(context));
		// The thumb, the fade runnables and lv_list/iv_scroll_bar are only set up in this branch,
		// so outside debug builds these fields stay null.
		if (ActivityUtil.isDebugVersion()) {
			lv_list = getLv_list();
			lv_list.setVerticalScrollBarEnabled(true);
			lv_list.setHorizontalScrollBarEnabled(true);
			iv_scroll_bar = getIv_scroll_bar();

			mInAnimation = AnimationUtils
					.loadAnimation(context, R.anim.in_animation);
			mOutAnimation = AnimationUtils.loadAnimation(context,
					R.anim.out_animation);

			rl_indexer_bar.setVisibility(View.VISIBLE);
			iv_scroll_bar.setOnTouchListener(this);
			mScrollFade = new ScrollBarFade();
			mDateFade = new DateFade();
			lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener() {
				@Override
				public void onIndexer(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (null == view || mIndexer == null) {
						return;
					}
					// When every item already fits on screen there is nothing to scroll, and
					// returning early also avoids dividing by zero below.
					int deltaPosition = totalItemCount - visibleItemCount;
					if (deltaPosition <= 0) {
						return;
					}
					// Example: list 1000 px, thumb 100 px, first visible 45, delta 90 gives (900 *
					// 45) / 90 = 450 px.
					mThumbY = (lv_list.getHeight() - iv_scroll_bar.getHeight())
							* firstVisibleItem / deltaPosition;
					System.out.println("totalItemCount - visibleItemCount"
							+ (totalItemCount - visibleItemCount));
					mScrollCompleted = true;
					sectionscout = mIndexer.getSections().length;
					lv_list.getWidth();
					iv_scroll_bar.getLeft();
					iv_scroll_bar.getTop();
					iv_scroll_bar.getRight();
					iv_scroll_bar.getBottom();
					// While the user drags, the thumb's current top is written back into its
					// margin so a relayout keeps it under the finger instead of snapping it to
					// mThumbY.
					if (isScrollBarTouch) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_scroll_bar
								.getLayoutParams();
						params.topMargin = iv_scroll_bar.getTop();
						iv_scroll_bar.setLayoutParams(params);
					} else {
						// A computed position of 0 leaves the existing margin unchanged.
						if (mThumbY != 0) {
							System.out.println("tttt"
									+ iv_scroll_bar.getTop() + "----"
									+ mThumbY);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_scroll_bar
									.getLayoutParams();
							params.topMargin = mThumbY;
							iv_scroll_bar.setLayoutParams(params);
						}
					}
					mIndexer.getSectionForPosition(firstVisibleItem);
					// Slides the indexer bar back in if a fade had hidden it.
					if (rl_indexer_bar.getVisibility() == View.INVISIBLE) {
						rl_indexer_bar.setVisibility(View.VISIBLE);
						CommonAnimation.popPushRightView1(rl_indexer_bar, true);
					}
					if (isScrollBarTouch) {
						rl_indexer_bar.removeCallbacks(mScrollFade);
						rl_indexer_bar.postDelayed(mScrollFade, 1000);
						rl_indexer_bar.removeCallbacks(mDateFade);
						rl_indexer_bar.postDelayed(mDateFade, 800);
					}
					// Removing before posting restarts the countdown, so the bar slides out 1000
					// ms after the last scroll report.
					rl_indexer_bar.removeCallbacks(mScrollFade);
					rl_indexer_bar.postDelayed(mScrollFade, 1000);
				}

			});
		}
	}

	/**
	 * Compares calendar year, month and day via Date's getters in the default time zone; null on
	 * either side counts as a different day.
	 */
	private boolean isSameDay(Date time, Date compareTime) {
		if (time == null || compareTime == null) {
			return false;
		}
		if ((time.getYear() == compareTime.getYear())
				&& (time.getMonth() == compareTime.getMonth())
				&& (time.getDate() == compareTime.getDate())) {
			return true;
		}
		return false;
	}

	/**
	 * Packs consecutive posts into rows of up to numColsItem; e.g. five posts with 2 columns give
	 * rows of 2, 2 and 1, and an empty list gives no rows.
	 */
	@Override
	public List<GroupViewItem> genUiList(List<Post> data) {
		List<GroupViewItem> result = new ArrayList<GroupViewItem>();
		GroupViewItem item = null;
		for (int i = 0; i < data.size(); i++) {
			Post file = data.get(i);
			int numColsItem = mContext.getResources().getInteger(
					R.integer.his_channel_item_num_cols);
			if (item == null) {
				item = new GroupViewItem(file);
			} else {
				if (item.files.size() == numColsItem) {
					result.add(item);
					item = new GroupViewItem(file);
				} else {
					item.addFile(file);
				}
			}
		}
		if (item != null) {
			result.add(item);
		}
		return result;
	}

	@Override
	protected void absLoadRealData(final int cur_page, final int pageSize) {
		// The callback forwards status, list and size together with the requested page to the base
		// class's onFetchRealData.
		mNetdisk.fetchMyPostList(100, cur_page, pageSize,
				new NetDiskController.OnFetchPostListListener() {

					@Override
					public void onFetchPostList(int status, List<Post> list,
							int size) {
						onFetchRealData(status, list, cur_page, size);
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Upper bound for the thumb's top when it is dragged.
		float MAX_ITEM_TOP = lv_list.getHeight();
		int i = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isScrollBarTouch = true;
			mPreviousX = i;
			v.setSelected(true);
			return true;
		case MotionEvent.ACTION_UP:
			isScrollBarTouch = false;
			v.setSelected(false);
			return true;
		case MotionEvent.ACTION_MOVE:
			int left = v.getLeft();
			int top = v.getTop();

			int bottom = 0;
			// If the moved top would fall below 0 or past the list height, the thumb is laid out
			// again at its current spot.
			if (MAX_ITEM_TOP < top + (i - mPreviousX)
					|| top + (i - mPreviousX) < 0) {
				v.layout(left, top + 0, left + v.getWidth(),
						top + v.getHeight() + 0);
			} else {
				v.layout(left, top + i - mPreviousX, left + v.getWidth(), top
						+ v.getHeight() + i - mPreviousX);
			}
			bottom = v.getTop() + v.getHeight();
			System.out.println("i-------" + bottom);
			System.out.println(bottom + "," + event.getRawY() + ","
					+ v.getHeight());
			int fullheight = (int) event.getY();
			// Drag fraction is thumb top over (list height - thumb height), so it can go past 1
			// near the end.
			int currentIndex = (int) (v.getTop() / (MAX_ITEM_TOP - v.getHeight()) * sectionscout);
			// Scrolls only after the list has reported the previous jump, so repeated move events
			// don't queue jumps.
			if (mScrollCompleted) {
				scrollTo(v.getTop() / (MAX_ITEM_TOP - v.getHeight()));
			}
			return true;
		}
		return true;
	}

	/**
	 * Turns a 0..1 thumb fraction into an adapter position, interpolating inside the section it
	 * falls in. Example: 4 sections, percent 0.6 gives section 2; if section 2 starts at 20 and
	 * section 3 at 30, then 20 + 10 * (0.6 - 0.5) / (0.75 - 0.5) = 24.
	 */
	private void scrollTo(float percent) {
		int position = 0;
		position = mIndexer.getmCount();
		System.out.println("position:" + position);
		mScrollCompleted = false;
		final Object[] sections = mIndexer.getSections();
		int sectionIndex = -1;
		if (sections != null && sections.length > 1) {
			final int nSections = sections.length;
			int section = (int) (percent * nSections);

			// A fraction of 1 or more is clamped to the last section.
			if (section >= nSections) {
				section = nSections - 1;
			}

			sectionIndex = section;
			final int prevSectionPosition = mIndexer
					.getPositionForSection(section);
			int nextSection = section + 1;
			final int nextSectionPosition;
			if (section < nSections - 1) {
				nextSectionPosition = mIndexer
						.getPositionForSection(nextSection);
			} else {
				nextSectionPosition = position;
			}
			int prevPosition = prevSectionPosition;
			// The section is empty, so it walks back to an earlier section that starts elsewhere
			// and uses that as the lower bound.
			if (nextSectionPosition == prevSectionPosition) {
				// walk back to the nearest section starting at a different position
				int prevSection = section;
				while (prevSection > 0) {
					prevSection--;
					prevPosition = mIndexer.getPositionForSection(prevSection);
					if (prevPosition != prevSectionPosition) {
						sectionIndex = prevSection;
						break;
					}
				}
			}
			int nextNextSection = nextSection + 1;
			// Skips following sections that start at the same position, so the interpolation spans
			// up to where the position actually changes.
			while (nextNextSection < nSections
					&& mIndexer.getPositionForSection(nextNextSection) == nextSectionPosition) {
				nextNextSection++;
				nextSection++;
			}

			final float prevPercent = (float) sectionIndex / nSections;
			final float nextPercent = (float) nextSection / nSections;
			final int scaledPosition = prevPosition
					+ (int) ((nextSectionPosition - prevPosition)
							* (percent - prevPercent) / (nextPercent - prevPercent));
			// Keeps the result within the last valid index, position - 1.
			final int scrollPosition = scaledPosition <= position - 1 ? scaledPosition
					: position - 1;
			lv_list.setIndexerSection(scrollPosition);
		} else {
			// With fewer than two sections, the fraction is applied linearly to the item count.
			final int index = (int) (percent * position);
			lv_list.setIndexerSection(index);
		}
		// Shows the chosen section's text in the overlay label.
		if (sectionIndex >= 0) {
			mSectionText = sections[sectionIndex].toString();
			rl_indexer_container.setVisibility(View.VISIBLE);
			tv_indexer.setText("" + mSectionText);
		}
	}

	/**
	 * Hides the section label container; it is posted 800 ms after drag-driven scrolls.
	 */
	public class DateFade implements Runnable {

		@Override
		public void run() {
			rl_indexer_container.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Slides the indexer bar out of view.
	 */
	public class ScrollBarFade implements Runnable {

		@Override
		public void run() {
			CommonAnimation.popPushRightView1(rl_indexer_bar, false);
		}

	}

}
