/*
 * Callback with a single no-argument method, viewChange.
 */
package com.rentara.ikcareapplication.activity.interfaces;

public interface ViewChangeListener {
    void viewChange();
}
