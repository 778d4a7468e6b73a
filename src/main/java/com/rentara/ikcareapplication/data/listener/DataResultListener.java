/*
 * Generic callback through which a typed SuperKBP result is handed to whoever is waiting for it.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.SuperKBP;

public interface DataResultListener<T extends SuperKBP> {
    void loadResult(T result);
}
