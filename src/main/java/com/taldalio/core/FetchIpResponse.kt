/*
 * Reply message pairing a connection key with a fetch-IP status that may be null.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.FetchIpStatus

internal data class FetchIpResponse(
    val connectKey: ConnectKey,
    val ipStatus: FetchIpStatus?,
) : AccessPointerMessage
