package com.rentara.ikcareapplication.zxing.camera.open;

/**
 * Hands out the way the camera is opened, so callers outside this package need not know it.
 */
public final class OpenCameraManager {

    public OpenCameraInterface build() {
        return new DefaultOpenCameraInterface();
    }

}
