/*
 * Handles an analyze message by running its attached runnable inside the calling coroutine.
 */
package com.taldalio.camera_streaming

private suspend fun controlLoopAnalyze(msg: MMsgAnalyze) {
    msg.runnable.run()
}
