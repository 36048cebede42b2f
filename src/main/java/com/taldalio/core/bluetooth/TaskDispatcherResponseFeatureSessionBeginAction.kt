/*
 * Carries a session UUID byte array, a status, a width and a height. When invoked, it passes all
 * four unchanged, with extend, to the message task's session-begin response.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherResponseFeatureSessionBeginAction(
    private val sessionUuid: ByteArray,
    private val status: Int,
    private val width: Int,
    private val height: Int
) : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        message.responseFeatureSessionBegin(extend, sessionUuid, status, width, height)
    }
}
