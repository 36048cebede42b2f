/*
 * Adds a codec input buffer index to the queue while holding a queueSemaphore permit.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.sync.withPermit

suspend fun CameraService.enqueueInputBuffer(index: Int) =
    queueSemaphore.withPermit { bufferQueue.add(index) }
