/*
 * Provides the same frame as the list bar, but built on a PullToRefreshRecyclerView with a
 * vertical LinearLayoutManager and inflated from its own layout. The constructor inflates the view
 * and passes touch events on to an optional caller listener. A swipe refresh calls refreshAllData
 * directly and paging calls requestMoreData, both implemented by subclasses. Results come back
 * through receviceList, which ends the refresh state, fills the adapter and ends the load-more
 * state; showListEndHint ends it when no more data exists. setListAdapter must be called before
 * receviceList, getItemData or notifyDataSetChanged, all of which read mAdapter.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseRecycleFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.view.component.CustomFastScrollView;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.util.List;

public abstract class ListRecycleViewBaseBar<T> {
	private static final String TAG = "ListBaseBar";

	/** 显示列表已加载完毕的提示 */
	public static final int STYLE_SHOW_END_HINT = 1;
	/** 显示下拉刷新 */
	public static final int STYLE_PULL_TO_REFRESH = 2;

	/**
	 * Bit set of the STYLE_ constants; in this class only STYLE_SHOW_END_HINT is read.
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
	private PullToRefreshRecyclerView lv_list;
	protected BaseRecycleFunctionAdapter<T> mAdapter;

	private AbsListView.OnScrollListener mOnScrollListener = null;
	private View.OnTouchListener mOnTouchListener = null;
	private CustomFastScrollView fsl;
	private ViewGroup rl_status_container;
	private long lastRefeshListStamp = 0;
	/**
	 * Null until setAsyncHelper is called; subclasses use it to show load status views in
	 * rl_status_container.
	 */
	protected ListAsyncHelper asyncHelper = null;
	protected LinearLayout ll_topView;

	public PullToRefreshRecyclerView getLv_list() {
		return lv_list;
	}

	public void setLv_list(PullToRefreshRecyclerView lv_list) {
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
	public ListRecycleViewBaseBar(Context context, int style) {
		mStyleFlag = style;
		mContext = context;
		// initView assigns lv_list, so the touch listener can only be attached after it returns.
		mContentView = initView();
		lv_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the list so scrolling and refreshing still
				// work; the caller's listener is only notified.
				if (mOnTouchListener != null)
					mOnTouchListener.onTouch(v, event);
				return false;
			}
		});
	}

	/**
	 * 显示列表已加载完毕的提示
	 */
	protected void showListEndHint() {
		if ((mStyleFlag & STYLE_SHOW_END_HINT) != 0) {
			Toast.makeText(mContext, mContext.getString(R.string.list_end),
					Toast.LENGTH_SHORT).show();
		}
		// Stops the load-more indicator once the end is reached, whether or not the toast is shown.
		lv_list.onFinishLoading(false, false);
	}

	protected void receviceList(List<T> dataProvider, int count,
			FastScrollSectionIndexer indexer) {
		lastRefeshListStamp = System.currentTimeMillis();
		// Ends the swipe refresh, fills the adapter, then ends the load-more state with true as
		// first argument, where showListEndHint passes false.
		lv_list.setOnRefreshComplete();
		mAdapter.receiveList(dataProvider, count, indexer);
		lv_list.onFinishLoading(true, false);
	}

	public void addHeaderView(BaseRecycleFunctionAdapter.OnGetViewListener listener) {
		// Without an adapter the header is dropped, so set the adapter first.
		if (mAdapter != null) {
			mAdapter.addHeaderView(listener);
		}
		return;
	}

	public T getItemData(int position) {
		return mAdapter.getItem(position);
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 手动设置list为刷新状态.注意，使用此方法后，不会触发pull to refresh中对应的onpullevent时间
	 */
	protected void setRefreshingStatus() {
		lv_list.setRefreshing(true);
	}

	public abstract void refreshAllData();

	/**
	 * Please call this in the view init.
	 */
	public View getContentView() {
		// Built once in the constructor; unlike the list bar, there is no rebuild here.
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
		// Default hook returns the inflated root unchanged; subclasses may add child views to it.
		return srcParent;
	}

	private View initView() {
		// Falls back to the application instance when no context was given. Because this runs from
		// the constructor, an overriding postView runs before the subclass's field initializers.
		if (mContext == null) {
			mContext = WelvirixApp.getInstance();
		}
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.bar_recycle_list, null);
		lv_list = (PullToRefreshRecyclerView) contentView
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

		postView(contentView, mContext);

		initPullToRefreshView(lv_list);
		return contentView;
	}

	/**
	 * 显示或者隐藏列表加载状态的view。建议实现此接口，给用户更明确的提示
	 * 
	 * @param asyncHelper
	 */
	public void setAsyncHelper(ListAsyncHelper asyncHelper) {
		// Removes the old helper's view first so only one status view is attached; null only
		// removes it.
		if (this.asyncHelper != null) {
			rl_status_container.removeView(this.asyncHelper.getContentView());
		}
		this.asyncHelper = asyncHelper;
		if (this.asyncHelper != null) {
			rl_status_container.addView(this.asyncHelper.getContentView(),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// Tapping the failure view retries through refreshAllData.
			asyncHelper.setOnClickInFailListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshAllData();

				}
			});
		}
	}

	/**
	 * 设置列表的适配器
	 * 
	 * @param adapter
	 */
	protected void setListAdapter(BaseRecycleFunctionAdapter<T> adapter) {
		// A null adapter is ignored and the previous one is kept.
		if (adapter == null) {
			return;
		}
		mAdapter = adapter;
		lv_list.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnTouchListener(View.OnTouchListener l) {
		mOnTouchListener = l;
	}

	/**
	 * 为PullToRefreshRecyclerView添加一些监听事件
	 * 
	 */
	private void initPullToRefreshView(PullToRefreshRecyclerView lv) {
		// Vertical list; the style flags do not affect refresh or paging here, because both
		// listeners are always attached.
		lv.setLayoutManager(new LinearLayoutManager(mContext));
		lv.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			
			@Override
			public void onLoadMoreItems() {
				requestMoreData();
			}
		});
		// A swipe refresh goes straight to refreshAllData, not through refreshListByManualPull.
		lv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshAllData();
			}
		});
	}

	private void delayRefreshList() {
		mContentView.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshListByManualPull();

			}
		}, 500);
	}
}
