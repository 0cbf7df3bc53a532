/*
 * Builds an emoji keyboard panel in which five emoji categories are cut into pages of up to 21
 * emoji, all held in one ViewPager, with five category tabs, a row of page dots and a backspace
 * key. onCreateView, run from the constructor, computes the page count of each category
 * (pageLength) and their running totals (pagePos). onPageSelected later uses these to map a global
 * page index back to a category tab and to a dot within that category. Emoji taps go to the
 * listener given to the constructor, and backspace presses, repeated while held, go to the
 * listener set afterwards. The static input and backspace helpers edit an EditText directly.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.Nature;
import com.rockerhieu.emojicon.emoji.Objects;
import com.rockerhieu.emojicon.emoji.People;
import com.rockerhieu.emojicon.emoji.Places;
import com.rockerhieu.emojicon.emoji.Symbols;

import java.util.ArrayList;

/**
 * @描述: 自定义EmojiconsBar部分
 */
public class EmojiconsBar implements ViewPager.OnPageChangeListener{
	/**
	 * Emoji per page, so a category of 50 emoji fills pages of 21, 21 and 8.
	 */
	private static final int row = 21;
	private View mContentView;
	private Context mContext;
	private int[] pageLength;
	/**
	 * Global index one past the last page of each category; page counts 3, 2, 4, 1, 5 give 3, 5,
	 * 9, 10, 15.
	 */
	private int[] pagePos = new int[5];
	private LinearLayout ll_dots;
	private ImageView[] dots;
	private ImageView dot;

	public EmojiconsBar(Context context,
			EmojiconGridBar.OnEmojiconClickedListener onEmojiconClickedListener) {
		mContext = context;
		mOnEmojiconClickedListener = onEmojiconClickedListener;
		mContentView = onCreateView(context);
	}
	
	public View getView() {
		return mContentView;
	}

