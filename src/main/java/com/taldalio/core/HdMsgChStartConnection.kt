/*
 * Internal message with two UUIDs, for device and phone, and a ConnectionProperty; its field named
 * scope is a SendChannel of HdMsg, so other messages can be sent through it.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.ConnectionProperty
import kotlinx.coroutines.channels.SendChannel
import java.util.UUID

internal data class HdMsgChStartConnection(
    val scope: SendChannel<HdMsg>,
    val deviceUuid: UUID,
    val phoneUuid: UUID,
    val property: ConnectionProperty,
) : HdMsg
