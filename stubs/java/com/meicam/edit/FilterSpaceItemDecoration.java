// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): spacing of a horizontal effect list.
package com.meicam.edit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FilterSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mTop;

    /** space: pixels before the first item and after every item; top: pixels above every item. */
    public FilterSpaceItemDecoration(int space, int top) {
        mSpace = space;
        mTop = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? mSpace : 0;
        outRect.right = mSpace;
        outRect.top = mTop;
    }
}
