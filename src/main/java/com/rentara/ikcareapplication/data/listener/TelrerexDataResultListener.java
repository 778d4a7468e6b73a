/*
 * Routes a result to onSuccess when it is non-null and its getMyResCode() is 0, and to onFail
 * otherwise, null included. Both hooks do nothing unless a subclass overrides them.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.SuperKBP;

public abstract class TelrerexDataResultListener<Result extends SuperKBP>
        implements DataResultListener<Result> {

    @Override
    public void loadResult(Result result) {
        if (result != null && result.getMyResCode() == 0) {
           onSuccess(result);
        } else {
            onFail(result);
        }
    }

    public void onSuccess(Result result) {

    }

    public void onFail(Result result) {

    }

}
