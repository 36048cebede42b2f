package com.drarivel.core

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.fshelper.extractTaskSummary
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetModeHelper
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.DataShareHelper
import com.taldalio.tasks.ShareDataProgress
import com.taldalio.tasks.ShareDataTask
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import registry.Registry

internal class CentralHost(
    private val serviceContext: PxigoService,
    private val notificationProxy: NotificationProxy,
    private val deviceDb: IDeviceDb,
    private val netModeHelper: NetModeHelper<PxigoService>
) : IHost, IHostSupport, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback {
    private lateinit var controllerScope: CoroutineScope

    private var deferredChannel: CompletableDeferred<ProducerScope<*>>? = null
    private var controlChannel: ProducerScope<*>? = null
    private val deviceCounter = mutableListOf<ConnectKey>()
    private var cancelIntent: PendingIntent? = null
    private val taskSerial = AtomicInteger()

    companion object

    private fun shareDataProgress(intent: Intent) {
        val bundle = intent.extractParcelableExtra(
            "com.taldalio.tasks.EXTRA_KEY_BUNDLE",
            Bundle::class.java
        ) ?: return

        val p = bundle.extractParcelableExtra(
            "com.taldalio.keys.BUNDLE_KEY_PROGRESS",
            ShareDataProgress::class.java
        ) ?: return

        if (p.type == "error") {
            controllerScope.launch {
                notificationProxy.sendNotification(NotificationMessage.ShareFileFail)
            }
        } else {
            d(Tags.HostManager, "share data progress, ${p.serial}, ${p.total}, ${p.complete}")
            // When total and complete are both 0, this still counts as finished and sends the end
            // notification.
            if (p.total == p.complete) {
                controllerScope.launch {
                    Registry.tag("HINT")
                    Registry.d("share file from phone to PC end")
                    notificationProxy.sendNotification(NotificationMessage.ShareFileEnd)
                }
            }
        }
    }

    // Handles the control messages one at a time, in the order they arrive.
    private suspend fun startControlLoop(sharedFlow: MutableSharedFlow<CMM>) {
        // The catch sits before onEach, so it only sees upstream failures; an exception thrown
        // while handling a message escapes collect and ends the loop. A shared flow never
        // completes, so collect suspends until the scope is cancelled.
        sharedFlow
            .asSharedFlow()
            .onStart {
                d(Tags.HostManager, "control loop started")
            }
            .catch { e ->
                w(Tags.HostManager, "control loop error: ${e.message}")
            }
            .onEach { msg ->
                when (msg) {
                    is CmmScope -> {
                        controlChannel = msg.scope
                        // Anyone awaiting deferredChannel gets the scope at the same moment it
                        // becomes the control channel.
                        deferredChannel?.complete(msg.scope)
                    }
                    is CmmDispatchStartCommand -> {
                        // An intent without an action skips only this message; the loop carries on
                        // with the next one.
                        val action = msg.intent.action ?: return@onEach
                        d(Tags.HostManager, "action: $action")
                        cmmDispatchStartCommand(action, msg.intent)
                    }
                    else -> {
                        d(Tags.HostManager, "msg: ${msg::class.java.simpleName}")
                        // CmmScope and CmmDispatchStartCommand are already handled by the outer
                        // branches; they appear here only so this when covers them too.
                        when (msg) {
                            is CmmScope, is CmmDispatchStartCommand -> Unit
                            is CmmNetProbeReport -> {
                                onCmmNetProbeReport(msg)
                            }
                            is CmmNetReportMismatch -> {
                                onCmmNetReportMismatch(msg)
                            }
                            is CmmNetModeChange -> {
                                onCmmNetModeChange(msg)
                            }
                            is CmmNetDefaultActive -> {
                                onCmmNetDefaultActive()
                            }
                            is CmmCheckServerIp -> {
                                onCmmCheckServerIp(msg.connectKey, msg.scenario, msg.netType, msg.port)
                                // Completed only after the check returns, so a sender awaiting the
                                // deferred resumes once the server IP check has finished.
                                msg.deferred.complete(Unit)
                            }
                            is CmmMirrorEvent -> {
                                onCmmMirrorEvent(msg)
                            }
                        }
                    }
                }
            }
            .collect()
    }

    private fun startShareData(intent: Intent) {
        val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return

        val startPending = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT",
            PendingIntent::class.java
        ) ?: return

        // If the cancel intent is missing, the return happens before the assignment, so the
        // previous cancelIntent is kept and nothing is started.
        cancelIntent = bundle.extractParcelableExtra(
            "com.taldalio.tasks.keys.BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT",
            PendingIntent::class.java
        ) ?: return

        // Work runs asynchronously; every missing value ends it without notice beyond the
        // module-info warning.
        controllerScope.launch {
            val device = deviceDb.readPrimaryDeviceSync() ?: return@launch
            val connectKey = findConnectKey(device.mac, 32) ?: return@launch

            val info = createModuleInfo(connectKey, "") as? GoModuleInfoOk
                ?: return@launch w(Tags.HostManager, "module info null")

            val taskJsonUri = bundle.extractParcelableExtra(
                "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI",
                Uri::class.java
            ) ?: return@launch

            val summary = extractTaskSummary(serviceContext, taskJsonUri) ?: return@launch

            // Arguments run left to right, so the serial is consumed even when token allocation
            // fails and the task is dropped; serials can therefore skip numbers.
            val shareDataTask = ShareDataTask(
                connectKey,
                taskSerial.incrementAndGet(),
                allocateFileToken(connectKey) ?: return@launch,
                taskJsonUri,
                summary,
                info
            )

            // The incoming bundle is extended in place and sent back, so its original entries,
            // including both pending intents, travel along.
            bundle.putParcelable(
                "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA",
                shareDataTask
            )

            bundle.putParcelable(
                "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE",
                DataShareHelper.shareMode()
            )

            Intent().apply {
                putExtra("com.taldalio.tasks.EXTRA_KEY_BUNDLE", bundle)
            }.run {
                startPending.send(
                    serviceContext,
                    0,
                    this
                )
            }
        }
    }

    private suspend fun unloadNetMode(connectKey: ConnectKey) {
        // remove drops one matching entry; the network is left whenever the list ends up empty,
        // even if this key was not in it.
        deviceCounter.remove(connectKey)
        if (deviceCounter.isEmpty()) {
            netModeHelper.leaveNetwork()
        }
    }
}
