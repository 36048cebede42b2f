/*
 * Defers building one of four PxigoService helpers until invoked: kind picks the PxigoService
 * factory method, and the stored service is its argument. Each call runs that factory again
 * instead of caching its result, and any kind other than 0 to 2 builds the log helper.
 */
package com.drarivel.core;

import i6.a_2;

/**
 * Supplier that creates a helper for the given PxigoService, chosen by kind.
 */
public final class ServiceSupplier implements a_2 {

    public final PxigoService service;

    public final int kind;


    public ServiceSupplier(PxigoService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return PxigoService.createBluetoothBondingBroadcastReceiver(service);
            case 1:
                return PxigoService.createBatteryBroadcastReceiver(service);
            case 2:
                return PxigoService.createPcExtendMonitorBroadcastReceiver(service);
            default:
                return PxigoService.createLogHelper(service);
        }
    }
}
