/*
 * Opens a web view on the given link with JavaScript and DOM storage on, titled with the given
 * text or left blank. The back icon and the back key share onBackPressed, which steps back through
 * the page history before leaving the screen. The web view is destroyed along with the activity.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.share.SocialShare;

/**
 * Shows the page given as "EXTRA_URL" under the title "EXTRA_TITLE". Banner pages come with
 * "EXTRA_BANNER_NEED_SHARE", which adds a share button for the link.
 */
public class WebPageActivity extends BaseActivity {

	private WebView wv_main;
	/**
	 * Kept as a field so the share click reads the link the page was opened with.
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		mUrl = getIntent().getStringExtra("EXTRA_URL");
		String title = getIntent().getStringExtra("EXTRA_TITLE");
		final boolean needShare = getIntent().getBooleanExtra("EXTRA_BANNER_NEED_SHARE", false);

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(title == null ? "" : title, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		if (needShare) {
			titleBar.setRightText(R.string.share);
		}
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int region) {
				if (region == TitleBar.TITLE_LEFT) {
					onBackPressed();
				} else if (region == TitleBar.TITLE_RIGHT && needShare && mUrl != null) {
					new SocialShare().systemShareLink(getActivity(), mUrl);
				}
			}
		});

		wv_main = (WebView) findViewById(R.id.wv_main);
		WebSettings settings = wv_main.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links open inside this screen rather than in an outside browser.
		wv_main.setWebViewClient(new WebViewClient());
		if (mUrl != null) {
			wv_main.loadUrl(mUrl);
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_main != null && wv_main.canGoBack()) {
			wv_main.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (wv_main != null) {
			// Destroyed before super.onDestroy so the web view's internal state is freed before
			// the activity finishes its own teardown.
			wv_main.destroy();
		}
		super.onDestroy();
	}
}
