/*
 * Arranges children left to right in rows, wrapping to a new row when the next child's width plus
 * horizontal margins would pass the width inside the padding. onMeasure adds each row's tallest
 * child, margins included, to the height, and keeps the widest row as the width. onLayout applies
 * the same wrap test to the measured sizes, so children land in the rows that measuring counted.
 * Children marked GONE take no space. Both passes cast each child's params to MarginLayoutParams,
 * which generateLayoutParams supplies for children inflated from XML.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.welvirix.drawerlayout.OnTagClickListener;
import com.welvirix.drawerlayout.OnTagSelectListener;

public class FixLinearLayout extends LinearLayout {
    public static final int FLOW_TAG_CHECKED_MULTI = 2;
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    ListAdapter mAdapter;
    private SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();
    OnTagClickListener mOnTagClickListener;
    OnTagSelectListener mOnTagSelectListener;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;

    public FixLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FixLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxRowWidth = 0;
        // The row limit is the spec size minus horizontal padding, whatever the width mode.
        int contentWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Starts with the vertical padding; each row's height is added only when that row closes.
        int totalHeight = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();
        int rowWidth = 0;
        int index = 0;
        int rowHeight = 0;
        while (index < childCount) {
            int childWidthSpec;
            int childHeightSpec;
            View childAt = getChildAt(index);
            // The last row is never closed by a wrap, so it is closed here, even when the last
            // child is GONE.
            boolean isLast = index == childCount - 1;
            if (childAt.getVisibility() == View.GONE) {
                if (isLast) {
                    maxRowWidth = Math.max(maxRowWidth, rowWidth);
                    totalHeight += rowHeight;
                }
            } else {
                // The child is measured here and again below with specs built from its own params;
                // only the second result feeds the row sums.
                measureChildWithMargins(childAt, widthMeasureSpec, rowWidth, heightMeasureSpec, totalHeight);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                // MATCH_PARENT gives exactly the content width less margins, a fixed size gives
                // exactly that size, and WRAP_CONTENT gives at most the content width.
                if (marginLayoutParams.width == LayoutParams.MATCH_PARENT) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin), MeasureSpec.EXACTLY);
                } else if (marginLayoutParams.width >= 0) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(marginLayoutParams.width, MeasureSpec.EXACTLY);
                } else {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
                }
                if (marginLayoutParams.height >= 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(marginLayoutParams.height, MeasureSpec.EXACTLY);
                } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
                }
                childAt.measure(childWidthSpec, childHeightSpec);
                int measuredWidth = childAt.getMeasuredWidth() + (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
                int measuredHeight = (marginLayoutParams.bottomMargin + marginLayoutParams.topMargin) + childAt.getMeasuredHeight();
                // With a content width of 300 and margin-free children 120 wide and 40, 50 and 30
                // tall, the first two share a row (width 240, height 50). The third would reach
                // 360, so it starts a row: 50 is added to the height, and the last-child step adds
                // 30, giving 80.
                if (rowWidth + measuredWidth > contentWidth) {
                    // child does not fit: start a new row
                    maxRowWidth = Math.max(maxRowWidth, rowWidth);
                    totalHeight += rowHeight;
                    rowHeight = measuredHeight;
                    rowWidth = measuredWidth;
                } else {
                    rowHeight = Math.max(rowHeight, measuredHeight);
                    rowWidth += measuredWidth;
                }
                if (isLast) {
                    maxRowWidth = Math.max(maxRowWidth, rowWidth);
                    totalHeight += rowHeight;
                }
            }
            index++;
        }
        int totalWidth = getPaddingLeft() + getPaddingRight() + maxRowWidth;
        // An exact width reports the content width without padding; otherwise the padding plus the
        // widest row is reported, and an inexact height is the summed rows.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? contentWidth : totalWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int childCount = getChildCount();
        int index = 0;
        int rowTop = getPaddingTop();
        int rowWidth = 0;
        int rowHeight = 0;
        while (index < childCount) {
            View childAt = getChildAt(index);
            if (!(childAt.getVisibility() == View.GONE)) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                // The row test here uses the padded content width, as measuring does.
                if ((rowWidth + measuredWidth) + (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin) > width) {
                    rowWidth = 0;
                    // The new row is moved down by the height of the tallest child of the row
                    // just closed.
                    rowTop += rowHeight;
                    rowHeight = 0;
                }
                // The left edge is the padding plus the widths, margins included, of the children
                // already placed in this row; the child is then offset by its own left and top
                // margins.
                int childLeft = getPaddingLeft() + rowWidth;
                childAt.layout(marginLayoutParams.leftMargin + childLeft, marginLayoutParams.topMargin + rowTop, (childLeft + measuredWidth) + marginLayoutParams.leftMargin, (measuredHeight + rowTop) + marginLayoutParams.topMargin);
                rowWidth += (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin) + measuredWidth;
                // Vertical margins are counted as in onMeasure, so row tops match the measured
                // height.
                rowHeight = Math.max(rowHeight, (marginLayoutParams.bottomMargin + marginLayoutParams.topMargin) + measuredHeight);
            }
            index++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        // This LayoutParams is LinearLayout's, a MarginLayoutParams subclass, so the casts in
        // onMeasure and onLayout succeed.
        return new LayoutParams(getContext(), attributeSet);
    }
}
