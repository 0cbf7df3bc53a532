/*
 * Makes a thumbnail for the local video at workingPath. createThumb starts a TrimmVideo task on a
 * new cached thread pool. In the background the task takes a frame at a random position using
 * Vitamio's MediaMetadataRetriever, reads the duration and size, and downsamples the frame with
 * calSampleSize. onPostExecute saves the bitmap to a cache file named by the current time and
 * reports the path, duration and dimensions. The listener lives on the outer object, so a later
 * createThumb call replaces the listener that earlier tasks still running will call.
 */
package com.welvirix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.util.BitmapUtil;

import io.vov.vitamio.MediaMetadataRetriever;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * 本地视频生成缩略图
 * */
public class VideoThumbCreatorUtil {
	public static final String TAG = "MP4PARSER";
	private Context context;
	private String workingPath;
	OnFinishListener mOnFinishListener;

	public interface OnFinishListener {
		public void onFinish(ImageView view, String filePath,String duration,int videoW,int videoH);
	}

	public VideoThumbCreatorUtil(Context context, String workingPath) {
		this.context = context;
		this.workingPath = workingPath;
	}

	public void createThumb(ImageView view, long time, int width, int height,
			OnFinishListener listener) {
		this.mOnFinishListener = listener;
		TrimmVideo trimmVideo = new TrimmVideo(view, time, width, height);
		// Each call creates a fresh executor for its single task.
		trimmVideo.executeOnExecutor(Executors.newCachedThreadPool());

	}

	private class TrimmVideo extends AsyncTask<Void, Void, Void> {
		private String duration;
		private ImageView view;
		private long time;
		private int width;
		private int height;
		private Bitmap image = null;
		private int videoW;
		private int videoH;

		private TrimmVideo(ImageView view, long time, int width, int height) {
			this.view = view;
			this.time = time;
			this.width = width;
			this.height = height;

		}

		/**
		 * Returns the larger of two values. The first is the ceiling of the bigger side ratio. The
		 * second is the smallest power of two whose multiple of one million pixels covers the
		 * frame. For example, with a 1920x1080 frame and a 320x180 target, the ratio is 6. The
		 * area is 2,073,600, so the power of two goes 1, 2, 4 and stops at 4. The result is 6, so
		 * the result is not always a power of two.
		 */
		private int calSampleSize(int oriWidth, int oriHeight, int width,
				int height) {
			int sampleSize = 1;

			if (height <= 0 || width <= 0) {
				return sampleSize;
			}

			float ratioA = (float) oriHeight / height;
			float ratioB = (float) oriWidth / width;
			float ratioAB = ratioA > ratioB ? ratioA : ratioB;
			// If the original size is 0, the ratio is 0 and the fallback of 1 avoids a zero
			// divisor later.
			float ratio = ratioAB > 0 ? ratioAB : 1;

			float area = oriWidth * oriHeight;
			float threshold = 1000000f;

			int exponent = (int) Math.ceil(ratio);
			while (true) {
				float size = sampleSize * threshold;

				if (size >= area) {
					break;
				}

				sampleSize <<= 1;
			}

			sampleSize = exponent < sampleSize ? sampleSize : exponent;

			return sampleSize;
		}
		

		public Bitmap createVideoThumbnailFromVimatio(Context context,String path, long time) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever(context);
			try {
				retriever.setDataSource(path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = null;
			try {
				// The duration string is scaled by a random fraction and then by 1000 for
				// getFrameAtTime. For example, "60000" with a random value of 0.5 becomes
				// 30000000.
				duration = retriever.extractMetadata("duration");
				    long mDuration = Long.valueOf(duration);
				       bitmap = retriever.getFrameAtTime((long)(mDuration * Math.random())*1000);
				videoW = Integer.parseInt(retriever.extractMetadata("width"));
				videoH = Integer.parseInt(retriever.extractMetadata("height"));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			retriever.release(); 
			return bitmap;
		}

		public void getVideoThumb(String path, ImageView view, long time,
				int width, int height) {

			Bitmap bitmap = createVideoThumbnailFromVimatio(context,path, time);
			if (bitmap == null) {
				image = null;
				return;
			}

			int sampleSize = calSampleSize(bitmap.getWidth(),
					bitmap.getHeight(), width, height);
			if (sampleSize > 1) {
				// Integer division rounds down, and the full-size original is recycled once the
				// scaled copy exists.
				int w = bitmap.getWidth() / sampleSize;
				int h = bitmap.getHeight() / sampleSize;
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h,
						true);
				bitmap.recycle();

				bitmap = scaledBitmap;
			}
			image = bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			getVideoThumb(workingPath, view, time, width, height);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The cache file name is the current time in milliseconds.
			String name = System.currentTimeMillis() + "";
			String filePath = GoproDrawableFileCache.generateFileCachePath(name
					+ "");
			// When no frame was obtained, nothing is saved and the listener is not called at all.
			if (image == null) {
				return;
			}
			BitmapUtil.saveBitmap(image, filePath);
			if (mOnFinishListener != null) {
				mOnFinishListener.onFinish(view, filePath,duration,videoW,videoH);
			}
		}
	}

}
