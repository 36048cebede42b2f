/*
 * Builds and enqueues a one-shot MediaStoreMonitor request that WorkManager holds until content in
 * the primary external Downloads collection changes. The tag names the unique work, and the serial
 * and tag travel as input data for the worker to read back.
 */
@file:JvmName("MediaStoreMonitorKt")

package com.taldalio.core.worker

import android.content.Context
import android.provider.MediaStore
import android.provider.MediaStore.Downloads
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.time.Duration
import java.util.UUID

fun scheduleMediaStoreMonitor(context: Context, workTag: String, serial: Long): UUID {
  val v1 = Downloads.EXTERNAL_CONTENT_URI
  val v2 = Downloads.getContentUri(
    MediaStore.VOLUME_EXTERNAL_PRIMARY,
  )

  d(Tags.Worker, "v1: $v1, v2: $v2")

  val builder = OneTimeWorkRequest.Builder(MediaStoreMonitor::class.java)

  val data = workDataOf(
    Pair("serial", serial),
    Pair("work_tag", workTag),
  )

  // The true flag makes changes to any item under the collection fire the trigger, not only
  // changes to the collection URI itself.
  val uris = mutableSetOf(
    Constraints.ContentUriTrigger(Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), true),
  )

  // Each new change within these 2000 ms restarts the wait, so a burst of changes produces one
  // run.
  val duration = Duration.ofSeconds(2)

  val constraints = Constraints(
    requiredNetworkType = NetworkType.NOT_REQUIRED,
    requiresCharging = false,
    requiresDeviceIdle = false,
    requiresBatteryNotLow = false,
    requiresStorageNotLow = false,
    contentTriggerUpdateDelayMillis = duration.toMillis(),
    contentTriggerMaxDelayMillis = -1L,
    contentUriTriggers = uris.toSet(),
  )

  builder.setConstraints(constraints)
  builder.setInputData(data)

  val workRequest = builder.build()

  val workManager = WorkManager.getInstance(context)

  val requests = listOf(workRequest)

  // REPLACE cancels any unfinished work under the same tag and enqueues this request in its place.
  val continuation = workManager.beginUniqueWork(workTag, ExistingWorkPolicy.REPLACE, requests)

  continuation.enqueue()

  return workRequest.id
}
