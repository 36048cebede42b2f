/*
 * A one-argument function whose target is fixed by kind at construction; invoke casts the argument
 * to the type that target needs. Kinds 0 to 4 each select one target, and any other value falls to
 * DeviceScanServiceHelper.onBoundChanged, so a kind paired with the wrong argument type fails with
 * ClassCastException.
 */
package com.taldalio.scanhelper;

import T0.e_2;

public final class FunctionDispatcher implements h6.c_2 {
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ScanActivityKt$1.drawOverlay((e_2) obj);
            case 1:
                return ScanActivity$onCreate$1.onReadyChanged((Boolean) obj);
            case 2:
                return ScanActivity$onCreate$1.logScanFailure((String) obj);
            case 3:
                return ScanActivity$onCreate$1.overlayMaskContent((T0.c_2) obj);
            case 4:
                return DeviceScanService.logControlCompletion((Throwable) obj);
            default:
                return DeviceScanServiceHelper.onBoundChanged((Boolean) obj);
        }
    }

    public FunctionDispatcher(int kind) {
        this.kind = kind;
    }
}
