/*
 * Handles one control message. A scope message fills the shared deferred. A bind message records
 * the bind state, may turn mirroring off, and checks the foreground state. A bond-device message
 * dumps the bind view model and starts the delayed bond service in the background.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

/**
 * 接收 HMsg 事件的协程。
 */

internal suspend fun handleControlMessage(msg: HMsg, deferred: CompletableDeferred<ProducerScope<HMsg>?>, activity: PxigoMainActivity, scope: CoroutineScope) {
    when (msg) {
        is HMsgScope -> { //绑定完设备service来传递scope，通过deferred挂起函数得到scope
            // complete returns false when the deferred already holds a value, either an earlier
            // scope or the null set on completion; that surplus scope is then cancelled.
            if (!deferred.complete(msg.scope)) {
                msg.scope.cancel() //如果任务完成了应该取消的
            }
        }
        is HMsgBind -> {
            activity.updateBind(msg.type, msg.state)
            when(msg.type) {
                ServiceBindType.Mirror -> {//投屏没绑上自动关闭投屏
                    if (!msg.state) {
                        com.taldalio.common.d(com.taldalio.common.Tags.Activity, "mirror service down")
                        activity.mirroringViewModel.setStatus(false)
                    }
                }
                else -> {}
            }
            // A failed bind stops here, so only a successful bind reaches the device count check.
            if (!msg.state) return
            val count = activity.deviceDb.loadDeviceCount()
            // checkForeground runs only when at least one device is stored and serviceConnection
            // is not null.
            if (count > 0) {
                activity.serviceConnection?.checkForeground()
            }
        }
        is HMsgBondDevice -> {
            activity.bindViewModel.dump()
            // Launched on Default so the 1.2 s wait does not block handling of later messages.
            scope.launch(Dispatchers.Default) {
                startBondServiceAfterDelay(activity)
            }
        }
    }
}
