/*
 * Copies a Bitmap's ARGB pixels into a row-major int array, lets filters read and write single
 * channels, and builds a Bitmap back from the array. clone gives an independent copy for filters
 * that must keep reading the untouched original.
 */
package com.midenor.util.ImageFilterModel;

import android.graphics.Bitmap;

/**
 * Pixels of a picture as 0xAARRGGBB ints that the filters read and write one colour channel at a
 * time. Channel values are taken modulo 256, so a value written through a byte cast stays right.
 */
public class Image implements Cloneable {

	private final int width;
	private final int height;
	private final int[] pixels;

	public Image(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Row-major layout: pixel (x, y) sits at index y * width + x.
		pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	private Image(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	public Bitmap toBitmap() {
		// Builds a Bitmap from the current array, so filter changes show only in Bitmaps made
		// after they run.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (pixels[y * width + x] >> 16) & 0xff;
	}

	public int getGComponent(int x, int y) {
		return (pixels[y * width + x] >> 8) & 0xff;
	}

	public int getBComponent(int x, int y) {
		return pixels[y * width + x] & 0xff;
	}

	/** Sets the colour of one pixel, keeping its alpha. */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int i = y * width + x;
		// Only the top byte of the old value survives. For example, r = -56 (byte 200 widened to
		// int) is masked back to 200.
		pixels[i] = (pixels[i] & 0xff000000) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	@Override
	public Image clone() {
		// The array is copied, so writes to one Image do not show in the other.
		return new Image(width, height, pixels.clone());
	}
}
