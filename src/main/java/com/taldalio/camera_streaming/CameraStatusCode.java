/*
 * Integer codes 1 to 4 for messenger init, network query, camera switch and camera permission,
 * plus a singleton INSTANCE.
 */
package com.taldalio.camera_streaming;

public final class CameraStatusCode {
    public static final int $stable = 0;
    public static final int CAMERA_PERMISSION = 4;
    public static final int CAMERA_SWITCH = 3;
    public static final int INIT_MESSENGER = 1;

    public static final CameraStatusCode INSTANCE = new CameraStatusCode();
    public static final int QUERY_NETWORK = 2;
    private CameraStatusCode() {
    }
}
