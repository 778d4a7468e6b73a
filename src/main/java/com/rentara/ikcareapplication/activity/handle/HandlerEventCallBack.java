/*
 * Receiver of home-screen events, set on HomePresenter through setHandlerEventCallBack.
 */
package com.rentara.ikcareapplication.activity.handle;

public interface HandlerEventCallBack {
   void handleEvent(Object object);
}
