/*
 * Starts every subclass on one executor they all share, so a slow task delays each one queued
 * behind it.
 */
package com.midenor.asynctask;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask whose subclasses all run one after another on one background thread of their own,
 * so commands sent to a camera keep their order without blocking other AsyncTasks.
 */
public abstract class BaseSingleThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Static, so one thread serves every subclass and parameterization; it is never shut down
	 * here.
	 */
	private static final ExecutorService SINGLE_THREAD = Executors.newSingleThreadExecutor();

	@SafeVarargs
	public final void executeOnThreadPool(Params... params) {
		executeOnExecutor(SINGLE_THREAD, params);
	}
}
