/*
 * An ImageView that plays GIF bytes decoded by GifDecoder on a background thread and shows each
 * frame on the main thread. Playback starts only when animating is true, a decoder exists and no
 * thread is set (canStart), so setBytes and startAnimation can be called in either order. The
 * worker loops over frames, sleeping for each frame's delay, until animating turns false.
 * tmpBitmap is shared between the worker and the main-thread runnables. clear sets shouldClear, so
 * the next runAnimation posts cleanupRunnable instead of playing.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class GifImageView extends ImageView {
	private static final String TAG = "GifImageView";

	private boolean animating;

	private boolean shouldClear;

	private GifDecoder gifDecoder;

	private Bitmap tmpBitmap;

	private Thread animationThread;
	private static int runningAnimTaskCnt = 0; //for memory leak check
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		gifDecoder = new GifDecoder();
		try {
			gifDecoder.read(bytes);
		} catch (OutOfMemoryError e) {
			gifDecoder=null;
			Log.e(TAG, e.getMessage(), e);
			return;
		}

		if (canStart()) {
			animationThread = new MyThread(this);
			animationThread.start();
		}
	}

	public void startAnimation() {
		animating = true;
		if (canStart()) {
			animationThread = new MyThread(this);
			animationThread.start();
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Holds the view weakly, so a pending thread does not keep the view reachable. If the view is
	 * gone when run starts, the thread does nothing.
	 */
	static class MyThread extends Thread {
		private WeakReference<GifImageView> obj;
		public MyThread(GifImageView view){
			obj = new WeakReference<GifImageView>(view);
		}
		public void run() {
			GifImageView view = obj.get();
			if(view != null)
				view.runAnimation();
		}
	};

	public void stopAnimation() {
		// The counter is static, so it is shared by all instances.
		runningAnimTaskCnt--;
		animating = false;

		if (animationThread != null) {
			// Interrupting wakes the worker from Thread.sleep. That exception is swallowed, and
			// the loop then sees animating as false.
			animationThread.interrupt();
			animationThread = null;
		}
	}

	public void clear() {
		animating = false;
		shouldClear = true;
		stopAnimation();
	}

	private boolean canStart() {
		return animating && gifDecoder != null && animationThread == null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "onDetachedFromWindow");
		stopAnimation();
	}

	public int getGifWidth() {
		// Requires a decoder from a successful setBytes that has not yet been cleared.
		return gifDecoder.getWidth();
	}

	public int getGifHeight() {
		return gifDecoder.getHeight();
	}

	public void runAnimation() {
		runningAnimTaskCnt++;
		if(runningAnimTaskCnt>1){
			Log.e(TAG, "GifImageView running " + runningAnimTaskCnt
					+ " threads.Please check if exist memory leak");
		}
		// Cleanup is posted to the main thread because it touches fields that updateResults reads
		// there.
		if (shouldClear) {
			handler.post(cleanupRunnable);
			return;
		}

		int n = gifDecoder.getFrameCount();

		do {

			if (!animating) {
				break;
			}

			// The inner loop plays the frames once, and the outer do-while repeats them for as
			// long as animating stays true.
			for (int i = 0; i < n && animating; i++) {

				try {
					tmpBitmap = gifDecoder.getNextFrame();
					if (frameCallback != null) {
						// The callback may return a different bitmap, and that bitmap is the one
						// shown.
						tmpBitmap = frameCallback.onFrameAvailable(tmpBitmap);
					}
					if (playCallback != null) {
						// Read after getNextFrame, so this is the index of the frame just decoded.
						int prevPlayedIndex = gifDecoder.getCurrentFrameIndex();
						playCallback.onPlayOnce(gifDecoder.getFrameCount(), prevPlayedIndex);
					}

					if (!animating) {
						break;
					}

					// Only the main thread may change the image, so the frame is handed over
					// through the main-looper handler.
					handler.post(updateResults);
				} catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
					Log.w(TAG, e);
				}

				if (!animating) {
					break;
				}
				
				gifDecoder.advance();
				try {
					// The decoder has already advanced, so this sleeps for the next frame's delay.
					Thread.sleep(gifDecoder.getNextDelay());
				} catch (Exception e) {
				}
			}
		} while (animating);
		
	}

	private final Runnable updateResults = new Runnable() {
		public void run() {
			// Checks for recycling because cleanupRunnable may already have recycled the shared
			// bitmap.
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				setImageBitmap(tmpBitmap);
			}
		}
	};

	private final Runnable cleanupRunnable = new Runnable() {

		@Override
		public void run() {
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
			}

			tmpBitmap = null;
			gifDecoder = null;
			animationThread = null;
			shouldClear = false;
		}
	};

	private OnFrameAvailable frameCallback = null;
	private OnPlayOnce playCallback = null;

	public static interface OnFrameAvailable {
		public Bitmap onFrameAvailable(Bitmap bitmap);
	}
	public static interface OnPlayOnce {
		/*
		 * Total frame count, index of the frame just shown
		 */
		public void onPlayOnce(int playedFrameCount, int frameIndex);
	}

	public OnFrameAvailable getOnFrameAvailable() {
		return frameCallback;
	}

	public void setOnFrameAvailable(OnFrameAvailable frameProcessor) {
		this.frameCallback = frameProcessor;
	}
	public OnPlayOnce getOnPlayOnce() {
		return playCallback;
	}

	public void setOnPlayOnce(OnPlayOnce playOnce) {
		this.playCallback = playOnce;
	}

}
