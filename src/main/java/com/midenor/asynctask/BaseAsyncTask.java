/*
 * Gives subclasses one final method that starts the task on AsyncTask's shared
 * THREAD_POOL_EXECUTOR; as with any AsyncTask, each instance can be started only once.
 */
package com.midenor.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the shared thread pool, so tasks run side by side instead of one after
 * another on the default serial executor.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeOnThreadPool(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
