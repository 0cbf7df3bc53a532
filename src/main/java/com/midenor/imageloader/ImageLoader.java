/*
 * Each bind becomes a Request registered against its view on the calling thread, which must be the
 * main thread since it sets images. A memory-cache hit finishes at once; otherwise the placeholder
 * is shown and a three-thread pool tries the file cache, then fetches from network, provider or
 * disk, scales and stores the bitmap, and posts it back. On the main thread a result is shown only
 * while its request is still the view's registered one.
 */
package com.midenor.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.midenor.log.Log;
import com.midenor.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews on background threads, with a memory cache and a file cache
 * (GoproDrawableFileCache) keyed by the caller's cache id. A source is an http(s) URL, a local
 * path or a file:, content: or android.resource: URI; a video source (by its extension, or when
 * a frame time is given) shows a frame of the video. Each bind replaces the view's earlier
 * binding, so a recycled view never shows a late image of an old row.
 *
 * Arguments of the bind overloads, in their order:
 * adapter - the list adapter the view belongs to (null outside lists); the view itself is
 *           updated, so the adapter needs no refresh;
 * url - the source; defResId - drawable shown while loading and when loading fails (-1: none);
 * altCacheId - cache id of another (e.g. smaller) copy shown while this one loads;
 * width, height - the size the image is decoded for (-1: its own size);
 * errResId - drawable shown when loading fails (0 or -1: defResId);
 * cacheId - file cache id of this image (null: not kept in the file cache);
 * original - the source is a full-size picture, decoded at most at screen size;
 * useMemoryCache - keep the bitmap in the memory cache;
 * frameTime - {{position in microseconds, index}} of the video frame to show;
 * listener - told LOADING when the load starts, then OK or ERROR.
 */
public class ImageLoader {

	/**
	 * What bind reports at once: OK when shown from the memory cache, LOADING when work was
	 * queued, ERROR for a null view or nothing to load.
	 */
	public enum BindResult {
		OK, LOADING, ERROR
	}

	public interface BindStateListener {
		void bindState(BindResult result);
	}

	private static final String TAG = "ImageLoader";
	private static final String[] VIDEO_EXTENSIONS = { ".mp4", ".mov", ".3gp", ".m4v", ".mkv", ".avi", ".ts", ".flv" };

	private final Context mContext;
	private final ContentURLStreamHandlerFactory mStreamHandlers;
	private final BitmapContentHandler mBitmapHandler = new BitmapContentHandler();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Each view maps to its latest request; weak keys let discarded views be collected, and
	 * results are shown only for the mapped request.
	 */
	private final Map<ImageView, Request> mBindings = new WeakHashMap<ImageView, Request>();

