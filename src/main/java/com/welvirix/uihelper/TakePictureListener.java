/*
 * Callbacks for a captured bitmap and for the end of its animation, with orientation.
 */
package com.welvirix.uihelper;

import android.graphics.Bitmap;

public interface TakePictureListener {
	void onTakePictureEnd(Bitmap bitmap);
	void onAnimtionEnd(Bitmap bitmap, boolean isPortrait);
}
