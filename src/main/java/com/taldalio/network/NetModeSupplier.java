/*
 * On invoke, calls one of three helpers that unregister or remove a HostNetMode callback. Each
 * gets the stored mode and the stored payload. Codes 0 and 1 take a NetModeCallback, and any other
 * code takes an ActiveListener.
 */
package com.taldalio.network;

import i6.a_2;

public final class NetModeSupplier implements a_2 {
    public final int kind;

    public final HostNetMode mode;

    public final Object payload;

    /**
     * The constructor does not check that the payload's type matches the code. A mismatch only
     * throws ClassCastException when invoke casts it.
     */
    public NetModeSupplier(HostNetMode hostNetMode, Object value, int i) {
        kind = i;
        mode = hostNetMode;
        payload = value;
    }

    @Override
    public final Object invoke() {

        HostNetMode param = mode;
        Object argument = payload;
        switch (kind) {

            case 0: {
                return HostNetMode$startDefaultNet$netCallbackFlow$1.unregisterNetCallback(param, (NetModeCallback) argument);
            }
            case 1: {
                return HostNetMode$startNet$netCallbackFlow$1.unregisterNetModeCallback(param, (NetModeCallback) argument);
            }
            default: {
                return HostNetMode$startActiveNetworkMonitor$callback$1.removeActiveListener(param, (ActiveListener) argument);
            }
        }
    }
}
