/*
 * Lazily created process-wide singleton with no state or behaviour of its own. getInstance uses
 * double-checked locking on a volatile field, so concurrent first calls still create one instance.
 */
package com.rentara.ikcareapplication.activity.handle;

public class HomeCenterViewPresenter {
    private static volatile HomeCenterViewPresenter homeCenterViewPresenter;
    public static HomeCenterViewPresenter getInstance() {
        if (homeCenterViewPresenter == null) {
            synchronized (HomeCenterViewPresenter.class) {
                if (homeCenterViewPresenter == null) {
                    homeCenterViewPresenter = new HomeCenterViewPresenter();
                }
            }
        }
        return homeCenterViewPresenter;
    }
}
