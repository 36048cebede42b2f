/*
 * Runnable that captures two objects and a kind. On run, it calls one static HostCamera,
 * control-loop or ShareCameraPageKt method with the two objects cast to that method's parameter
 * types, and discards the result.
 */
package com.taldalio.camera_streaming;

import B.Z_2;
import D7.y_2;

import kotlin.jvm.functions.Function1;

/**
 * 捕獲兩個物件的 Runnable，依 kind 分派。
 */
public final class HostCameraRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kinds 0 to 3 read first as a HostCamera. payload goes to second and must match the kind, for
     * example a DeviceOrientationInfo for kind 2.
     */
    public HostCameraRunnable(HostCamera camera, Object payload, int kind) {
        this.kind = kind;
        this.first = camera;
        this.second = payload;
    }

    // 注意：此建構子的第一個參數存入 second，第三個參數存入 first
    public HostCameraRunnable(Object payload, int kind, Object target) {
        this.kind = kind;
        this.second = payload;
        this.first = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                HostCamera$initControlLoop$2$3.runControlLoop((y_2) second, (HostCamera) first);
                return;
            case 1:
                HostCamera.attachPreviewSurface((HostCamera) first, (R.j) second);
                return;
            case 2:
                HostCamera.changeRotationFromObserver(
                        (HostCamera) first, (DeviceOrientationInfo) second);
                return;
            case 3:
                HostCamera.sendImageToChannel((HostCamera) first, (Z_2) second);
                return;
            default:
                // This branch reads first as an R.j and second as a Function1. To reach it, the
                // three-argument constructor must be given the function as payload and the R.j as
                // target.
                ShareCameraPageKt.invokeWithPreview(
                        (Function1) second, (R.j) first);
                return;
        }
    }
}
