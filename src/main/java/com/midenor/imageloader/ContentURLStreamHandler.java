/*
 * Opens ContentURLConnection objects for URLs, and every connection shares the single
 * ContentResolver given at construction. A null resolver is rejected at once, so no connection is
 * ever made without one.
 */
package com.midenor.imageloader;

import android.content.ContentResolver;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class ContentURLStreamHandler extends URLStreamHandler {

    private final ContentResolver mResolver;
    
    public ContentURLStreamHandler(ContentResolver resolver) {
        if (resolver == null) {
            throw new NullPointerException();
        }
        mResolver = resolver;
    }
    
    @Override
    protected URLConnection openConnection(URL url) {
        return new ContentURLConnection(mResolver, url);
    }

}
