/*
 * Defers work on PxigoService behind a no-argument callback: each instance binds a service and a
 * selector, and every invoke calls the matching static PxigoService method with that service.
 */
package com.drarivel.core;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that creates the {@link PxigoService} collaborator selected by {@code kind}.
 */
public final class PxigoServiceDispatcher implements Function0 {
    public final int kind;
    public final PxigoService service;

    public PxigoServiceDispatcher(PxigoService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        PxigoService service = this.service;

        // Kinds 0 to 3 pick the notification and the bonding, battery and PC-extend receivers; any
        // other value, negative included, yields the log helper.
        switch(kind) {
            case 0:
                return PxigoService.getServiceNotification(service);
            case 1:
                return PxigoService.createBluetoothBondingBroadcastReceiver(service);
            case 2:
                return PxigoService.createBatteryBroadcastReceiver(service);
            case 3:
                return PxigoService.createPcExtendMonitorBroadcastReceiver(service);
        }
        return PxigoService.createLogHelper(service);
    }
}
