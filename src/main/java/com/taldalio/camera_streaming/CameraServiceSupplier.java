/*
 * Zero-argument callback bound to one CameraService. Kind 0 passes it to requestStopSelf, and
 * every other kind passes it to ShareCameraPageKt.stopPreviewBinding. The called method's result
 * is returned as is.
 */
package com.taldalio.camera_streaming;

import kotlin.jvm.functions.Function0;

/**
 * 捕獲 CameraService 的零參數 lambda，依 kind 分派。
 */
public final class CameraServiceSupplier implements Function0 {
    public final int kind;
    public final CameraService service;

    public CameraServiceSupplier(CameraService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return CameraService.requestStopSelf(service);
            default:
                return ShareCameraPageKt.stopPreviewBinding(service);
        }
    }
}
