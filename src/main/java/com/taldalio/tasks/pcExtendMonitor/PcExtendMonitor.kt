/*
 * Keeps one shared PcExtendMonitorHelper alive while any extend task is outstanding.
 * startTaskExtendPcMonitor records each serial under the mutex, creating the helper with the first
 * task or passing later tasks to beginExtend. An inner callback forwards every helper event to the
 * caller and, on completion, drops the serial and destroys the helper once none remain; onDestroy
 * destroys it directly.
 */
package com.taldalio.tasks.pcExtendMonitor

import android.app.Service
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.TaskCompleteResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PcExtendMonitor<T : Service>(
    private val service: T,
    private val lifecycleOwner: LifecycleOwner,
    private val callback: PcExtendMonitorCallback
) {

    /**
     * Null whenever no helper exists; both teardown paths take and clear it inside
     * synchronized(this), so only one of them gets the instance to destroy.
     */
    internal var pcExtendMonitorHelper: PcExtendMonitorHelper<T>? = null
    internal val pcExtendMonitorHelperSemaphore = Mutex()
    /**
     * Serials started but not yet completed, guarded by the mutex; remove drops one occurrence, so
     * a serial added twice needs two completions before teardown.
     */
    internal val taskSerialList = mutableListOf<Int>()

    private val pcExtendMonitorCallback = object : PcExtendMonitorCallback {
        override fun onCancel(serial: Int) {
            callback.onCancel(serial)
        }

        override fun onComplete(serial: Int, result: TaskCompleteResult) {
            callback.onComplete(serial, result)
            // Cleanup runs in a separate coroutine, so this callback returns without waiting for
            // the mutex.
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                // The helper is released only once no task serials remain
                val destroyPcExtendMonitorHelper = pcExtendMonitorHelperSemaphore.withLock {
                    taskSerialList.remove(serial)
                    if (taskSerialList.isEmpty() && pcExtendMonitorHelper != null) {
                        synchronized(this@PcExtendMonitor) {
                            pcExtendMonitorHelper.also {
                                pcExtendMonitorHelper = null
                            }
                        }
                    } else {
                        null
                    }
                }
                // onDestroy runs after the lock is released and on the main thread, matching where
                // onCreate ran.
                withContext(Dispatchers.Main) {
                    destroyPcExtendMonitorHelper?.onDestroy()
                }
            }
        }

        override fun onIdle() {
            callback.onIdle()
        }

        override fun onStart(serial: Int) {
            callback.onStart(serial)
        }

    }

    fun cancelReceiving() {
        pcExtendMonitorHelper?.cancelExtend()
    }

    fun onDestroy() {
        val destroyObject = synchronized(this@PcExtendMonitor) {
            pcExtendMonitorHelper.also { pcExtendMonitorHelper = null }
        }
        if (destroyObject != null) {
            destroyObject.onDestroy()
        }
    }

    suspend fun startTaskExtendPcMonitor(
        serial: Int,
        connectKey: ConnectKey,
        moduleInfoOk: GoModuleInfoOk
    ) {
        val pcExtendMonitorTask = PcExtendMonitorTask(
            connectKey, serial, moduleInfoOk
        )
        // Example: serials 1 then 2 create the helper with task 1, then call beginExtend with task
        // 2; the helper is freed only after both complete.
        pcExtendMonitorHelperSemaphore.withLock {
            taskSerialList.add(serial)
            if (pcExtendMonitorHelper == null) {
                val newPcExtendMonitorHelper = PcExtendMonitorHelper(
                    service,
                    pcExtendMonitorCallback
                )
                pcExtendMonitorHelper = newPcExtendMonitorHelper
                // The mutex stays held while onCreate runs, so a completion cannot destroy the
                // helper before it is created.
                withContext(Dispatchers.Main) {
                    newPcExtendMonitorHelper.onCreate(pcExtendMonitorTask)
                }
            } else {
                pcExtendMonitorHelper?.beginExtend(pcExtendMonitorTask)
            }
        }
    }
}
