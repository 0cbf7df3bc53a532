// Stand-in for ShareSDK's Platform (not available from a registry): sharing is not available here, so
// every share answers the listener with onError and never reports success.
package cn.sharesdk.framework;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * The params are ignored, and with no listener set the call does nothing at all, whereas
	 * ShareSDK sends the share to the platform.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE,
					new UnsupportedOperationException("ShareSDK sharing to " + name + " is not available here"));
		}
	}

	@Override
	public String toString() {
		return "Platform[" + name + "]";
	}

	public static class ShareParams {
		private String title, titleUrl, text, url, imagePath, imageUrl, comment, site, siteUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
