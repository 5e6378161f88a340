package com.dt.idobox.AfinalHttp;

/**
 * The toolbox's background tasks; Android's AsyncTask does the work (execute,
 * executeOnExecutor, THREAD_POOL_EXECUTOR).
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