	public View onCreateView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.emojicons,null);
		ll_dots=(LinearLayout)rootView.findViewById(R.id.ll_dots);
		ViewPager emojisPager = (ViewPager) rootView.findViewById(R.id.emojis_pager);
		//每类表情的数量
		int[] pageLength0 = new int[5];
		pageLength0[0] = People.DATA.length;
		pageLength0[1] = Nature.DATA.length;
		pageLength0[2] = Objects.DATA.length;
		pageLength0[3] = Places.DATA.length;
		pageLength0[4] = Symbols.DATA.length;

		pageLength = new int[5];
		// Page count is the ceiling of count over 21: 45 gives 2 full pages plus 1 for the
		// remainder of 3, so 3, while an empty category gives 0 pages.
		for (int i = 0; i < pageLength0.length; i++) {
			//table一页显示21个表情,定义长度
			pageLength[i] = (pageLength0[i] / 21) + (pageLength0[i] % row > 0 ? 1 : 0);
		}
	
		// Running sum of the page counts, so category i occupies global pages pagePos[i-1] through
		// pagePos[i]-1, and the first category starts at 0.
		for (int i = 0; i < pageLength.length; i++) {
			if (i == 0) {
				pagePos[i] = pageLength[i];
			} else {
				pagePos[i] = pagePos[i-1] + pageLength[i];
			}
		}
		
		ArrayList<Emojicon[]> data = new ArrayList<Emojicon[]>();
		//People
		 for (int i = 0; i < pageLength[0]; ++i)
			 if((i+1)*row<=People.DATA.length){
		        // Page i is full when (i+1)*21 does not exceed the count, and it then takes 21
		        // emoji from i*21. Categories are appended in tab order, which keeps the pages
		        // aligned with pagePos.
		        data.add(People.getData(i*row,row));
			 }else{
				 // For the partial last page the start index is length minus remainder,
				 // which with 45 emoji is 45 minus 3, so 42, and 3 items are asked for.
				 data.add(People.getData(People.DATA.length-People.DATA.length%row,People.DATA.length%row));
			 }
		//Nature
		 for (int i = 0; i < pageLength[1]; ++i)
			 if((i+1)*row<=Nature.DATA.length){
			      data.add(Nature.getData(i*row,row));
			 }else{
				 data.add(Nature.getData(Nature.DATA.length-Nature.DATA.length%row,Nature.DATA.length%row));
			 }
		//Objects
		 for (int i = 0; i < pageLength[2]; ++i)
			 if((i+1)*row<=Objects.DATA.length){
				 data.add(Objects.getData(i*row,row));  
			 }else{
				 data.add(Objects.getData(Objects.DATA.length-Objects.DATA.length%row,Objects.DATA.length%row));
			 }
		//Places
		 for (int i = 0; i < pageLength[3]; ++i)
			 if((i+1)*row<=Places.DATA.length){
			         data.add(Places.getData(i*row,row));
			 }else{
				 data.add(Places.getData(Places.DATA.length-Places.DATA.length%row,Places.DATA.length%row));
			 }
		//Symbols
		 for (int i = 0; i < pageLength[4]; ++i)
			 if((i+1)*row<=Symbols.DATA.length){
			         data.add(Symbols.getData(i*row,row));
			 }else{
				 data.add(Symbols.getData(Symbols.DATA.length-Symbols.DATA.length%row,Symbols.DATA.length%row));
			 }
		emojisPager.setOnPageChangeListener(this);
		emojisPager.setAdapter(new EmojisPagerAdapter(data, mOnEmojiconClickedListener));
		mEmojiTabs = new View[5];
		mEmojiTabs[0] =	rootView.findViewById(R.id.emojis_tab_0_people);
		mEmojiTabs[1] = rootView.findViewById(R.id.emojis_tab_1_nature);
		mEmojiTabs[2] = rootView.findViewById(R.id.emojis_tab_2_objects);
		mEmojiTabs[3] = rootView.findViewById(R.id.emojis_tab_3_cars);
		mEmojiTabs[4] = rootView.findViewById(R.id.emojis_tab_4_punctuation);
		for (int i = 0; i < mEmojiTabs.length; i++) {
			// Each tab jumps to the first page of its category: 0 for the first tab, otherwise
			// pagePos[i-1], so with pagePos 3, 5 the third tab opens page 5.
			final int position = i==0?i:pagePos[i-1];
			mEmojiTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emojisPager.setCurrentItem(position);
				}
			});
		}
		// Backspace fires once on touch, again after 1000 ms, then every 50 ms while held.
		rootView.findViewById(R.id.emojis_backspace).setOnTouchListener(new RepeatListener(1000, 50, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnEmojiconBackspaceClickedListener != null) {
					mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
				}
			}
		}));
		// Sets up the dots and the first tab by hand. With mEmojiTabLastSelectedIndex still -1
		// this takes the else branch, and page 0, being the first page of its category, builds the
		// dot row.
		onPageSelected(0);
		return rootView;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		mOnEmojiconBackspaceClickedListener = listener;
	}

	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}

		// getSelectionStart is -1 when there is no cursor, and then the emoji is appended.
		// Otherwise it replaces the selected range, with min and max covering a selection made
		// backwards.
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), 
					emojicon.getEmoji(), 0, emojicon.getEmoji().length());
		}
	}

	public static void backspace(EditText editText) {
		// Action 0 is ACTION_DOWN, so one key-down of KEYCODE_DEL is dispatched and the EditText's
		// own key handling performs the deletion.
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}

	private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
	private EmojiconGridBar.OnEmojiconClickedListener mOnEmojiconClickedListener;

	public static interface OnEmojiconBackspaceClickedListener {
		public void onEmojiconBackspaceClicked (View v);
	}

	private static class EmojisPagerAdapter extends PagerAdapter {

		private ArrayList<Emojicon[]> mData;
		private EmojiconGridBar.OnEmojiconClickedListener mLs;

		public EmojisPagerAdapter(ArrayList<Emojicon[]> data, EmojiconGridBar.OnEmojiconClickedListener ls) {
			super();
			mData = data;
			mLs = ls;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new grid view is built whenever the ViewPager asks for a page and is removed again
			// in destroyItem, so pages are created on demand.
			View gridView = new EmojiconGridBar(mData.get(position), mLs).createView(null, container.getContext());
			container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public int getItemPosition(Object object) {
			// It is all right to return POSITION_NONE, just not an optimized manner
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// matches a view to its key.
			return view == object;
		}
	}
	private int mEmojiTabLastSelectedIndex = -1;
	private View[] mEmojiTabs;
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
	
		if(mEmojiTabLastSelectedIndex==position){
			try{
				for (int k = 0; k < dots.length; k++) {
					dots[position].setImageResource(R.drawable.black_full);
					if ( k!= position) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// pageSel starts as the position and is narrowed to the category whose range holds it,
			// and currentPage is the offset within that category; with pagePos 3, 5, position 4
			// gives category 1 and page 1.
			int pageSel = position;
			int currentPage = 0;
			if (position >= 0 && position <= pagePos[0] - 1) {//人,0-lenth[0]-1
				pageSel = 0;
				currentPage = position;
				// The dot row is rebuilt only on the first or last page of a category, which are
				// the pages a swipe across a category boundary or a tab tap lands on. Inside a
				// category the existing dots are only recoloured.
				if(position==0||position==pagePos[0]-1){
					getDots(pageLength[0]);
				}
				for (int k = 0; k < pageLength[0]; k++) {
					dots[currentPage].setImageResource(R.drawable.black_full);
					if ( k!= currentPage) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			} else if (position >= pagePos[0] && position <= pagePos[1] - 1) {
				pageSel = 1;
				currentPage = position - pagePos[0];
				if(position==pagePos[0]||position==pagePos[1]-1){
					getDots(pageLength[1]);
				}
				for (int k = 0; k < pageLength[1]; k++) {
				    dots[currentPage].setImageResource(R.drawable.black_full);
					if ( k!= currentPage) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			} else if (position >= pagePos[1] && position <= pagePos[2] - 1) {
				pageSel = 2;
				currentPage = position - pagePos[1];
				if(position==pagePos[1]||position==pagePos[2]-1){
					getDots(pageLength[2]);
				}
				for (int k = 0; k < pageLength[2]; k++) {
					dots[currentPage].setImageResource(R.drawable.black_full);
					if ( k!= currentPage) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			} else if (position >= pagePos[2] && position <= pagePos[3] - 1) {
				pageSel = 3;
				currentPage = position - pagePos[2];
				if(position==pagePos[2]||position==pagePos[3]-1){
					getDots(pageLength[3]);
				}
				for (int k = 0; k < pageLength[3]; k++) {
					dots[currentPage].setImageResource(R.drawable.black_full);
					if (k != currentPage) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			} else if (position >= pagePos[3] && position <= pagePos[4] - 1) {
				pageSel = 4;
				currentPage = position - pagePos[3];
				if(position==pagePos[3]||position==pagePos[4]-1){
					getDots(pageLength[4]);
				}
				for (int k = 0; k < pageLength[4]; k++) {
					dots[currentPage].setImageResource(R.drawable.black_full);
					if ( k!= currentPage) {
						dots[k].setImageResource(R.drawable.black_null);
					}
				}
			}
			
			switch (pageSel) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// Clears the previously selected tab, if there is one, so that at most one tab
				// shows as selected.
				if (mEmojiTabLastSelectedIndex >= 0 && mEmojiTabLastSelectedIndex < mEmojiTabs.length) {
					mEmojiTabs[mEmojiTabLastSelectedIndex].setSelected(false);
				}
				mEmojiTabs[pageSel].setSelected(true);
				mEmojiTabLastSelectedIndex = pageSel;
				break;
			}
		}
	}
	//生成dot
	private void getDots(int size) {
		// Old dots are dropped and every new dot starts empty, and the caller fills in the current
		// one afterwards. Each dot is 20 by 20 pixels.
		ll_dots.removeAllViews();
		dots = new ImageView[size];
		for (int i = 0; i < size; i++) {//创建dot图片
			dot = new ImageView(mContext);
			dot.setLayoutParams(new LinearLayout.LayoutParams(20,20));
			dot.setPadding(5, 0, 0, 0);
			dots[i] = dot;
			dots[i].setImageResource(R.drawable.black_null);
			ll_dots.addView(dots[i]);
		}
	}
	//重复绑定touch事件,shoudldrepeat监听
    public static class RepeatListener implements View.OnTouchListener {

        /**
         * Repeats are posted with downView as the token, so removeCallbacksAndMessages(downView)
         * cancels this touch's pending repeat.
         */
        private Handler handler = new Handler();

        private int initialInterval;
        private final int normalInterval;
        private final View.OnClickListener clickListener;

        private Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                // downView is cleared on release, so a run that was already queued stops the chain
                // here.
                if (downView == null) {
                    return;
                }

                // Drops any queued copy before reposting so only one repeat is pending, then
                // clicks.
                handler.removeCallbacksAndMessages(downView);
                handler.postAtTime(this, downView, SystemClock.uptimeMillis() + normalInterval);
                clickListener.onClick(downView);
            }
        };

        private View downView;
        public RepeatListener(int initialInterval, int normalInterval,  View.OnClickListener clickListener) {
            if (clickListener == null)
                throw new IllegalArgumentException("null runnable");
            if (initialInterval < 0 || normalInterval < 0)
                throw new IllegalArgumentException("negative interval");
            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downView = view;
                    // Cancels a repeat left over from an earlier touch, schedules the first repeat
                    // after initialInterval, and clicks at once.
                    handler.removeCallbacks(handlerRunnable);
                    handler.postAtTime(handlerRunnable, downView, SystemClock.uptimeMillis() + initialInterval);
                    clickListener.onClick(view);
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    handler.removeCallbacksAndMessages(downView);
                    downView = null;
                    return true;
            }
            // Moves and other actions are not consumed.
            return false;
        }
    }
}
