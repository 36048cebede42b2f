/*
 * No-argument supplier of a connectivity manager from the owner. Kind 0 casts the owner to
 * NetModeService, and any other value casts it to NetService, before calling that class's static
 * accessor.
 */
package com.taldalio.network;

import androidx.lifecycle.B_2;

public final class NetServiceStarter implements h6.a_2 {
    public final int kind;
    public final B_2 owner;

    public NetServiceStarter(B_2 receiver, int kind) {
        super();
        this.kind = kind;
        this.owner = receiver;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NetModeService.connectivityManagerOf((NetModeService) owner);
            default:
                return NetService.getConnectivityManager((NetService) owner);
        }
    }
}
