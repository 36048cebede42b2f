/*
 * Handles an unbind-preview message by running its runnable inside the calling coroutine.
 */
package com.taldalio.camera_streaming

private suspend fun ControlLoopRunUnbindPreview(msg: MMsgRunUnbindPreview) {
    msg.runnable.run()
}
