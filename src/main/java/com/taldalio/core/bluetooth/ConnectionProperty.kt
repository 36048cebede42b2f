package com.taldalio.core.bluetooth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import java.util.Date

/**
 * Records why and from where a connection was started.
 *
 * @param [scenario] The original reason that leads to the connection, like reconnect when disconnection, or first time connect.
 * @param [emitSource] The source that triggers the connection.
 */
@Parcelize
data class ConnectionProperty(
    val scenario: ConnectionScenario,
    val emitSource: EmitSource,
    val token: Date = Date(),
) : CommonConnectionProperty, Parcelable
