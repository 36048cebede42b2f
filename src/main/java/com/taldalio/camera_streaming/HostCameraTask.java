/*
 * Runnable bound to one HostCamera. Kind 0 calls the control-loop stopControlLoop, kind 1 calls
 * clearPreviewSurface, and every other kind calls shutdownCameraProvider, each with the captured
 * camera. Since run returns void, the targets' return values are never used.
 */
package com.taldalio.camera_streaming;

/**
 * 捕獲 HostCamera 的 Runnable，依 kind 分派。
 */
public final class HostCameraTask implements Runnable {
    public final int kind;
    public final HostCamera camera;

    public HostCameraTask(HostCamera camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                HostCamera$initControlLoop$2$3.stopControlLoop(camera);
                return;
            case 1:
                HostCamera.clearPreviewSurface(camera);
                return;
            default:
                HostCamera.shutdownCameraProvider(camera);
                return;
        }
    }
}
