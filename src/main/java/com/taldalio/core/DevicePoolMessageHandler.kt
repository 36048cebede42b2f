/*
 * Forwards each pool message to the per-device task dispatcher stored in pool.devicePool, keyed by
 * MAC address. A CreateDeviceWrapper builds and registers a dispatcher. Later messages find it by
 * the address they carry, either directly or through connectKey.macAddress. ReleaseDeviceWrapper
 * removes it from the map and releases it. Messages that expect an answer carry a deferred or a
 * callback: the handler either gives the dispatcher a lambda that completes it, or completes it at
 * once with a failure or empty value when no dispatcher is registered. Messages with no answer to
 * give are only logged on a miss.
 */
package com.taldalio.core

import X3.U_2
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.common.toTag
import com.taldalio.core.bluetooth.DestroyGattError
import com.taldalio.core.bluetooth.FetchIpFail
import com.taldalio.core.bluetooth.FetchIpStatus
import com.taldalio.core.bluetooth.TransferOperationCancel
import com.taldalio.core.bluetooth.TransferOperationResponse
import com.taldalio.log_utils.LogFilter

/**
 * Routes each message posted to the device pool to the task dispatcher of the device it targets.
 */
class DevicePoolMessageHandler(private val pool: DevicePool) {
    /**
     * Each helper takes msg as a plain PoolMsg and casts it back to its concrete type. Every call
     * site is inside the matching `is` branch of handle, so the cast targets the type that branch
     * already checked.
     */
    companion object {
        // Callbacks handed to a dispatcher; each completes the message's deferred with the dispatcher's answer.
        private fun completeApModeInfo(msg: PoolMsg, bs: ByteArray) {
            (msg as FetchApModeInfo).deferred.complete(bs)
        }

        private fun completeWiFiDirectDevice(msg: PoolMsg, bs: ByteArray) {
            (msg as ReadWiFiDirectConnectedDevice).deferred.complete(bs)
        }

        /**
         * The status from fetchServerIpNew is passed through unchanged. The FetchIpFail in handle
         * is used only when no dispatcher exists for the address.
         */
        private fun completeFetchServerIp(msg: PoolMsg, status: FetchIpStatus) {
            (msg as FetchServerIpEx).deferred.complete(status)
        }

        /**
         * Whatever response the dispatcher reports, success or cancel, becomes the deferred's
         * value. The waiting caller resumes only when this runs.
         */
        private fun completeFileTransfer(msg: PoolMsg, response: TransferOperationResponse) {
            (msg as RequestFileTransferFromPhone).deferred.complete(response)
        }
    }

