package com.dorlezo.medicapp.util;

import android.os.AsyncTask;

/**
 * AsyncTask that runs its content work on the thread pool, beside the serial tasks.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeContent(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
