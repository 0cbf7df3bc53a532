// Stand-in for the ShareSDK platform class Instagram (not available from a registry): only its name constant.
package cn.sharesdk.instagram;

public final class Instagram {
	public static final String NAME = "Instagram";

	private Instagram() {
	}
}
