/*
 * Shows recommended users in a grouped grid and adds a draggable index bar for fast scrolling.
 * absLoadRealData fetches users from the net disk controller. It trims them to six in hottest
 * mode, or otherwise to one half of the list, alternating halves on each load, and hands that
 * slice to onFetchRealData. genUiList turns a data list into a header item followed by rows of at
 * most the configured column count. The adapter's check callback writes selections back into
 * mUserList by id, and onTouch turns the bar's position into a ratio that scrollTo maps onto a
 * list position through the section indexer.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.CommonAnimation;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.RecommandedUser;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommandFriendsBar extends GroupListBar<RecommandedUser> implements
        ListEditController, View.OnTouchListener {
	
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
    private RecommandFriendsAdapter mRecommandFriendsAdapter;
    private PullToRefreshListView lv_list;
    private boolean isScrollBarTouch;
    private int lastFirstVisibleItem = -1;
    private int mPreviousX;
    private boolean mScrollCompleted = true;
    private int mThumbY;
    private int mThumbW;
    private int mThumbH;
    private boolean mDragging;
    private boolean mChangedBounds;
    private int mVisibleItem;
    int areaLeft, areaRight;
    private int sectionscout;
    private ImageView iv_scroll_bar;
    private String mSectionText;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;
    DateFade mDateFade;
    ScrollBarFade mScrollFade;

    private int mOverlayScrollThumbWidth = 60;
    NetDiskController mNetdisk;
    /**
     * Slice of the last fetch that was passed to onFetchRealData; the check callback updates it in
     * place.
     */
    List<RecommandedUser> mUserList;
    /**
     * Chooses which half the next non-hottest load takes: false takes the second half, true the
     * first, and it flips after every such load.
     */
    boolean isChange = false;
    private boolean isHottest = false;
    boolean isGetImage = false;

    public RecommandFriendsBar(Context context) {
        super(context, new RecommandFriendsAdapter(context));
        // The adapter is created in the super call, so it is read back here and cast to its
        // concrete type.
        mRecommandFriendsAdapter = (RecommandFriendsAdapter) getAdapter();
        lv_list = getLv_list();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mUserList = new ArrayList<RecommandedUser>();
        // Starting with an empty list means getDataList returns non-null before genUiList first
        // runs.
        mDataList = new ArrayList<RecommandedUser>();
        // A check toggle replaces every mUserList entry that has the same id with the reported
        // user. Because mUserList is usually a subList view, the write also reaches the fetched
        // list behind it.
        mRecommandFriendsAdapter.setCheckSelectedListener(new RecommandFriendsAdapter.CheckSelectedListener() {
			
			@Override
			public void getSelected(RecommandedUser info, boolean isCheck) {
				if (mUserList != null) {
					for (int i = 0; i < mUserList.size(); i++) {
						if (info.getId() == mUserList.get(i).getId()) {
							mUserList.set(i, info);
						}
					}
				}
			}
		});
    }
    
    /**
     * Receives the raw, ungrouped user list each time genUiList is given a non-null list.
     */
    private GetDataListener mGetDataListener;
    public void setOnGetBlurImageListener(GetDataListener listener){
    	mGetDataListener = listener;
    }
    
    public interface GetDataListener {
    	public void getData(List<RecommandedUser> list);
    }
    

	@Override
	public List<GroupViewItem> genUiList(List<RecommandedUser> dataList) {
		// dataList must not be null, since it is stored and its size is read below. An empty list
		// adds nothing, not even the header.
		List<GroupViewItem> uiDataList = new ArrayList<GroupViewItem>();
		if (mGetDataListener != null&&dataList!=null) {
			mGetDataListener.getData(dataList);
		}
		
		// Stored so that getDataList returns the list that was last grouped.
		mDataList = dataList;
		GroupViewItem lastItem = null;
		for (int i=0;i<mDataList.size();++i) {
			RecommandedUser medias = mDataList.get(i);
			if (i==0) {
				if(lastItem != null){
					uiDataList.add(lastItem);
				}
				
				//加上header
				if(i == 0){
					GroupViewItem item = new GroupViewItem();
					// Type 1 marks the header item. Its text is the hottest title in hottest mode
					// and the no-friends message otherwise.
					item.type = 1;
					if (isHottest) {
						item.date = mContext.getString(R.string.search_hottest_rec);
					}else{
						item.date = mContext.getString(R.string.recommand_friends_without_any_friends);
					}
					uiDataList.add(item);
				}
				
				lastItem = new GroupViewItem(medias);
			}
			else {
				
				
				// The column count is read from resources on each iteration. Once the current
				// row's file count equals it, that row is emitted and a new row starts with the
				// current user; otherwise the user joins the current row.
				int col = mContext.getResources().getInteger(R.integer.music_num_cols);
				if(lastItem.files.size() == col){
					uiDataList.add(lastItem);
					
					lastItem = new GroupViewItem(medias);
				}
				else{
					lastItem.addFile(medias);
				}
			}
		}
		
		// Appends the final row, which may be shorter than the column count.
		if(lastItem != null){
			uiDataList.add(lastItem);
		}
		
		
		return uiDataList;
	}
	List<RecommandedUser> mDataList;
	
	public List<RecommandedUser> getDataList() {
		return mDataList;
	}


    public void setPostFuncListner(RecommandFriendsAdapter.OnFuncClickListener l) {
        mRecommandFriendsAdapter.setOnFuncClickListener(l);
    }

    /**
     * Stores the mode flag read by genUiList and absLoadRealData, and switches the adapter into
     * hottest mode.
     */
    public void setHosttest(boolean isHotttest){
        this.isHottest = isHotttest;
        if(mRecommandFriendsAdapter!=null){
            mRecommandFriendsAdapter.setHosttest(true);
        }
    }

    @Override
    protected void absLoadRealData(int page, int pageSize) {
        // Without login info nothing is fetched. The user counts as anonymous when the username
        // equals "anonymous", and that flag is passed on to the fetch.
        UserInfo info = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        if(info==null){
            return;
        }
        boolean isAnonymous = info.getUsername().equals("anonymous");

        mNetdisk.findRecommandedUserList(isAnonymous, new NetDiskController.findRecommandedUserListListener(){

            @Override
            public void UserList(int rett,ArrayList<RecommandedUser> list) {
                // A null list ends the callback without calling onFetchRealData.
                if (list==null) {
                    return;
                }

                // Hottest mode keeps only the first six users: 10 fetched gives indices 0..5, and
                // 4 fetched gives all 4. It then returns before the half split below.
                if(isHottest){
                    if(list.size()>=6){
                        mUserList = list.subList(0, 6);
                    }else{
                        mUserList = list.subList(0,list.size());
                    }
                    if (mUserList != null) {
                        onFetchRealData(rett, mUserList,page, mUserList.size());
                        return;
                    }
                }

                // alternate between the first and the second half of the list on each load
                if(isChange){
                    // With 9 users, list.size()/2 is 4. Because isChange starts false, the first
                    // load takes indices 4..8 and the next takes 0..3. An empty list yields an
                    // empty slice.
                    mUserList = list.subList(0,list.size()/2);
                    isChange = !isChange;
                }else{
                    mUserList = list.subList(list.size()/2, list.size());
                    isChange = !isChange;
                }
                if (mUserList != null) {
                    onFetchRealData(rett, mUserList,page, mUserList.size());
                }
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // v is the dragged bar, and its top and left are read before it is moved.
        int top = v.getTop();
        int left = v.getLeft();
        boolean handled = false;

        float listH = lv_list.getHeight();
        int eY = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScrollBarTouch = true;
                // The touch-down y is the drag reference and is not updated on move, because getY
                // is relative to the view and the view itself shifts by each delta.
                mPreviousX = eY;
                v.setSelected(true);
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                isScrollBarTouch = false;
                v.setSelected(false);
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = eY - mPreviousX;
                int newTop = top + delta;

                // keep the index bar inside the list
                if ((newTop > listH) || (newTop < 0)) {
                    // A move that would put the top above 0 or below the list height is dropped
                    // rather than clamped, so the bar stays where it was.
                    delta = 0;
                }
                v.layout(left, top + delta, left + v.getWidth(), top + v.getHeight() + delta);

                // Example: a list height of 1000, a bar height of 100 and a new top of 400 give a
                // bottom edge of 500 and a ratio of 500 / 900 ≈ 0.56. The ratio reaches 1 when the
                // bottom edge equals the list height minus the bar height.
                int topIndex = v.getTop() + v.getHeight();
                float ratio = topIndex / (listH - v.getHeight());
                int index = (int) (ratio * sectionscout);
                // Scrolling happens only while mScrollCompleted is set. scrollTo clears it while it
                // runs and sets it again when done.
                if (mScrollCompleted) {
                    scrollTo(ratio);
                }
                handled = true;
                break;
            // Every action, including those not handled above, returns true, so the bar consumes
            // the whole gesture.
            default:
                handled = true;
                break;

        }

        return handled;
    }

    /**
     * Maps a ratio to a list position. With more than one section, it picks a section and
     * interpolates between its start and the next distinct section start. It then caps the result
     * at count - 1 and shows the section's name in the indexer label. Otherwise it scales the
     * ratio by the item count and leaves the label alone.
     */
    private void scrollTo(float ratio) {
        int count = mIndexer.getmCount();

        mScrollCompleted = false;
        Object[] sections = mIndexer.getSections();
        int pos;

        int index = -1;
        if (sections != null && sections.length > 1) {
            final int nSections = sections.length;
            // Example with 4 sections starting at 0, 10, 20 and 30, count 40 and ratio 0.6:
            // section 2, start 20, end 30, next section 3 and precise 0.5. This gives scrollTo =
            // 20 + 10 * 0.1 / 0.25 = 24.
            int section = (int) (ratio * nSections);
            // A ratio of 1 or more would index past the last section, so it is clamped to the last
            // one.
            if (section >= nSections) {
                section = nSections - 1;
            }
            index = section;

            int startIndex = mIndexer.getPositionForSection(section);

            int endIndex;
            if (section < nSections - 1) {
                endIndex = mIndexer.getPositionForSection(section + 1);
            } else {
                // The last section runs to the end of the list.
                endIndex = count;
            }

            // the section is empty: go back to the nearest earlier section with another position
            int prevSectionPosition = startIndex;
            // index moves back together with the position, so the label and the precise offset
            // below use the earlier section. If no earlier section starts elsewhere, both stay at
            // the chosen section.
            if (endIndex == startIndex) {
                for (int j = section - 1; j >= 0; j--) {
                    int position = mIndexer.getPositionForSection(j);
                    if (position != startIndex) {
                        prevSectionPosition = position;
                        index = j;
                        break;
                    }
                }
            }

            // skip following sections that start at the same position as the next one
            int nextSection = section + 1;
            int nextSectionPosition = endIndex;
            while (nextSection + 1 < nSections
                    && mIndexer.getPositionForSection(nextSection + 1) == nextSectionPosition) {
                nextSection++;
            }

            // precise is the ratio at which section index begins. Subtracting it turns the ratio
            // into an offset within the span from prevSectionPosition to nextSectionPosition.
            final float precise = (float) index / (float) (nSections);

            int scrollTo = prevSectionPosition + (int) ((nextSectionPosition - prevSectionPosition) * (ratio - precise)
                    / ((float) nextSection / nSections - precise));
            pos = scrollTo <= count - 1 ? scrollTo : count - 1;

            lv_list.setIndexerSection(pos);

        } else {
            // Without usable sections, a ratio of 0.25 over 40 items jumps to position 10, and
            // index stays -1 so the label is not touched.
            pos = (int) (ratio * count);
            lv_list.setIndexerSection(pos);
        }

        if (index >= 0) {

            mSectionText = sections[index].toString();
            rl_indexer_container.setVisibility(View.VISIBLE);

            tv_indexer.setText("" + sections[index]);
        }
        mScrollCompleted = true;
    }

    /**
     * Hides the indexer label container when run.
     */
    public class DateFade implements Runnable {
        @Override
        public void run() {
            rl_indexer_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When run, it passes the index bar to CommonAnimation.popPushRightView1 with false.
     */
    public class ScrollBarFade implements Runnable {
        @Override
        public void run() {
            CommonAnimation.popPushRightView1(rl_indexer_bar, false);
        }
    }
}
