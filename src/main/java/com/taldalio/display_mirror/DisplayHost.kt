/*
 * Creates one auto-mirroring virtual display from a MediaProjection and keeps it, with its
 * collector job and callback, in process-wide fields. createDisplayBox builds a cold callbackFlow
 * whose producer creates the display and completes a deferred. A coroutine launched on the given
 * scope collects that flow, drops repeated statuses and hands each one to the caller's handler.
 * Meanwhile the caller suspends on the deferred and then stores a RealDisplayBox. When collection
 * ends, awaitClose releases the virtual display; releaseDisplayBox triggers this by cancelling the
 * job before it releases the stored box.
 */
package com.taldalio.display_mirror

import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.os.Handler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the current [DisplayBox], the job that collects the virtual
 * display status and the [VirtualDisplayCallback] of the current
 * virtual display.
 */
object DisplayHost {

  private const val TAG = "dh"

  private var displayBox: DisplayBox? = null

  private var displayBoxJob: Job? = null

  /** Callback passed to the current virtual display. */
  internal var virtualDisplayCallback: VirtualDisplayCallback? = null

  /**
   * Creates the [VirtualDisplay], publishes it as a [DisplayBox] and
   * starts a job on [scope] that forwards each distinct
   * [VirtualDisplayStatus] to [onDisplayStatus]. Suspends until the
   * display has been created.
   */
  internal suspend fun createDisplayBox(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    projection: MediaProjection,
    name: String,
    width: Int,
    height: Int,
    densityDpi: Int,
    onDisplayStatus: suspend (VirtualDisplayStatus) -> Unit,
    handler: Handler,
    startId: Int,
  ) {
    // Links the producer, which runs inside the collector coroutine, to the suspended caller: it
    // is completed on success, or failed from onCompletion if the flow ends first, and failing an
    // already completed deferred has no effect.
    val displayDeferred = CompletableDeferred<VirtualDisplay>()
    // The flow is cold, so the display is only created once the launched collector starts
    // collecting.
    val statusFlow = callbackFlow<VirtualDisplayStatus> {
      val callback = VirtualDisplayCallback(
        { sendPausedStatus() },
        { sendResumedStatus() },
        { sendStopStatus() }
      )
      // Set before creation, so the field holds this callback even if createVirtualDisplay throws.
      virtualDisplayCallback = callback
      val displayResult = runCatching {
        projection.createVirtualDisplay(
          name,
          width,
          height,
          densityDpi,
          DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
          null,
          callback,
          handler,
        )
      }
      // A creation failure is logged with the start id, then getOrThrow rethrows it; that ends the
      // flow, onCompletion fails the deferred, and await rethrows the error to the caller.
      val displayEx = displayResult.exceptionOrNull()
      if (displayEx != null) {
        Timber.tag(TAG)
        Timber.e(displayEx, "start id: $startId")
      }
      val display = displayResult.getOrThrow()
      displayDeferred.complete(display!!)
      // Suspends the producer until the collector is cancelled or a send failure closes the
      // channel, then frees the display.
      awaitClose {
        releaseVirtualDisplay(display)
      }
    }

    // The collector runs under its own supervisor job instead of as a child of [scope].
    displayBoxJob = scope.launch(dispatcher + SupervisorJob()) {
      // Repeated statuses are dropped: Paused, Paused, Resumed reaches the handler as Paused,
      // Resumed.
      statusFlow
        .distinctUntilChanged()
        .onStart { }
        .onCompletion { cause ->
          displayDeferred.completeExceptionally(
            cause ?: IllegalStateException("virtual display not created")
          )
        }
        .onEach { value ->
          try {
            onDisplayStatus(value)
          } catch (ex: Throwable) {
            Timber.tag(TAG)
            Timber.e(ex, "display status handler failed, start id: $startId")
            // Cancels the collecting coroutine, which ends the flow and releases the virtual
            // display through awaitClose.
            cancel()
          }
        }
        .collect()
    }

    // Returns the created display, or rethrows the failure or cancellation cause that ended the
    // flow before creation.
    val display = displayDeferred.await()
    displayBox = RealDisplayBox(display, width, height, densityDpi, 0)
  }

  internal fun getDisplayBox(): DisplayBox? {
    return displayBox
  }

  /**
   * Idempotent teardown of the display box and its collector job,
   * safe to call multiple times.
   */
  fun releaseDisplayBox() {
    Timber.tag(TAG)
    Timber.d("release display box")
    // The job is cancelled first, so awaitClose releases the virtual display before the stored box
    // is released.
    displayBoxJob?.let {
      displayBoxJob = null
      it.cancel()
    }
    displayBox?.let {
      Timber.tag(TAG)
      Timber.i("release display box")
      displayBox = null
      // Teardown + release are best-effort.
      runCatching { it.teardownSurface()?.release() }
      runCatching { it.release() }
    }
    virtualDisplayCallback = null
  }

  /**
   * Replaces the stored box without releasing the previous one.
   */
  internal fun setDisplayBox(displayBox: DisplayBox?) {
    this.displayBox = displayBox
  }

  /**
   * trySendBlocking blocks the calling thread until the channel accepts the value; a failed send
   * closes the channel, which ends the flow.
   */
  private fun ProducerScope<VirtualDisplayStatus>.sendPausedStatus() {
    val result = trySendBlocking(VirtualDisplayStatus.Paused)
    if (result.isFailure) {
      close()
    }
  }

  private fun ProducerScope<VirtualDisplayStatus>.sendResumedStatus() {
    val result = trySendBlocking(VirtualDisplayStatus.Resumed)
    if (result.isFailure) {
      close()
    }
  }

  private fun ProducerScope<VirtualDisplayStatus>.sendStopStatus() {
    val result = trySendBlocking(VirtualDisplayStatus.Stop)
    if (result.isFailure) {
      close()
    }
  }

  /**
   * Each step is wrapped on its own, so a failure releasing the surface does not skip releasing
   * the display.
   */
  private fun releaseVirtualDisplay(vd: VirtualDisplay) {
    runCatching {
      val s = vd.surface; vd.surface = null; s.release()
    }
    runCatching { vd.release() }
  }
}
