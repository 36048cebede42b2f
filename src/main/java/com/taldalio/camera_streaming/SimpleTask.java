/*
 * Runnable with no captured state. Kind 0 calls the control-loop startControlLoop, kind 1 calls
 * HostCamera.emptyStopMainCallback, and every other kind calls emptyStartMainCallback.
 */
package com.taldalio.camera_streaming;

/**
 * 無捕獲的 Runnable，依 kind 分派。
 */
public final class SimpleTask implements Runnable {
    public final int kind;

    public SimpleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                HostCamera$initControlLoop$2$3.startControlLoop();
                return;
            case 1:
                HostCamera.emptyStopMainCallback();
                return;
            default:
                HostCamera.emptyStartMainCallback();
                return;
        }
    }
}
