/*
 * Dispatches each host-device message by its type. Query messages complete the caller's deferred
 * with current device state, and command messages hand their fields to the matching hdMsg*
 * function. LE events and task callbacks are not handled directly: they are appended to
 * eventQueue, and an HdMsgEmit is sent through cChannel. Each HdMsgEmit then takes one queued
 * message, emits it and launches afterEmit on hostScope. Begin and end probe messages share
 * lastRecordTag, so only the newest probe's result is logged.
 */
package com.taldalio.core

import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.tag
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.GlobalLogger

/**
 * Handles one host-device message. [result] receives the scope of the first [HdMsgScope];
 * a later scope that cannot be delivered is cancelled.
 */
internal suspend fun HostDevice.handleHdMsg(msg: HdMsg, result: CompletableDeferred<Any>, hostScope: CoroutineScope) {
    // The finally block runs on every early return and on any exception, so each "[begin]" log
    // line gets a matching "[end]" line.
    try {
        GlobalLogger.tag("hd")
        GlobalLogger.debug("[begin] ${msg::class.java.simpleName}")
        when (msg) {
            is HdMsgScope -> {
                // complete returns false once result already holds a value, so only the first
                // delivered scope is kept and any later scope is cancelled.
                if (!result.complete(msg.scope)) msg.scope.cancel()
                return
            }
            is HdMsgQueryActive -> {
                msg.deferred.complete(deviceActive)
                return
            }
            is HdMsgQueryAccessToken -> {
                msg.deferred.complete(accessToken)
                return
            }
            is HdMsgQuerySocketState -> {
                GlobalLogger.tag("hd")
                GlobalLogger.debug(msg.toString())
                msg.deferred.complete(socketState)
                return
            }
            is HdMsgQueryConnectKey -> {
                // A connect key is only handed out after handshakeDone; before that, the caller
                // awaiting the deferred gets a RuntimeException that names msg.source.
                if (handshakeDone) msg.deferred.complete(connectKey) else msg.deferred.completeExceptionally(RuntimeException("no valid connect key, ${msg.source}"))
                return
            }
            is HdMsgQueryApModeInfo -> {
                msg.deferred.complete(apData)
                return
            }
            is HdMsgQueryInitCheckWiFiDirectFlag -> {
                msg.deferred.complete(hdMsgQueryInitCheckWiFiDirectFlag())
                return
            }
            is HdMsgChStartConnection -> {
                hdMsgChStartConnection(msg.scope, msg.deviceUuid, msg.phoneUuid, msg.property)
                return
            }
            is HdMsgBeginProbe -> {
                // Starting a probe replaces any probe still pending, and the replaced probe is
                // logged as cancelled.
                if (lastRecordTag != RecordTag.INVALID_TAG) {
                    GlobalLogger.tag("hd")
                    GlobalLogger.debug("[${tag(lastRecordTag)}] cancelled")
                }
                lastRecordTag = msg.recordTag
                return
            }
            is HdMsgEndProbe -> {
                // An end only counts if it matches the current tag. For example, after begin A,
                // begin B, end A, the end is ignored and lastRecordTag stays B.
                if (lastRecordTag == msg.recordTag) {
                    lastRecordTag = RecordTag.INVALID_TAG
                    GlobalLogger.tag("hd")
                    GlobalLogger.debug("[${tag(msg.recordTag)}] reachable: ${msg.reachable}")
                }
                return
            }
            is HdMsgMirrorEvent -> {
                hdMsgMirrorEvent(msg.connectKey, msg.event, msg.block)
                return
            }
            is HdMsgNotifyProjectionShouldStop -> {
                hdMsgNotifyProjectionShouldStop(msg.projectionStatus, msg.block)
                return
            }
            is HdMsgNotifyMirrorServiceNetworkUpdate -> {
                hdMsgNotifyMirrorServiceNetworkUpdate(msg.report)
                return
            }
            is HdMsgNotifyMirrorServiceNetworkModeUpdate -> {
                hdMsgNotifyMirrorServiceNetworkModeUpdate(msg.networkInformation)
                return
            }
            is HdMsgUpdateScreenSize -> {
                hdMsgUpdateScreenSize(msg.block)
                return
            }
            is HdMsgShareCamera -> {
                hdMsgShareCamera(msg.blockStart, msg.blockStop)
                return
            }
            is HdMsgCameraReport -> {
                hdMsgCameraReport(msg.code, msg.block)
                return
            }
            is HdMsgActivateAndWait -> {
                hdMsgActivate()
                // The waiter is resumed only after hdMsgActivate has returned.
                msg.deferred.complete(Unit)
                return
            }
            is HdMsgRejectActivate -> {
                hdMsgRejectActivate(msg.scope)
                return
            }
            is HdMsgDeactivateAndWait -> {
                hdMsgDeactivateAndWait(msg.scope, msg.deferred)
                return
            }
            is HdMsgEmit -> {
                // Each HdMsgEmit consumes at most one queued message, and an emit that finds the
                // queue empty does nothing. Each LE message below enqueues one entry and sends one
                // emit, so the two counts stay paired.
                val nextMsg = eventQueue.removeFirstOrNull()
                if (nextMsg == null) {
                    return
                }
                hdMsgEmit(msg.scope, nextMsg)
                // deviceActive and leConnected are read here, before launch, so afterEmit sees the
                // state at the time of this emit rather than when the coroutine later runs.
                val active = deviceActive
                val connected = leConnected
                hostScope.launch {
                    afterEmit(msg, nextMsg, active, connected)
                }
                return
            }
            is HdMsgLeEvent -> {
                // Without a cChannel the LE message is dropped, not queued, so nothing builds up
                // in eventQueue with no emit to drain it.
                val scope = cChannel
                if (scope == null) {
                    return
                }
                // The message must be queued before the emit is sent, so that the HdMsgEmit
                // handler finds it in eventQueue.
                eventQueue.add(msg)
                scope.send(HdMsgEmit(scope))
                return
            }
            is HdMsgLeTaskCallbackMain -> {
                val scope = cChannel
                if (scope == null) {
                    return
                }
                eventQueue.add(msg)
                scope.send(HdMsgEmit(scope))
                return
            }
            is HdMsgLeTaskCallbackMessage -> {
                val scope = cChannel
                if (scope == null) {
                    return
                }
                eventQueue.add(msg)
                scope.send(HdMsgEmit(scope))
                return
            }
            is HdMsgForget -> {
                msg.deferred.complete(hdMsgForget())
                return
            }
            is HdMsgNotifyPcToDisconnect -> {
                hdMsgNotifyPcToDisconnect()
                return
            }
            is HdMsgSocketStateReport -> {
                msg.deferred.complete(hdMsgSocketStateReport(msg.state))
                return
            }
            is HdMsgQueryTaskMirror -> {
                msg.deferred.complete(hdMsgQueryTaskMirror())
                return
            }
        }
    } finally {
        GlobalLogger.tag("hd")
        GlobalLogger.debug("[end] ${msg::class.java.simpleName}")
    }
}
