/*
 * Wraps a pull-to-refresh header grid inflated from R.layout.bar_grid in a paging bar whose
 * subclasses supply the data loading through refreshAllData, requestMoreData and
 * refreshListByManualPull. The constructor inflates the views, configures pull and paging by the
 * style bits, then installs touch and scroll listeners that forward to the caller's listeners with
 * positions shifted past the adapter's header views. Data returns through receviceList, which ends
 * the refresh animation and hands the page to the adapter that setListAdapter installed.
 * setListAdapter must run before any call that reads mAdapter, and setTopView replaces the scroll
 * listener with one that also toggles the top view.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.util.DensityUtil;
import com.welvirix.view.component.CustomFastScrollView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.util.List;

public abstract class GridBaseBar<T> {

	private final static String TAG = "ListBaseBar";

	/**
	 * Bit flags for the styleFlag argument; callers OR them together, and each is tested on its
	 * own with a bitwise AND.
	 */
	public final static int STYLE_SHOW_END_HINT = 0x00000001;

	/**
	 * 当手动拉动Grid时,是否需要刷新grid的内容.
	 */
	public static final int STYLE_PULL_TO_REFRESH = 0X00000002;

	public static final int DEFAULT_NUM_COLUMN = 3;

	private final int mStyleFlag;

	private int mNumColumn;

	private View mContentView;

	protected Context mContext;

	private AbsListView.OnScrollListener mOnScrollListener = null;

	private View.OnTouchListener mOnTouchListener = null;

	private PullToRefreshHeaderGridView lv_list;

	private ViewGroup rl_status_container;

	private CustomFastScrollView fsl;

	protected BaseFunctionAdapter<T> mAdapter;

	private long lastRefeshListStamp = 0L;

	protected ListAsyncHelper asyncHelper = null;

	protected TextView tv_indexer;

	protected RelativeLayout rl_indexer_container;

	protected RelativeLayout rl_indexer_bar;

	public PullToRefreshHeaderGridView getLv_list() {
		return lv_list;
	}

	public void setLv_list(PullToRefreshHeaderGridView lv_list) {
		this.lv_list = lv_list;
	}

	public ImageView getIv_scroll_bar() {
		return iv_scroll_bar;
	}

	protected ImageView iv_scroll_bar;

	public GridBaseBar(Context context, int styleFlag) {
		this(context, styleFlag, DEFAULT_NUM_COLUMN);
	}

	public GridBaseBar(Context context, int styleFlag, int nUmCol) {

		mStyleFlag = styleFlag;

		mContext = context;

		mNumColumn = nUmCol;

		// initView must run after mNumColumn is set, because initPullToRefreshView reads it for
		// setNumColumns. It also assigns lv_list, which the next lines use.
		mContentView = initView();

		lv_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The caller's listener sees every event, but its return value is dropped and
				// false is always returned, so the grid still handles the touch itself.
				if (mOnTouchListener != null) {
					mOnTouchListener.onTouch(v, event);
					return false;
				}
				return false;
			}
		});

		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					// Converts grid positions to data positions by removing the adapter's header
					// views plus one more slot. With 2 header views, a raw first position of 5
					// arrives as 2. This needs mAdapter to be set before any scroll callback
					// reaches a registered listener.
					mOnScrollListener.onScroll(view, firstVisibleItem - mAdapter.getHeadViewCount() - 1, visibleItemCount,
							totalItemCount - mAdapter.getHeadViewCount());
				}
			}

		});
	}

	protected void showListEndHint() {
		// The end-of-list toast appears only when STYLE_SHOW_END_HINT was set in the style flags.
		if ((mStyleFlag & STYLE_SHOW_END_HINT) != 0) {
			Toast.makeText(mContext, mContext.getString(R.string.list_end), Toast.LENGTH_SHORT).show();
		}
	}

	public void setSelection(int postion) {
		lv_list.getRefreshableView().setSelection(postion);
	}

	/**
	 * Records when the last page arrived, ends any pull-refresh animation, and then passes the
	 * page and its section indexer to the adapter.
	 */
	protected void receviceList(List<T> list, int page, FastScrollSectionIndexer indexers) {
		lastRefeshListStamp = System.currentTimeMillis();
		lv_list.onRefreshComplete();
		mAdapter.receiveList(list, page, indexers);
	}

	/**
	 * These calls do nothing before setListAdapter has installed an adapter.
	 */
	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener onGetViewListener) {
		if (mAdapter != null) {
			mAdapter.addHeaderView(onGetViewListener);
		}
	}

	public void addBottomView(BaseFunctionAdapter.OnGetViewListener onGetViewListener) {
		if (mAdapter != null) {
			mAdapter.addBottomView(onGetViewListener);
		}
	}

	public T getItemData(int position) {
		return mAdapter.getItem(position);
	}

	public int getFirstVisiblePosition() {
		// Uses the same offset as the scroll callback, so a raw position of 0 with one header view
		// gives -2.
		return lv_list.getRefreshableView().getFirstVisiblePosition() - mAdapter.getHeadViewCount() - 1;
	}

	public int getLastVisiblePosition() {
		return lv_list.getRefreshableView().getLastVisiblePosition() - mAdapter.getHeadViewCount() - 1;
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	public abstract void refreshAllData();

	protected abstract void requestMoreData();

	protected abstract void refreshListByManualPull();

	protected void setRefreshingStatus() {
		lv_list.setRefreshing();
	}

	public View getContentView() {
		return mContentView;
	}

	private View initView() {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.bar_grid, null);

		lv_list = (PullToRefreshHeaderGridView) contentView.findViewById(R.id.gv_list);
		rl_status_container = (ViewGroup) contentView.findViewById(R.id.rl_status_container);
		rl_indexer_container = (RelativeLayout) contentView.findViewById(R.id.rl_indexer_container);
		rl_indexer_bar = (RelativeLayout) contentView.findViewById(R.id.rl_indexer_bar);
		tv_indexer = (TextView) contentView.findViewById(R.id.tv_indexer);
		iv_scroll_bar = (ImageView) contentView.findViewById(R.id.iv_scroll_bar);

		ll_topView = (LinearLayout) contentView.findViewById(R.id.ll_topview);

		// Subclasses can adjust the inflated layout here before pull-to-refresh is configured. The
		// returned group is ignored, so changes have to be made in place.
		postView(contentView, mContext);

		initPullToRefreshView(lv_list);

		return contentView;
	}

	protected LinearLayout ll_topView;

	public void setTopView(PkSortNavigationBar pkSortNavigationBar) {
		this.setTopView(pkSortNavigationBar.getView(null));
	}

	public void setTopView(View view) {
		// The top view starts hidden. The scroll listener installed below shows it once the first
		// visible grid position reaches 2.
		ll_topView.addView(view);
		ll_topView.setVisibility(View.GONE);

		// This replaces the listener set in the constructor. It keeps the same forwarding and
		// position shift, and adds the top view toggle.
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 2) {
					ll_topView.setVisibility(View.VISIBLE);
				} else {
					ll_topView.setVisibility(View.GONE);
				}

				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem - mAdapter.getHeadViewCount() - 1, visibleItemCount,
							totalItemCount - mAdapter.getHeadViewCount());
				}

			}
		});
	}

	public boolean isViewInScreenScope() {
		// getChildAt(2) returns null when fewer than three children are laid out; that case is
		// treated as a zero top.
		View child = lv_list.getRefreshableView().getChildAt(2);
		if (child == null) {
			return false;
		}
		int top = child.getTop();
		// True only when the third laid-out child is present and its top edge is not at 0.
		if (top != 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getScrollY() {
		View c = lv_list.getRefreshableView().getChildAt(1);
		if (null == c) {
			// 如果拿不到视图,则说明已经离开最顶部了.
			return 0;
		}
		int firstVisiblePosition = lv_list.getRefreshableView().getFirstVisiblePosition();
		int top = c.getTop();
		int totalHeight = 0;
		// Once the grid has scrolled two or more positions, the grid's own height is added to the
		// offset.
		if (firstVisiblePosition >= 2) {
			totalHeight = lv_list.getHeight();
		}

		// Estimates the scroll offset as the rows passed times a fixed row height, plus how far
		// the second child sits above the top. For example, with the first visible position at 3,
		// the child's top at -20 and a dimension of 100px, the result is 20 + 300 + the grid
		// height.
		return (int) (-top + firstVisiblePosition * mContext.getResources().getDimension(R.dimen.pk_listview_height) + totalHeight);
	}

	public void setTopViewVisible(boolean bVisible) {
		ll_topView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public ViewGroup postView(ViewGroup view, Context ct) {
		return view;
	}

	public void setAsyncHelper(ListAsyncHelper asyncHelper) {
		// Removes the previous helper's status view first, so only one status view sits in the
		// container. Passing null clears it.
		if (this.asyncHelper != null) {
			rl_status_container.removeView(this.asyncHelper.getContentView());
		}

		this.asyncHelper = asyncHelper;
		if (this.asyncHelper != null) {
			rl_status_container.addView(this.asyncHelper.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			this.asyncHelper.setOnClickInFailListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the helper's failure view reloads everything through the subclass.
					refreshAllData();
				}
			});
		}
	}

	protected void setListAdapter(BaseFunctionAdapter<T> adapter) {
		if (adapter == null) {
			return;
		}
		this.mAdapter = adapter;
		lv_list.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	public void scrollListBy(int dipHeight) {
		lv_list.getRefreshableView().smoothScrollByOffset(DensityUtil.dip2px(lv_list.getContext(), dipHeight));
	}

	private void initPullToRefreshView(final PullToRefreshHeaderGridView plv) {
		plv.setPullToRefreshOverScrollEnabled(false);
		plv.setShowIndicator(false);
		plv.getRefreshableView().setNumColumns(mNumColumn);

		// With pull-to-refresh, a pull from the start schedules refreshListByManualPull and
		// reaching the last item requests the next page. The footer loading layout is stripped of
		// its labels and drawable.
		if ((mStyleFlag & STYLE_PULL_TO_REFRESH) == STYLE_PULL_TO_REFRESH) {
			plv.getLoadingLayoutProxy().setTextColor(mContext.getResources().getColorStateList(R.color.gray));
			plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					ILoadingLayout layoutProxy = refreshView.getLoadingLayoutProxy(true, false);
					// Clears the header's last-updated label on every refresh.
					layoutProxy.setLastUpdatedLabel(null);
				}
			});
			plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				public void onLastItemVisible() {
					/** 到达长度,追加最后一页数据 */
					requestMoreData();
				}
			});
			plv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {

				public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state,
						PullToRefreshBase.Mode direction) {
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
						if (state == PullToRefreshBase.State.REFRESHING) {
							delayRefreshList();
						}
					} else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
						if (state == PullToRefreshBase.State.REFRESHING) {
						}
					}
				}
			});
			ILoadingLayout loadingLayoutProxy = plv.getLoadingLayoutProxy(false, true);
			loadingLayoutProxy.setLoadingDrawable(null);
			loadingLayoutProxy.setPullLabel(null);
			loadingLayoutProxy.setReleaseLabel(null);
			loadingLayoutProxy.setRefreshingLabel(null);
			loadingLayoutProxy.setLastUpdatedLabel(null);
		} else {
			// Without the pull-to-refresh style, both pull directions are enabled with blank
			// labels. No pull-event listener is installed, so pulling never calls
			// refreshListByManualPull; only reaching the last item loads more.
			plv.setMode(PullToRefreshBase.Mode.BOTH);
			ILoadingLayout loadingLayoutProxy = plv.getLoadingLayoutProxy();
			loadingLayoutProxy.setLoadingDrawable(null);
			loadingLayoutProxy.setPullLabel(null);
			loadingLayoutProxy.setReleaseLabel(null);
			plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				public void onLastItemVisible() {
					/** 到达长度,追加最后一页数据 */
					requestMoreData();
				}
			});
		}
	}

	/**
	 * 延迟刷新.
	 */
	private void delayRefreshList() {
		// The reload runs 500 ms after the refreshing state, posted on the content view's message
		// queue.
		mContentView.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshListByManualPull();
			}
		}, 500);
	}

}
