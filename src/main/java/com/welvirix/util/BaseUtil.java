/*
 * Helpers for the edit screens: dp to px through DensityUtil, and a timeline clip to the merge
 * part the Vitamio/ffmpeg code consumes.
 */
package com.welvirix.util;

import android.content.Context;

import com.welvirix.model.VideoGridViewItem;

import io.vov.vitamio.MediaInfo;

/**
 * Small conversions for the video edit screens.
 */
public class BaseUtil {
	public static int Dp2Px(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}

	/**
	 * The clip as an ffmpeg merge part: cut bounds in whole seconds, and the speed step of the
	 * item (…, -1, 0, 1, …) as a factor of 2 (…, 0.5, 1, 2, …).
	 */
	public static MediaInfo.MediaPart VideoGridViewItemToMediaPart(VideoGridViewItem item) {
		MediaInfo.MediaPart part = new MediaInfo.MediaPart();
		part.srcPath = item.getFileSrcPath();
		if (item.getTime() != null) {
			// Integer division truncates to whole seconds: a cut from 12500 ms to 30900 ms becomes
			// 12 to 30. A clip with no PeriodTime leaves both bounds at their defaults.
			part.cutstartTime = (int) (item.getTime().start / 1000);
			part.cutendTime = (int) (item.getTime().end / 1000);
		}
		// Step -1 gives 0.5, step 0 gives 1 and step 2 gives 4.
		part.speed = (float) Math.pow(2, item.getSpeed());
		return part;
	}
}
