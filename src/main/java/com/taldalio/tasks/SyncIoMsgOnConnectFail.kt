/*
 * Private SyncIoMsg data class that holds only a SyncIoMsg producer scope.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope

@Suppress("UNUSED")
private data class SyncIoMsgOnConnectFail(val scope: ProducerScope<SyncIoMsg>) : SyncIoMsg
