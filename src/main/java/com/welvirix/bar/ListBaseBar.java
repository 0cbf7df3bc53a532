/*
 * Wraps a pull-to-refresh ListView inflated from a shared layout, together with a status
 * container, a fast-scroll indexer area and an optional top view, and leaves loading to subclasses
 * through refreshAllData, refreshListByManualPull and requestMoreData. The constructor inflates
 * the layout, then wires touch and scroll listeners that pass events on to caller-set listeners,
 * with positions shifted past the adapter's header views. A pull gesture or reaching the last item
 * calls back into the subclass. The subclass later hands its results to receviceList, which ends
 * the refresh animation and fills the adapter. setListAdapter must be called before any method
 * that reads mAdapter, and before a listener set through setOnScrollListener receives scroll
 * events.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.util.DensityUtil;
import com.welvirix.view.component.CustomFastScrollView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public abstract class ListBaseBar<T> {
	private static final String TAG = "ListBaseBar";
	
	/** 显示列表已加载完毕的提示 */
	public static final int STYLE_SHOW_END_HINT = 1;
	/** 显示下拉刷新 */
	public static final int STYLE_PULL_TO_REFRESH = 2;

	/**
	 * Bit set of the STYLE_ constants; for example 3 turns on both the end-of-list toast and pull
	 * to refresh.
	 */
	private final int mStyleFlag;
	private View mContentView;
	protected Context mContext;
	protected ImageView iv_scroll_bar;
	/**
	 * 右侧索引条的容器
	 */
	protected RelativeLayout rl_indexer_container;
	/**
	 * 标明当前列表滑动到的组名的文本
	 */
	protected TextView tv_indexer;
	protected RelativeLayout rl_indexer_bar;
	private PullToRefreshListView lv_list;
	protected BaseFunctionAdapter<T> mAdapter;

	private AbsListView.OnScrollListener mOnScrollListener = null;
	private View.OnTouchListener mOnTouchListener = null;
	private CustomFastScrollView fsl;
	private ViewGroup rl_status_container;
	private long lastRefeshListStamp = 0;
	/**
	 * Null until setAsyncHelper is called; it shows load status views inside rl_status_container.
	 */
	protected ListAsyncHelper asyncHelper = null;
	protected LinearLayout ll_topView;

	public PullToRefreshListView getLv_list() {
		return lv_list;
	}

	public void setLv_list(PullToRefreshListView lv_list) {
		this.lv_list = lv_list;
	}

	public ImageView getIv_scroll_bar() {
		return iv_scroll_bar;
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param style
	 *            STYLE
	 */
	public ListBaseBar(Context context, int style) {
		mStyleFlag = style;
		mContext = context;
		// initView assigns lv_list, so the listeners below can only be attached after it returns.
		mContentView = initView();

		lv_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The caller's listener is only notified; returning false leaves the event to the
				// list so scrolling and pulling still work.
				if (mOnTouchListener != null)
					mOnTouchListener.onTouch(v, event);
				return false;
			}
		});
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null)
					mOnScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Positions are shifted to data positions: with 2 header views, firstVisibleItem 5
				// is reported as 5 - 2 - 1 = 2 and totalItemCount 30 as 28. mAdapter must already
				// be set when this runs.
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem
							- mAdapter.getHeadViewCount() - 1, visibleItemCount,
							totalItemCount - mAdapter.getHeadViewCount());
				}

			}
		});
	}

	/**
	 * 显示列表已加载完毕的提示
	 */
	protected void showListEndHint() {
		// Bit test, so the toast shows for any style that includes STYLE_SHOW_END_HINT.
		if ((mStyleFlag & STYLE_SHOW_END_HINT) != 0)
			Toast.makeText(mContext, mContext.getString(R.string.list_end), Toast.LENGTH_SHORT)
					.show();
	}

	public void setSelection(int position) {
		lv_list.getRefreshableView().setSelection(position);
	}

	protected void receviceList(List<T> dataProvider, int count,
			FastScrollSectionIndexer indexer) {
		// Records the time, ends the pull refresh animation, then passes the list, total count and
		// section indexer to the adapter.
		lastRefeshListStamp = System.currentTimeMillis();
		lv_list.onRefreshComplete();
		mAdapter.receiveList(dataProvider, count, indexer);
	}

	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener listener) {
		// Without an adapter the header is dropped without notice, so call setListAdapter first.
		if (mAdapter != null) {
			mAdapter.addHeaderView(listener);
		}
		return;
	}

	public void addBottomView(BaseFunctionAdapter.OnGetViewListener listener) {
		if (mAdapter != null) {
			mAdapter.addBottomView(listener);
		}
		return;
	}

	public T getItemData(int position) {
		return mAdapter.getItem(position);
	}

	/**
	 * 获取第一个所见的索引. 此方法内对原总索引进行了修正，修正后的索引即是所获取到的值
	 * 
	 * @return
	 */
	public int getFirstVisiblePosition() {
		// Uses the same offset as the forwarded onScroll: raw position 4 with 1 header view gives
		// 4 - 1 - 1 = 2, and raw 0 with no headers gives -1.
		return lv_list.getRefreshableView().getFirstVisiblePosition() - mAdapter.getHeadViewCount() - 1;
	}

	/**
	 * 获取最后一个可见的索引. 此方法内对原总索引进行了修正，修正后的索引即是所获取到的值
	 * 
	 * @return
	 */
	public int getLastVisiblePosition() {
		// Same correction as getFirstVisiblePosition, so both ends refer to the same data range.
		return lv_list.getRefreshableView().getLastVisiblePosition() - mAdapter.getHeadViewCount() - 1;
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 手动设置list为刷新状态.注意，使用此方法后，不会触发pull to refresh中对应的onpullevent时间
	 */
	protected void setRefreshingStatus() {
		lv_list.setRefreshing();
	}

	public abstract void refreshAllData();

	/**
	 * Please call this in the view init.
	 */
	public View getContentView() {
		// The constructor already builds the view, so this only rebuilds when mContentView is
		// null; a rebuild would also reassign lv_list and the other view fields.
		if (mContentView == null) {
			mContentView = initView();
		}
		return mContentView;
	}

	protected abstract void refreshListByManualPull();

	protected abstract void requestMoreData();

	/**
	 * 找到新的子view并添加到父容器内部。 contentView难以判断何时添加view（此时呢还未添加子view），
	 * 此时要在view的生命周期内为view添加子view.
	 * 
	 * @param srcParent
	 *            这个参数返回的是contentview
	 * @return 这里返回的是你所要使用的父view（或许为srcParent的子view）
	 */
	public ViewGroup postView(ViewGroup srcParent, Context context) {
		// Default hook returns the layout root unchanged; subclasses can override it to add child
		// views.
		return srcParent;
	}

	private View initView() {
		// Falls back to the application instance when no context was given. Because this runs from
		// the constructor, an overriding postView runs before the subclass's own field
		// initializers.
		if (mContext == null) {
			mContext = WelvirixApp.getInstance();
		}
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.bar_list, null);
		lv_list = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_list);
		rl_status_container = (ViewGroup) contentView
				.findViewById(R.id.rl_status_container);
		rl_indexer_container = (RelativeLayout) contentView
				.findViewById(R.id.rl_indexer_container);
		rl_indexer_bar = (RelativeLayout) contentView
				.findViewById(R.id.rl_indexer_bar);
		tv_indexer = (TextView) contentView.findViewById(R.id.tv_indexer);
		iv_scroll_bar = (ImageView) contentView
				.findViewById(R.id.iv_scroll_bar);
		ll_topView = (LinearLayout) contentView.findViewById(R.id.ll_topview);

		// Subclass hook runs after the view fields are found and before the pull-to-refresh setup.
		postView(contentView, mContext);

		initPullToRefreshView(lv_list);
		return contentView;
	}

	public void setTopView(PkSortNavigationBar navi) {
		setTopView(navi.getView(null));
	}

	public void setTopView(View topView) {
		// The top view starts hidden. The listener below replaces the one set in the constructor;
		// it keeps the same forwarding and also toggles the top view.
		ll_topView.addView(topView);
		ll_topView.setVisibility(View.GONE);
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null)
					mOnScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Uses the raw position, before the header correction, so the top view appears
				// once the third row of the underlying list reaches the top.
				if (firstVisibleItem >= 2) {
					ll_topView.setVisibility(View.VISIBLE);
				} else {
					ll_topView.setVisibility(View.GONE);
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem
							- mAdapter.getHeadViewCount() - 1, visibleItemCount,
							totalItemCount - mAdapter.getHeadViewCount());
				}
			}
		});
	}

	public boolean isViewInScreenScope() {
		// With fewer than three children on screen getChildAt returns null and the result is false.
		View view = lv_list.getRefreshableView().getChildAt(2);
		// A third child whose top is exactly 0 also counts as not in scope.
		if (view == null || view.getTop() == 0) {
			return false;
		}
		return true;
	}

	public int getScrollY() {
		// 获取第二个子view
		View c = lv_list.getRefreshableView().getChildAt(1);
		if (c == null) {
			return 0;
		}
		// 获取到子view的顶部与容器顶部的距离,然后加上子view到容器那个顶部所隐藏的高度
		int firstVisiblePosition = lv_list.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		int addHeight = 0;
		// Rows scrolled past are counted with the fixed pk_listview_height dimension, and from
		// position 2 on the list height is added too. For example, first position 3, second child
		// top -20, row height 100 px and list height 800 px give 20 + 300 + 800 = 1120.
		if (firstVisiblePosition >= 2) {
			addHeight = lv_list.getHeight();
		}
		return (int) (-top + firstVisiblePosition
				* mContext.getResources().getDimension(R.dimen.pk_listview_height) + addHeight);
	}

	public void setTopViewVisible(boolean isVisable) {
		if (isVisable) {
			ll_topView.setVisibility(View.VISIBLE);
		} else {
			ll_topView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或者隐藏列表加载状态的view。建议实现此接口，给用户更明确的提示
	 * 
	 * @param asyncHelper
	 */
	public void setAsyncHelper(ListAsyncHelper asyncHelper) {
		// The previous helper's view is removed first, so swapping helpers never leaves two status
		// views attached; passing null only removes it.
		if (this.asyncHelper != null) {
			rl_status_container.removeView(this.asyncHelper.getContentView());
		}
		this.asyncHelper = asyncHelper;
		if (this.asyncHelper != null) {
			rl_status_container.addView(this.asyncHelper.getContentView(),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// Tapping the helper's failure view retries by reloading everything through the
			// subclass.
			asyncHelper.setOnClickInFailListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshAllData();

				}
			});
		}
	}

	/**
	 * 设置listview的适配器
	 * 
	 * @param adapter
	 */
	protected void setListAdapter(BaseFunctionAdapter<T> adapter) {
		// A null adapter is ignored and leaves any previous adapter in place.
		if (adapter == null) {
			return;
		}
		mAdapter = adapter;
		lv_list.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Read on every scroll event by whichever internal scroll listener is current; null stops
		// the forwarding.
		mOnScrollListener = l;
	}
	public void setOnTouchListener(View.OnTouchListener l){
		mOnTouchListener = l;
	}
	public void scrollListBy(int offsetInDp){
		// Converts the dp value to pixels for the current display density before passing it on.
		this.lv_list.getRefreshableView().smoothScrollByOffset(DensityUtil.dip2px(lv_list.getContext(), offsetInDp));
	}
	/**
	 * 为PullToRefreshListView添加一些监听事件
	 * 
	 */
	private void initPullToRefreshView(PullToRefreshListView lv) {
		// Common setup for both styles: no overscroll effect, no indicator and no row dividers.
		lv.setPullToRefreshOverScrollEnabled(false);
		lv.setShowIndicator(false);
		lv.getRefreshableView().setDivider(null);
		// Compares after masking, so this holds for any style that contains the pull-to-refresh
		// bit.
		if ((mStyleFlag & STYLE_PULL_TO_REFRESH) == STYLE_PULL_TO_REFRESH) {
			lv.getLoadingLayoutProxy().setTextColor(
					mContext.getResources().getColorStateList(R.color.gray));
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Only clears the last-updated label; the reload itself is started from the
					// pull event listener below.
					refreshView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel(null);

				}
			});
			lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					requestMoreData();
				}
			});
			lv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView,
						PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					// A user pull from the top that reaches REFRESHING schedules the reload after
					// a short delay; setRefreshingStatus does not come through this path.
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
						// 下拉刷新事件触发，主动刷新是不会触发的。
						if (state == PullToRefreshBase.State.REFRESHING) {
							delayRefreshList();
						}
					} else if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
						if (state == PullToRefreshBase.State.REFRESHING) {
						}
					}
				}

			});
			// The loading layout at the end of the list gets no drawable and no labels.
			ILoadingLayout proxy = lv
					.getLoadingLayoutProxy(false, true);
			proxy.setLoadingDrawable(null);
			proxy.setPullLabel(null);
			proxy.setReleaseLabel(null);
			proxy.setRefreshingLabel(null);
			proxy.setLastUpdatedLabel(null);
		} else {
			// Without the pull style, both directions are enabled with blank labels, and reaching
			// the last item still loads more.
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			ILoadingLayout proxy = lv
					.getLoadingLayoutProxy();
			proxy.setLoadingDrawable(null);
			proxy.setPullLabel(null);
			proxy.setReleaseLabel(null);
			
			lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					requestMoreData();
				}
			});
		}

	}

	private void delayRefreshList() {
		// Runs refreshListByManualPull on the UI thread 500 ms after the pull reaches REFRESHING.
		mContentView.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshListByManualPull();

			}
		}, 500);
	}
}
