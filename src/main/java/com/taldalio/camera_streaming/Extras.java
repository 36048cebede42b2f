/*
 * Holds the single string key EXTRA_KEY_BUNDLE, reachable statically or through INSTANCE.
 */
package com.taldalio.camera_streaming;

public final class Extras {
    public static final int $stable = 0;

    public static final String EXTRA_KEY_BUNDLE = "com.taldalio.camera.EXTRA_KEY_BUNDLE";

    public static final Extras INSTANCE = new Extras();
    private Extras() {
    }
}
