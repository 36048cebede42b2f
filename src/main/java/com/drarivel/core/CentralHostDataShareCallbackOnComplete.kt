/*
 * Passes a finished share task's serial and result on, unchanged.
 */
package com.drarivel.core

import com.taldalio.tasks.TaskCompleteResult

internal suspend fun CentralHost.onDataShareComplete(serial: Int, result: TaskCompleteResult) {
    onShareFileComplete(serial, result)
}
