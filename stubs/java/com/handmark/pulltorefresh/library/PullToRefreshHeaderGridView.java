// Stand-in for this app's PullToRefresh fork's PullToRefreshHeaderGridView (not available from a
// registry): a pull-to-refresh GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridView> {
	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}
}
