/*
 * Declares one method that runs an AsyncTask with arguments of its parameter type.
 */
package com.rentara.ikcareapplication.zxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

    <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
