/*
 * Puts a fixed gap above every RecyclerView item except the first, converting the gap from dp to
 * pixels once at construction.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SpaceItemDecoration(Context context, int dp) {
        mSpace = dp2px(context, dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no top offset, and neither does a view whose adapter position is -1
        // (NO_POSITION).
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mSpace;
        }
    }

    private int dp2px(Context c, int dp) {
        // The cast truncates toward zero; e.g. 5 dp at density 1.5 gives 7.5, stored as 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, c.getResources().getDisplayMetrics());
    }
}
