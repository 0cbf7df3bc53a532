// Stand-in for ShareSDK's WeChat WXMediaMessage (not available from a registry).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
