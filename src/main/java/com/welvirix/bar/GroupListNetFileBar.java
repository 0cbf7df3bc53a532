/*
 * Shows netdisk files as a list grouped by day. genUiList turns the loaded files, in the order
 * given, into a header item for each day followed by rows of files, and absLoadRealData fetches
 * each page through the netdisk controller and passes it to onFetchRealData. When
 * ActivityUtil.isDebugVersion() returns true, the constructor also wires a draggable thumb,
 * iv_scroll_bar, beside the list. The list's indexer callback moves that thumb and shows the
 * indexer bar, while onTouch drags the thumb and calls scrollTo to jump the list to the matching
 * section. The two paths share isScrollBarTouch, which lets a drag take over thumb placement, and
 * mScrollCompleted, which allows at most one scrollTo between indexer callbacks.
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
import com.welvirix.adapter.GroupListNetFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.NetdiskFileListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.StringUtil2;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListNetFileBar extends
		GroupListBar<NetdiskFile> implements ListEditController,View.OnTouchListener{
	/**
	 * Parses each file's create-time string in genUiList; a string that does not match this exact
	 * pattern yields a null date.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private PullToRefreshListView lv_list;
	/**
	 * Passed unchanged to findFileAllList on every page load; it is private and never assigned
	 * here, so it stays 0.
	 */
	private int edited;
	private int mThumbW;
	private int mThumbH;
	/**
	 * Top offset of the thumb in pixels, derived from the list's scroll position in the indexer
	 * callback.
	 */
	private int mThumbY;
	private int mVisibleItem;
	/**
	 * Set by each indexer callback and cleared by scrollTo; onTouch calls scrollTo only while it
	 * is true.
	 */
	private boolean mScrollCompleted;
	private String mSectionText;
	private boolean mDragging;
	private boolean mChangedBounds;
	/**
	 * Section count copied from the indexer on each callback; onTouch reads it.
	 */
	private int sectionscout;
	private int lastFirstVisibleItem = -1;
	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;
	private int mOverlayScrollThumbWidth = 60;
	private ImageView iv_scroll_bar;
	/**
	 * True from ACTION_DOWN until ACTION_UP on the thumb.
	 */
	private boolean isScrollBarTouch;
	/**
	 * Holds the y coordinate of the ACTION_DOWN event; each move step measures its offset from it.
	 */
	private int mPreviousX;

	// ScrollBar is fade out
	public class ScrollBarFade implements Runnable {
		public void run() {
			// Passes false to popPushRightView1, the counterpart of the true call in onIndexer
			// that brings the bar back.
			CommonAnimation.popPushRightView1(rl_indexer_bar, false);
		}
	}

	public class DateFade implements Runnable {
		public void run() {
			// Hides the section label. It is posted only while the thumb is being dragged.
			rl_indexer_container.setVisibility(View.INVISIBLE);
		}

	}

	public GroupListNetFileBar(Context context) {
		super(context, new GroupListNetFileAdapter(context));
		setAsyncHelper(new NetdiskFileListAsyncHelper(context));
		// 模拟快速滚动
		if (ActivityUtil.isDebugVersion()) {

			// The thumb setup runs only in this branch. Otherwise lv_list, iv_scroll_bar and both
			// fade runnables stay null, and onTouch is never registered.
			lv_list = getLv_list();
			lv_list.setVerticalScrollBarEnabled(true);
			lv_list.setHorizontalScrollBarEnabled(true);
			iv_scroll_bar = getIv_scroll_bar();
			mInAnimation = AnimationUtils.loadAnimation(context,
					R.anim.in_animation);
			mOutAnimation = AnimationUtils.loadAnimation(context,
					R.anim.out_animation);

			rl_indexer_bar.setVisibility(View.VISIBLE);		
			iv_scroll_bar.setOnTouchListener(this);
		
			mScrollFade = new ScrollBarFade();
			mDateFade = new DateFade();
			lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener() {

				public void onIndexer(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					{
						// No indexer means there are no sections to map to, so the thumb is left
						// as it is.
						if (view == null || mIndexer == null)
							return;
						// realCount is the number of items that cannot fit on screen. When every
						// item fits, nothing is scrolled, and the return also keeps the next
						// division from dividing by zero.
						int realCount = totalItemCount - visibleItemCount;
						if (realCount <= 0)
							return;

						// Example: list 1000 px, thumb 100 px, firstVisibleItem 20, totalItemCount
						// 60, visibleItemCount 10 gives realCount 50 and mThumbY = 900*20/50 =
						// 360.
						mThumbY = (lv_list.getHeight() - iv_scroll_bar
								.getHeight()) * firstVisibleItem / realCount;
						
						System.out.println("totalItemCount - visibleItemCount" + realCount);
						mScrollCompleted = true;
						
						sectionscout = mIndexer.getSections().length;
						int width = lv_list.getWidth();
						int left = iv_scroll_bar.getLeft();
						int top = iv_scroll_bar.getTop();
						int right = iv_scroll_bar.getRight();
						int bottom = iv_scroll_bar.getBottom();
						// While dragging, topMargin copies the thumb's current top, so the
						// relayout from setLayoutParams keeps the position onTouch gave it with
						// v.layout.
						if (isScrollBarTouch) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_scroll_bar
									.getLayoutParams();
							layoutParams.topMargin = iv_scroll_bar
									.getTop();
							iv_scroll_bar.setLayoutParams(layoutParams);
						} else {
							// A computed offset of 0, with the first item at the top, leaves the
							// current margin untouched.
							if (mThumbY != 0) {
								System.out.println("tttt"
										+ iv_scroll_bar.getTop() + "----"
										+ mThumbY);

								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_scroll_bar
										.getLayoutParams();
								layoutParams.topMargin = mThumbY;
								iv_scroll_bar.setLayoutParams(layoutParams);
							}
						}

						int position = mIndexer
								.getSectionForPosition(firstVisibleItem);
						
						// Brings the bar back in if a fade has hidden it.
						if (rl_indexer_bar.getVisibility() == View.INVISIBLE) {
							rl_indexer_bar.setVisibility(View.VISIBLE);
							CommonAnimation.popPushRightView1(rl_indexer_bar, true);
						}
						// During a drag both timers restart, so the label hides 800 ms and the bar
						// 1000 ms after the last callback.
						if (isScrollBarTouch) {
							rl_indexer_bar
									.removeCallbacks(mScrollFade);
							rl_indexer_bar.postDelayed(mScrollFade,
									1000);

							rl_indexer_bar.removeCallbacks(mDateFade);
							rl_indexer_bar.postDelayed(mDateFade,
									800);
						}
						// Restarts the bar's fade on every callback, so the bar hides one second
						// after scrolling stops.
						rl_indexer_bar.removeCallbacks(mScrollFade);
						rl_indexer_bar.postDelayed(mScrollFade, 1000);
					}

				}
			});
		}
	}

	// 判断是否在同一天
	private boolean isSameDay(Date date1, Date data2) {
		// Compares year, month and day-of-month in the default time zone. A null on either side
		// counts as a different day.
		if (date1 == null || data2 == null)
			return false;
		return date1.getYear() == data2.getYear()
				&& date1.getMonth() == data2.getMonth()
				&& date1.getDate() == data2.getDate();
	}

	/**
	 * Walks the files in their given order and starts a new day group whenever a file's date
	 * differs from the group's date. An unparseable date sets lastDate to null, so that file and
	 * the next one each open their own header labelled with the raw string. Within a day, the
	 * current row is flushed to the list once its files count equals num_cols, and a new row is
	 * started from the current file.
	 */
	@Override
	public List<GroupViewItem> genUiList(List<NetdiskFile> list_data_all) {
		List<GroupViewItem> list = new ArrayList<GroupViewItem>();
		Date lastDate = null;
		GroupViewItem item = null;
		for (int i = 0; i < list_data_all.size(); i++) {
			NetdiskFile r = list_data_all.get(i);

			Date date = null;
			try {
				date = format.parse(r.getCreateTimeStr());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			if (date != null) {
				c.setTime(date);
			}

			if (lastDate != null && date != null && isSameDay(date, lastDate)) {
				// The column count is a resource, so it can differ by screen configuration.
				int numCols = mContext.getResources()
						.getInteger(R.integer.num_cols);
				if (item.files.size() == numCols) {
					list.add(item);
					item = new GroupViewItem(r);
				} else {
					item.addFile(r);
				}
			} else {
				// 时间改变了,重新初始化
				if (item != null) {
					list.add(item);
				}
				// Type 1 marks a header item whose date field is the day label. The header is
				// added before the first row of its day.
				item = new GroupViewItem();
				item.type = 1;
				item.date = date == null ? r.getCreateTimeStr() : StringUtil2.getDateStr(mContext, date);
				list.add(item);
				item = new GroupViewItem(r);
				lastDate = date;
			}

		}
		// Flushes the last open row. An empty input returns an empty list.
		if (item != null)
			list.add(item);

		return list;
	}

	@Override
	protected void absLoadRealData(final int cur_page, int page_size) {

		// cur_page is final so the callback can report which page this result belongs to, together
		// with the server's total file count.
		mNetdisk.findFileAllList(cur_page, page_size, edited,
				new NetDiskController.OnFindFileAllListListener() {

					@Override
					public void onFindFileAllList(int code,
							List<NetdiskFile> list, int total_file_count) {

						onFetchRealData(code, list, cur_page, total_file_count);
					}

				});

	}

	/**
	 * Taken from the application singleton when the bar is created.
	 */
	NetDiskController mNetdisk = WelvirixApp.getInstance()
			.getNetdiskController();

	/* 滚动条 */
	ScrollBarFade mScrollFade;
	DateFade mDateFade;
	int areaLeft, areaRight;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getY is relative to the thumb itself, which each move step relocates.
		int y = (int) event.getY();

		float height = lv_list.getHeight();
		switch (event.getAction()) {
		// Every action returns true, so the thumb consumes the whole gesture.
		case MotionEvent.ACTION_DOWN:
			isScrollBarTouch = true;
			mPreviousX = y;

			v.setSelected(true);
			return true;

		case MotionEvent.ACTION_MOVE:
			int left = v.getLeft();
			int top = v.getTop();
			// Because the thumb follows the finger, y minus the down position is how far the
			// finger has moved ahead of the thumb since the last step.
			int deltaY = y - mPreviousX;
			// A step that would put the thumb's top past the list height or above 0 is dropped
			// entirely, not clipped.
			if (top + deltaY > height) {
				deltaY = 0;
			} else if (top + deltaY < 0) {
				deltaY = 0;
			}

			// Moves the view directly. The indexer callback later copies this top into topMargin
			// so a relayout keeps it.
			v.layout(left, top + deltaY, left + v.getWidth(), top
					+ v.getHeight() + deltaY);

			// top1 is the thumb's bottom edge.
			int top1 = v.getTop() + v.getHeight();
			System.out.println("i-------" + top1);

			System.out.println(top1 + "," + event.getRawY() + ","
					+ v.getHeight());
			int content = (int) event.getY();
			int iii = (int) ((float) top1 / (height - (float) v.getHeight()) * sectionscout);
			// Fraction = bottom / (height - thumb height). Example: height 1000, thumb 100, bottom
			// at 550 gives 550/900, about 0.61. It can exceed 1, and scrollTo clamps the section
			// for that case.
			if (mScrollCompleted) {
				scrollTo((float) top1
						/ (height - (float) v.getHeight()));
			}

			return true;

		case MotionEvent.ACTION_UP:
			// After release, the indexer callback goes back to placing the thumb from mThumbY.
			isScrollBarTouch = false;

			v.setSelected(false);

			return true;

		default:
			return true;
		}
	}

	private void scrollTo(float percent) {
		// position is the indexer's item count. It is the end point for the last section and the
		// upper bound for the result.
		int index = mIndexer.getmCount();
		System.out.println("position:" + index);
		int position = index;
		// Blocks further scrollTo calls until the next indexer callback sets the flag again.
		mScrollCompleted = false;
		String letter = null;

		Object[] sections = mIndexer.getSections();
		// With zero or one section, the list jumps to percent times the count.
		if (sections != null && sections.length > 1) {
			final int nSections = sections.length;
			// Example: 5 sections at percent 0.5 gives secPos 2. A percent of 1 or more is clamped
			// to the last section.
			int secPos = (int) (percent * nSections);
			if (secPos >= nSections)
				secPos = nSections - 1;

			int indexer = mIndexer.getPositionForSection(secPos);
			int nextSecPos = secPos + 1;
			int nextIndexer;
			if (secPos < nSections - 1) {
				nextIndexer = mIndexer.getPositionForSection(nextSecPos);
			} else {
				nextIndexer = position;
			}

			// Sections that start at the same position are empty. The loop steps back to the
			// nearest earlier section with a different start and moves secPos there.
			if (nextIndexer == indexer) {
				for (int i = secPos; i > 0; i--) {
					indexer = mIndexer.getPositionForSection(i - 1);
					if (indexer != nextIndexer) {
						secPos = i - 1;
						break;
					}
				}
			}

			// Extends nextSecPos over following sections that start at the same position, so the
			// range spans them all.
			for (int i = nextSecPos + 1; i < nSections; i++) {
				if (mIndexer.getPositionForSection(i) == nextIndexer) {
					nextSecPos++;
				} else {
					break;
				}
			}

			// Interpolates within the section. Example: 5 sections, secPos 2, nextSecPos 3,
			// percent 0.5 gives startPercent 0.4, range 0.2, delta 0.1; with indexer 40 and
			// nextIndexer 60 the result is 40 + 20*0.1/0.2 = 50.
			float startPercent = (float) secPos / nSections;
			float range = (float) nextSecPos / nSections - startPercent;
			float delta = percent - startPercent;
			indexer += (int) ((nextIndexer - indexer) * delta / range);
			// Keeps the target within the last valid index.
			if (indexer > position - 1)
				indexer = position - 1;

			lv_list.setIndexerSection(indexer);

			letter = sections[secPos].toString();
		} else {
			lv_list.setIndexerSection((int) (percent * position));
		}
		// Only the multi-section branch sets a letter, so the label is shown only there.
		if (letter != null) {
			mSectionText = letter;
			rl_indexer_container.setVisibility(View.VISIBLE);
			tv_indexer.setText("" + mSectionText);
		}
	}

}
