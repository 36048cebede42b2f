/*
 * Resolves the awaiting deferred with the prepared share task result; later completions are
 * ignored.
 */
package com.drarivel.core

import kotlinx.coroutines.CompletableDeferred
import com.taldalio.fshelper.TaskPrepareResult

internal suspend fun CentralHost.shareInternalUris(
    deferred: CompletableDeferred<TaskPrepareResult>,
    taskPrepareResult: TaskPrepareResult
) {
    deferred.complete(taskPrepareResult)
}
