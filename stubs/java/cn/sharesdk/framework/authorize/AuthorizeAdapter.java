// Stand-in for ShareSDK's AuthorizeAdapter (not available from a registry): the hooks of the
// authorize page, which is never shown here.
package cn.sharesdk.framework.authorize;

import android.view.KeyEvent;

public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void onDestroy() {
	}

	public boolean onFinish() {
		return false;
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Null here; ShareSDK gives the authorizing platform's name.
	 */
	public String getPlatformName() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
