/*
 * Wraps seven zero-argument targets behind one Function0 type. The case number given at
 * construction chooses which static method invoke calls, and whatever that method returns is
 * handed back unchanged.
 */
package com.taldalio.tasks;

import kotlin.jvm.functions.Function0;

public final class ChannelFactory implements Function0 {
    // selects which target method this instance forwards to
    public final int caseId;

    /**
     * The id is fixed here and is the only state, so one instance can be invoked any number of
     * times with the same target.
     */
    public ChannelFactory(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object invoke() {
        // Ids 0 through 5 each pick one named target. Any other value, including 6 or a negative
        // number, falls to the default case and calls the share-link target.
        switch (this.caseId) {
            case 0:
                Object logAwaitClose;
                logAwaitClose = DataShareService$initControlLoop$channel$1.logAwaitClose();
                return logAwaitClose;
            case 1:
                Object returnUnit;
                returnUnit = DataShareService$launchNextShareTask$taskChannel$1.returnUnit();
                return returnUnit;
            case 2:
                Object channel;
                channel = DataSyncService$initControlLoop$channel$1.unitValue();
                return channel;
            case 3:
                Object channel2;
                channel2 = DataSyncService$runTask$channel$1.unitResult();
                return channel2;
            case 4:
                Object channel3;
                channel3 = SocketTaskGetPcClipboardKt$runTask$channel$1.unitResult();
                return channel3;
            case 5:
                Object completeUnit;
                completeUnit = SocketTaskShareClipboardKt$runTask$channel$1.completeUnit();
                return completeUnit;
            default:
                Object channel4;
                channel4 = SocketTaskShareLinkKt$runTask$task$1$channel$1.unitResult();
                return channel4;
        }
    }
}
