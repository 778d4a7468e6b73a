/*
 * Single-method contract that lets callers shut a media component down.
 */
package com.rentara.ikcareapplication.view.itf;

public interface CloseInterface {
    void close();
}
