/*
 * Runnable that pairs a HostCamera with a SourceTraceForStop and passes both to a HostCamera
 * method. Kind 0 calls postStopMain and any other kind calls stopMainJobAsync. The captured pair
 * is final and never changes after construction.
 */
package com.taldalio.camera_streaming;

/**
 * 捕獲 HostCamera 與停止來源的 Runnable，依 kind 分派。
 */
public final class StopTraceRunnable implements Runnable {
    public final int kind;
    public final HostCamera camera;
    public final SourceTraceForStop stopTrace;

    public StopTraceRunnable(HostCamera camera, SourceTraceForStop stopTrace, int kind) {
        this.kind = kind;
        this.camera = camera;
        this.stopTrace = stopTrace;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                HostCamera.postStopMain(camera, stopTrace);
                return;
            default:
                HostCamera.stopMainJobAsync(camera, stopTrace);
                return;
        }
    }
}
