/*
 * On invoke, returns the result of one of two no-argument static helpers. Code 0 calls
 * logAwaitClose, and any other code calls noOpResult.
 */
package com.taldalio.network;

import i6.a_2;

public final class NetChannelSupplier implements a_2 {
    public final int kind;

    public NetChannelSupplier(int i) {
        kind = i;
    }

    @Override
    public final Object invoke() {

        switch (kind) {

            case 0: {
                return NetHelper$init$channel$1.logAwaitClose();
            }
            default: {
                return NetModeHelper$init$channel$1.noOpResult();
            }
        }
    }
}
