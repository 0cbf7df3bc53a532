// Stand-in for the ShareSDK platform class QQ (not available from a registry): only its name constant.
package cn.sharesdk.tencent.qq;

public final class QQ {
	public static final String NAME = "QQ";

	private QQ() {
	}
}
