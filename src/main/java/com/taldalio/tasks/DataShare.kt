/*
 * Runs transfer tasks for a service through one shared DataShareHelper, created for the first task
 * and released once the last tracked task completes. runTransferTask records each serial under the
 * coroutine mutex and either hands the task to the existing helper or creates one and starts it on
 * the main thread. Every event is passed to the caller's callback; on completion the serial is
 * dropped and, when none remain, the helper is detached and destroyed on the main thread.
 */
package com.taldalio.tasks

import kotlinx.coroutines.SupervisorJob
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import android.app.Service
import android.net.Uri
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.fshelper.TaskSummary
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class DataShare<T: Service>(service: T, private val lifecycleOwner: LifecycleOwner, private val shareCallback: DataShareCallback) {
  var shareHelper: DataShareHelper<T>? = null

  /**
   * The service is held weakly, so once it has been collected runTransferTask returns without
   * doing anything.
   */
  private val ref: WeakReference<T> = WeakReference(service)
  val shareHelperSemaphore: Mutex = Mutex()
  val taskSerialList: MutableList<Int> = ArrayList()

  fun onDestroy() {
    synchronized(this) {
      // The helper is swapped out under the same monitor the completion path uses, so only one of
      // them gets the non-null helper to destroy.
      shareHelper.also { shareHelper = null }
    }?.onDestroy()
  }

  private val dataShareCallback = object : DataShareCallback {
    override fun onCancel(serial: Int, status: String) {
      shareCallback.onCancel(serial, status)
    }

    override fun onComplete(serial: Int, result: TaskCompleteResult?) {
      shareCallback.onComplete(serial, result)
      lifecycleOwner.lifecycleScope.launch(context=Dispatchers.Default + SupervisorJob()) {
        // The helper is released once no transfer task is left
        var shareToDestory: DataShareHelper<T>? = null
        shareHelperSemaphore.lock()
        try {
          // A serial that is not in the list leaves it unchanged.
          taskSerialList.remove(serial)
          if (taskSerialList.isEmpty()) {
            synchronized(this@DataShare) {
              shareToDestory = shareHelper
              if (shareToDestory != null) {
                shareHelper = null
              }
            }
          }
        } finally {
          shareHelperSemaphore.unlock()
        }

        withContext(Dispatchers.Main) {
          shareToDestory?.onDestroy()
        }
      }
    }

    override fun onIdle() {
      shareCallback.onIdle()
    }

    override fun onProgress(serial: Int, total: Int, complete: Int) {
      shareCallback.onProgress(serial, total, complete)
    }

    override fun onStart(serial: Int) {
      shareCallback.onStart(serial)
    }
  }

  suspend fun runTransferTask(
    serial: Int,
    connectKey: ConnectKey,
    fileToken: String,
    taskJsonUri: Uri,
    taskSummary: TaskSummary,
    moduleInfo: GoModuleInfoOk
  ) {
    val service = ref.get() ?: return

    val task = ShareDataTask(
      connectKey,
      serial,
      fileToken,
      taskJsonUri,
      taskSummary,
      moduleInfo
    )
    shareHelperSemaphore.lock()
    try {
      taskSerialList.add(serial)
      // With a live helper the task is queued on it and the method returns early; the finally
      // block still releases the mutex.
      shareHelper?.apply {
        beginSend(task)
        return
      }

      val helper = DataShareHelper(
        service, dataShareCallback
      )
      shareHelper = helper
      withContext(Dispatchers.Main) { helper.onCreate(task) }
    } finally {
      shareHelperSemaphore.unlock()
    }
  }
}
