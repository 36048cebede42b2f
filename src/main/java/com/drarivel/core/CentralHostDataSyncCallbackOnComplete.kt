/*
 * Passes a finished sync task's result on to onReceivePcFileComplete.
 */
package com.drarivel.core

import com.taldalio.tasks.TaskCompleteResult

internal suspend fun CentralHost.onDataSyncComplete(result: TaskCompleteResult) {
    onReceivePcFileComplete(result)
}
