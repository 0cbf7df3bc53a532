// Stand-in for the ShareSDK platform class WechatMoments (not available from a registry): only its name constant.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
