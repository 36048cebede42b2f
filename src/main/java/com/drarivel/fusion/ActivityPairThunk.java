/*
 * Captures a main activity and an X_2 request so a no-argument Function0 can later stop the camera
 * session (mode 0) or reset it (any other mode) through static helpers. The request is passed
 * through unchanged.
 */
package com.drarivel.fusion;

import kotlin.jvm.functions.Function0;

import x0.X_2;

public final class ActivityPairThunk implements Function0 {
    public final PxigoMainActivity activity;
    public final int mode;
    public final X_2 request;

    /**
     * The constructor takes the request before the mode, the reverse of the field order.
     */
    public ActivityPairThunk(PxigoMainActivity activity,
            X_2 request, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.request = request;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return PxigoMainActivity$onCreate$2$1$1.stopCameraSession(
                        activity, request);
            default:
                return PxigoMainActivity$onCreate$2$1$1.resetCameraSession(
                        activity, request);
        }
    }
}
