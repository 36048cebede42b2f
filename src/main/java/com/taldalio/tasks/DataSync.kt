/*
 * Runs file-receiving tasks for a service on one shared DataSyncHelper, created for the first task
 * and destroyed when the last tracked task completes. startTaskReceivePcFile records each serial
 * and either passes the task to the running helper or creates a new helper and starts it on the
 * main thread. The helper reports through an internal callback that forwards every event to the
 * caller's DataSyncCallback and, on completion, removes the serial and releases the helper once no
 * serial remains. The Mutex guards the serial list and helper creation, while synchronized(this)
 * guards swapping out the helper reference, which onDestroy also does.
 */
package com.taldalio.tasks

import android.app.Service

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DataSync<T : Service>(
    private val service: T,
    private val lifecycleOwner: LifecycleOwner,
    private val syncCallback: DataSyncCallback
) {
    private var syncHelper: DataSyncHelper<T>? = null
    private val syncHelperSemaphore = Mutex()
    /**
     * Serials started and not yet completed; a duplicate serial is stored twice, and each
     * completion removes one occurrence.
     */
    private val taskSerialList: ArrayList<Int> = arrayListOf()

    fun onDestroy() {
        // The reference is swapped out under the lock and onDestroy is called outside it, so this
        // and onComplete never both destroy the same helper.
        synchronized(this) {
            syncHelper.also { syncHelper = null }
        }?.onDestroy()
    }

    private val dataSyncCallback: DataSyncCallback = object : DataSyncCallback {
        override fun onStart(serial: Int) {
            syncCallback.onStart(serial)
        }

        override fun onIdle() {
            syncCallback.onIdle()
        }

        override fun onProgress(serial: Int, total: Int, complete: Int) {
            syncCallback.onProgress(serial, total, complete)
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult) {
            syncCallback.onComplete(serial, result)
            // Release the shared helper once the last running task has finished
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO + SupervisorJob()) {
                var syncHelperCurrent: DataSyncHelper<T>? = null
                syncHelperSemaphore.withLock {
                    taskSerialList.remove(serial)
                    if (taskSerialList.isEmpty()) {
                        synchronized(this@DataSync) {
                            syncHelperCurrent = syncHelper
                            syncHelper = null
                        }
                    }
                }
                // onDestroy runs on the main thread, as onCreate does in startTaskReceivePcFile.
                withContext(Dispatchers.Main) {
                    syncHelperCurrent?.onDestroy()
                }
            }
        }

        override fun onCancel(serial: Int) {
            syncCallback.onCancel(serial)
        }
    }

    suspend fun startTaskReceivePcFile(
        serial: Int,
        connectKey: ConnectKey,
        fileToken: String,
        directory: String,
        authority: String,
        moduleInfoOk: GoModuleInfoOk,
    ) {
        val receivingTask = ReceivingTask(
            connectKey = connectKey,
            taskSerial = serial,
            fileToken = fileToken,
            dir = directory,
            moduleInfoOk = moduleInfoOk,
        )
        syncHelperSemaphore.withLock {
            taskSerialList.add(serial)
            // Reuse the running helper, otherwise create one for this task
            syncHelper?.run {
                beginReceive(receivingTask)
                // This returns from the whole function from inside withLock, and withLock still
                // releases the Mutex.
                return@startTaskReceivePcFile
            }
            val helper = DataSyncHelper(service, directory, authority, dataSyncCallback)
            syncHelper = helper
            withContext(Dispatchers.Main) {
                helper.onCreate(receivingTask)
            }
        }
    }
}
