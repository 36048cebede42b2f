/*
 * Returns the result of one of six no-argument static helpers from HostDeviceBond, HostDeviceScan
 * or their channel helpers, picked by an integer code. It holds no other state, so one instance
 * can serve every call.
 */
package com.taldalio.scanhelper;

import i6.a_2;

public final class HostDeviceSupplier implements a_2 {
    public final int kind;

    public HostDeviceSupplier(int i) {
        kind = i;
    }

    @Override
    public final Object invoke() {

        switch (kind) {

            case 0: {
                return HostDeviceBond$startBondMonitor$channel$1.logAwaitClose();
            }
            case 1: {
                return HostDeviceScan$startControlLoop$channel$1.logAwaitClose();
            }
            case 2: {
                return HostDeviceBond.ignoreUnhookForeground();
            }
            case 3: {
                return HostDeviceBond.ignoreStopSelf();
            }
            case 4: {
                return HostDeviceScan.emptyAction();
            }
            // Code 5 and any value outside 0 to 4 reach emptyStopAction.
            default: {
                return HostDeviceScan.emptyStopAction();
            }
        }
    }
}
