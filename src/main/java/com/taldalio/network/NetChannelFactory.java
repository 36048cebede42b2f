/*
 * No-argument factory whose kind picks one of eight static helpers, named after channel setups in
 * NetHelper, NetModeHelper, NetModeService and NetService.
 */
package com.taldalio.network;

public final class NetChannelFactory implements h6.a_2 {
    /**
     * Set once in the constructor, so each instance always calls the same helper.
     */
    public final int kind;

    public NetChannelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return NetHelper$init$channel$1.logAwaitClose();
            case 1: return NetModeHelper$init$channel$1.unitResult();
            case 2: return NetModeService$initJob$channel$1.unitValue();
            case 3: return NetService$initControl$channel$1.unit();
            case 4: return NetService$startTaskTcp$channelTcp$1.unitResult();
            case 5: return NetService$startTaskUdp$channelUdp$1.returnUnit();
            case 6: return NetService$udpPing4$udpChannel$1.returnUnit();
            // Covers 7 and every value outside 0 to 6, including negatives, so an unexpected kind
            // silently lands on the udpPing6 helper.
            default: return NetService$udpPing6$udpChannel$1.getUnit();
        }
    }
}
