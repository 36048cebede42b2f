/*
 * Message carrying only the producer scope that emits SyncIoMsg values.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

internal data class SyncIoMsgScope(val scope: ProducerScope<SyncIoMsg>) : SyncIoMsg
