/*
 * Supplies URL stream handlers for Android content, file and resource URLs, each built around one
 * ContentResolver that is checked for null in the constructor.
 */
package com.midenor.imageloader;

import android.content.ContentResolver;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class ContentURLStreamHandlerFactory implements URLStreamHandlerFactory {

    private final ContentResolver mResolver;

    public ContentURLStreamHandlerFactory(ContentResolver resolver) {
        if (resolver == null) {
            throw new NullPointerException();
        }
        mResolver = resolver;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {

        // For any other protocol this returns null, so java.net.URL falls back to its default
        // handler, such as the one for http.
        if (ContentResolver.SCHEME_CONTENT.equals(protocol) ||
                ContentResolver.SCHEME_FILE.equals(protocol) ||
                ContentResolver.SCHEME_ANDROID_RESOURCE.equals(protocol)) {
            return new ContentURLStreamHandler(mResolver);
        }

        return null;
    }

}
