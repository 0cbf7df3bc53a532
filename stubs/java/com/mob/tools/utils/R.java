// Stand-in for MobTools' R helper (bundled with ShareSDK, not available from a registry).
package com.mob.tools.utils;

import android.content.Context;

public final class R {
	private R() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
