package com.taldalio.core.bluetooth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The original reason that leads to the connection, like reconnect when disconnection, or first time connect.
 */
@Parcelize
enum class ConnectionScenario: Parcelable {
    /**
     * Parcelable so it can be carried inside the parcelled ConnectionProperty.
     */
    Pair,
    Reconnect
}
