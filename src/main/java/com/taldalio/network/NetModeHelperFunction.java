/*
 * One-argument function over a NetModeServiceHelper, with kind choosing the body. Kind 0 passes
 * the stored NmhMsg to updateHostOnHelper. Any other value passes the stored NetSpec to
 * connectOnHelper, with the argument order reversed.
 */
package com.taldalio.network;

public final class NetModeHelperFunction implements h6.c_2 {
    public final int kind;
    public final Object value;

    public NetModeHelperFunction(int kind, Object value) {
        super();
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                return NetModeHelper$init$2$4.updateHostOnHelper((NmhMsg) value, (NetModeServiceHelper) p1);
            default:
                return NetModeHelper$init$2$4.connectOnHelper((NetModeServiceHelper) p1, (NetSpec) value);
        }
    }
}
