// Stand-in for the ShareSDK platform class SinaWeibo (not available from a registry): only its name constant.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
