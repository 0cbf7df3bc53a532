// Stand-in for ShareSDK's entry class (not available from a registry): hands out platforms that
// cannot share (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
	private ShareSDK() {
	}

	/**
	 * Does nothing here, unlike ShareSDK, which initializes itself.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
