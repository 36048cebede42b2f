/*
 * Zero-argument callback bound to one HostCamera, with eight targets. Kinds 0 to 6 map to the
 * listed HostCamera methods, and any other value maps to createUseCasesPreview. Each target
 * receives the camera, and its result becomes the callback's result.
 */
package com.taldalio.camera_streaming;

import kotlin.jvm.functions.Function0;

/**
 * 捕獲 HostCamera 的零參數 lambda，依 kind 分派。
 */
public final class HostCameraSupplier implements Function0 {
    public final int kind;
    public final HostCamera camera;

    public HostCameraSupplier(HostCamera camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public Object invoke() {
        // Out-of-range kinds are not rejected: 8, 20 or -1 all behave like 7.
        switch (kind) {
            case 0:
                return HostCamera.computeTabletDeviceFlag(camera);
            case 1:
                return HostCamera.createAutoRotateToggleObserver(camera);
            case 2:
                return HostCamera.releaseImageWriterProxy(camera);
            case 3:
                return HostCamera.createCameraProviderFuture(camera);
            case 4:
                return HostCamera.createAnalysisResolutionSelector(camera);
            case 5:
                return HostCamera.buildUseCasesAnalysis(camera);
            case 6:
                return HostCamera.createPreviewResolutionSelector(camera);
            default:
                return HostCamera.createUseCasesPreview(camera);
        }
    }
}
