/*
 * Chooses its method per call: RenderScript when that is asked for and a Context is given,
 * otherwise the Java path. The Java path works on an int copy of the pixels and writes them back.
 * Either way the result is the bitmap returned, which may be sentBitmap itself.
 */
package com.welvirix.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap either with RenderScript's intrinsic Gaussian blur (radius up to 25) or in Java
 * with three horizontal and vertical box-blur passes, which come close to a Gaussian blur.
 */
public class FastBlurHelper {
	/**
	 * Each pass is one horizontal and one vertical box blur. Because each of those steps
	 * transposes, the pixels are back in w x h order after every pass.
	 */
	private static final int PASSES = 3;

	/**
	 * canReuseInBitmap lets the blur write into sentBitmap when it is mutable; otherwise a copy is
	 * blurred and returned.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, boolean useRenderScript,
			Context context) {
		// The copy is ARGB_8888 and mutable, so both paths can write into it. sentBitmap is
		// changed only when the caller allows it and it is mutable.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
				? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		if (useRenderScript && context != null) {
			RenderScript rs = RenderScript.create(context);
			Allocation input = Allocation.createFromBitmap(rs, bitmap);
			Allocation output = Allocation.createTyped(rs, input.getType());
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			// The intrinsic blur accepts radii up to 25, so larger requests are clamped; radius is
			// at least 1 by this point.
			script.setRadius(Math.min(radius, 25));
			script.setInput(input);
			script.forEach(output);
			// The output is copied back so the result lands in the same Bitmap object, as on the
			// Java path. The RenderScript context is destroyed after every call.
			output.copyTo(bitmap);
			rs.destroy();
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Three box passes of radius r approximate a wider Gaussian, so only half the requested
		// radius is used, at least 1. Radius 10 gives r = 5, an 11-pixel window; radius 1 gives r
		// = 1.
		int r = Math.max(1, radius / 2);
		for (int i = 0; i < PASSES; i++) {
			// Blurs the rows of pixels into tmp, transposed to h x w. The second call blurs tmp's
			// rows, which are the original columns, and transposes them back into pixels.
			blurRowsTransposed(pixels, tmp, w, h, r);
			blurRowsTransposed(tmp, pixels, h, w, r);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Box-blurs each row of src (w x h) and writes the result transposed into dst (h x w). */
	private static void blurRowsTransposed(int[] src, int[] dst, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Starting window for x = 0, with indexes clamped to the row so edge pixels repeat: r
			// = 2 reads indexes 0, 0, 0, 1, 2.
			for (int i = -r; i <= r; i++) {
				int p = src[row + Math.min(Math.max(i, 0), w - 1)];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Written before the window slides, at the transposed index; integer division
				// truncates the average.
				dst[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
				// Slides the window one step by dropping the pixel at x - r and adding the one at
				// x + r + 1, both clamped. Example with r = 1: the start sum p0+p0+p1 drops p0 and
				// adds p2, giving p0+p1+p2 for x = 1.
				int out = src[row + Math.max(x - r, 0)];
				int in = src[row + Math.min(x + r + 1, w - 1)];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
