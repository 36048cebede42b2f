/*
 * When invoked, calls readTempTest on the main task with extend, and the message argument goes
 * unused.
 */
package com.taldalio.core.bluetooth

internal class TaskDispatcherReadTempTestAction : suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit {

    override suspend fun invoke(extend: ActionExtend, main: LeTaskMain, message: LeTaskMessage) {
        main.readTempTest(extend)
    }
}
