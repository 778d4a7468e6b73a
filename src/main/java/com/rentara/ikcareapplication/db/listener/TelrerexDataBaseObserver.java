/*
 * Contract for registering and removing TelrerexDataBaseListener objects, either under a string id
 * or without one.
 */
package com.rentara.ikcareapplication.db.listener;

public interface TelrerexDataBaseObserver {
    /**
     * Id constant published by the interface; how it is used is up to implementations.
     */
    public static String ALL = "ALL-LISTENER";
    public void addObserver(String id, TelrerexDataBaseListener listener);
    public void addObserver(TelrerexDataBaseListener listener);
    public void removeObserver(String id, TelrerexDataBaseListener listener);
    public void removeObserver(TelrerexDataBaseListener listener);
}
