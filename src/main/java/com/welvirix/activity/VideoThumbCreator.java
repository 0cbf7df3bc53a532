/*
 * Builds a thumbnail for one frame of the video at workingPath on a background AsyncTask and puts
 * it into a given ImageView. createThumb stores the listener and starts a TrimmVideo task. Its
 * doInBackground grabs the frame with Vitamio's MediaMetadataRetriever and shrinks it by an
 * integer sample size. Then onPostExecute, on the UI thread, sets the bitmap, which may be null,
 * and notifies the listener. workingPath and the listener are outer fields read when each task
 * runs or finishes, so changing them affects tasks already started.
 */
package com.welvirix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import io.vov.vitamio.MediaMetadataRetriever;

import java.io.IOException;
import java.util.concurrent.Executors;

public class VideoThumbCreator {
	public static final String TAG = "MP4PARSER";
	private Context context;
	private String workingPath;

	/**
	 * One field shared by all tasks; each createThumb call replaces it, so earlier tasks still
	 * running report to the newest listener.
	 */
	OnFinishListener mOnFinishListener;

	public void setWorkingPath(String workingPath) {
		this.workingPath = workingPath;
	}

	public VideoThumbCreator(Context context, String workingPath) {
		this.context = context;
		this.workingPath = workingPath;
	}

	public void createThumb(ImageView imageView, long position, int width, int height, OnFinishListener listener) {
		mOnFinishListener = listener;
		Log.e(TAG, workingPath + ":" + (position));
		// Each call runs its task on a new cached thread pool, off the main thread.
		new TrimmVideo(imageView, position, width, height).executeOnExecutor(Executors.newCachedThreadPool());

	}

	public interface OnFinishListener {
		public void onFinish(ImageView img, String path);
	}

	/**
	 * Asynctask to generate thumbnail for video.
	 */
	private class TrimmVideo extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in the background and read in onPostExecute; left null when no frame could be
		 * read.
		 */
		private Bitmap image = null;
		private ImageView imageView;
		private long position;
		private int height;
		private int width;

		private TrimmVideo(ImageView imageView, long position, int width, int height) {
			this.imageView = imageView;
			this.position = position;
			this.width = width;
			this.height = height;
		}

		/**
		 * Returns the down-scaling factor for a frame of the given size.
		 */
		private int calSampleSize(final int width, final int height, final int reqWidth, final int reqHeight) {
			int inSampleSize = 1;
			// A non-positive requested size disables scaling, so 1 is returned.
			if (reqHeight <= 0 || reqWidth <= 0) {
				return inSampleSize;
			}
			final float heightRatio = (float) height / (float) reqHeight;
			final float widthRatio = (float) width / (float) reqWidth;
			final float tmpValue = heightRatio > widthRatio ? heightRatio : widthRatio;
			// Rounds the larger ratio up. For example, a 1920x1080 frame with a 320x180 target
			// gives ratios of 6 and 6, so the result is 6.
			int ratioSampleSize = (int) Math.ceil(tmpValue > 0 ? tmpValue : 1.0f);
			final float totalPixels = width * height;
			// doubles until the pixel count fits under the cap
			final float totalReqPixelsCap = 1000000f;
			// The same frame has 2,073,600 pixels, so the sample size goes 1 → 2 → 4 and stops
			// once 4 × 1,000,000 is no longer smaller.
			while (inSampleSize * totalReqPixelsCap < totalPixels) {
				inSampleSize = inSampleSize << 1;
			}
			// Returns the larger of the two, so max(6, 4) = 6 and the frame is scaled to 320x180.
			return ratioSampleSize < inSampleSize ? inSampleSize : ratioSampleSize;
		}

		public Bitmap createVideoThumbnailFromVimatio(final Context context, final String videoPath, final long frameTime) {

			Bitmap bitmap = null;

			MediaMetadataRetriever retriever = new MediaMetadataRetriever(context);
			try {
				// Failures are only logged, and the frame read below is still tried.
				retriever.setDataSource(videoPath);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				// Any exception leaves bitmap null; release is reached either way because both
				// steps catch their errors.
				bitmap = retriever.getFrameAtTime(frameTime);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
			retriever.release();
			return bitmap;
		}

		/**
		 * Creates the thumbnail bitmap for video and stores it in image.
		 *
		 * @param targetFilePath
		 *            The direct path of video file.
		 * @param targetView
		 *            The ImageView where thumbnail should be set.
		 * @param fromUs
		 *            Position of video use for thumbnail.
		 * @param desireWidth
		 */
		public void getVideoThumb(String targetFilePath, ImageView targetView, long fromUs, int desireWidth, int desireHeight) {
			Bitmap bitmap = null;

			bitmap = createVideoThumbnailFromVimatio(context, targetFilePath, fromUs);

			if (bitmap == null) {
				image = null;
				return;
			}

			int oriWidth = bitmap.getWidth();
			int oriHeight = bitmap.getHeight();
			int sampleSize = calSampleSize(oriWidth, oriHeight, desireWidth, desireHeight);

			// Scales only when it shrinks; the original is recycled after the smaller copy exists,
			// to free its memory.
			if (sampleSize > 1) {
				int newWidth = oriWidth / sampleSize;
				int newHeight = oriHeight / sampleSize;
				Bitmap temp = bitmap;
				bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				temp.recycle();

			}

			image = bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the outer workingPath at run time, not when the task was created.
			getVideoThumb(workingPath, imageView, position, width, height);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null image clears whatever the view showed before.
			imageView.setImageBitmap(image);
			if (mOnFinishListener != null) {
				// The path argument is always null here.
				mOnFinishListener.onFinish(imageView, null);
			}
		}
	}
}
