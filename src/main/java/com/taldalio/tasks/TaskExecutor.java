/*
 * An Executor whose case number decides which of four helper methods receives each submitted
 * Runnable. It runs nothing itself; the chosen method decides the thread and the timing.
 */
package com.taldalio.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    // selects which target method this instance forwards to
    public final int caseId;

    public TaskExecutor(int i) {
        this.caseId = i;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Ids 0, 1 and 2 map to start share, cancel share and begin receive. Every other id goes
        // to runCancelReceiving.
        switch (this.caseId) {
            case 0:
                DataShareHelper.runStartShare(runnable);
                return;
            case 1:
                DataShareHelper.runCancelShare(runnable);
                return;
            case 2:
                DataSyncHelper.runBeginReceive(runnable);
                return;
            default:
                DataSyncHelper.runCancelReceiving(runnable);
                return;
        }
    }
}
