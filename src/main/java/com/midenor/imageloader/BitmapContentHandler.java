/*
 * Turns a URL connection's body into a decoded Bitmap and reports a failed decode as an
 * IOException. The stream is closed on both success and failure.
 */
package com.midenor.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

public class BitmapContentHandler extends ContentHandler {

    @Override
    public Bitmap getContent(URLConnection urlc) throws IOException{
        Bitmap bitmap;
        InputStream in = urlc.getInputStream();
        try {
            in = new BlockingFilterInputStream(in);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Image could not be decoded");
            }
        } finally {
            in.close();
        }

        return bitmap;
    }
}
