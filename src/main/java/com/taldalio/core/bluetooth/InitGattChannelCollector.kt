/*
 * Builds an InitGattCommandHandler from the constructor arguments and the caller's scope, then
 * collects the channel's commands after initGattFilter, with initGattCompletion attached. Every
 * collected command goes to the handler, which shares deferred with the completion step.
 */
package com.taldalio.core.bluetooth

import D7.m_2

import E2.X0_2
import E2.Y0_2

import G7.c0_2
import G7.k
import G7.t_2

import android.content.Context

import kotlinx.coroutines.CoroutineScope

class InitGattChannelCollector(
    private val channel: k<CommandBlock>,
    private val deferred: m_2<Any>,
    private val serialNumber: Int,
    private val wrapper: BtDeviceWrapper,
    private val context: Context,
    private val useAutoConnect: Boolean,
    private val property: ConnectionProperty,
) {
    suspend operator fun invoke(launchScope: CoroutineScope) {
        val commandHandler =
            InitGattCommandHandler(deferred, serialNumber, wrapper, context, useAutoConnect, property, launchScope)
        t_2(Y0_2(initGattFilter(), c0_2.h(channel)), initGattCompletion(deferred))
            .collect(X0_2(H7.y_2.e, commandHandler::invoke, 2))
    }
}
