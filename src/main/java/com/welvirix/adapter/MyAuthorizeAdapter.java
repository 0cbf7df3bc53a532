/*
 * Customises the ShareSDK authorization page, and onCreate prints the platform name after its
 * setup. Key events and completed authorizations are printed to standard output. Error and cancel
 * callbacks do nothing, and the destroy and finish overrides only defer to the superclass.
 */
package com.welvirix.adapter;

import android.view.KeyEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public class MyAuthorizeAdapter extends AuthorizeAdapter implements PlatformActionListener {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 隐藏分享SDK的logo
		this.hideShareSDKLogo();
		//禁用动画
		this.disablePopUpAnimation();
		
		System.out.println(getPlatformName());
		
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public boolean onFinish() {
		return super.onFinish();
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {

		System.out.println("keyCode"+keyCode+"/"+event.getKeyCode()+"/"+event.toString());
        // After logging, key handling is left to the superclass.
        return super.onKeyEvent(keyCode, event);
    }

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		System.out.println("MyAuthorizeAdapter:___"+platform.toString()+"/"+i+"/"+hashMap);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

}
