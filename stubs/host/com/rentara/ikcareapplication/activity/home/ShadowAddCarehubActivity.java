package com.rentara.ikcareapplication.activity.home;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the native part of the sound-wave Wi-Fi pairing library (libvoiceRecog.so), which
 * AddCarehubActivity's static initializer loads with System.loadLibrary("voiceRecog"). Robolectric
 * does not instrument the app's classes, so that load would fail; naming the class here makes it
 * instrument AddCarehubActivity, and in the classes it instruments System.loadLibrary does
 * nothing. Everything else runs as written (the Java part is the stand-in in stubs/lib/voice).
 * It extends ShadowActivity so that the activity keeps Robolectric's activity shadow.
 */
@Implements(className = "com.rentara.ikcareapplication.activity.home.AddCarehubActivity")
public class ShadowAddCarehubActivity extends ShadowActivity {
}
