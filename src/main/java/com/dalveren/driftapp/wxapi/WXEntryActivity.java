/*
 * Handles messages WeChat sends to the app through the ShareSDK handler base class. A
 * shown-message request with an app-extend payload toasts its extra info, and a get-message
 * request relaunches the app's own start activity.
 */
package com.dalveren.driftapp.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * @brief 微信消息统一处理类
 * @file WXEntryActivity.java
 */
public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage message) {

		// Only app-extend payloads carry extInfo, so any other media type, or a missing message,
		// is ignored without feedback.
		if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage message) {
		if (message != null) {
			// 打开Android应用的启动Activity
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}
}
