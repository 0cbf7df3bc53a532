/*
 * A linear layout manager, vertical and not reversed by default, whose smooth scrolls stop with
 * the target item lined up at the start edge instead of just scrolled into view. Each
 * smoothScrollToPosition call builds a new inner scroller, gives it the target and starts it. That
 * scroller gets its direction from the enclosing manager and snaps vertically to the start.
 */
package com.welvirix.listener;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

	public LinearLayoutManagerWithSmoothScroller(Context context) {
		super(context, VERTICAL, false);
	}

	public LinearLayoutManagerWithSmoothScroller(Context context,
			int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView,
			RecyclerView.State state, int position) {
		RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(
				recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	private class TopSnappedSmoothScroller extends LinearSmoothScroller {

		public TopSnappedSmoothScroller(Context context) {
			super(context);
		}

		@Override
		public PointF computeScrollVectorForPosition(int targetPosition) {
			// Delegates to the outer manager so the direction reflects its orientation and
			// reverseLayout.
			return LinearLayoutManagerWithSmoothScroller.this
					.computeScrollVectorForPosition(targetPosition);
		}

		@Override
		protected int getVerticalSnapPreference() {
			return LinearSmoothScroller.SNAP_TO_START;
		}
	}
}
