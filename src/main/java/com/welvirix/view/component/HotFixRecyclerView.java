/*
 * A RecyclerView whose stopScroll swallows a NullPointerException thrown by the base
 * implementation, so callers that stop a scroll never see that exception; other exceptions still
 * propagate, and the constructors only forward to the base class.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HotFixRecyclerView extends RecyclerView {

    public HotFixRecyclerView(Context context) {
        super(context);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException e) {
            // ignored: stopScroll can throw a NullPointerException
        }
    }

}
