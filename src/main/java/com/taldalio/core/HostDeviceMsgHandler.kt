/*
 * Routes each HdMsg for a HostDevice to a handler chosen by its concrete type, logging around
 * every dispatch. Query messages answer through the deferred they carry, with HostDevice state or
 * the result of a HostDevice helper. LE events and task callbacks are appended to eventQueue and
 * followed by an HdMsgEmit sent on cChannel. Handling that emit removes one queued message,
 * processes it, then launches dispatchHdMsgEmit in launchScope. Probe messages track the latest
 * record tag so that only a matching end is logged.
 */
package com.taldalio.core

import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.tag
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import timber.log.Timber

internal suspend fun HostDevice.hostDeviceMsg(
    source: HdMsg,
    byActor: CompletableDeferred<in SendChannel<HdMsg>>,
    launchScope: CoroutineScope
) {
    // begin 与 end 必须成对出现
    Timber.tag("hd").d("[begin] ${source.javaClass.simpleName}")
    // The finally block writes the end log even when a handler throws or the coroutine is
    // cancelled.
    try {
        when (source) {
            is HdMsgScope -> scope(source, byActor)
            is HdMsgQueryActive -> queryActive(source)
            is HdMsgQueryAccessToken -> queryAccessToken(source)
            is HdMsgQuerySocketState -> querySocketState(source)
            is HdMsgQueryConnectKey -> queryConnectKey(source)
            is HdMsgQueryApModeInfo -> queryApModeInfo(source)
            is HdMsgQueryInitCheckWiFiDirectFlag -> hdMsgQueryInitCheckWiFiDirectFlag(source)
            is HdMsgChStartConnection -> hdMsgChStartConnection(source)
            is HdMsgBeginProbe -> beginProbe(source)
            is HdMsgEndProbe -> endProbe(source)
            is HdMsgMirrorEvent -> hdMsgMirrorEvent(source.connectKey, source.event, source.block)
            is HdMsgNotifyProjectionShouldStop -> hdMsgNotifyProjectionShouldStop(source.projectionStatus, source.block)
            is HdMsgNotifyMirrorServiceNetworkUpdate -> hdMsgNotifyMirrorServiceNetworkUpdate(source.report)
            is HdMsgNotifyMirrorServiceNetworkModeUpdate -> hdMsgNotifyMirrorServiceNetworkModeUpdate(source.networkInformation)
            is HdMsgUpdateScreenSize -> hdMsgUpdateScreenSize(source.block)
            is HdMsgShareCamera -> hdMsgShareCamera(source.blockStart, source.blockStop)
            is HdMsgCameraReport -> hdMsgCameraReport(source.code, source.block)
            is HdMsgActivate -> hdMsgActivate(source.scope, source.trailing)
            is HdMsgRejectActivate -> hdMsgRejectActivate(source.scope)
            is HdMsgDeactivate -> hdMsgDeactivate(source.scope, source.trailing)
            is HdMsgTrailingBlock -> hdMsgTrailingBlock(source.scope, source.trailing)
            is HdMsgEmit -> hdMsgEmit(source, launchScope)
            is HdMsgLeEvent, is HdMsgLeTaskCallbackMain, is HdMsgLeTaskCallbackMessage -> queueThenEmit(source)
            is HdMsgForget -> queryForget(source)
            is HdMsgNotifyPcToDisconnect -> hdMsgNotifyPcToDisconnect()
            is HdMsgSocketStateReport -> queryNeedToWifi(source)
            is HdMsgQueryTaskMirror -> queryTaskMirror(source)
        }
    } finally {
        Timber.tag("hd").d("[end] ${source.javaClass.simpleName}")
    }
}

