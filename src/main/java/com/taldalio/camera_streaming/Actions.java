/*
 * Action strings for starting and stopping the camera and for a network update, reachable
 * statically or through the INSTANCE singleton.
 */
package com.taldalio.camera_streaming;

public final class Actions {
    public static final int $stable = 0;

    public static final String ACTION_START_CAMERA = "com.taldalio.camera.ACTION_START_CAMERA";

    public static final String ACTION_STOP_CAMERA = "com.taldalio.camera.ACTION_STOP_CAMERA";

    public static final String ACTION_UPDATE_NETWORK = "com.taldalio.camera.ACTION_UPDATE_NETWORK";

    public static final Actions INSTANCE = new Actions();
    private Actions() {
    }
}
