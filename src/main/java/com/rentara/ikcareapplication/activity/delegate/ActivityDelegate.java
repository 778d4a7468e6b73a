/*
 * Activity-level delegate that stores the lifecycle state of its bound view in the inherited
 * viewState field.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * Activity级别代理类
 */

public class ActivityDelegate extends UIDelegate {

    @Override
    public ViewState getViewState() {
        return viewState;
    }

    @Override
    public void setViewState(ViewState viewState) {
        this.viewState=viewState;
    }
}