private suspend fun HostDevice.hdMsgEmit(source: HdMsgEmit, launchScope: CoroutineScope) {
    // Each HdMsgEmit takes at most one message, and queueThenEmit sends one emit per message it
    // adds; an empty queue makes the emit a no-op.
    eventQueue.removeFirstOrNull()?.let { msg ->
        hdMsgEmit(source.scope, msg)

        // These are read before launching, so the launched coroutine sees the values as they stood
        // right after hdMsgEmit, not values changed by messages handled later.
        val active = deviceActive
        val leConnected = this.leConnected

        // The dispatch runs in launchScope, so this handler returns without waiting for it.
        launchScope.launch {
            dispatchHdMsgEmit(source.scope, msg, active, leConnected)
        }

    }
}


// Queues the message and wakes the channel with an emit request; dropped when no channel is set.
private suspend fun HostDevice.queueThenEmit(source: HdMsg) {
    val channel = cChannel ?: return
    eventQueue.add(source)
    // The emit carries the channel as its scope, and send may suspend until the channel accepts
    // it.
    channel.send(HdMsgEmit(channel))
}

private fun HostDevice.queryActive(source: HdMsgQueryActive) {
    source.deferred.complete(deviceActive)
}

private fun HostDevice.queryAccessToken(source: HdMsgQueryAccessToken) {
    source.deferred.complete(accessToken)
}

private fun HostDevice.querySocketState(source: HdMsgQuerySocketState) {
    Timber.tag("hd").d(source.toString())
    source.deferred.complete(socketState)
}

private fun HostDevice.queryConnectKey(source: HdMsgQueryConnectKey) {
    // The connect key is handed out only after handshakeDone; before that, the waiter gets a
    // RuntimeException naming source.source.
    if (handshakeDone) {
        source.deferred.complete(connectKey)
        return
    }

    source.deferred.completeExceptionally(RuntimeException("no valid connect key, ${source.source}"))
}

private fun HostDevice.queryApModeInfo(source: HdMsgQueryApModeInfo) {
    source.deferred.complete(apData)
}

private fun HostDevice.hdMsgQueryInitCheckWiFiDirectFlag(source: HdMsgQueryInitCheckWiFiDirectFlag) {
    source.deferred.complete(hdMsgQueryInitCheckWiFiDirectFlag())
}

private suspend fun HostDevice.hdMsgChStartConnection(source: HdMsgChStartConnection) {
    hdMsgChStartConnection(source.scope, source.deviceUuid, source.phoneUuid, source.property)
}

private fun HostDevice.beginProbe(source: HdMsgBeginProbe) {
    // A begin while another tag is still pending logs the old tag as cancelled, and the new tag
    // then replaces it.
    if (lastRecordTag != RecordTag.INVALID_TAG) {
        Timber.tag("hd").d("[${lastRecordTag.tag()}] cancelled")
    }
    lastRecordTag = source.recordTag
}

private fun HostDevice.endProbe(source: HdMsgEndProbe) {
    // An end counts only when its tag matches the latest begin. For example, after begin A and
    // then begin B, an end for A is ignored, while an end for B logs reachability and resets the
    // tag to INVALID_TAG.
    if (lastRecordTag == source.recordTag) {
        lastRecordTag = RecordTag.INVALID_TAG
        Timber.tag("hd").d("[${source.recordTag.tag()}] reachable: ${source.reachable}")
    }
}

private suspend fun HostDevice.queryForget(source: HdMsgForget) {
    source.deferred.complete(hdMsgForget())
}

private suspend fun HostDevice.queryNeedToWifi(source: HdMsgSocketStateReport) {
    source.deferred.complete(hdMsgSocketStateReport(source.state))
}

private fun HostDevice.queryTaskMirror(source: HdMsgQueryTaskMirror) {
    source.deferred.complete(hdMsgQueryTaskMirror())
}

// Hands the scope to the waiting deferred; a scope that arrives after it was completed is closed.
private fun scope(source: HdMsgScope, deferred: CompletableDeferred<in SendChannel<HdMsg>>) {
    // complete returns false when the deferred was already completed.
    if (!deferred.complete(source.scope)) {
        source.scope.close()
    }
}
