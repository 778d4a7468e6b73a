/*
 * Callbacks for the video view's first frame, resume and pause.
 */
package com.rentara.ikcareapplication.view.itf;

public interface MutilMediaViewInterface {

    void firstFrame();

    void mediaViewResume();

    void mediaViewPause();
}
