/*
 * Shows a web page in a WebView under a title bar, taking the URL and title from the intent's URL
 * and TITLE extras. A non-empty URL starts loading in onCreate with the title bar's progress bar
 * shown. The WebViewClient hides the progress bar and sets loadUriFinished when a page finishes.
 * The title bar's left icon and the back key both finish the activity with the same slide-out
 * animation.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.midenor.util.FileUtil;

public class MenuRightCamSettingSetUrlItem extends BaseActivity {

	private WebView mWebView;
	private RelativeLayout rl_title_container;

	private String mURL = "";
	private String title;
	private int bgColor;
	TitleBar mTitleBar;

	private boolean loadUriFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_menu_right_cam_setting);
		mWebView = (WebView) findViewById(R.id.wv_main);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);

		mURL = getIntent().getStringExtra("URL");

		title = getIntent().getStringExtra("TITLE");
		bgColor = getIntent().getIntExtra("bgColor", 0);
		// Any non-zero bgColor extra only makes the WebView background transparent (colour 0); the
		// extra's value itself is never applied.
		if (bgColor != 0) {
			mWebView.setBackgroundColor(0);
		}
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);

		mTitleBar.setTitle(title, false);

		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("gbk");
		settings.setAppCachePath(FileUtil
				.getCacheDir(MenuRightCamSettingSetUrlItem.this
						.getActivity()));
		settings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE loads from the network instead of using cached content, even though an app
		// cache path is set and enabled above.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		try {
			// With an empty or missing URL nothing loads and the progress bar is never shown.
			if (!TextUtils.isEmpty(mURL)) {
				// loadUriFinished is still false at this point in onCreate, so this check always
				// passes.
				if (!loadUriFinished) {
					mTitleBar.showProgressBar();
					mWebView.loadUrl(mURL);
				}
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						loadUriFinished = true;
						mTitleBar.hideProgressBar();
					}
				});
			}

		} catch (Exception e) {

		}

	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int funId) {
			if (funId == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handled on key-up and returns true, so back always leaves the screen; it does not
		// navigate the WebView's history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);

	}
}
