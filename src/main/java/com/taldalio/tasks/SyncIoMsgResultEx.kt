/*
 * Message carrying the SyncIoMsg producer scope with a task result, which may be null.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class SyncIoMsgResultEx(val scope: ProducerScope<SyncIoMsg>, val taskResult: TaskCompleteResult?) : SyncIoMsg
