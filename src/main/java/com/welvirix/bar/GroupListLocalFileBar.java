/*
 * Loads videos and images from the device media store, keeps existing files with a supported
 * extension, sorts them newest first and groups them into rows: one date header per calendar day,
 * then rows of up to num_cols files. In debug builds it also runs a draggable side scroll thumb.
 * The list's indexer callback moves the thumb, refreshes the section count and sets
 * mScrollCompleted. Drags on the thumb turn its position into a fraction for scrollTo, which
 * clears that flag, so drags jump the list at most once per indexer callback. Delayed runnables
 * later hide the date bubble and slide the bar away.
 */
package com.welvirix.bar;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListLocalFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.DefaultListAsyncHelperReverse;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.StringUtil2;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListLocalFileBar extends GroupListBar<File> 
	implements ListEditController, View.OnTouchListener
{
	private final static String TAG = "GroupListLocalFileBar";
	
	int areaLeft;
	int areaRight;

	
	private PullToRefreshListView lv_list;
	private ImageView iv_scroll_bar;
	
	/**
	 * Each runnable is kept as one instance so removeCallbacks can cancel the pending post before
	 * it is posted again.
	 */
	ScrollBarFade mScrollFade;
	DateFade mDateFade;
	

	/**
	 * mPreviousX holds the touch Y recorded at ACTION_DOWN; moves are measured against it.
	 */
	private int mThumbY,mPreviousX;
	private int sectionscout;
	private boolean isScrollBarTouch;
	/**
	 * Set by each indexer callback and cleared by scrollTo, so a drag jumps the list at most once
	 * between list scroll updates.
	 */
	private boolean mScrollCompleted;
	private int mIndex;
	private String mSectionText;
	
	public GroupListLocalFileBar(Context context) {
		super(context, new GroupListLocalFileAdapter(context));
		setAsyncHelper(new DefaultListAsyncHelperReverse(context, R.string.AsyncHelper_tips1));
		
		// lv_list, iv_scroll_bar and both fade runnables are only assigned inside this block, and
		// the touch listener is only attached here.
		if(ActivityUtil.isDebugVersion()){
		
			lv_list = getLv_list();
			// The built-in scroll bars are turned off so only the custom thumb shows.
			lv_list.setVerticalScrollBarEnabled(false);
			lv_list.setHorizontalScrollBarEnabled(false);
			
			iv_scroll_bar = getIv_scroll_bar();
			rl_indexer_bar.setVisibility(View.VISIBLE);
			iv_scroll_bar.setOnTouchListener(this);
			
			
			mScrollFade = new ScrollBarFade();
			mDateFade = new DateFade();
			
			
			
			
			lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener() {
				
				@Override
				public void onIndexer(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					if(view!=null&&mIndexer!=null)
					{
						int scrollRange = totalItemCount - visibleItemCount;
	        		
						// When every item fits on screen there is nothing to scroll; returning
						// here also avoids dividing by zero below.
						if(scrollRange<=0)
							return;
						// Example: list height 1000, thumb height 100, firstVisibleItem 45, 100
						// items with 10 visible gives scrollRange 90 and mThumbY = 900 * 45 / 90 =
						// 450.
						mThumbY =  (lv_list.getHeight()-iv_scroll_bar.getHeight()) * firstVisibleItem / scrollRange;
						mScrollCompleted = true;
						sectionscout = mIndexer.getSections().length;
						int W = lv_list.getWidth();
				    	iv_scroll_bar.getLeft();
				    	int Top = iv_scroll_bar.getTop();
				    	iv_scroll_bar.getRight();
				    	int Bottom = iv_scroll_bar.getBottom();
				    	
						// While the finger is on the thumb, its current top is copied into
						// topMargin so the next layout pass does not snap it back to the
						// scroll-derived spot.
						if(isScrollBarTouch)
						{
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_scroll_bar.getLayoutParams();
				        	layoutParams.topMargin = iv_scroll_bar.getTop();
				        	iv_scroll_bar.setLayoutParams(layoutParams);
			    		}else{
		    		
		    				if(mThumbY!=0){
		    					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_scroll_bar.getLayoutParams();
		    					layoutParams.topMargin = mThumbY;
		    					iv_scroll_bar.setLayoutParams(layoutParams);
		    				}
			    		}
						int conSection = mIndexer.getSectionForPosition(firstVisibleItem);
						// A bar hidden by an earlier fade is shown again with a slide-in
						// animation.
						if(rl_indexer_bar.getVisibility()==View.INVISIBLE)
		        		{
		        			rl_indexer_bar.setVisibility(View.VISIBLE);
		        			CommonAnimation.popPushRightView1(rl_indexer_bar, true);
		        		}
		        		
		        		// During a drag the date bubble is set to hide 800 ms after the last
		        		// update.
		        		if(isScrollBarTouch)
		        		{
		        			rl_indexer_bar.removeCallbacks(mScrollFade);
		        			rl_indexer_bar.postDelayed(mScrollFade, 1000);
		        			rl_indexer_bar.removeCallbacks(mDateFade);
		            		rl_indexer_bar.postDelayed(mDateFade, 800);
		        		}
					
		        		// On every update the bar is set to slide out 1000 ms later; removing
		        		// first keeps only one fade pending.
		        		rl_indexer_bar.removeCallbacks(mScrollFade);
		        		rl_indexer_bar.postDelayed(mScrollFade, 1000);
					}
				}
				
			});

		}
	}

	
	private void sortMediaListByDate(List<File> allPosList) {

		// Orders by lastModified, newest first. It returns the sign of the long difference instead
		// of casting it to int, so large time gaps keep their sign.
		Collections.sort(allPosList, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				long value = rhs.lastModified()-lhs.lastModified();
			
				if (value > 0) {
					return 1;
				} else if (value < 0) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}
	
	/**
	 * Compares year, month and day in the default time zone; a null on either side counts as a
	 * different day.
	 */
	private boolean isSameDay(Date day1, Date day2) {
		if (day1 == null || day2 == null) {
			return false;
		} else {
			return ((day1.getYear() == day2.getYear())
					&& (day1.getMonth() == day2.getMonth()) && (day1.getDate() == day2
					.getDate()));
		}
	}
	
	/**
	 * The input must already be grouped by day, as absLoadRealData sorts it, or one day gets
	 * several headers. For each new day the open file row is flushed, a type 1 header with the
	 * date text is added, and a new row starts with the current file. Later files on that day go
	 * into the row until its files.size() equals num_cols. Then the row is flushed and a new one
	 * starts. An empty list gives an empty result.
	 */
	@Override
	public List<GroupViewItem> genUiList(List<File> list) {
        List<GroupViewItem> temp = new ArrayList<GroupViewItem>();
        
        GroupViewItem bucketItem = null;
        Date lastItemDate = null;
        
        for (int i = 0; i < list.size(); i++) {
        	File item = list.get(i);
        	Date modifyDate = new Date(item.lastModified());      					
			boolean isSameDay = false;
			Calendar date = Calendar.getInstance();
			date.setTime(modifyDate);
			if (lastItemDate != null) {
				isSameDay = isSameDay(modifyDate, lastItemDate);
			}
			if (lastItemDate == null || !isSameDay) {
				
				if (bucketItem != null) {
					temp.add(bucketItem);
				}				
				
				bucketItem = new GroupViewItem();
				bucketItem.type = 1;
				// New line, time displayed
				bucketItem.date = StringUtil2.getDateStr(mContext, modifyDate);
				temp.add(bucketItem);				
								
				bucketItem = new GroupViewItem(item);
				lastItemDate = modifyDate;
			} else {				
				int cols = mContext.getResources().getInteger(R.integer.num_cols);
				if (bucketItem.files.size() == cols) {
					temp.add(bucketItem);					
					bucketItem = new GroupViewItem(item);
				} else {
					bucketItem.addFile(item);
				}
			}       	        
        }
        // Flushes the last open row, which the loop never adds itself.
        if (bucketItem != null) {
			temp.add(bucketItem);
		}
        
		return temp;
	}
	
	/**
	 * Only the file path column is requested; the loops read it as column 0.
	 */
	static final String[] PROJECTION = { MediaStore.Video.VideoColumns.DATA};
    /**
     * Keeps only media rows larger than 10000 bytes.
     */
    static final String SELECTION = "(_size > 10000)";
	
    /**
     * Matches the lower-cased path against fixed suffixes, so "/x/A.JPG" is accepted. A null path
     * returns false.
     */
    private boolean isSupportFileType(String path){
    	
    	boolean flag = false;
    	if(path==null){
    		return flag;
    	}
    	
    	path = path.toLowerCase(Locale.getDefault());
    	if(path.matches(".*\\.mp4")
    		||path.matches(".*\\.jpg")
    		||path.matches(".*\\.png")
    		||path.matches(".*\\.mov")
    		||path.matches(".*\\.bmp")){
    		flag = true;
    	}
    	return flag;
    	
    }
    
	@Override
	protected void absLoadRealData(final int pageNo, final int pageCount) {
		List<File> list = new ArrayList<File>();
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null,
				MediaStore.MediaColumns.DATE_MODIFIED);
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            if(!isSupportFileType(path)){
        		continue;
        	}
            File tempFile = new File(path);
            // Media store rows can point at files that no longer exist; those are skipped.
            if (tempFile.exists() && tempFile.isFile()) {
                list.add(tempFile);
            }
            
            Log.d(TAG, path);
            
        }
        // The first cursor is closed before the variable is reused for the image query.
        if (cursor != null)
            cursor.close();
        
        cursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null,
				MediaStore.MediaColumns.DATE_MODIFIED);
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            if(!isSupportFileType(path)){
        		continue;
        	}
            File tempFile = new File(path);
            if (tempFile.exists() && tempFile.isFile()) {
                list.add(tempFile);
            }
            
            Log.d(TAG, path);
        }
        if (cursor != null)
            cursor.close();
		
        // Each query is ordered on its own; sorting the merged list interleaves videos and images
        // by date.
        sortMediaListByDate(list);
        
        onFetchRealData(1, list, pageNo, list.size());
	}
	
	private View initHeadView(){
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.bar_add_other_file, null);
		FontManager.changeFonts(view);
		ll_msg_click_bg = (ViewGroup)view.findViewById(R.id.ll_msg_click_bg);
		if(mOnClickHead!=null) ll_msg_click_bg.setOnClickListener(mOnClickHead);
		
		return view;
	}
	
	ViewGroup ll_msg_click_bg;
	private View.OnClickListener mOnClickHead;
	/**
	 * If the header already exists, the listener is attached now; otherwise initHeadView attaches
	 * it later, so the call order does not matter.
	 */
	public void setOnClickHeadBarListener(View.OnClickListener listener){
		mOnClickHead = listener;
		if(ll_msg_click_bg!=null) ll_msg_click_bg.setOnClickListener(mOnClickHead);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	int y = (int) event.getY();
    	
    	switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:	         
	        	isScrollBarTouch = true;
				mPreviousX = y;
	        	v.setSelected(true);
	    		return true;

	        case MotionEvent.ACTION_MOVE:
	        	int l,t,r,b,p;
	        	l = v.getLeft();
	        	t = v.getTop();
	        	
	        	// keep the thumb inside the list
	        	if((t+y-mPreviousX)<=lv_list.getHeight()&&(t+y-mPreviousX)>=0)
	        		p = y-mPreviousX;
	        	else
	        		p = 0;
	        	// layout() moves the view without touching its layout params; ACTION_UP copies the
	        	// new top into topMargin so it lasts.
	        	v.layout(l, t+p, l+v.getWidth(), t+v.getHeight()+p);
	        	
	     	
	        	int thumbY = v.getTop()+10;
			    System.out.println(thumbY+","+event.getRawY()+","+v.getHeight());
				int sectionscout;
			    event.getY();
			    sectionscout = (int) ((thumbY/(float)(lv_list.getHeight()-v.getHeight()))*this.sectionscout);
				if (mScrollCompleted) {
					// Example: thumbY 450 with list height 1000 and thumb height 100 gives 450 /
					// 900 = 0.5.
					scrollTo(thumbY / (float) (lv_list.getHeight()-v.getHeight()));
			   }				
	        	
	        	return true;
	        	
	        case MotionEvent.ACTION_UP:
	        	
	        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
	        	
	        	layoutParams.topMargin = v.getTop();
	        	
	        	v.setLayoutParams(layoutParams);
	        	isScrollBarTouch = false;
	        	v.setSelected(false);
	        	return true;
    	}  
    	return true;
		
	}

	/**
	 * Turns a 0..1 fraction into a list position through the section indexer. It finds the section
	 * under the fraction and interpolates between that section's start and the next section's
	 * start. It then moves the list and shows the section label in the bubble.
	 */
	private void scrollTo(float position) {
		
		System.out.println("float position: "+position);
		
		int getmCount = mIndexer.getmCount();
		mScrollCompleted = false;
		final Object[] sections = mIndexer.getSections();
		int sectionIndex;
		if (sections != null && sections.length > 1) {
			final int nSections = sections.length;
			sectionIndex = (int) (position * nSections);
			if (sectionIndex >= nSections) {
				sectionIndex = nSections - 1;
			}
			int startPosition = mIndexer.getPositionForSection(sectionIndex);
			int nextSection = sectionIndex + 1;
			int endPosition;
			
			//下面的nSections就是sections.length
			if (sectionIndex < nSections - 1) {
				endPosition = mIndexer.getPositionForSection(nextSection); 
			} else {
				endPosition = getmCount;
			}
			
			
			// Equal start and end means the chosen section is empty, so it steps back to the
			// nearest earlier section with a different start.
			if (endPosition == startPosition) {
				// the section is empty, step back to the nearest section with some content
				for (int i = sectionIndex - 1; i >= 0; i--) {
					int pos = mIndexer.getPositionForSection(i);
					if (pos != startPosition) {
						startPosition = pos;
						sectionIndex = i;
						break;
					}
				}
			}
			
			// skip following sections that share the same start position
			int sectionEnd = nextSection+1;
			while((sectionEnd<nSections)&&mIndexer.getPositionForSection(sectionEnd) == endPosition) {
				sectionEnd++;
				nextSection++;
			}
			
			// Example: four sections starting at 0, 20, 20, 60 in 100 items and position 0.6 give
			// sectionIndex 2, start 20 and end 60. The result is dt = 20 + (int)(40 * 0.1 / 0.25)
			// = 36.
			float startFraction = (float)sectionIndex/nSections;
			int dt = startPosition + (int) ((endPosition - startPosition) * (position - startFraction)
					/ ((float)nextSection/nSections - startFraction));
			// Clamps the result to the last item index.
			mIndex = dt<=(getmCount-1)?dt:(getmCount-1);

			
			
			
			lv_list.setIndexerSection(mIndex);
					
		} else {
			// With fewer than two sections the fraction maps straight onto the item count: 0.5 of
			// 100 gives 50.
			sectionIndex = -1;
			int nextIndex = (int) (position * getmCount);
			lv_list.setIndexerSection(nextIndex);
		}
		// The bubble stays shown until a posted DateFade hides it.
		if (sectionIndex >= 0) {
			mSectionText = sections[sectionIndex].toString();

			rl_indexer_container.setVisibility(View.VISIBLE);
			tv_indexer.setText(""+mSectionText);
		}
	}
	
	
	/**
	 * Hides the section bubble; it is posted with an 800 ms delay during drags.
	 */
	public class DateFade implements Runnable {
		public void run() {
			
			rl_indexer_container.setVisibility(View.INVISIBLE);
    	}
	}
	
	/**
	 * Slides the indexer bar out; it is posted with a 1000 ms delay after each list scroll update.
	 */
	public class ScrollBarFade implements Runnable {
		public void run() {
    		CommonAnimation.popPushRightView1(rl_indexer_bar, false);
	    }
	}

	
}
