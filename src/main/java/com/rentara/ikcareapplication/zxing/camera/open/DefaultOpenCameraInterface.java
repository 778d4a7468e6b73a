/*
 * Implements OpenCameraInterface by delegating to Camera.open(), which opens the first back-facing
 * camera.
 */
package com.rentara.ikcareapplication.zxing.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
