/*
 * Handles a bind-preview message by running its runnable inside the calling coroutine.
 */
package com.taldalio.camera_streaming

private suspend fun ControlLoopRunBindPreview(msg: MMsgRunBindPreview) {
    msg.runnable.run()
}
