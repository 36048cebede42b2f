/*
 * Describes one queued Bluetooth action: its mode, the response codes it claims, and the callbacks
 * ActionManager calls on launch, on each claimed response and on completion. Both response
 * handlers default to returning Complete, and the other callbacks default to no-ops.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.commanddef.MessageCode
import com.taldalio.common.ConnectKey
import com.taldalio.pxidevice.BluetoothActionName

/**
 * ActionManager sets raiseCompleteFlag before a normal completion. Each instance built without an
 * explicit desc gets a fresh ActionDesc, and with it a new token from the shared counter.
 */
data class ActionExtend(
    val name:       BluetoothActionName,
    val mode:       ActionMode,
    val actionList: List<ActionCode> = listOf(),
    val cLaunch:    suspend (ActionExtend, LeTaskMain, LeTaskMessage) -> Unit = { _, _, _ -> },
    val cComplete:  suspend (ActionCompleteCode) -> Unit = { _ -> },
    val channelHandlerMain:suspend (
        ActionExtend, LeTaskMain, LeTaskMessage,
        ConnectKey, MainResponseCode, ByteArray) -> ActionPolicy = { _, _, _, _, _, _ ->
        ActionPolicy.Complete
    },
    val channelHandlerMessage: suspend (
        ActionExtend, LeTaskMain, LeTaskMessage,
        ConnectKey, MessageCode, ByteArray) -> ActionPolicy = { _, _, _, _, _, _ ->
        ActionPolicy.Complete
    },

    val desc:ActionDesc = ActionDesc(name),
    var raiseCompleteFlag:Boolean = false
)
