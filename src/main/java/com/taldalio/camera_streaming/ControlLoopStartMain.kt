/*
 * Handles a start-main message by running its runnable inside the calling coroutine.
 */
package com.taldalio.camera_streaming

private suspend fun ControlLoopStartMain(msg: MMsgStartMain) {
    msg.runnable.run()
}
