// Stand-in for the ShareSDK platform class QZone (not available from a registry): only its name constant.
package cn.sharesdk.tencent.qzone;

public final class QZone {
	public static final String NAME = "QZone";

	private QZone() {
	}
}
