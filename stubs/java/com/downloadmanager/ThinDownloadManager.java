// Stand-in for ThinDownloadManager (repackaged as com.downloadmanager; not available from a registry):
// downloads each request over HttpURLConnection on a fixed thread pool into its destination file,
// reporting progress/completion/failure on the main thread. A failed download leaves no file behind.
package com.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
	private static final int ERROR_HTTP = 1;
	private static final int ERROR_IO = 2;

	private final ExecutorService mExecutor;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final AtomicInteger mNextId = new AtomicInteger(1);

	public ThinDownloadManager(int threadPoolSize) {
		mExecutor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
	}

	public int add(final DownloadRequest request) {
		request.mDownloadId = mNextId.getAndIncrement();
		// Requests start in submission order on the pool, so the priority set on a request has no
		// effect here, unlike the library, whose request queue is ordered by priority.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(request);
			}
		});
		return request.mDownloadId;
	}

	private void download(DownloadRequest request) {
		RetryPolicy policy = request.getRetryPolicy() != null ? request.getRetryPolicy() : new DefaultRetryPolicy();
		File dest = new File(request.getDestinationURI().getPath());
		while (true) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
				conn.setConnectTimeout(policy.getCurrentTimeout());
				conn.setReadTimeout(policy.getCurrentTimeout());
				conn.setInstanceFollowRedirects(true);
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					fail(request, ERROR_HTTP, "HTTP " + code);
					return;
				}
				long total = conn.getContentLengthLong();
				File parent = dest.getParentFile();
				if (parent != null)
					parent.mkdirs();
				copy(request, conn.getInputStream(), dest, total);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request.getStatusListener() != null)
							request.getStatusListener().onDownloadComplete(request);
					}
				});
				return;
			} catch (IOException e) {
				dest.delete();
				if (!policy.retry()) {
					fail(request, ERROR_IO, String.valueOf(e.getMessage()));
					return;
				}
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	}

	private void copy(final DownloadRequest request, InputStream in, File dest, final long total) throws IOException {
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					final long doneNow = done;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (request.getStatusListener() != null)
								request.getStatusListener().onProgress(request, total, doneNow, percent);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	private void fail(final DownloadRequest request, final int code, final String message) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (request.getStatusListener() != null)
					request.getStatusListener().onDownloadFailed(request, code, message);
			}
		});
	}
}
