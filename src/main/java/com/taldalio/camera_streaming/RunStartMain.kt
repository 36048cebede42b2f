/*
 * Runs an MMsgStartMain's runnable on the caller's thread; other message types throw.
 */
package com.taldalio.camera_streaming

internal fun runStartMain(msg : MMsg) {
    (msg as MMsgStartMain).runnable.run()
}
