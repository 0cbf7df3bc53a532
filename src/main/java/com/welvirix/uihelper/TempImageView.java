/*
 * Plain ImageView subclass with no behaviour of its own. It keeps both constructors so it can be
 * built from code or from an XML layout.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of the file the camera just shot; the shoot screen animates it in and opens the file
 * list when it is tapped.
 */
public class TempImageView extends ImageView {
	public TempImageView(Context context) {
		super(context);
	}

	public TempImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
