/*
 * onPostExecute is final and only forwards to onResult, so subclasses put their main-thread
 * handling there; the activity field is kept for subclasses to use.
 */
package com.dranodex.clsdk.base;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and hands its result to onResult on the main thread.
 */
public abstract class BaseTask extends AsyncTask<Object, Object, Object> {

    protected final Activity activity;

    public BaseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        onResult(result);
    }

    protected abstract void onResult(Object result);
}
