/*
 * Adapts a ContentResolver to URLConnection: connect opens the resolver stream once and marks the
 * connection, getInputStream reuses that stream, and getContentType asks the resolver without
 * connecting.
 */
package com.midenor.imageloader;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A URLConnection for content:, file: and android.resource: URLs, read through a ContentResolver.
 */
class ContentURLConnection extends URLConnection {

	private final ContentResolver mResolver;
	private final Uri mUri;
	private InputStream mInputStream;

	public ContentURLConnection(ContentResolver resolver, URL url) {
		super(url);
		mResolver = resolver;
		mUri = Uri.parse(url.toString());
	}

	@Override
	public void connect() throws IOException {
		// Repeated connect calls, such as one per getInputStream, keep the first stream instead of
		// opening another.
		if (connected)
			return;
		mInputStream = mResolver.openInputStream(mUri);
		// A null stream from the resolver becomes FileNotFoundException, so callers see an
		// IOException rather than a null stream.
		if (mInputStream == null)
			throw new FileNotFoundException(mUri.toString());
		connected = true;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		connect();
		return mInputStream;
	}

	@Override
	public String getContentType() {
		return mResolver.getType(mUri);
	}
}
