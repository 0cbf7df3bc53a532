/*
 * Shows netdisk files grouped by creation day. genUiList turns the fetched files into date header
 * items, each followed by rows of at most a resource-defined number of files, and absLoadRealData
 * fetches pages through findFileAllList with the edited flag. When the adapter reports a day
 * checkbox toggle, setTheDaySelection runs, and the makeTheDaySelected callback recomputes whether
 * a date header counts as selected from the selection flags of the rows under it. In debug builds
 * only, a draggable scroll thumb is added: onIndexer moves it as the list scrolls, onTouch drags
 * it and calls scrollTo to jump the list and show the section bubble, and posted runnables fade
 * the bar and bubble.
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
import com.welvirix.adapter.ListEditController;
import com.welvirix.adapter.NetdiskFileAdapter;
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

import org.json.JSONObject;

public class NetdiskFileBar extends GroupListBar<NetdiskFile> implements ListEditController, View.OnTouchListener {
    /**
     * Pattern used to parse each file's creation time in genUiList; a string in another shape
     * fails to parse and starts its own date group.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private int lastFirstVisibleItem = -1;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;
    private int mOverlayScrollThumbWidth = 60;
    private boolean mDragging;
    private int mThumbY;
    private int mThumbW;
    private int mThumbH;
    private boolean mChangedBounds;
    /**
     * Set by onIndexer and cleared by scrollTo, so a drag triggers at most one jump per scroll
     * report from the list.
     */
    private boolean mScrollCompleted;
    private int mVisibleItem;
    private String mSectionText;
    private PullToRefreshListView lv_list;
    private ImageView iv_scroll_bar;
    /**
     * Despite its name, holds the Y coordinate of the touch-down point inside the thumb.
     */
    private int mPreviousX;
    private boolean isScrollBarTouch;
    int areaLeft, areaRight;
    /**
     * Section count cached by onIndexer for the onTouch computation.
     */
    private int sectionscout;
    /**
     * Set only in genUiList, after the first file it sees. From then on the blur-image listener is
     * not called again.
     */
    boolean isGetImage = false;
    ScrollBarFade mScrollFade;

    public class ScrollBarFade implements Runnable {
        @Override
        public void run() {
            // Hides the indexer bar. It is posted one second after the last scroll event and is
            // the counterpart of the call with true that shows the bar in onIndexer.
            CommonAnimation.popPushRightView1(rl_indexer_bar,
                    false);
        }
    }

    DateFade mDateFade;

    public class DateFade implements Runnable {
        @Override
        public void run() {
            // 4 is View.INVISIBLE, so the bubble keeps its space in the layout while hidden.
            rl_indexer_container.setVisibility(4);
        }
    }

    /**
     * Field initializers run after super(...) returns and before the constructor body, so this
     * cast happens before the body registers listeners on the adapter.
     */
    private NetdiskFileAdapter mNetdiskFileAdapter = (NetdiskFileAdapter) getAdapter();
    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

    public NetdiskFileBar(Context context) {
        super(context, new NetdiskFileAdapter(context));

        setAsyncHelper(new NetdiskFileListAsyncHelper(context));
        // The callback can receive any row of a day. It works out the day, rewrites that header's
        // selected flag in the full list and returns the list, or returns null when there is
        // nothing to update.
        setDaySelection(new setDaySelectionListener() {

            @Override
            public List<GroupViewItem> makeTheDaySelected(
                    GroupViewItem groupViewItem, List<GroupViewItem> item,
                    int position) {
                List<GroupViewItem> theDayList = new ArrayList<GroupViewItem>();
                JSONObject jsonObject;
                String CreateTimeStr = "";
                String fileDate = "";
                try {
                    // The first file's JSON text supplies createTime. Replacing "T" with a space
                    // makes the value fit the pattern, and getDateStr yields the same text
                    // genUiList writes into headers, so the two can be compared.
                    fileDate = groupViewItem.files.get(0).toString();
                    jsonObject = new JSONObject(fileDate);
                    CreateTimeStr = jsonObject.getString("createTime");
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date dString = new Date();
                    dString = format.parse(CreateTimeStr.replace("T", " "));
                    fileDate = StringUtil2.getDateStr(mContext, dString);
                } catch (Exception e) {
                }
                int thedaypo = 0;

                // Every header with the matching date is scanned. Rows under all of them are
                // collected, and thedaypo ends on the last match.
                for (int i = 0; i < item.size(); i++) {
                    if (fileDate.equals(item.get(i).date)) {
                        // The for body runs once. The while inside it collects the consecutive
                        // type-2 rows right after the header and stops at the next other-typed
                        // item or at the end of the list.
                        for (int j = i + 1; j < (i + 2); j++) {
                            while (j < item.size() && 2 == item.get(j).type) {
                                theDayList.add(item.get(j));
                                j++;
                            }
                            thedaypo = i;
                        }

                    }
                }

                if (theDayList.size() == 0) {
                    return null;
                }
                // One entry per selection flag over all collected rows, 1 if selected and 0
                // otherwise. For rows with flags [true, true, false] and [true], the sum is 3 of
                // 4, so the header is marked not selected; only when every flag is set does it
                // become selected.
                List<Integer> cishu = new ArrayList<Integer>();
                for (GroupViewItem theday : theDayList) {
                    for (int i = 0; i < theday.selections.size(); i++) {
                        if (theday.selections.get(i)) {
                            cishu.add(1);
                        } else {
                            cishu.add(0);
                        }

                    }
                }
                int zong = 0;
                for (int j = 0; j < cishu.size(); j++) {
                    zong = zong + (int) cishu.get(j);
                }
                // If the collected rows hold no selection flags at all, the header is left
                // unchanged and null is returned.
                if (cishu.size() != 0) {
                    if (zong == cishu.size()) {
                        item.get(thedaypo).isTheDateSelected = true;
                    } else {
                        item.get(thedaypo).isTheDateSelected = false;
                    }
                    return item;
                } else {
                    return null;
                }

            }
        });
        mNetdiskFileAdapter
                .setSelecteTheDayListener(new NetdiskFileAdapter.SelecteTheDayListener() {

                    @Override
                    public void getTheDay(GroupViewItem groupViewItem,
                                          boolean isChecked) {
                        // Forwards the toggle to setTheDaySelection, which relies on the callback
                        // registered above.
                        setTheDaySelection(groupViewItem, isChecked);
                    }
                });
        mNetdiskFileAdapter
                .getVideoViewListener(new NetdiskFileAdapter.VideoViewListener() {

                    @Override
                    public void getLoc(int[] loc, int position) {
                        // Checked at call time, so a listener set later through
                        // setGetVideoViewLocListener still receives positions.
                        if (mVideoViewLocListener != null) {
                            mVideoViewLocListener.getLoc(loc, position);
                        }
                    }
                });

        // The custom thumb, fades and touch handling exist only in debug builds. Otherwise
        // lv_list, iv_scroll_bar and the fade runnables stay null, and within this class onTouch
        // is registered only on iv_scroll_bar here.
        if (ActivityUtil.isDebugVersion()) {
            this.lv_list = getLv_list();
            lv_list.setVerticalScrollBarEnabled(true);
            lv_list.setHorizontalScrollBarEnabled(true);
            iv_scroll_bar = getIv_scroll_bar();
            mInAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.in_animation);
            mOutAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.out_animation);

            rl_indexer_bar.setVisibility(View.VISIBLE);
            iv_scroll_bar.setOnTouchListener(this);

            this.mScrollFade = new ScrollBarFade();
            this.mDateFade = new DateFade();

            lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener() {
                @Override
                public void onIndexer(AbsListView view, int firstVisibleItem,
                                      int visibleItemCount, int totalItemCount) {
                    if (view != null) {
                        if (mIndexer == null) {
                            return;
                        }

                        int scrollRange = totalItemCount - visibleItemCount;
                        // Nothing to scroll when all items fit; returning here also avoids
                        // dividing by zero below.
                        if (scrollRange <= 0) {
                            return;
                        }
                        // Places the thumb top in proportion to the first visible item. With a
                        // 1000-pixel list, a 100-pixel thumb, 110 items and 10 visible, the range
                        // is 100, and item 50 gives (900 * 50) / 100 = 450.
                        mThumbY = ((lv_list.getHeight() - iv_scroll_bar
                                .getHeight()) * firstVisibleItem) / scrollRange;
                        mScrollCompleted = true;
                        sectionscout = mIndexer.getSections().length;
                        int lv_listWidth = lv_list.getWidth();
                        int scrollBarLeft = iv_scroll_bar.getLeft();
                        int scrollBarTop = iv_scroll_bar.getTop();
                        int scrollBarRight = iv_scroll_bar.getRight();
                        int scrollBarBottom = iv_scroll_bar.getBottom();
                        // While dragging, the margin is pinned to the thumb's current top, which
                        // onTouch set with layout(), so the next layout pass does not snap the
                        // thumb back. A computed 0 leaves the margin unchanged.
                        if (isScrollBarTouch) {
                            RelativeLayout.LayoutParams para;
                            para = (RelativeLayout.LayoutParams) iv_scroll_bar
                                    .getLayoutParams();
                            para.topMargin = iv_scroll_bar.getTop();
                            iv_scroll_bar.setLayoutParams(para);
                        } else {
                            if (mThumbY != 0) {
                                RelativeLayout.LayoutParams para;
                                para = (RelativeLayout.LayoutParams) iv_scroll_bar
                                        .getLayoutParams();
                                para.topMargin = mThumbY;
                                iv_scroll_bar.setLayoutParams(para);
                            }
                        }

                        int section = mIndexer.getSectionForPosition(firstVisibleItem);

                        // Slides the bar back in when a fade has hidden it.
                        if (rl_indexer_bar.getVisibility() == View.INVISIBLE) {
                            rl_indexer_bar.setVisibility(View.VISIBLE);
                            CommonAnimation.popPushRightView1(rl_indexer_bar,
                                    true);
                        }

                        // Removing before posting keeps only one pending run of each runnable, so
                        // the hide timers restart on every scroll event. While the thumb is held,
                        // the bubble also hides 800 ms after the last event.
                        if (isScrollBarTouch) {
                            lv_list.removeCallbacks(mScrollFade);
                            lv_list.postDelayed(mScrollFade, 1000);
                            lv_list.removeCallbacks(mDateFade);
                            lv_list.postDelayed(mDateFade, 800);
                        }
                        lv_list.removeCallbacks(mScrollFade);
                        lv_list.postDelayed(mScrollFade, 1000);
                    }
                }
            });
        }

    }

    /***
     * 获取模糊图片的回调
     */
    private GetBlurImageListener mGetBlurImageListener;

    public interface GetBlurImageListener {
        public void getImage(NetdiskFile firstGroupFile);
    }

    /**
     * Set this before the first genUiList call. That call sets isGetImage even when no listener is
     * present, so a listener set later is not called.
     */
    public void setOnGetBlurImageListener(GetBlurImageListener listener) {
        this.mGetBlurImageListener = listener;
    }

    /***
     * 获取videoView的回调
     */
    private VideoViewLocListener mVideoViewLocListener;

    public interface VideoViewLocListener {
        public void getLoc(int[] loc, int position);
    }

    public void setGetVideoViewLocListener(VideoViewLocListener listener) {
        this.mVideoViewLocListener = listener;
    }

    /**
     * Compares calendar days through the deprecated Date fields in the default time zone. A null
     * date returns false, which genUiList treats as a new day.
     */
    private boolean isSameDay(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        // 此处得到的Date的getYear()getmonth()getdate()方法是1900年之后的距离，得数为本范围+1900的那一年
        if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()
                && d1.getDate() == d2.getDate()) {
            return true;
        }
        return false;
    }

    @Override
    public List<GroupViewItem> genUiList(List<NetdiskFile> itemList) {
        List<GroupViewItem> list = new ArrayList<GroupViewItem>();

        GroupViewItem dateItem = null;
        GroupViewItem multiColItem = null;
        Date d1 = null;
        for (int i = 0; i < itemList.size(); i++) {
            NetdiskFile itemData = itemList.get(i);
            if (!isGetImage) {
                if (mGetBlurImageListener != null) {
                    mGetBlurImageListener.getImage(itemData);
                }
                isGetImage = true;
            }

            String time = itemData.getCreateTimeStr();
            Date d = null;
            try {
                // If the time fails to parse, the stack trace is printed and d stays null.
                d = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d != null) {
                Calendar.getInstance().setTime(d);
            }

            // A new header starts at the first file, at any unparsable date, or when the day
            // changes. The pending row is pushed first, so rows stay under their own header.
            if (d1 == null || d == null || !isSameDay(d, d1)) {
                if (multiColItem != null) {
                    list.add(multiColItem);
                }
                dateItem = new GroupViewItem();
                dateItem.type = 1;
                // An unparsed date shows the raw time string as the header text.
                dateItem.date = d == null ? time : StringUtil2.getDateStr(mContext, d);
                list.add(dateItem);
                multiColItem = new GroupViewItem(itemData);
                // Keeping a null d here forces the next file to open a new header as well.
                d1 = d;
            } else {

                // The column count is read from resources for each same-day file.
                int numCols = mContext.getResources().getInteger(
                        R.integer.netdisk_item_num_cols);
                // A row that already holds numCols files is pushed and the current file opens the
                // next row, so no row grows past the cap.
                if (multiColItem.files.size() == numCols) {
                    list.add(multiColItem);
                    multiColItem = new GroupViewItem(itemData);
                } else {
                    multiColItem.addFile(itemData);
                }
            }
        }

        // Pushes the last open row. With an empty input no row was opened, and the result is an
        // empty list.
        if (multiColItem != null) {
            list.add(multiColItem);
        }

        return list;
    }

    @Override
    protected void absLoadRealData(final int page, int pagesize) {
        // edited is read on each request, so setEdited must come before a reload for the change to
        // apply. page is final so the callback reports the page it asked for.
        mNetdisk.findFileAllList(1, page,
                pagesize, edited, new NetDiskController.OnFindFileAllListListener() {
                    @Override
                    public void onFindFileAllList(int status,
                                                  List<NetdiskFile> netdiskFiles, int totalCount) {
                        onFetchRealData(status, netdiskFiles, page, totalCount);
                    }
                });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Despite its name, holds the list's height, not the thumb's.
        float thumbH = lv_list.getHeight();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the later MOVE and UP events arrive
                // here.
                isScrollBarTouch = true;
                mPreviousX = y;
                view.setSelected(true);
                return true;

            case MotionEvent.ACTION_UP:
                isScrollBarTouch = false;
                view.setSelected(false);
                break;
            case MotionEvent.ACTION_MOVE:

                final int l = view.getLeft();
                int t = view.getTop();

                float listheight = thumbH;

                // y is in the thumb's own coordinates and the down point is not updated, so y
                // minus that point is how far the finger has moved from where it grabbed the
                // thumb. Moving the thumb by that amount keeps the grab point under the finger.
                int top = y - mPreviousX;
                // keep the thumb inside the list bounds
                if (t + top > listheight || t + top < 0) {
                    // A move that would put the top below zero or past the list height is dropped
                    // for this event.
                    top = 0;
                }
                view.layout(l, t + top, l + view.getWidth(), t
                        + view.getHeight() + top);
                // The thumb's bottom edge divided by its free travel gives the scroll fraction. A
                // top of 400 with a 100-pixel thumb in a 1000-pixel list gives 500 / 900, about
                // 0.56; the fraction can exceed 1, and scrollTo clamps it.
                int e2 = view.getTop() + view.getHeight();
                event.getY();

                int section = (int) (e2 / (listheight - view.getHeight()) * sectionscout);
                // Jumps only once until onIndexer reports that the list has scrolled.
                if (mScrollCompleted) {
                    scrollTo(e2 / (listheight - view.getHeight()));
                }
                return true;
        }
        return true;
    }

    /**
     * Maps a fraction to an item. With sections, it picks a section from the fraction and
     * interpolates inside it. For example, 4 sections at positions 0, 10, 20 and 30 with 40 items
     * and pos 0.6 pick section 2; fPrev is 0.5 and fNext 0.75, giving 20 + 10 * 0.1 / 0.25 = 24.
     */
    private void scrollTo(final float pos) {
        final int numItems = mIndexer.getmCount();
        // Cleared so onTouch waits for the next onIndexer before jumping again.
        mScrollCompleted = false;
        final Object[] sections = mIndexer.getSections();
        int sectionIndex;
        if (sections != null && sections.length > 1) {
            final int nSections = sections.length;
            sectionIndex = (int) (nSections * pos);
            // Fractions of 1 or more land on the last section.
            if (sectionIndex >= nSections) {
                sectionIndex = nSections - 1;
            }

            int index = mIndexer.getPositionForSection(sectionIndex);
            // The last section runs to the item count.
            int nextIndex = numItems;
            int nextSectionIndex = sectionIndex + 1;
            if (sectionIndex < nSections - 1) {
                nextIndex = mIndexer.getPositionForSection(sectionIndex + 1);
            }
            // Given the expected section and index, the following code will
            // try to account for missing sections (no names starting with..)
            // It will compute the scroll space of surrounding empty sections
            // and interpolate the currently visible letter's range across the
            // available space, so that there is always some list movement while
            // the user moves the thumb.
            int nextNextSectionIndex = nextSectionIndex + 1;
            int prevSectionIndex = sectionIndex;
            int prevIndex = index;
            if (nextIndex == index) {
                // Find the previous letter, when available
                while (prevSectionIndex > 0) {
                    prevSectionIndex--;
                    prevIndex = mIndexer.getPositionForSection(prevSectionIndex);
                    if (prevIndex != index) {
                        sectionIndex = prevSectionIndex;
                        break;
                    }
                }
            }
            // Find the next index, in case the assumed next index is not
            // unique. For instance, if there is no P, then request for P's
            // position actually returns Q's. So we need to look ahead to make
            // sure that there is really a Q at Q's position. If not, move
            // further down...
            while (nextNextSectionIndex < nSections
                    && mIndexer.getPositionForSection(nextNextSectionIndex) == nextIndex) {
                nextNextSectionIndex++;
                nextSectionIndex++;
            }
            // Compute the beginning and ending scroll range percentage of the
            // currently visible section.
            final float fPrev = (float) sectionIndex / nSections;
            final float fNext = (float) nextSectionIndex / nSections;
            index = prevIndex + (int) ((nextIndex - prevIndex) * (pos - fPrev) / (fNext - fPrev));
            // Don't overflow
            if (index > numItems - 1) {
                index = numItems - 1;
            }

            lv_list.setIndexerSection(index);
        } else {
            // With no sections or only one, the item is numItems * pos, and sectionIndex -1
            // suppresses the bubble.
            lv_list.setIndexerSection((int) (numItems * pos));
            sectionIndex = -1;
        }
        // sectionIndex may have been moved back to an earlier section with a distinct position
        // above, and that section's text is the one shown.
        if (sectionIndex >= 0) {
            String section = sections[sectionIndex].toString();
            // Bubble TEXT
            mSectionText = section;
            rl_indexer_container.setVisibility(View.VISIBLE);
            tv_indexer.setText("" + mSectionText);
        }
    }

    public void startAnim(Context context) {
        // Starts the adapter's group animation only when an adapter is present.
        if (mNetdiskFileAdapter != null) {
            mNetdiskFileAdapter.startGroupAnim();
        }
    }

    /**
     * Passed with every findFileAllList request; 0 until setEdited is called.
     */
    private int edited;

    public void setEdited(int edited) {
        this.edited = edited;
    }
}
