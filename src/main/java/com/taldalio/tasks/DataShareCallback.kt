/*
 * Receives per-serial transfer events (start, progress counts, completion result or cancel status)
 * and idle.
 */
package com.taldalio.tasks

interface DataShareCallback {
  fun onProgress(serial: Int, total: Int, complete: Int)
  fun onComplete(serial: Int, result: TaskCompleteResult?)
  fun onCancel(serial: Int, status: String)
  fun onStart(serial: Int)
  fun onIdle()
}
