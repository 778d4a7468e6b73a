/*
 * Fragment-level delegate that stores the lifecycle state of its bound view in the inherited
 * viewState field.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * Fragment级别的代理
 */

public class FragmentDelegate extends UIDelegate {

    @Override
    public ViewState getViewState() {
        return viewState;
    }

    @Override
    public void setViewState(ViewState viewState) {
        this.viewState=viewState;
    }
}
