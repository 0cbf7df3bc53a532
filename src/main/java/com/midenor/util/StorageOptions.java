/*
 * Compares the free space of the primary external storage with each entry under /storage and
 * returns the path of the roomiest one.
 */
package com.midenor.util;

import android.os.Environment;

import java.io.File;

public class StorageOptions {

	/**
	 * The mounted storage root with the most free space: the primary external storage or a
	 * removable card under /storage.
	 */
	public static String getBiggestAvailableStorge() {
		// The primary storage is the starting pick and wins ties, because a volume replaces it
		// only with strictly more free space.
		File best = Environment.getExternalStorageDirectory();
		long bestFree = freeBytes(best);
		File[] volumes = new File("/storage").listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				long free = freeBytes(volume);
				// Only writable volumes can replace the pick; getUsableSpace gives 0 for a path
				// that names no partition.
				if (volume.canWrite() && free > bestFree) {
					best = volume;
					bestFree = free;
				}
			}
		}
		return best.getPath();
	}

	private static long freeBytes(File dir) {
		return dir == null ? 0 : dir.getUsableSpace();
	}
}
