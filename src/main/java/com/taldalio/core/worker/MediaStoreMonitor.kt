/*
 * Each run logs its id and serial, then re-arms the one-shot Downloads watch under the same work
 * tag, passing the current time as the next serial.
 */
package com.taldalio.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.util.Date

class MediaStoreMonitor(
  private val context: Context,
  workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
  override suspend fun doWork(): Result {
    // extract parameters
    val workTag = inputData.getString("work_tag") ?: ""
    val serial = inputData.keyValueMap["serial"]

    // A missing or non-Long serial falls back to 0.
    val workSerial: Long = if (serial is Long) {
      serial
    } else {
      0L
    }

    d(Tags.Worker, "worker id: $id, serial: $workSerial, wake up")

    val time = Date().time

    scheduleMediaStoreMonitor(context, workTag, time)

    return Result.success()
  }
}
