/*
 * Callback with one method, BackPressd, which takes and returns nothing.
 */
package com.rentara.ikcareapplication.activity.interfaces;

public interface BackStactCallBack {
    void BackPressd();
}
