package com.rentara.ikcareapplication.zxing.common.executor;

import android.os.AsyncTask;

/**
 * Runs each task on the shared pool, so one slow task does not hold up the others.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

}
