/*
 * Callback interface that receives one TableChatChange per database change.
 */
package com.rentara.ikcareapplication.db.listener;

import com.rentara.ikcareapplication.db.TableChatChange;

public interface TelrerexDataBaseListener {
    public void onDataBaseChange(TableChatChange change);
}
