/*
 * On invoke, calls one of two static DeviceScanService hooks on a stored service and returns its
 * result. Code 0 runs resetForegroundState, and any other code runs stopServiceSelf.
 */
package com.taldalio.scanhelper;

import i6.a_2;

public final class DeviceScanSupplier implements a_2 {
    public final int kind;

    /**
     * Both branches share this field, and it is passed on unchanged, so a null service reaches the
     * static helper as null.
     */
    public final DeviceScanService service;

    public DeviceScanSupplier(DeviceScanService scanService, int i) {
        kind = i;
        service = scanService;
    }

    @Override
    public final Object invoke() {

        DeviceScanService param = service;
        switch (kind) {

            case 0: {
                return DeviceScanService.resetForegroundState(param);
            }
            default: {
                return DeviceScanService.stopServiceSelf(param);
            }
        }
    }
}
