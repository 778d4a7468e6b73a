/*
 * Callback with a single no-argument method, languageConfigChange.
 */
package com.rentara.ikcareapplication.activity.interfaces;

public interface LanguageConfigChange {
    void languageConfigChange();
}