    /**
     * Matches msg by its concrete type. Because when is used as a statement here, a message type
     * with no branch matches nothing and is dropped without logging. Most branches follow the same
     * pattern: log, look up the dispatcher by address, then either forward the call or take the
     * miss path.
     */
    suspend fun handle(msg: PoolMsg) {
        when (msg) {
            is PoolMsgScope -> {
                // Stores the scope carried by the message on the pool. This handler never reads it
                // back.
                pool.recordChannel = msg.scope
            }

            is CreateDeviceWrapper -> {
                d(Tags.DevicePool, "+createDevice, ${LogFilter.hideMac(msg.device.address)}")

                // An address already in the map is rejected with false and no second dispatcher is
                // built. The registered one keeps running untouched.
                if (pool.devicePool.containsKey(msg.device.address)) {
                    e(Tags.DevicePool, "dup device")
                    msg.deferred.complete(false)
                } else {
                    // The event and both callback adapters are each built on the scope supplied by
                    // the creating message. The device address is the last factory argument, tying
                    // the dispatcher to one device.
                    val target = pool.taskDispatcherFactory.create(
                        pool.context,
                        pool.lifecycleOwner,
                        pool.deviceInfoPool,
                        AdapterLeEvent(msg.scope),
                        AdapterLeTaskCallbackMain(msg.scope),
                        AdapterLeTaskCallbackMessage(msg.scope),
                        msg.device.address
                    )
                    // The dispatcher is registered under its address before init and deviceCreate
                    // run. It can therefore be found by that address during those calls and after
                    // them.
                    pool.insertController(msg.device.address, target)
                    target.init(msg.phoneUuid)
                    target.deviceCreate(msg.device)

                    // True is reported only after init and deviceCreate have both returned.
                    msg.deferred.complete(true)
                }
            }

            is CreateDeviceGatt -> {
                d(Tags.DevicePool, "+createDeviceGatt, ${LogFilter.hideMac(msg.macAddress)}")
                // This message carries no deferred, so a missing dispatcher is only logged and the
                // sender gets no signal.
                val target = pool.devicePool[msg.macAddress]
                if (target != null) {
                    target.deviceCreateGatt(msg.connectionProperty)
                } else {
                    d(Tags.DevicePool, "missing controller? ${LogFilter.hideMac(msg.macAddress)}")
                }
            }

            is RequestHandshake -> {
                d(Tags.DevicePool, "+requestHandshake, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                // The lookup uses the address inside connectKey, while the log prints the whole
                // key as a tag passed through hideMac.
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    target.deviceRequestHandshake(msg.connectionProperty)
                } else {
                    d(Tags.DevicePool, "missing controller? ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is DestroyDeviceGatt -> {
                d(Tags.DevicePool, "+destroyDeviceGatt, ${LogFilter.hideMac(msg.macAddress)}")
                val target = pool.devicePool[msg.macAddress]
                if (target != null) {
                    // The dispatcher's own result completes the deferred. With no dispatcher, a
                    // DestroyGattError naming the address is sent instead, so the awaiting caller
                    // gets an answer either way.
                    val result = target.deviceDestroyGatt(msg.postProcess)
                    msg.deferred.complete(result)
                } else {
                    d(Tags.DevicePool, "missing controller? ${LogFilter.hideMac(msg.macAddress)}")
                    msg.deferred.complete(DestroyGattError(msg.macAddress))
                }
            }

            is ReleaseDeviceWrapper -> {
                d(Tags.DevicePool, "+releaseDeviceWrapper, ${LogFilter.hideMac(msg.macAddress)}")
                // remove both unregisters the dispatcher and returns it. Any later message for
                // this address takes its miss branch, and release runs only after the map no
                // longer holds the dispatcher.
                val target = pool.devicePool.remove(msg.macAddress)
                if (target != null) {
                    target.release()
                } else {
                    d(Tags.DevicePool, "missing controller? ${LogFilter.hideMac(msg.macAddress)}")
                }
            }

            is ForgetFromPhone -> {
                d(Tags.DevicePool, "+forgetFromPhone, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The same callback goes to the dispatcher, which is then responsible for
                    // invoking it.
                    target.forgetFromPhone(msg.connectKey.macAddress, msg.callback)
                } else {
                    d(Tags.DevicePool, "missing controller? ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // On a miss the callback still fires, with false, so the caller learns that
                    // the forget did not happen.
                    msg.callback(false)
                }
            }

            is CreateBond -> {
                d(Tags.DevicePool, "+createBond, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // createBond takes no arguments. The message contributes only the address used
                    // for the lookup.
                    target.deviceCreateBond()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is NotifyBonded -> {
                d(Tags.DevicePool, "+notifyBonded")
                val target = pool.devicePool[msg.macAddress]
                if (target != null) {
                    // A bonded notice leads straight into the same handshake request that
                    // RequestHandshake makes, using this message's connection property.
                    target.deviceRequestHandshake(msg.connectionProperty)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.macAddress)}")
                }
            }

            is NetworkErrorReport -> {
                d(Tags.DevicePool, "+networkErrorReport, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // This is a plain notification: nothing is returned, and a miss only produces
                    // a warning.
                    target.networkErrorReport()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is SocketStateReport -> {
                d(Tags.DevicePool, "+socketStateReport, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Both the state and the onCommandSend callback go to the dispatcher. On a
                    // miss the callback is never invoked.
                    target.socketStateReport(msg.state, msg.onCommandSend)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is DisconnectCurrentConnection -> {
                d(Tags.DevicePool, "+disconnectCurrentConnection, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The address is passed again as an argument as well as being used for the
                    // lookup.
                    target.disconnectCurrentConnection(msg.connectKey.macAddress, msg.onCommandSend)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is ActivateDevice -> {
                d(Tags.DevicePool, "+activateDevice, ${LogFilter.hideMac(msg.connectKey.toTag())}, ${msg.active}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    target.sendActivateDevice(msg.active, msg.onCommandSend)
                } else {
                    // On a miss, every registered entry is written to the debug log to show which
                    // addresses the pool does hold.
                    pool.devicePool.forEach {
                        d(Tags.DevicePool, "item = $it")
                    }
                    w(Tags.DevicePool, "-skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // onCommandSend is still invoked on a miss, so a caller waiting for the send
                    // signal resumes even though nothing was sent.
                    msg.onCommandSend()
                }
            }

            is NotifyPcToDisconnectCurrentConnection -> {
                d(Tags.DevicePool, "+notifyPcToDisconnectCurrentConnection, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    target.notifyPcToDisconnectCurrentConnection(msg.connectKey.macAddress)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is RequestFileTransferFromPhone -> {
                d(Tags.DevicePool, "+requestFileTransferFromPhone, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The lambda completes the deferred when the dispatcher answers. Until then
                    // the deferred stays open.
                    target.requestFileTransferFromPhone { response -> completeFileTransfer(msg, response) }
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // A miss completes the deferred with a cancel whose reason text is
                    // device-not-found, so the waiter resumes with a cancel result.
                    msg.deferred.complete(TransferOperationCancel("device-not-found"))
                }
            }

            is FetchApModeInfo -> {
                d(Tags.DevicePool, "+getApModeInfo")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Same pattern as the file transfer: the dispatcher's byte answer completes
                    // the deferred through the companion helper.
                    target.getApModeInfo { bs -> completeApModeInfo(msg, bs) }
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // A zero-length array completes the deferred on a miss. A caller cannot tell
                    // this apart from an empty answer by value alone.
                    msg.deferred.complete(ByteArray(0))
                }
            }

            is ReadWiFiDirectConnectedDevice -> {
                d(Tags.DevicePool, "+checkWifiDirectConnectedDevice")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    target.checkWifiDirectConnectedDevice { bs -> completeWiFiDirectDevice(msg, bs) }
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // A miss here likewise completes with a zero-length array so the awaiting side
                    // resumes.
                    msg.deferred.complete(ByteArray(0))
                }
            }

            is FetchServerIpEx -> {
                d(Tags.DevicePool, "+fetchServerIp")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    target.fetchServerIpNew { status -> completeFetchServerIp(msg, status) }
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                    // A miss completes with a FetchIpFail built from U_2.b(), so the waiter
                    // receives a failure status instead of hanging.
                    msg.deferred.complete(FetchIpFail(U_2.b()))
                }
            }

            is ReportPhoneWiFiDirectName -> {
                d(Tags.DevicePool, "+reportPhoneWifiDirectName")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The Wi-Fi Direct name from the message is forwarded as is.
                    target.reportPhoneWifiDirectName(msg.wifiDirectName)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is InsufficientCacheSpace -> {
                d(Tags.DevicePool, "+insufficientCacheSpace")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // This call and the ones that follow take no payload. The message's only role
                    // is to select the dispatcher by address.
                    target.insufficientCacheSpace()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is ManualCloseProjectionWindow -> {
                d(Tags.DevicePool, "+manualCloseProjectionWindow")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // No result is expected, so a miss only produces a warning.
                    target.manualCloseProjectionWindow()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is SendWifiDirectDisconnectRequestToPc -> {
                d(Tags.DevicePool, "+sendWifiDirectDisconnectRequestToPc")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Fire-and-forget: the dispatcher decides whether and how the request reaches
                    // the PC.
                    target.sendWifiDirectDisconnectRequestToPc()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is UpdateScreenSize -> {
                d(Tags.DevicePool, "+updateScreenSize")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // updateScreenSize takes no arguments, so the dispatcher must already hold
                    // whatever size data it sends.
                    target.updateScreenSize()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is SendKmSwitchBackToServer -> {
                d(Tags.DevicePool, "+sendKmSwitchBackToServer")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Fire-and-forget like the other notifications. A missing dispatcher is warned
                    // about and skipped.
                    target.sendKmSwitchBackToServer()
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is SendBatteryLevel -> {
                d(Tags.DevicePool, "+SendBatteryLevel, ${LogFilter.hideMac(msg.connectKey.toTag())}, ${msg.level}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The level is logged above and forwarded unchanged; the range is not checked
                    // here.
                    target.sendBatteryLevel(msg.level)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is ResponseFeatureSessionBegin -> {
                d(Tags.DevicePool, "+ResponseFeatureSessionBegin, ${LogFilter.hideMac(msg.connectKey.toTag())}, status: ${msg.status} w: ${msg.width}, h: ${msg.height}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Session UUID, status, width and height are all forwarded in that order. Only
                    // status, width and height appear in the log line.
                    target.responseFeatureSessionBegin(msg.sessionUuid, msg.status, msg.width, msg.height)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is AskPcExtendMonitor -> {
                d(Tags.DevicePool, "+AskPcExtendMonitor, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // Only the session UUID is forwarded with the extend request.
                    target.askPcExtendMonitor(msg.sessionUuid)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is ResponseFeatureSessionEnd -> {
                d(Tags.DevicePool, "+ResponseFeatureSessionEnd, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The session UUID is forwarded to end that feature session on the device.
                    target.responseFeatureSessionEnd(msg.sessionUuid)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is AskStopPcExtend -> {
                d(Tags.DevicePool, "+AskStopPcExtend, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The stop request carries the session UUID so the dispatcher can match it to
                    // the session being extended.
                    target.askStopPcExtend(msg.sessionUuid)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }

            is ResponseAiAssistantState -> {
                d(Tags.DevicePool, "+ResponseAiAssistantState, ${LogFilter.hideMac(msg.connectKey.toTag())}")
                val target = pool.devicePool[msg.connectKey.macAddress]
                if (target != null) {
                    // The JSON payload is passed through without being parsed or checked here.
                    target.responseAiAssistantState(msg.json)
                } else {
                    w(Tags.DevicePool, "skip device ${LogFilter.hideMac(msg.connectKey.toTag())}")
                }
            }
        }
    }
}
