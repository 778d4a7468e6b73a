/*
 * Lifecycle stages a delegate can record, named after Activity and Fragment callbacks.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * 定义当前Activity中View所处于生命周期
 */

public enum ViewState {
    onCreate, onCreateView, onResume, onPause, onStop, onDestroy
}
