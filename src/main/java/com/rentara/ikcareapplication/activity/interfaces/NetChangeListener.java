/*
 * Callback that NotifyNetChange invokes with a UserGroupBean and an MqStateKBP.
 */
package com.rentara.ikcareapplication.activity.interfaces;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.kbp.MqStateKBP;

public interface NetChangeListener {
    void netChange(UserGroupBean userGroupBean, MqStateKBP mqStateKBP);
}
