/*
 * Static bitmap helpers with no shared state. The file loaders first check that the path is a
 * regular file, then decode it. They optionally downsample through sampleSize and turn the result
 * upright by its EXIF tag. The other helpers fetch images over HTTP, write them to disk, or derive
 * new bitmaps by cropping, scaling or drawing a label.
 */
package com.midenor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap decoding, scaling, cropping and saving. Decoders return null when the file cannot be
 * read or decoded.
 */
public class BitmapUtil {

	private static final int SMALL_SIZE = 256;

	/** A photo file at full size, turned upright by its EXIF orientation. */
	public static Bitmap loadBitmap(String path) {
		return loadBitmap(path, -1);
	}

	/** As loadBitmap(path); small decodes a reduced copy (about 256 px) e.g. for blurring. */
	public static Bitmap loadBitmap(String path, boolean small) {
		return loadBitmap(path, small ? SMALL_SIZE : -1);
	}

	/** A photo file decoded at a reduced size of at least maxSize per side (-1: full size), upright. */
	public static Bitmap loadBitmap(String path, int maxSize) {
		if (path == null || !new File(path).isFile())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (maxSize > 0) {
			// The first pass only reads the size into outWidth and outHeight, without allocating
			// pixels. If the file is not an image, those stay -1 and sampleSize falls back to 1.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxSize, maxSize);
			opts.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		int degrees = exifRotation(path);
		if (degrees == 0)
			return bitmap;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Rotating by 90 or 270 swaps width and height in the new bitmap; filtering smooths the
		// result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** An image file as stored (e.g. a cache file), or null when it is missing. */
	public static Bitmap readLocalImage2(String path) {
		if (path == null || !new File(path).isFile())
			return null;
		return BitmapFactory.decodeFile(path);
	}

	/** Fetches and decodes an image over HTTP. */
	public static Bitmap downLoadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 15 s; a slow server ends in an IOException, which is caught below
			// and gives null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Writes the bitmap as PNG when the path ends in .png, else as JPEG; false on failure. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null)
			return false;
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try (OutputStream out = new FileOutputStream(file)) {
			// Quality 90 applies to JPEG; PNG is lossless and ignores it. The extension check is
			// case-insensitive, so a .PNG path also saves as PNG.
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		// Throws IllegalArgumentException when the rectangle extends past the source, e.g. x 50
		// with width 100 on a bitmap 120 px wide.
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The watermark image with the text written to its right, on a transparent background. */
	public static Bitmap waterMarkBitmap2(Bitmap mark, String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// Text size and gap follow the mark's height. A 40 px mark gives 24 px text and a 10 px
		// gap, and the result is 40 px tall and as wide as mark, gap and measured text together.
		paint.setTextSize(mark.getHeight() * 0.6f);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		String label = text == null ? "" : text;
		int gap = mark.getHeight() / 4;
		int width = mark.getWidth() + gap + (int) Math.ceil(paint.measureText(label));
		Bitmap result = Bitmap.createBitmap(width, mark.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mark, 0, 0, null);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this puts the middle of the text's ascent-to-descent span at the
		// middle of the bitmap's height.
		float baseline = (mark.getHeight() - fm.ascent - fm.descent) / 2f;
		canvas.drawText(label, mark.getWidth() + gap, baseline, paint);
		return result;
	}

	/** Power-of-two sample size that keeps the image at least maxWidth x maxHeight (-1: any). */
	public static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		if (width <= 0 || height <= 0 || (maxWidth <= 0 && maxHeight <= 0))
			return sample;
		// Doubles the sample while halving once more still leaves each limited side at least its
		// bound. For 4000x3000 with a 256x256 bound, it goes 2, 4, 8, then stops because 4000/16 =
		// 250 < 256, giving 8 and a 500x375 image.
		while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
				&& (maxHeight <= 0 || height / (sample * 2) >= maxHeight))
			sample *= 2;
		return sample;
	}

	private static int exifRotation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored orientations and a missing tag fall through to 0, so those images are not
			// turned.
			if (o == ExifInterface.ORIENTATION_ROTATE_90)
				return 90;
			if (o == ExifInterface.ORIENTATION_ROTATE_180)
				return 180;
			if (o == ExifInterface.ORIENTATION_ROTATE_270)
				return 270;
		} catch (IOException e) {
			// not a JPEG with EXIF data
		}
		return 0;
	}
}
