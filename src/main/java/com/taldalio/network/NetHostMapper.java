/*
 * Calls one of three static network helpers with a stored value and the argument, picked by an
 * integer code. Code 0 pairs a stored List with a TcpProbeReport, and codes 1 and 2 pair a stored
 * NmhMsg or NetSpec with a NetModeServiceHelper argument.
 */
package com.taldalio.network;

import i6.k;

import java.util.List;

public final class NetHostMapper implements k {
    public final int kind;

    public final Object data;

    public NetHostMapper(int i, Object value) {
        kind = i;
        data = value;
    }

    @Override
    public final Object invoke(Object obj) {

        Object param = data;
        switch (kind) {

            case 0: {
                return NetHost$initControl$1$3$2$1.addReport((List) param, (TcpProbeReport) obj);
            }
            case 1: {
                return NetModeHelper$init$2$4.updateHostFromMsg((NmhMsg) param, (NetModeServiceHelper) obj);
            }
            default: {
                // The argument order is swapped in this call: the helper comes first and the
                // stored NetSpec second.
                return NetModeHelper$init$2$4.connectWithSpec((NetModeServiceHelper) obj, (NetSpec) param);
            }
        }
    }
}
