// Stand-in for studioirregular's DragSortGridView (source-only library, not available from a registry):
// the app only uses it as a GridView, so it is a plain GridView here.
package com.studioirregular.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DragSortGridView extends GridView {
	public DragSortGridView(Context context) {
		super(context);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
