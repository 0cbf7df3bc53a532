/*
 * Loads NetdiskFile images into ImageViews, using a disk cache in the app's external cache
 * directory and a queue of AsyncTasks. initFileCache must run before anything else, because every
 * cache path is built from the Context it stores. bindImage puts a LoadFileTask at the head of
 * mTasks. flushTask starts a queued task only while fewer than mMaxTaskCount (1) are running, and
 * each finished task frees its slot and calls flushTask again. Tasks therefore run one at a time,
 * with the most recent request first. A task reads the cached file if present, and otherwise
 * fetches the image and writes it to the cache.
 */
package com.midenor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.BitmapUtil;
import com.midenor.util.HttpConnection;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class DrawableFileCache {
	
	private static Context mContext;
	private static final String TAG_LOG = "DrawableFileCache";
	private static int mMaxTaskCount = 1;
	/**
	 * Counts tasks started but not yet finished; queued tasks are not counted.
	 */
	private static int mActiveTaskCount = 0;
	
	private static final String CACHE_DIR = "/FileCache/";
	
	private static final LinkedList<LoadFileTask> mTasks = new LinkedList<LoadFileTask>();
	
	
	
	public static void addFileCache(Bitmap bitmap, String fileName) {
		BitmapUtil.saveBitmap(bitmap,  getCacheDir() + getFileCacheID(fileName));
	}
	

	
	public static String getFileCachePath(String fileName) {

		if(fileName == null)		return null;
		
		File file = new File(getCacheDir() + getFileCacheID(fileName));
		if (file.exists()) {
			return file.getPath();
		}

		return null;
	}
	
	public static boolean initFileCache(Context context) {
		
		mContext = context;
		
		File dir = new File(getCacheDir());
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		// when the cache grows too large, delete every second jpg file
		File[] files = dir.listFiles();
		// With more than 100 entries, jpg files are deleted alternately in listing order: the 1st
		// is kept, the 2nd deleted, the 3rd kept, and so on, which removes about half of them.
		if (files.length > 100) {
			
			boolean isKeep = false;
			
			for (File file : files) {
				
				String filename = file.getName();
				if (filename.matches(".*\\.jpg") || filename.matches(".*\\.JPG")) {
					
					if (isKeep) {
						file.delete();
					}
					
					isKeep = !isKeep;
				}
			}
		}
		
		return true;
	}
	

	private static String getCacheDir() {
		return mContext.getExternalCacheDir().getPath() + CACHE_DIR;
	}

	public static void killAllTask() {
		Log.d(TAG_LOG, "killAllTask");
		// Only queued tasks are still in mTasks, because flushTask removes a task once it starts,
		// so a task already running is not cancelled here.
		while (!mTasks.isEmpty()) {
			LoadFileTask task = mTasks.poll();
			task.cancel(true);
		}
		
		// Resetting the count lets new requests start at once, even though a task still running
		// will also decrement the count when it ends.
		mActiveTaskCount = 0;
	}

	private static String getFileCacheID(String pathname) {
		
		if(pathname == null)		return null;
		
	    // Keeps only letters, digits, dots and parentheses, so "a/b c.jpg" becomes "abc.jpg";
	    // different inputs can therefore map to the same file.
	    return pathname.replaceAll("[^(0-9a-zA-Z\\.)]", "");
	}
	
	
	private static class LoadFileTask extends AsyncTask<String, Integer, Bitmap> {
		
		private final String uniqueName;
		private final String mediaItemsData;
		
		private final WeakReference<ImageView> mView;
		private final WeakReference<ImageView> mMyView;
		private final WeakReference<ProgressBar> mProgress;
		private final WeakReference<View[]> mExtraView;
		
		public LoadFileTask(NetdiskFile mediaItems, ImageView view,
				ImageView myView, ProgressBar progress, View[] extraView) {
			
			mView = new WeakReference<ImageView>(view);
			mProgress = new WeakReference<ProgressBar>(progress);
			mMyView = new WeakReference<ImageView>(myView);
			mExtraView = new WeakReference<View[]>(extraView);
			
			// The cache key joins name, size and creation time, so a file with the same name but a
			// different size or time gets its own cache entry.
			uniqueName = getFileCacheID(mediaItems.getFullName() 
					+ mediaItems.getFullSize() + mediaItems.getCreateTime());
			mediaItemsData = mediaItems.getDownloadUrl();
			
		}

		@Override
		protected void onPreExecute() {
			
			// show the progress bar and disable the extra views while loading
			if (mMyView.get() != null) {
				if (mProgress.get() != null) {
					mProgress.get().setVisibility(ProgressBar.VISIBLE);
				}
				
				if (mExtraView.get() != null) {
					
					View[] extraViews = mExtraView.get();
					for (View v : extraViews) {
						v.setEnabled(false);
					}
				}
			}
			
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			
			boolean isSuccess = false;
			
			Bitmap bitmapReuse = null;
			
			// Checks the disk cache first, and a bitmap with zero width or height counts as a
			// miss.
			String path = getFileCachePath(uniqueName);
			
			if(path != null)
			{
				try {
					
					bitmapReuse = BitmapUtil.readLocalImage2(path);
					if (bitmapReuse != null && bitmapReuse.getWidth() >0
							&& bitmapReuse.getHeight() > 0) {
						
						isSuccess = true;
					}

				} catch (OutOfMemoryError e) {
					Log.e(TAG_LOG, "out of memory.free-up now.");
					// An OutOfMemoryError is caught, so a failed decode only leaves bitmapReuse
					// null and the next step retries the source.
					System.gc();
				}
			}

			if (!isSuccess)		// if the bitmap is null, reuse cache is failed
			{
				try {
					
					// Sources containing "http" are downloaded at up to 960 by 720, and any other
					// source is read as a local path with 1920 as the size argument.
					if (mediaItemsData.contains("http")) {
						bitmapReuse = HttpConnection.disposeImage(mediaItemsData, 960, 720);
					} else {
						bitmapReuse = BitmapUtil.loadBitmap(mediaItemsData, 1920);
					}
					
				} catch (OutOfMemoryError e) {
					Log.e(TAG_LOG, "out of memory.free-up now.");
					System.gc();
				}

				if (bitmapReuse != null && bitmapReuse.getWidth() > 0
						&& bitmapReuse.getHeight() > 0) {
					
					//will add to cache
					addFileCache(bitmapReuse, uniqueName);
				}
			}

			return bitmapReuse;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			//if cannot read the image file, restore the views, release the slot and return
			if(bitmap == null) {
				if (mProgress.get() != null) {
					mProgress.get().setVisibility(ProgressBar.INVISIBLE);
				}
				if (mExtraView.get() != null) {
					for (View v : mExtraView.get()) {
						v.setEnabled(true);
					}
				}
				// The slot is freed and the queue advanced even when loading fails; otherwise
				// mActiveTaskCount would stay at 1 and no later task would start.
				mActiveTaskCount--;
				flushTask();
				return;
			}
			
			if (mProgress.get() != null) {
				mProgress.get().setVisibility(ProgressBar.INVISIBLE);
			}
			
			if (mExtraView.get() != null) {
				
				View[] extraViews = mExtraView.get();
				for (View v : extraViews) {
					v.setEnabled(true);
				}
			}
			
			if (bitmap != null && mView.get() != null) {
				mView.get().setImageBitmap(bitmap);
			}
			
			if (mMyView.get() != null) {
				mMyView.get().setImageBitmap((bitmap));
			}
			
			// Freeing the slot before flushTask lets the next queued request start right after
			// this image is shown.
			mActiveTaskCount--;
			flushTask();
			super.onPostExecute(bitmap);
		}
	}
	
	public static void bindImage(ImageView view, ProgressBar progressBar,
			NetdiskFile fileName, View[] extraView) {
        
		boolean isSuccess = false;
		

		String path = "";
		
		if (path != null) {
			try {
				Bitmap bitmapReuse = BitmapUtil.readLocalImage2(path);

				if (bitmapReuse != null && bitmapReuse.getWidth() >0
						&& bitmapReuse.getHeight() > 0) {

					view.setImageBitmap(bitmapReuse);
					progressBar.setVisibility(ProgressBar.INVISIBLE);
					isSuccess = true;
					
				}

			} catch (OutOfMemoryError e) {
				Log.e("Imageloader2", "out of memory.free-up now.");
				System.gc();

			}
		}

		// On a miss the task is put at index 0, so the newest request runs before older queued
		// ones.
		if (!isSuccess) {
			//cannot find the cache file, download it
			
			LoadFileTask task = new LoadFileTask(fileName, null, view,
					progressBar, extraView);
			mTasks.add(0, task);
			
			flushTask();
		}
	}
	
	private static void flushTask() {
		
		// Starts at most one task per call; the rest of the queue moves ahead as each task's
		// onPostExecute calls this method again.
		if (mActiveTaskCount < mMaxTaskCount && !mTasks.isEmpty()) {
			
			mActiveTaskCount++;
			LoadFileTask task = mTasks.getFirst();
			task.execute("");
			
			mTasks.removeFirst();
		}
	}
}
