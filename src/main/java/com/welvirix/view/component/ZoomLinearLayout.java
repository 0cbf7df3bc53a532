/*
 * Acts exactly like LinearLayout; both constructors pass straight to the platform's own.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ZoomLinearLayout extends LinearLayout {

	public ZoomLinearLayout(Context context) {
		super(context);
	}
	public ZoomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
