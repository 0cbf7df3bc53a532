/*
 * Runs a third-party OAuth login inside a WebView opened on the URL passed as the TPurl extra.
 * After each page finishes, check looks for code and state parameters in the page URL. The first
 * time both are found, it binds the account through the net disk controller and closes with the
 * bind result. A script bridge named local_obj also lets the page hand over its source. If that
 * source holds a code and a JSON login reply, the user info is saved to preferences, other
 * activities are told to finish and WelcomeActivity starts. Cookies and the WebView cache are
 * cleared when the activity is destroyed.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdPartyLoginActivity extends BaseActivity implements HandlerInWeakRef.HandleMessageListener
{
	private String mUrl;
	private CloudController mCloud;
	private TextView text;
	private WebView wv_login;
	/**
	 * Set after the first bind request so that later page loads do not bind again.
	 */
	private boolean isBind;
	private Intent mIntent;

	/**
	 * Message 1, sent from showSource, hides the WebView; other codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			wv_login.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

	static class MyHandler extends HandlerInWeakRef
	{
		public MyHandler(HandlerInWeakRef.HandleMessageListener handleMessageListener)
		{
			super(handleMessageListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_login);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mUrl = this.getIntent().getStringExtra("TPurl");
		pm = getPackageManager();
		wv_login = (WebView) findViewById(R.id.wv_login);
		// Exposes InJavaScriptLocalObj to page scripts as local_obj, so the page can call
		// showSource.
		wv_login.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		text = (TextView) findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		final WebSettings settings = wv_login.getSettings();
		settings.setJavaScriptEnabled(true);
		/*
		 * 指定网页编码为GBK，防止网页乱码
		 */
		settings.setDefaultTextEncodingName("gbk");
		// With the app cache off and LOAD_NO_CACHE set, every page is fetched from the network.
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_login.loadUrl(mUrl);
		wv_login.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading every link in the same WebView keeps the login flow's redirects here,
				// where onPageFinished can inspect them.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				check(url);
			}

		});
	}

	private String code = "";
	private String state = "";
	private boolean isLogin = false;
	private UserInfo mLoginInfo = new UserInfo();
	private final MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		clearWebViewCache();
	}

	public void clearWebViewCache()
	{
		// 清除cookie及缓存
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		wv_login.clearCache(true);
	}

	private boolean isSuccess(String url)
	{
		// The index must be above 0, so a string that starts with code= does not count.
		return url.indexOf("code=") > 0;
	}

	private PackageManager pm;

	private String replaceString(String source)
	{
		// Strips every opening brace, which must be escaped in the regex; for example "{a{b"
		// becomes "ab".
		Pattern p = Pattern.compile("\\{");
		Matcher m = p.matcher(source);
		return m.replaceAll("");
	}

	NetDiskController.bindToUserByOauthListener bindListener = new NetDiskController.bindToUserByOauthListener()
	{

		@Override
		public void OnBindToUserByOauthRes(int resultCode, String resultInfo)
		{
			if (resultCode == ErrorCode.SUCCESS)
			{
				// Success is reported to the caller as result code 9; a failure passes its error
				// code itself as the result.
				setResult(9);
			}
			else
			{
				setResult(resultCode);
			}
			finish();
		}

	};

	/**
	 * Parses code and state out of the URL. For example, with ...?code=abc&state=xyz, code runs
	 * from after code= to the next & and gives abc. With no & after it, state runs to a # if there
	 * is one, otherwise to the end, and gives xyz. Any exception from an unexpected URL is caught
	 * and printed, and the page stays as it is.
	 */
	private void check(String url)
	{
		try
		{
			if (isSuccess(url))
			{
				String code = "";
				String state = "";
				if (url.indexOf("&", url.indexOf("code=")) > -1)
				{
					code = url.substring(url.indexOf("code=") + 5, url.indexOf("&", url.indexOf("code=")));
				}
				else
				{
					code = url.substring(url.indexOf("code=") + 5);
				}
				if (url.indexOf("&", url.indexOf("state=")) > -1)
				{
					state = url.substring(url.indexOf("state=") + 6, url.indexOf("&", url.indexOf("state=")));
				}
				else if (url.indexOf("#") > -1)
				{
					state = url.substring(url.indexOf("state=") + 6, url.indexOf("#"));
				}
				else
				{
					state = url.substring(url.indexOf("state=") + 6);
				}
				if (code != null && state != null)
				{
					if (!isBind)
					{
						WelvirixApp.getInstance().getNetdiskController().bindToUserByOAuth(code, state, bindListener);
						// The page is hidden while the bind request runs; bindListener then
						// finishes the activity with the result.
						wv_login.setVisibility(View.INVISIBLE);
						isBind = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	final class InJavaScriptLocalObj
	{
		@JavascriptInterface
		public void showSource(String html)
		{
			try
			{
				if (isSuccess(html))
				{
					// throws when the page lacks the expected parameters
					String code1 = html.substring(html.indexOf("code="), html.lastIndexOf("&") + 1);
					String state1 = html.substring(html.indexOf("state="));
					// The JSON runs from the first { to the last } inclusive, and its data object
					// becomes the logged-in user.
					String json = html.substring(html.indexOf("{"), html.lastIndexOf("}") + 1);
					JSONObject obj = new JSONObject(json);
					mLoginInfo.loadUserInfo(new UserInfo(obj.getJSONObject("data")));
					if (mLoginInfo != null)
					{
						// The WebView is hidden through mHandler rather than directly, because
						// script bridge methods are not called on the UI thread.
						mHandler.obtainMessage(1).sendToTarget();
						PreferenceUtil.putString("LoginSesion", json);
						PreferenceUtil.putBoolean("autologin", true);
						PreferenceUtil.putString("user", mLoginInfo.getUsername());
						PreferenceUtil.putInt("", mLoginInfo.getExpire());
						PreferenceUtil.putString("cert", mLoginInfo.getCertificate());
						PreferenceUtil.putString("pw", null);
						
						// This broadcast tells other activities to close before WelcomeActivity
						// starts, so the user arrives there with the new session already saved.
						sendBroadcast(new Intent("action_finish_all_activity"));
						Intent intent = new Intent(ThirdPartyLoginActivity.this, WelcomeActivity.class);
						ThirdPartyLoginActivity.this.startActivity(intent);
						ThirdPartyLoginActivity.this.finish();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
