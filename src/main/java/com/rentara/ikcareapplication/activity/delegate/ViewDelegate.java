/*
 * Contract for reading and recording which lifecycle stage a view is in.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * 代理接口  记录View所处的生命周期状态
 */

public interface ViewDelegate extends Delegate{

    public ViewState getViewState();

    public void setViewState(ViewState viewState);
}
