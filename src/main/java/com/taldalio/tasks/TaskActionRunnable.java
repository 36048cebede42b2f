/*
 * Packs a target object, an argument and a case number into one Runnable, so a deferred action can
 * be handed to anything that accepts a Runnable. When it runs, it forwards to one of seven static
 * methods on the share and sync helpers or services.
 */
package com.taldalio.tasks;

import android.os.Message;

public final class TaskActionRunnable implements Runnable {
    // selects which target method this instance forwards to
    public final int caseId;
    public final Object target;
    public final Object argument;

    /**
     * Parameters come in the order target, caseId, argument, which differs from the field order,
     * so callers must pass the case number second.
     */
    public TaskActionRunnable(Object obj, int i, Object obj2) {
        this.caseId = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case casts target and argument to the types its method expects. A caseId paired
        // with the wrong objects therefore throws ClassCastException when run, not when built. Any
        // id outside 0 to 5 goes to forwardBeginReceive.
        switch (this.caseId) {
            case 0:
                DataSyncService$extractFileInfo$2$1.showEmptyNameToast((DataSyncService) this.target, (String) this.argument);
                return;
            case 1:
                DataShareHelper.handleServiceMessage((DataShareHelper) this.target, (Message) this.argument);
                return;
            case 2:
                DataShareHelper.notifyProgress((DataShareHelper) this.target, (ShareDataProgress) this.argument);
                return;
            case 3:
                DataShareHelper.forwardStartShare((DataShareHelper) this.target, (ShareDataTask) this.argument);
                return;
            case 4:
                DataShareHelper.forwardCancelShare((DataShareHelper) this.target, (CancelShareDataTask) this.argument);
                return;
            case 5:
                DataSyncHelper.notifyProgress((DataSyncHelper) this.target, (ReceivingProgress) this.argument);
                return;
            default:
                DataSyncHelper.forwardBeginReceive((DataSyncHelper) this.target, (ReceivingTask) this.argument);
                return;
        }
    }
}
