/*
 * Handles the messages of one monitor task connection. A scope message stores the channel scope
 * and starts the connection. A connect message runs the handshake and then the task. Each outcome
 * is sent back as a result message, and handling that message closes the scope. The resource's
 * deferred holds the single accepted scope, and taskJob holds the running task so it can be
 * cancelled later.
 */
package com.taldalio.tasks.pcExtendMonitor

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.tasks.CompleteInfo
import com.taldalio.tasks.OnConnectFail
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class PcExtendMonitorRunTaskHandler(
    private val resource: PcExtendMonitorTaskResource,
    private val service: PcExtendMonitorService,
    private val moduleInfo: GoModuleInfoOk,
    private val connectKey: ConnectKey
) {

    // 保存通道作用域并发起连接；若作用域已被设置则关闭新的作用域
    private fun PcExtendMonitorIoMsgScope.invoke() {
        // complete returns false when a scope is already stored, so a later scope is closed here
        // and never connected.
        if (resource.deferred.complete(scope).not()) {
            scope.close()
            return
        }
        service.connect(
            service = service,
            scope = scope,
            moduleInfo = moduleInfo,
            resource = resource
        )
    }

    // 连接通道已成功建立，随即开始执行任务
    private suspend fun PcExtendMonitorIoMsgOnConnect.invoke() {
        // Waits on the resource's connect job before the task is launched.
        service.waitConnectJob(resource)
        // The job is kept in resource.taskJob so release can cancel it.
        resource.taskJob = service.lifecycleScope.launch(Dispatchers.Default) runTask@{
            var success: Boolean? = null
            var error: Throwable? = null
            try {
                service.beginHandshake(io, moduleInfo.accessToken)
                val downloadJob = async { service.startTask(io) }
                this@PcExtendMonitorRunTaskHandler.service.downloadJob = downloadJob
                // If the handshake or task throws, error holds the exception and success stays
                // null, so the result reports false.
                success = downloadJob.await()
            } catch (e: Throwable) {
                error = e
            }
            // The result goes back through the same scope, and handling that message closes the
            // scope.
            scope.send(
                PcExtendMonitorIoMsgResultEx(
                    scope = scope,
                    taskResult = CompleteInfo(
                        connectKey = connectKey,
                        e = error,
                        internalError = success ?: false,
                        responseError = -1
                    )
                )
            )
        }
    }

    // 连接通道失败
    private suspend fun PcExtendMonitorIoMsgOnConnectFail.invoke() {
        scope.send(
            PcExtendMonitorIoMsgResultEx(
                scope = scope,
                taskResult = OnConnectFail(connectKey = connectKey, cancelFlag = false)
            )
        )
    }

    // 关闭作用域
    private fun PcExtendMonitorIoMsgResult.invoke() {
        scope.close()
        return
    }

    // 关闭作用域
    private fun PcExtendMonitorIoMsgResultEx.invoke() {
        scope.close()
        return
    }

    suspend operator fun invoke(msg: PcExtendMonitorIoMsg) {
        return when (msg) {
            is PcExtendMonitorIoMsgScope -> msg.invoke()
            is PcExtendMonitorIoMsgOnConnect -> msg.invoke()
            is PcExtendMonitorIoMsgOnConnectFail -> msg.invoke()
            is PcExtendMonitorIoMsgResult -> msg.invoke()
            is PcExtendMonitorIoMsgResultEx -> msg.invoke()
        }
    }

}
