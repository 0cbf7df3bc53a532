// Stand-in for the ShareSDK platform class Twitter (not available from a registry): only its name constant.
package cn.sharesdk.twitter;

public final class Twitter {
	public static final String NAME = "Twitter";

	private Twitter() {
	}
}
