/*
 * States that the audio and video runnables record through their lifecycle methods.
 */
package com.rentara.ikcareapplication.view.runnable;

public enum  RunnableStatus {
    IDLE,
    START,
    RESUME,
    PAUSE,
    CLOSE
}
