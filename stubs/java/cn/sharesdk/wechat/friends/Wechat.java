// Stand-in for the ShareSDK platform class Wechat (not available from a registry): only its name constant.
package cn.sharesdk.wechat.friends;

public final class Wechat {
	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
