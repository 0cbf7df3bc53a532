/*
 * Helpers that read an input stream fully into a byte array and wrap a bitmap as a drawable.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDataDownloader {
	public GifDataDownloader() {
	}

	/**
	 * 传入一个Inputstream,返回其byte数组
	 * 
	 * @param is
	 *            输入流
	 * @return 字节数组
	 * @throws IOException
	 */
	public static byte[] ISToByte(InputStream is) throws IOException {

		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Reads one byte at a time until read returns -1 at end of stream. The input stream is
		// left open for the caller to close.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;

	}


	public Drawable bitmap2Drawable(Context ct, Bitmap bitmap) {
		// Passing the context's resources lets the drawable use the display's density.
		return new BitmapDrawable(ct.getResources(), bitmap);
	}

}
