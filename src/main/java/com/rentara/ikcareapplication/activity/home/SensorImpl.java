package com.rentara.ikcareapplication.activity.home;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the screen with the phone while the video may go full screen: held on its side the
 * activity goes landscape, held upright it goes back to portrait. screen and screenPortrait turn
 * it by hand; the tilt is then followed again only once the phone is held the same way, so a tap
 * on "full screen" with the phone upright is not undone at once. The fragments do the layout work
 * in onConfigurationChanged.
 */
public class SensorImpl {

    private Activity mActivity;
    private OrientationEventListener orientationListener;
    private boolean canScreen = false;
    /**
     * The orientation last asked for, and whether the phone has been held that way since.
     */
    private int requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean waitForTilt = false;

    public SensorImpl(Activity activity) {
        mActivity = activity;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                follow(orientation);
            }
        };
    }

    /**
     * degrees: how far the phone is turned clockwise from upright. Angles between the bands are
     * ignored, so a phone held at a slant keeps its orientation.
     */
    private void follow(int degrees) {
        if (!canScreen || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int target;
        if (degrees >= 330 || degrees <= 30) {
            target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees >= 60 && degrees <= 120) {
            target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 240 && degrees <= 300) {
            target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        if (waitForTilt) {
            if (isLandscape(target) != isLandscape(requested)) {
                return;
            }
            waitForTilt = false;
        }
        if (target != requested) {
            requested = target;
            mActivity.setRequestedOrientation(target);
        }
    }

    private static boolean isLandscape(int orientation) {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Following the tilt starts or stops; a stop keeps the current orientation.
     */
    public void setCanScreen(boolean canScreen) {
        this.canScreen = canScreen;
        if (canScreen && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * orientation: an ActivityInfo.SCREEN_ORIENTATION_* value; 0 is landscape.
     */
    public void screen(int orientation) {
        requested = orientation;
        waitForTilt = true;
        mActivity.setRequestedOrientation(orientation);
    }

    public void screenPortrait() {
        screen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isFullScreen() {
        return mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onDestroy() {
        canScreen = false;
        orientationListener.disable();
    }
}
