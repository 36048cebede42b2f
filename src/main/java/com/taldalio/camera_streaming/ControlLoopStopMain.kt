/*
 * Handles a stop-main message by running its runnable inside the calling coroutine.
 */
package com.taldalio.camera_streaming

private suspend fun ControlLoopStopMain(msg: MMsgStopMain) {
    msg.runnable.run()
}
