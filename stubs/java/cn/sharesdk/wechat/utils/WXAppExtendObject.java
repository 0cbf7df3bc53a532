// Stand-in for ShareSDK's WeChat WXAppExtendObject (not available from a registry).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
