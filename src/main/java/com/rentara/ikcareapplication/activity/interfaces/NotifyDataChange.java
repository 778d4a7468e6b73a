/*
 * Callback that receives one object, typed as UserGroupBean or as a subtype the implementer fixes.
 */
package com.rentara.ikcareapplication.activity.interfaces;

import com.rentara.db.UserGroupBean;

public interface NotifyDataChange<T extends UserGroupBean> {
    void notifyDataChange(T t);
}
