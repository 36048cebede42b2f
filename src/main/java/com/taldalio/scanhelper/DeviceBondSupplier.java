/*
 * On invoke, calls one of two static DeviceBondService hooks on a stored service and returns its
 * result. Code 0 runs onForegroundRelease, and any other code runs onStopRequested.
 */
package com.taldalio.scanhelper;

import i6.a_2;

public final class DeviceBondSupplier implements a_2 {
    public final int kind;

    public final DeviceBondService service;

    /**
     * The service comes before the code, the same order DeviceScanSupplier uses.
     */
    public DeviceBondSupplier(DeviceBondService bondService, int i) {
        kind = i;
        service = bondService;
    }

    @Override
    public final Object invoke() {

        DeviceBondService param = service;
        switch (kind) {

            case 0: {
                return DeviceBondService.onForegroundRelease(param);
            }
            default: {
                return DeviceBondService.onStopRequested(param);
            }
        }
    }
}
