/*
 * Static helpers for app storage. They choose the cache and video output folders, falling back
 * from external to internal storage, and copy a stream into a file. They also total directory
 * sizes recursively and format byte counts for display. No state is shared, so each method stands
 * alone.
 */
package com.midenor.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

	/** The app's cache directory, on external storage when there is one. */
	public static String getCacheDir(Context context) {
		// getExternalCacheDir gives null when external storage is not available, which is why the
		// internal cache is the fallback.
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		return dir.getPath();
	}

	/** Directory for the output of video editing, created when missing. */
	public static String getVideoProcessDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null)
			base = context.getFilesDir();
		File dir = new File(base, "VideoProcess");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getPath();
	}

	/** Writes the stream to the file and closes the stream. */
	public static void copyFile(String destPath, InputStream in) throws IOException {
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		// Missing parent directories are created first so that FileOutputStream can open the
		// target.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		// Declaring in as a resource closes the caller's stream on success and on failure; an
		// exception from read or write propagates after both streams close.
		try (InputStream src = in; OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = src.read(buffer)) != -1)
				out.write(buffer, 0, n);
		}
	}

	/** Total size in bytes of the files under a directory (or of one file). */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists())
			return 0;
		// A plain file ends the recursion with its own length.
		if (dir.isFile())
			return dir.length();
		long size = 0;
		// listFiles gives null for an unreadable directory, which then counts as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files)
				size += getDirSize(f);
		}
		return size;
	}

	/** For example 512B, 12.50KB, 4.20MB or 1.05GB. */
	public static String formatFileSize(long size) {
		// Below 1024 the count is printed whole, so 512 gives 512B; 1536 gives 1536 / 1024 =
		// 1.50KB. Locale.US keeps a dot as the decimal separator.
		if (size < 1024)
			return size + "B";
		if (size < 1024L * 1024)
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		if (size < 1024L * 1024 * 1024)
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
