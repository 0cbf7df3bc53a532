// Stand-in for ShareSDK's OnekeyShare dialog (not available from a registry): sharing is not
// available here, so show() only tells the user so and shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	private String text, imagePath, imageUrl, platform;
	private boolean silent;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * All stored settings go unused; platform only labels the toast, or "Share" when unset.
	 */
	public void show(Context context) {
		Toast.makeText(context, (platform != null ? platform : "Share") + ": not available", Toast.LENGTH_SHORT).show();
	}
}
