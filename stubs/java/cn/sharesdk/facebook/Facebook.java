// Stand-in for the ShareSDK platform class Facebook (not available from a registry): only its name constant.
package cn.sharesdk.facebook;

public final class Facebook {
	public static final String NAME = "Facebook";

	private Facebook() {
	}
}
