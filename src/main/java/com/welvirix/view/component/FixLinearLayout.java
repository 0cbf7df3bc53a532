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

    public FixLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public FixLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int i3 = 0;
        int size = (MeasureSpec.getSize(i) - getPaddingLeft()) - getPaddingRight();
        int size2 = MeasureSpec.getSize(i2);
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int paddingTop = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();
        // i4: width of the current row, i6: height of the current row, i3: widest row so far
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        while (i5 < childCount) {
            int makeMeasureSpec;
            int i8;
            View childAt = getChildAt(i5);
            boolean z = i5 == childCount - 1;
            // A gone child adds no width, but if it is last the open row must still be counted.
            if (childAt.getVisibility() == View.GONE) {
                if (z) {
                    i3 = Math.max(i3, i4);
                    paddingTop += i6;
                }
            } else {
                // This pass reports the space already used on the row; the explicit measure below
                // then overrides it.
                measureChildWithMargins(childAt, i, i4, i2, paddingTop);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                // A match_parent child fills the content width minus its own margins, so it always
                // occupies a full row.
                if (marginLayoutParams.width == LayoutParams.MATCH_PARENT) {
                    makeMeasureSpec = MeasureSpec.makeMeasureSpec(size - (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin), MeasureSpec.EXACTLY);
                } else if (marginLayoutParams.width >= 0) {
                    makeMeasureSpec = MeasureSpec.makeMeasureSpec(marginLayoutParams.width, MeasureSpec.EXACTLY);
                } else {
                    makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
                }
                if (marginLayoutParams.height >= 0) {
                    i8 = MeasureSpec.makeMeasureSpec(marginLayoutParams.height, MeasureSpec.EXACTLY);
                } else if (mode2 == MeasureSpec.UNSPECIFIED) {
                    i8 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                } else {
                    i8 = MeasureSpec.makeMeasureSpec(size2, MeasureSpec.AT_MOST);
                }
                childAt.measure(makeMeasureSpec, i8);
                int measuredWidth = childAt.getMeasuredWidth() + (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
                int measuredHeight = (marginLayoutParams.bottomMargin + marginLayoutParams.topMargin) + childAt.getMeasuredHeight();
                // A child wider than the remaining row space wraps to a new row; the first child
                // of a row is never wrapped, so an oversized child gets a row of its own.
                if (i4 + measuredWidth > size) {
                    // child does not fit: start a new row
                    i3 = Math.max(i3, i4);
                    paddingTop += i6;
                    i6 = measuredHeight;
                    i4 = measuredWidth;
                } else {
                    i6 = Math.max(i6, measuredHeight);
                    i4 += measuredWidth;
                }
                // The last row is never closed by a wrap, so its width and height are added here.
                if (z) {
                    i3 = Math.max(i3, i4);
                    paddingTop += i6;
                }
            }
            i5++;
        }
        // Without an exact width spec the width is the widest row plus horizontal padding; rows of
        // 40 and 70 inside 20 of padding give 90.
        int paddingLeft = getPaddingLeft() + getPaddingRight() + i3;
        setMeasuredDimension(mode == MeasureSpec.EXACTLY ? size : paddingLeft, mode2 == MeasureSpec.EXACTLY ? size2 : paddingTop);
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int childCount = getChildCount();
        int i5 = 0;
        int i6 = getPaddingTop();
        int i7 = 0;
        int i8 = 0;
        while (i5 < childCount) {
            View childAt = getChildAt(i5);
            if (!(childAt.getVisibility() == View.GONE)) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                // The row test here uses the padded content width, as measuring does.
                if ((i7 + measuredWidth) + (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin) > width) {
                    i7 = 0;
                    // The new row is moved down by the height of the tallest child of the row
                    // just closed.
                    i6 += i8;
                    i8 = 0;
                }
                int paddingLeft = getPaddingLeft() + i7;
                childAt.layout(marginLayoutParams.leftMargin + paddingLeft, marginLayoutParams.topMargin + i6, (paddingLeft + measuredWidth) + marginLayoutParams.leftMargin, (measuredHeight + i6) + marginLayoutParams.topMargin);
                i7 += (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin) + measuredWidth;
                i8 = Math.max(i8, (marginLayoutParams.bottomMargin + marginLayoutParams.topMargin) + measuredHeight);
            }
            i5++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }
}
