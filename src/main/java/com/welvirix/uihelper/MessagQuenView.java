/*
 * Vertical list of live message rows with a fixed number of slots. Each new row goes to the
 * bottom, and the oldest rows are dropped first so that adding never goes past MAX_ROWS.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Column of the latest live messages: a new row goes to the bottom and the oldest row is dropped
 * once MAX_ROWS are shown.
 */
public class MessagQuenView extends LinearLayout {
	private static final int MAX_ROWS = 4;

	public MessagQuenView(Context context) {
		this(context, null);
	}

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addNewView(View view) {
		// Uses a loop, not a single check, so that rows added to the layout by other means are
		// also trimmed. For example, 4 rows become 3, and the new one brings the count back to 4.
		while (getChildCount() >= MAX_ROWS) {
			removeViewAt(0);
		}
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
