/*
 * Callback interface that receives one TableChatChange per group change.
 */
package com.rentara.ikcareapplication.db.listener;

import com.rentara.ikcareapplication.db.TableChatChange;

public interface TelreRexGoupChangeListner {
    public void onGroupChange(TableChatChange change);
}
