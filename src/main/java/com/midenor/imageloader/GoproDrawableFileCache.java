/*
 * Turns a cache id into a file path in one directory; ImageLoader writes to the generated path and
 * reads through getFileCachePath, which gives a path only when a regular file already exists
 * there.
 */
package com.midenor.imageloader;

import android.content.Context;

import com.welvirix.app.WelvirixApp;

import java.io.File;

/**
 * The image file cache of ImageLoader: one file per cache id in the app's (external) cache
 * directory. Cache ids are made file-name safe by dropping every character other than letters,
 * digits, dots and parentheses.
 */
public class GoproDrawableFileCache {

	private static final String CACHE_DIR = "GoproFileCache";

	/** Where the image of this cache id is (or would be) stored. */
	public static String generateFileCachePath(String cacheId) {
		if (cacheId == null)
			return null;
		// Example: id "a/b:c.jpg" becomes "abc.jpg"; ids that differ only in dropped characters
		// share one file.
		return new File(getCacheDir(), cacheId.replaceAll("[^(0-9a-zA-Z\\.)]", "")).getPath();
	}

	/** The stored image of this cache id, or null when there is none. */
	public static String getFileCachePath(String cacheId) {
		String path = generateFileCachePath(cacheId);
		if (path == null || !new File(path).isFile())
			return null;
		return path;
	}

	private static File getCacheDir() {
		Context context = WelvirixApp.getInstance();
		File base = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is used instead; the subdirectory is recreated whenever it is missing.
		if (base == null)
			base = context.getCacheDir();
		File dir = new File(base, CACHE_DIR);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
}
