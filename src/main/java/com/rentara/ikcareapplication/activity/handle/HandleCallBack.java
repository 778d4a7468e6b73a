/*
 * Callback through which MediaFragmentManager hands a HomeTask to HomePresenter.
 */
package com.rentara.ikcareapplication.activity.handle;

public interface HandleCallBack {
   void handlerTask(HomePresenter.HomeTask task);
}
