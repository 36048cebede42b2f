/*
 * Hands each submitted Runnable to one of six static runners on NetModeServiceHelper or
 * NetServiceHelper. The final code field picks the runner, not the task, so one instance always
 * routes every task to the same runner.
 */
package com.taldalio.network;

import java.util.concurrent.Executor;

public final class NetExecutor implements Executor {
    public final int kind;

    public NetExecutor(int i) {
        kind = i;
    }

    @Override
    // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {

        switch (kind) {

            case 0: {
                NetModeServiceHelper.runUpdateHostTask(runnable);
                break;
            }
            case 1: {
                NetModeServiceHelper.runConnectTask(runnable);
                break;
            }
            case 2: {
                NetModeServiceHelper.runStatusFromPcTask(runnable);
                break;
            }
            case 3: {
                NetModeServiceHelper.runRecoverStatusTask(runnable);
                break;
            }
            case 4: {
                NetServiceHelper.runTcpProbe(runnable);
                break;
            }
            // Code 5 and any value outside 0 to 4 land here and send the task to the UDP probe
            // runner.
            default: {
                NetServiceHelper.runUdpProbe(runnable);
                break;
            }
        }
    }
}
