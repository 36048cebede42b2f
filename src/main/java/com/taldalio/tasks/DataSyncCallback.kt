/*
 * Events a data sync reports to its owner, keyed by task serial.
 */
package com.taldalio.tasks

interface DataSyncCallback {
    fun onStart(serial: Int)
    fun onIdle()
    fun onProgress(serial: Int, total: Int, complete: Int)
    fun onComplete(serial: Int, result: TaskCompleteResult)
    fun onCancel(serial: Int)
}
