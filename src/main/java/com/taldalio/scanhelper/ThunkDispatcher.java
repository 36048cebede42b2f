/*
 * A zero-argument function whose target is chosen by kind: 0 returns
 * DeviceBondService$startBondMonitor$channel$1.provide(), and any other value returns
 * DeviceScanService$startControlLoop$channel$1.provide().
 */
package com.taldalio.scanhelper;

public final class ThunkDispatcher implements h6.a_2 {
    public final int kind;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DeviceBondService$startBondMonitor$channel$1.provide();
            default:
                return DeviceScanService$startControlLoop$channel$1.provide();
        }
    }

    public ThunkDispatcher(int kind) {
        this.kind = kind;
    }
}
