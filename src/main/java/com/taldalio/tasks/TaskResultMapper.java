/*
 * A one-argument Function1 whose case number chooses among nine static handlers for Boolean
 * results, NetHolder releases and completion Throwables. The chosen handler's return value is
 * passed straight back to the caller.
 */
package com.taldalio.tasks;

import com.taldalio.nsdtool.NetHolder;
import kotlin.jvm.functions.Function1;

public final class TaskResultMapper implements Function1 {
    // selects which target method this instance forwards to
    public final int caseId;

    public TaskResultMapper(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast per case, so the caseId must match the argument type the caller
        // supplies. A cast of null succeeds, so a null argument reaches the handler unchanged. Any
        // id above 7 goes to the share-link release.
        switch (this.caseId) {
            case 0:
                return DataShareHelper.returnUnit((Boolean) obj);
            case 1:
                return DataShareService.releaseNetHolder((NetHolder) obj);
            case 2:
                return DataShareService.onControlLoopCompleted((Throwable) obj);
            case 3:
                return DataSyncHelper.returnUnit((Boolean) obj);
            case 4:
                return DataSyncService.logControlJobCompletion((Throwable) obj);
            case 5:
                return DataSyncService.releaseNetHolder((NetHolder) obj);
            case 6:
                return SocketTaskGetPcClipboardKt.releaseHolder((NetHolder) obj);
            case 7:
                return SocketTaskShareClipboardKt.releaseHolder((NetHolder) obj);
            default:
                return SocketTaskShareLinkKt.releaseNetHolder((NetHolder) obj);
        }
    }
}
