/*
 * Declares one method that returns an opened android.hardware.Camera for the caller to use.
 */
package com.rentara.ikcareapplication.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {

    Camera open();

}
