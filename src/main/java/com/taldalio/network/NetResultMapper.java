/*
 * Maps one argument to the result of one of eleven static helpers, picked by a code fixed at
 * construction, and holds no other state. Codes 0, 1, 2, 3 and 6 take a Throwable, code 4 a
 * NetHolder, code 5 a Byte, code 7 a NetModeServiceHelper, codes 8 and 9 a TcpProbeReport, and the
 * rest a UdpProbeReport.
 */
package com.taldalio.network;

import com.taldalio.nsdtool.NetHolder;

import i6.k;

public final class NetResultMapper implements k {
    public final int kind;

    public NetResultMapper(int i) {
        kind = i;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {

            case 0: {
                return NetHelper$init$2$3.udpCompletionHandler((Throwable) obj);
            }
            case 1: {
                return NetHelper$init$2$3.tcpCompletionHandler((Throwable) obj);
            }
            case 2: {
                return NetUdp$startTaskUdp$startJobs$1.suppressFirstJobError((Throwable) obj);
            }
            case 3: {
                return NetUdp$startTaskUdp$startJobs$1.suppressSecondJobError((Throwable) obj);
            }
            case 4: {
                return NetCommon.releaseHolder((NetHolder) obj);
            }
            case 5: {
                // The argument must be a boxed Byte. An Integer passed here throws
                // ClassCastException.
                return NetCommonKt.toHexChar((Byte) obj);
            }
            case 6: {
                return NetHost.onControlJobCompleted((Throwable) obj);
            }
            case 7: {
                return NetModeServiceHelper.unitValue((NetModeServiceHelper) obj);
            }
            case 8: {
                return NetTcp.ignoreReport((TcpProbeReport) obj);
            }
            case 9: {
                return NetworkReportKt.describeTcpReport((TcpProbeReport) obj);
            }
            // Code 10 and any value outside 0 to 9 reach this branch.
            default: {
                return NetworkReportKt.describeUdpReport((UdpProbeReport) obj);
            }
        }
    }
}
