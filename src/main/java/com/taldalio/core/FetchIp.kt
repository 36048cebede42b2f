/*
 * Request message pairing a connection key and source tag with a callback whose status argument is
 * nullable.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.FetchIpStatus

internal data class FetchIp(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: (FetchIpStatus?) -> Unit,
) : AccessPointerMessage
