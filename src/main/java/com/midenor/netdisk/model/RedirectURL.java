/*
 * Resolves a URL to the address it finally lands on after HTTP redirects, working off the main
 * thread through AsyncTask. execute takes the URL and a title; doInBackground performs a GET and
 * reads the final request and host from the HttpContext, then onPostExecute hands the result and
 * the same title to the listener.
 */
package com.midenor.netdisk.model;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RedirectURL extends AsyncTask<String, String, String> {

	private final OnRedirectURLListener mLs;

	/**
	 * Saved in doInBackground so onPostExecute, which only receives the result, can pass the title
	 * back.
	 */
	private String title;

	public interface OnRedirectURLListener {
		void onRedirectURL(String rSource, String title);
	}

	public RedirectURL(OnRedirectURLListener ls) {
		mLs = ls;
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least two entries, the URL then the title, or this throws
		// ArrayIndexOutOfBoundsException.
		String url = params[0];
		title = params[1];
		HttpGet httpget = new HttpGet(url);
		HttpContext context = new BasicHttpContext();
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(httpget, context);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any final status other than 200 yields null for the listener.
			if (statusCode != 200)
				return null;
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The context holds the last request after redirects were followed
		HttpUriRequest currentReq = (HttpUriRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		HttpHost currentHost = (HttpHost) context
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		// After an exception the context is still read, and a missing request there also yields
		// null.
		if (currentReq == null)
			return null;
		String currentUrl;
		if (currentReq.getURI().isAbsolute()) {
			currentUrl = currentReq.getURI().toString();
		} else {
			currentUrl = currentHost.toURI() + currentReq.getURI();
		}
		Log.d("pushStream", "currentUrl" + currentUrl);
		return currentUrl;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// mLs must be non-null; a null result means the status check or the request lookup failed.
		mLs.onRedirectURL(result, title);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
