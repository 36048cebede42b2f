/*
 * Runs an MMsgAnalyze's runnable on the caller's thread; other message types throw.
 */
package com.taldalio.camera_streaming

internal fun runAnalyze(msg : MMsg) {
    (msg as MMsgAnalyze).runnable.run()
}