	public ImageLoader(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mStreamHandlers = new ContentURLStreamHandlerFactory(mContext.getContentResolver());
		// The memory cache budget is one eighth of the heap limit in KB; e.g. a 256 MB limit gives
		// 32768 KB.
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/**
	 * The public overloads only choose Request fields: omitted sizes and errResId become -1,
	 * omitted ids, frameTime and listener null, and useMemoryCache true.
	 */
	public BindResult bind(ImageView view, String url, int defResId, String cacheId, boolean original,
			BindStateListener listener) {
		return bind(new Request(view, url, defResId, null, -1, -1, -1, cacheId, original, true, null, listener));
	}

	public BindResult bind(ImageView view, String url, int defResId, String altCacheId, String cacheId,
			boolean original, BindStateListener listener) {
		return bind(new Request(view, url, defResId, altCacheId, -1, -1, -1, cacheId, original, true, null, listener));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, int width, int height,
			boolean original) {
		return bind(new Request(view, url, defResId, null, width, height, -1, null, original, true, null, null));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, int width, int height,
			String cacheId, boolean original, boolean useMemoryCache) {
		return bind(new Request(view, url, defResId, null, width, height, -1, cacheId, original, useMemoryCache,
				null, null));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, int width, int height,
			int errResId, String cacheId, boolean original, boolean useMemoryCache) {
		return bind(new Request(view, url, defResId, null, width, height, errResId, cacheId, original,
				useMemoryCache, null, null));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, int width, int height,
			int errResId, String cacheId, boolean original, boolean useMemoryCache, BindStateListener listener) {
		return bind(new Request(view, url, defResId, null, width, height, errResId, cacheId, original,
				useMemoryCache, null, listener));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, String altCacheId, int width,
			int height, int errResId, String cacheId, boolean original, boolean useMemoryCache) {
		return bind(new Request(view, url, defResId, altCacheId, width, height, errResId, cacheId, original,
				useMemoryCache, null, null));
	}

	public BindResult bind(Object adapter, ImageView view, String url, int defResId, String altCacheId, int width,
			int height, int errResId, String cacheId, boolean original, boolean useMemoryCache, long[][] frameTime,
			BindStateListener listener) {
		return bind(new Request(view, url, defResId, altCacheId, width, height, errResId, cacheId, original,
				useMemoryCache, frameTime, listener));
	}

	/** Forgets the view's pending load; its result will not be shown. */
	public void unbind(ImageView view) {
		// The worker keeps running and may still fill the memory cache; only the display and the
		// listener call are skipped.
		mBindings.remove(view);
	}

	private BindResult bind(final Request r) {
		if (r.view == null)
			return BindResult.ERROR;
		// Registering first makes any earlier request for this view stale, so its late result is
		// dropped.
		mBindings.put(r.view, r);
		if (r.url == null && r.cacheId == null) {
			// With neither source nor cache id, finish shows the error or default drawable and
			// reports ERROR immediately.
			finish(r, null);
			return BindResult.ERROR;
		}
		// The key includes the size, so the same image bound at 100x100 and 200x200 uses two
		// entries.
		Bitmap cached = r.useMemoryCache ? mMemoryCache.get(r.memoryKey()) : null;
		if (cached != null) {
			finish(r, cached);
			return BindResult.OK;
		}
		// Only positive ids are drawables here; 0 and -1 mean none.
		if (r.defResId > 0)
			r.view.setImageResource(r.defResId);
		if (r.listener != null)
			r.listener.bindState(BindResult.LOADING);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The alternative copy comes only from the file cache, scaled like the main image;
				// it is posted before the final result on the same handler, so it can never
				// overwrite it.
				if (r.altCacheId != null) {
					final Bitmap alt = decode(GoproDrawableFileCache.getFileCachePath(r.altCacheId), r);
					if (alt != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mBindings.get(r.view) == r)
									r.view.setImageBitmap(alt);
							}
						});
					}
				}
				final Bitmap bitmap = load(r);
				// Cached even if the view was rebound meanwhile, so a later bind with the same key
				// is answered immediately.
				if (bitmap != null && r.useMemoryCache)
					mMemoryCache.put(r.memoryKey(), bitmap);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mBindings.get(r.view) == r)
							finish(r, bitmap);
					}
				});
			}
		});
		return BindResult.LOADING;
	}

	/** Shows the result (or the failure drawable) and tells the listener; main thread. */
	private void finish(Request r, Bitmap bitmap) {
		// Removing the binding ends this request, so nothing posted for it later can change the
		// view.
		mBindings.remove(r.view);
		// errResId 0 or -1 falls back to defResId; if both are non-positive the view keeps
		// whatever it already shows.
		if (bitmap != null) {
			r.view.setImageBitmap(bitmap);
		} else if (r.errResId > 0) {
			r.view.setImageResource(r.errResId);
		} else if (r.defResId > 0) {
			r.view.setImageResource(r.defResId);
		}
		if (r.listener != null)
			r.listener.bindState(bitmap != null ? BindResult.OK : BindResult.ERROR);
	}

	private Bitmap load(Request r) {
		long start = System.currentTimeMillis();
		Bitmap bitmap = null;
		// The file cache is tried first; the source is fetched only when no cached file exists or
		// it fails to decode.
		if (r.cacheId != null)
			bitmap = decode(GoproDrawableFileCache.getFileCachePath(r.cacheId), r);
		if (bitmap == null && r.url != null) {
			// OutOfMemoryError is caught too, so one oversized image still reaches finish and
			// reports ERROR instead of aborting the task with nothing posted.
			try {
				bitmap = fetch(r);
			} catch (IOException | RuntimeException | OutOfMemoryError e) {
				android.util.Log.w(TAG, "cannot load " + r.url + ": " + e);
			}
		}
		if (Log.DEBUG_IMAGE_LOADING)
			Log.d(TAG, r.url + "\t" + (bitmap != null ? "OK" : "ERROR") + "\t" + (System.currentTimeMillis() - start));
		return bitmap;
	}

	private Bitmap fetch(Request r) throws IOException {
		Uri uri = Uri.parse(r.url);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
		// A frame time forces video handling even when the path has no known video extension.
		boolean video = r.frameTime != null || isVideo(uri.getPath());
		if (scheme.equals("http") || scheme.equals("https")) {
			// Remote videos are not downloaded; the retriever reads the frame over the network and
			// keep stores it under the cache id.
			if (video)
				return keep(r, frame(r, r.url, true));
			// With a cache id the download lands directly on the cache file, so the file itself is
			// the cache entry; without one it goes to a temporary file.
			File target = r.cacheId != null ? new File(GoproDrawableFileCache.generateFileCachePath(r.cacheId))
					: File.createTempFile("img", null, mContext.getCacheDir());
			download(r.url, target);
			Bitmap bitmap = decode(target.getPath(), r);
			// Undecodable downloads are deleted too, so a broken file is not found by the next
			// cache lookup.
			if (bitmap == null || r.cacheId == null)
				target.delete();
			return bitmap;
		}
		if (scheme.equals(ContentResolver.SCHEME_CONTENT) || scheme.equals(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
			String type = mContext.getContentResolver().getType(uri);
			if (video || (type != null && type.startsWith("video/")))
				return keep(r, frame(r, r.url, false));
			// java.net.URL has no built-in handler for these schemes, so one from the factory is
			// passed explicitly.
			URL url = new URL(null, r.url, mStreamHandlers.createURLStreamHandler(scheme));
			return keep(r, fit(mBitmapHandler.getContent(url.openConnection()), r));
		}
		String path = scheme.equals(ContentResolver.SCHEME_FILE) ? uri.getPath() : r.url;
		if (video)
			return keep(r, frame(r, path, false));
		int[] max = maxSize(r);
		// Passed the larger of the two bounds, which is -1 when neither a size nor original is
		// set.
		Bitmap bitmap = BitmapUtil.loadBitmap(path, Math.max(max[0], max[1]));
		// Local images are copied into the file cache only when a size was requested; otherwise
		// the source file stays the only copy.
		return r.width > 0 || r.height > 0 ? keep(r, fit(bitmap, r)) : bitmap;
	}

	/** Stores a bitmap made here (a frame or a reduced copy) under the request's cache id. */
	private Bitmap keep(Request r, Bitmap bitmap) {
		if (bitmap != null && r.cacheId != null)
			BitmapUtil.saveBitmap(bitmap, GoproDrawableFileCache.generateFileCachePath(r.cacheId));
		return bitmap;
	}

	private Bitmap frame(Request r, String source, boolean remote) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Network sources use the overload with an empty header map; URIs with a scheme go
			// through the context, plain paths directly.
			if (remote)
				retriever.setDataSource(source, new HashMap<String, String>());
			else if (Uri.parse(source).getScheme() != null)
				retriever.setDataSource(mContext, Uri.parse(source));
			else
				retriever.setDataSource(source);
			// Without a usable frameTime the time is -1, which lets the retriever pick a
			// representative frame; OPTION_CLOSEST_SYNC takes the nearest key frame rather than an
			// exact one.
			long timeUs = r.frameTime != null && r.frameTime.length > 0 && r.frameTime[0].length > 0
					? r.frameTime[0][0] : -1;
			return fit(retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), r);
		} catch (RuntimeException e) {
			android.util.Log.w(TAG, "no frame from " + source + ": " + e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}

	private Bitmap decode(String path, Request r) {
		if (path == null || !new File(path).isFile())
			return null;
		int[] max = maxSize(r);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only pass reads the image size without allocating pixels, so the sample size
		// can shrink the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = BitmapUtil.sampleSize(opts.outWidth, opts.outHeight, max[0], max[1]);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Scales a bitmap down to fit the requested size, keeping its shape. */
	private Bitmap fit(Bitmap bitmap, Request r) {
		int[] max = maxSize(r);
		if (bitmap == null || (max[0] <= 0 && max[1] <= 0))
			return bitmap;
		// Example: 4000x3000 into 1080x1080 gives min(0.27, 0.36) = 0.27, so 1080x810; a
		// non-positive bound limits nothing, and a scale of 1 or more returns the bitmap
		// unchanged, so images are never enlarged.
		float scale = 1f;
		if (max[0] > 0)
			scale = Math.min(scale, (float) max[0] / bitmap.getWidth());
		if (max[1] > 0)
			scale = Math.min(scale, (float) max[1] / bitmap.getHeight());
		if (scale >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	private int[] maxSize(Request r) {
		// An explicit size wins over original; original uses the longer screen side for both
		// bounds, e.g. 1080x2340 gives 2340x2340, so rotation does not matter; otherwise -1, -1,
		// which fit treats as no limit.
		if (r.width > 0 || r.height > 0)
			return new int[] { r.width, r.height };
		if (r.original) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int side = Math.max(dm.widthPixels, dm.heightPixels);
			return new int[] { side, side };
		}
		return new int[] { -1, -1 };
	}

	private static boolean isVideo(String path) {
		if (path == null)
			return false;
		String lower = path.toLowerCase(Locale.US);
		for (String ext : VIDEO_EXTENSIONS) {
			if (lower.endsWith(ext))
				return true;
		}
		return false;
	}

	private static void download(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect times out after 15 s and each read after 30 s, so a stalled server fails the
		// request instead of holding a worker.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() >= 400)
				throw new IOException("HTTP " + conn.getResponseCode());
			// Writing to a .part file and renaming it means a failed transfer never leaves a
			// partial file at the target, where the cache lookup would take it as complete.
			File tmp = new File(target.getPath() + ".part");
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			}
			if (!tmp.renameTo(target))
				throw new IOException("cannot store " + target);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Immutable snapshot of one bind; mBindings compares requests by identity, so two binds with
	 * equal arguments are still different requests.
	 */
	private static final class Request {
		final ImageView view;
		final String url;
		final int defResId;
		final String altCacheId;
		final int width;
		final int height;
		final int errResId;
		final String cacheId;
		final boolean original;
		final boolean useMemoryCache;
		final long[][] frameTime;
		final BindStateListener listener;

		Request(ImageView view, String url, int defResId, String altCacheId, int width, int height, int errResId,
				String cacheId, boolean original, boolean useMemoryCache, long[][] frameTime,
				BindStateListener listener) {
			this.view = view;
			this.url = url;
			this.defResId = defResId;
			this.altCacheId = altCacheId;
			this.width = width;
			this.height = height;
			this.errResId = errResId;
			this.cacheId = cacheId;
			this.original = original;
			this.useMemoryCache = useMemoryCache;
			this.frameTime = frameTime;
			this.listener = listener;
		}

		String memoryKey() {
			return (cacheId != null ? cacheId : url) + "#" + width + "x" + height;
		}
	}
}
