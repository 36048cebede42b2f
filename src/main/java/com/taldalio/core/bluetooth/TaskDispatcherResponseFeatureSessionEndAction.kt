/*
 * Holds a session UUID byte array. When invoked, it passes the array with extend to the message
 * task's session-end response.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherResponseFeatureSessionEndAction(
    private val sessionUuid: ByteArray
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.responseFeatureSessionEnd(extend, sessionUuid)
    }
}
