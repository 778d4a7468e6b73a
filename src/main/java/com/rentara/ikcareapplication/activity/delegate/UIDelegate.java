/*
 * Shared base holding viewState, which stays null until setViewState runs.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * UI直接代理类
 */

public abstract class UIDelegate implements ViewDelegate {
    ViewState viewState=null;
}
