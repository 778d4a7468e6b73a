/*
 * Kinds of change a TableChatChange reports: update, delete or add.
 */
package com.rentara.ikcareapplication.db;

public enum TableChatChangeType {
    UPDATE, DELETE, ADD
}
