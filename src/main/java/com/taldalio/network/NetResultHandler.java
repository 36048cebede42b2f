/*
 * One-argument function whose kind picks among ten static handlers. Kinds 0 to 3, 8 and the
 * default take a Throwable. Kind 4 takes a Byte for byteToHex, 5 and 6 take TCP and UDP probe
 * reports, and 7 takes a NetModeServiceHelper. The argument is cast to the type its kind expects,
 * so a mismatched argument throws ClassCastException.
 */
package com.taldalio.network;

public final class NetResultHandler implements h6.c_2 {
    public final int kind;

    public NetResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                return NetHelper$init$2$3.onUdpCompletion((Throwable) p1);
            case 1:
                return NetHelper$init$2$3.onTcpCompletion((Throwable) p1);
            case 2:
                return NetService$startTaskUdp$4$1.ignoreErrorOfFirstJob((Throwable) p1);
            case 3:
                return NetService$startTaskUdp$4$1.ignoreErrorOfThirdJob((Throwable) p1);
            case 4:
                return NetCommonKt.byteToHex((Byte) p1);
            case 5:
                return NetHelperKt.describeTcpReport((TcpProbeReport) p1);
            case 6:
                return NetHelperKt.describeUdpReport((UdpProbeReport) p1);
            case 7:
                return NetModeServiceHelper.ignoreResult((NetModeServiceHelper) p1);
            case 8:
                return NetService.ignoreError((Throwable) p1);
            // Covers 9 and every other value outside 0 to 8, so the argument must then be a
            // Throwable.
            default:
                return NetService.ignoreInitError((Throwable) p1);
        }
    }
}
